/*
 * Stand-in for fr.lri.swingstates.canvas.transitions.LeaveOnTag, written from the model editor's
 * calls only: the pointer leaves a shape that carries the tag; getShape() is the shape left.
 */
package fr.lri.swingstates.canvas.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class LeaveOnTag extends Transition {
	public LeaveOnTag(String tag, String target) {
		super(Dispatch.LEAVE, Dispatch.ANY, Dispatch.ANY, tag, target);
	}

	public LeaveOnTag(Class<?> tagClass, String target) {
		super(Dispatch.LEAVE, Dispatch.ANY, Dispatch.ANY, tagClass, target);
	}
}
