/*
 * Stand-in for fr.lri.swingstates.sm.State, written from the model editor's calls only.
 * A state is an anonymous subclass stored in a State field of its machine; its transitions are
 * its Transition fields, taken in declaration order by the machine (StateMachine).
 */
package fr.lri.swingstates.sm;

import java.util.ArrayList;
import java.util.List;

public class State {
	String name;
	List<Transition> transitions = new ArrayList<Transition>();

	public State() {
	}

	/** Runs when a transition with a target brings the machine into this state. */
	public void enter() {
	}

	/** Runs when a transition with a target takes the machine out of this state. */
	public void leave() {
	}
}
