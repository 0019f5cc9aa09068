/*
 * Stand-in for fr.lri.swingstates.sm.transitions.KeyPress, written from the model editor's calls
 * only: a key pressed while the canvas has the keyboard focus (KeyEvent key code).
 */
package fr.lri.swingstates.sm.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class KeyPress extends Transition {
	public KeyPress(int keyCode) {
		super(Dispatch.KEY, keyCode, Dispatch.ANY, null, null);
	}
}
