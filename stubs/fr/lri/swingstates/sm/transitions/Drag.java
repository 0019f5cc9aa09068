/*
 * Stand-in for fr.lri.swingstates.sm.transitions.Drag, written from the model editor's calls
 * only: the pointer moves while the given button is held.
 */
package fr.lri.swingstates.sm.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class Drag extends Transition {
	public Drag(int button) {
		super(Dispatch.DRAG, button, Dispatch.ANY, null, null);
	}
}
