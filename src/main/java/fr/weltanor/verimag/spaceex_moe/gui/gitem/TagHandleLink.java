/*
 * SwingStates extensional tag on a canvas that carries one GMapLink, so tagged shapes can be
 * traced back to that link through getLink.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CExtensionalTag;
import fr.lri.swingstates.canvas.Canvas;

class TagHandleLink extends CExtensionalTag{
	 private GMapLink _glink;
	 
	public  TagHandleLink(Canvas canvas, GMapLink glink) {
		super(canvas);
		_glink = glink;
	}

	GMapLink getLink() { return _glink;}
}
