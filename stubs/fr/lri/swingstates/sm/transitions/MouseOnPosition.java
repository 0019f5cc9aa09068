/*
 * Stand-in for fr.lri.swingstates.sm.transitions.MouseOnPosition, written from the model
 * editor's calls only.
 */
package fr.lri.swingstates.sm.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class MouseOnPosition extends Transition {
	// Open point: fired on every pointer motion, with or without a button held, so the traced
	// position also follows drags.
	public MouseOnPosition(String target) {
		super(Dispatch.MOVE, Dispatch.ANY, Dispatch.ANY, null, target);
	}
}
