package fr.weltanor.verimag.spaceex_moe.extswing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * An Action implementation for selecting all text in a text component.
 */
@SuppressWarnings("serial")
class ActionSelectAll extends AbstractAction {
    /** The target text component */
    protected JTextComponent comp;

    /**
     * Construct an Action which operates on the specified text component
     *
     * @param comp
     *            The target text component
     */
    public ActionSelectAll(JTextComponent comp) {
        super("Select All");
        this.comp = comp;
    }

    /** Perform the selection operation */
    @Override
    public void actionPerformed(ActionEvent e) {
        comp.selectAll();

        /* Select again once the pending events have been processed */
        SwingUtilities.invokeLater(new Runnable() {
            // Focus returning from the closed popup menu is handled after this action and can move
            // the caret, so the selection is repeated once the queued events have run.
            @Override
            public void run() {
                comp.selectAll();
            }
        });
    }

    /** Return whether the action should be enabled given the state of the text component */
    @Override
    public boolean isEnabled() {
        // Disabled when the component is disabled or holds no text, so "Select All" is greyed out
        // on an empty field.
        if (comp.isEnabled() && (comp.getText().length() > 0))
            return true;
        else
            return false;
    }
}
