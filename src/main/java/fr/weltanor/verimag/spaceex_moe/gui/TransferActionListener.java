package fr.weltanor.verimag.spaceex_moe.gui;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * Runs the Edit menu's cut, copy and paste on the component that last held the keyboard focus:
 * the menu item's command names the action looked up in that component's action map.
 */
public class TransferActionListener implements ActionListener, PropertyChangeListener {
	/** The permanent focus owner, when it is a Swing component */
	private JComponent _focusOwner = null;

	public TransferActionListener() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		Object o = e.getNewValue();
		_focusOwner = (o instanceof JComponent) ? (JComponent) o : null;
	}

	public void actionPerformed(ActionEvent e) {
		if (_focusOwner == null)
			return;
		Action a = _focusOwner.getActionMap().get(e.getActionCommand());
		if (a != null)
			a.actionPerformed(new ActionEvent(_focusOwner, ActionEvent.ACTION_PERFORMED, null));
	}
}
