/*
 * Stand-in for fr.lri.swingstates.canvas.transitions.ReleaseOnTag, written from the model
 * editor's calls only: a button released over a shape that carries the named tag.
 */
package fr.lri.swingstates.canvas.transitions;

import fr.lri.swingstates.sm.Dispatch;
import fr.lri.swingstates.sm.Transition;

public class ReleaseOnTag extends Transition {
	public ReleaseOnTag(String tag, int button, String target) {
		super(Dispatch.RELEASE, button, Dispatch.ANY, tag, target);
	}
}
