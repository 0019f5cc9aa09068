/*
 * Stand-in plumbing between the fr.lri.swingstates canvas and its state machines (not a class the
 * callers name): one input (press, release, drag, move, key press, enter, leave) with the shape
 * under the pointer and that shape's tags, delivered to a machine.
 */
package fr.lri.swingstates.sm;

import fr.lri.swingstates.canvas.CNamedTag;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.CTag;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

public final class Dispatch {
	public static final int PRESS = 1, RELEASE = 2, DRAG = 3, MOVE = 4, KEY = 5, ENTER = 6, LEAVE = 7;
	/** Any button or any modifier: what a transition built without one accepts. */
	public static final int ANY = -1;
	/** Filter of the OnShape transitions: some shape is under the pointer. */
	public static final Object ANY_SHAPE = new Object();

	private final int kind;
	private final InputEvent event;
	private final Point2D point;
	private final CShape shape;
	private final List<CTag> tags;
	private int button, held, modifier;

	public Dispatch(int kind, InputEvent event, Point2D point, CShape shape, List<CTag> tags) {
		this.kind = kind;
		this.event = event;
		this.point = point;
		this.shape = shape;
		this.tags = tags;
		int ex = event == null ? 0 : event.getModifiersEx();
		boolean s = (ex & InputEvent.SHIFT_DOWN_MASK) != 0, c = (ex & InputEvent.CTRL_DOWN_MASK) != 0,
				a = (ex & InputEvent.ALT_DOWN_MASK) != 0;
		// Open point (modifier 3, the Mac copy key): 3 is read as Alt (Option on a Mac), a key of
		// its own like 1 Shift and 2 Control. Several of them held at once match no number, only
		// the transitions built without a modifier.
		int n = (s ? 1 : 0) + (c ? 1 : 0) + (a ? 1 : 0);
		modifier = n > 1 ? -2 : s ? 1 : c ? 2 : a ? 3 : 0;
		if (event instanceof MouseEvent)
			button = ((MouseEvent) event).getButton();
		if (event instanceof KeyEvent)
			button = ((KeyEvent) event).getKeyCode();
		// AWT drag events carry no button: the held ones come from the extended modifiers.
		held = ((ex & InputEvent.BUTTON1_DOWN_MASK) != 0 ? 1 << 1 : 0) | ((ex & InputEvent.BUTTON2_DOWN_MASK) != 0 ? 1 << 2 : 0)
				| ((ex & InputEvent.BUTTON3_DOWN_MASK) != 0 ? 1 << 3 : 0);
	}

	/** Hands this input to the machine if it is active (checked now, so a machine suspended by
	 * an earlier machine in the same dispatch gets nothing). */
	public void to(StateMachine m) {
		if (m.isActive())
			m.handle(this);
	}

	/** Finds the machine's states once; with reset, puts it back in its initial state. */
	public static void start(StateMachine m, boolean reset) {
		m.init();
		if (reset)
			m.restart();
	}

	/** Tests the transition against this input and, when it matches, gives it the input. */
	boolean matches(Transition t) {
		if (t.kind != kind)
			return false;
		if (t.button != ANY && (kind == DRAG ? (held & (1 << t.button)) == 0 : t.button != button))
			return false;
		if (t.modifier != ANY && t.modifier != modifier)
			return false;
		// Open point: with several matching tags, getTag() is the one added to the shape first.
		CTag found = null;
		if (t.filter != null) {
			if (shape == null)
				return false;
			if (t.filter != ANY_SHAPE) {
				for (CTag g : tags) {
					boolean ok = t.filter instanceof Class ? ((Class<?>) t.filter).isInstance(g)
							: g instanceof CNamedTag && t.filter.equals(((CNamedTag) g).getName());
					if (ok) {
						found = g;
						break;
					}
				}
				if (found == null)
					return false;
			}
		}
		t.point = point;
		t.event = event;
		t.shape = shape;
		t.tag = found;
		return true;
	}
}
