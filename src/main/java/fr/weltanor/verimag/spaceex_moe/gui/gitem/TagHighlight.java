/*
 * SwingStates extensional tag that is itself highlightable. Calling highlight on the tag forwards
 * the on/off flag to the wrapped IHighlightable.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CExtensionalTag;
import fr.lri.swingstates.canvas.Canvas;

class TagHighlight extends CExtensionalTag implements IHighlightable {
	 private IHighlightable _highlightable;
	 
	public  TagHighlight(Canvas canvas, IHighlightable highlightable) {
		super(canvas);
		_highlightable = highlightable;
	}

	public void highlight(boolean on) {
		_highlightable.highlight(on);
	}
}
