/*
 * SwingStates extensional tag on a canvas that carries one GTransition, so shapes tagged with it
 * can be mapped back to that transition through getTransition.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CExtensionalTag;
import fr.lri.swingstates.canvas.Canvas;

class TagHandleTransition extends CExtensionalTag{
	 private GTransition _transition;
	 
	public  TagHandleTransition(Canvas canvas, GTransition transition) {
		super(canvas);
		_transition = transition;
	}

	GTransition getTransition() { return _transition;}
}
