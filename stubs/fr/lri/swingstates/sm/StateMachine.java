/*
 * Stand-in base of the fr.lri.swingstates state machines (the callers only name its canvas
 * subclass CStateMachine). The machine's State fields, and each state's Transition fields, are
 * found by reflection in declaration order when the machine is first attached; the first State
 * field is the initial state.
 */
package fr.lri.swingstates.sm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class StateMachine {
	public static final int BUTTON1 = 1, BUTTON2 = 2, BUTTON3 = 3;

	private List<State> states;
	State current;
	private boolean active = true;

	public boolean isActive() {
		return active;
	}

	public void suspend() {
		doSuspend();
	}

	public void resume() {
		doResume();
	}

	// Open point: the callers show no difference between the two pairs, so both just stop and
	// restart the delivery of inputs, and the machine keeps its current state.
	public void doSuspend() {
		active = false;
	}

	public void doResume() {
		active = true;
	}

	void init() {
		if (states != null)
			return;
		states = new ArrayList<State>();
		for (Object o : fieldValues(this, StateMachine.class, State.class)) {
			if (!states.contains(o))
				states.add((State) o);
		}
		for (State s : states) {
			s.transitions = new ArrayList<Transition>();
			for (Object t : fieldValues(s, State.class, Transition.class))
				s.transitions.add((Transition) t);
		}
		for (State s : states) {
			for (Transition t : s.transitions) {
				if (t.target == null)
					continue;
				String n = t.target.startsWith(">>") ? t.target.substring(2).trim() : t.target.trim();
				for (State x : states)
					if (x.name.equals(n))
						t.to = x;
				if (t.to == null)
					throw new IllegalStateException("no state named " + n + " in " + getClass().getName());
			}
		}
		restart();
	}

	// Open point: the initial state's enter() is not run when the machine starts.
	void restart() {
		current = states.isEmpty() ? null : states.get(0);
	}

	// Declared fields come in declaration order (superclass first); the state's name is the
	// field's name.
	private static List<Object> fieldValues(Object owner, Class<?> top, Class<?> type) {
		LinkedList<Class<?>> chain = new LinkedList<Class<?>>();
		for (Class<?> c = owner.getClass(); c != null && c != top; c = c.getSuperclass())
			chain.addFirst(c);
		List<Object> res = new ArrayList<Object>();
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isSynthetic() || Modifier.isStatic(f.getModifiers()) || !type.isAssignableFrom(f.getType()))
					continue;
				try {
					f.setAccessible(true);
					Object v = f.get(owner);
					if (v instanceof State && ((State) v).name == null)
						((State) v).name = f.getName();
					if (v != null)
						res.add(v);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return res;
	}

	/**
	 * Fires at most one transition of the current state: the first, in declaration order, whose
	 * input matches and whose guard holds. With a target: leave(), action(), then the target's
	 * enter(); without one, only action(). Open point: a target naming the current state is a
	 * real transition, so it runs leave() and enter() too.
	 */
	void handle(Dispatch in) {
		init();
		if (!active || current == null)
			return;
		for (Transition t : current.transitions) {
			if (!in.matches(t) || !t.guard())
				continue;
			State to = t.to;
			if (to != null)
				current.leave();
			t.action();
			if (to != null) {
				current = to;
				to.enter();
			}
			return;
		}
	}
}
