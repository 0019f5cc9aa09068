package fr.weltanor.verimag.spaceex_moe.extswing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * An Action implementation for deleting the selected text in a text component.
 */
@SuppressWarnings("serial")
class ActionDelete extends AbstractAction {
    /** The target text component */
    protected JTextComponent comp;

    /**
     * Construct an Action which operates on the specified text component
     *
     * @param comp
     *            The target text component
     */
    public ActionDelete(JTextComponent comp) {
        super("Delete");
        this.comp = comp;
    }

    /** Perform the delete operation */
    @Override
    public void actionPerformed(ActionEvent e) {
        comp.replaceSelection("");
    }

    /** Return whether the action should be enabled given the state of the text component */
    @Override
    public boolean isEnabled() {
        return comp.isEditable() && comp.isEnabled() && comp.getSelectedText() != null;
    }
}
