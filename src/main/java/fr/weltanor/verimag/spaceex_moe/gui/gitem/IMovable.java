package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CShape;

/**
 * Shapes tagged "movable": the move machine calls beforeMove, translates getCShape() while the
 * pointer is dragged, then setSxPosition (only if it moved) and afterMove.
 */
public interface IMovable {
	void beforeMove();

	void afterMove();

	CShape getCShape();

	void setSxPosition();
}
