/*
 * Stand-in for fr.lri.swingstates.canvas.transitions.EnterOnTag, written from the model editor's
 * calls only: the pointer comes onto a shape that carries the tag (sent after the Leave of the
 * shape it came from, with or without a button held).
 */
package fr.lri.swingstates.canvas.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class EnterOnTag extends Transition {
	public EnterOnTag(String tag, String target) {
		super(Dispatch.ENTER, Dispatch.ANY, Dispatch.ANY, tag, target);
	}

	public EnterOnTag(Class<?> tagClass, String target) {
		super(Dispatch.ENTER, Dispatch.ANY, Dispatch.ANY, tagClass, target);
	}

	public EnterOnTag(Class<?> tagClass, int modifier, String target) {
		super(Dispatch.ENTER, Dispatch.ANY, modifier, tagClass, target);
	}
}
