/*
 * Stand-in for fr.lri.swingstates.sm.transitions.Press, written from the model editor's calls
 * only: a mouse press, whatever is under the pointer. Without a button it takes any button;
 * without a modifier, any modifier.
 */
package fr.lri.swingstates.sm.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class Press extends Transition {
	public Press() {
		super(Dispatch.PRESS, Dispatch.ANY, Dispatch.ANY, null, null);
	}

	public Press(int button) {
		super(Dispatch.PRESS, button, Dispatch.ANY, null, null);
	}

	public Press(int button, int modifier) {
		super(Dispatch.PRESS, button, modifier, null, null);
	}

	public Press(int button, String target) {
		super(Dispatch.PRESS, button, Dispatch.ANY, null, target);
	}
}
