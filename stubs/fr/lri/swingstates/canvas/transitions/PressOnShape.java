/*
 * Stand-in for fr.lri.swingstates.canvas.transitions.PressOnShape, written from the model
 * editor's calls only: a press with the button while some shape is under the pointer.
 */
package fr.lri.swingstates.canvas.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class PressOnShape extends Transition {
	public PressOnShape(int button) {
		super(Dispatch.PRESS, button, Dispatch.ANY, Dispatch.ANY_SHAPE, null);
	}
}
