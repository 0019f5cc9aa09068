/*
 * Stand-in for fr.lri.swingstates.sm.Transition, written from the model editor's calls only.
 * Subclasses name the input they react to (Press, Drag, PressOnTag, ...); callers override
 * guard() and action() and read the input through getPoint(), getMouseEvent(), getShape() and
 * getTag().
 */
package fr.lri.swingstates.sm;

import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.CTag;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public abstract class Transition {
	final int kind, button, modifier;
	/** null, a tag name (String), a tag class (Class) or Dispatch.ANY_SHAPE. */
	final Object filter;
	final String target;
	State to;

	Point2D point;
	InputEvent event;
	CShape shape;
	CTag tag;

	/**
	 * @param kind one of the Dispatch kinds
	 * @param button the mouse button (the key code for a key press), or Dispatch.ANY
	 * @param modifier 0 none, 1 Shift, 2 Control, 3 Alt, or Dispatch.ANY
	 * @param filter what the shape under the pointer must carry, see {@link #filter}
	 * @param target "&gt;&gt; stateName", or null to stay in the state without leave/enter
	 */
	protected Transition(int kind, int button, int modifier, Object filter, String target) {
		this.kind = kind;
		this.button = button;
		this.modifier = modifier;
		this.filter = filter;
		this.target = target;
	}

	/** Tested only once the input matched; the first transition whose guard holds fires. */
	public boolean guard() {
		return true;
	}

	public void action() {
	}

	/** The pointer in canvas coordinates (not clamped to the canvas). */
	public Point2D getPoint() {
		return point;
	}

	public MouseEvent getMouseEvent() {
		return event instanceof MouseEvent ? (MouseEvent) event : null;
	}

	/** The shape under the pointer; for a Leave, the shape left. */
	public CShape getShape() {
		return shape;
	}

	/** The tag that matched a tag-class or tag-name filter. */
	public CTag getTag() {
		return tag;
	}
}
