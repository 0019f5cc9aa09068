/*
 * Stand-in for fr.lri.swingstates.sm.transitions.Release, written from the model editor's calls
 * only: the release of a mouse button, whatever is under the pointer.
 */
package fr.lri.swingstates.sm.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class Release extends Transition {
	public Release(int button, String target) {
		super(Dispatch.RELEASE, button, Dispatch.ANY, null, target);
	}
}
