package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import java.awt.BasicStroke;

/**
 * Items that can be part of the canvas selection.
 */
public interface ISelectable {
	/** Outline of a selected item: 2 pixels wide. */
	BasicStroke SELECTED_BASICSTROCKE = new BasicStroke(2.0f);
	/** Outline of an unselected item: the plain 1 pixel line. */
	BasicStroke UNSELECTED_BASICSTROCKE = new BasicStroke(1.0f);

	void select();

	void deselect();
}
