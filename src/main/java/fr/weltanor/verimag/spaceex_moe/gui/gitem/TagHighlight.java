package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CExtensionalTag;
import fr.lri.swingstates.canvas.Canvas;

/**
 * Canvas tag that passes highlight requests on to the wrapped object.
 */
class TagHighlight extends CExtensionalTag implements IHighlightable {
	 private IHighlightable _blob;
	 
	public  TagHighlight(Canvas canvas, IHighlightable blob) {
		super(canvas);
		_blob = blob;
	}

	public void highlight(boolean on) {
		_blob.highlight(on);
	}
}
