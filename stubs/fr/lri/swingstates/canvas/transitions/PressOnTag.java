/*
 * Stand-in for fr.lri.swingstates.canvas.transitions.PressOnTag, written from the model editor's
 * calls only: a press on a shape that carries the tag, given by name or by tag class (getTag()
 * is then that tag). Without a modifier it takes any modifier.
 */
package fr.lri.swingstates.canvas.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class PressOnTag extends Transition {
	public PressOnTag(String tag, int button) {
		super(Dispatch.PRESS, button, Dispatch.ANY, tag, null);
	}

	public PressOnTag(String tag, int button, String target) {
		super(Dispatch.PRESS, button, Dispatch.ANY, tag, target);
	}

	public PressOnTag(String tag, int button, int modifier, String target) {
		super(Dispatch.PRESS, button, modifier, tag, target);
	}

	public PressOnTag(Class<?> tagClass, int button) {
		super(Dispatch.PRESS, button, Dispatch.ANY, tagClass, null);
	}

	public PressOnTag(Class<?> tagClass, int button, int modifier) {
		super(Dispatch.PRESS, button, modifier, tagClass, null);
	}

	public PressOnTag(Class<?> tagClass, int button, String target) {
		super(Dispatch.PRESS, button, Dispatch.ANY, tagClass, target);
	}

	public PressOnTag(Class<?> tagClass, int button, int modifier, String target) {
		super(Dispatch.PRESS, button, modifier, tagClass, target);
	}
}
