/*
 * Stand-in for fr.lri.swingstates.canvas.CStateMachine, written from the model editor's calls
 * only: a state machine (anonymous subclass with State fields) that receives the inputs of the
 * canvases it is attached to, after the machines attached before it.
 */
package fr.lri.swingstates.canvas;

import fr.lri.swingstates.sm.StateMachine;

public class CStateMachine extends StateMachine {
	public CStateMachine() {
	}

	public void attachTo(Canvas canvas) {
		canvas.attach(this, false);
	}
}
