package fr.weltanor.verimag.spaceex_moe.extswing;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * An Action implementation for pasting the clipboard text in a text component.
 */
@SuppressWarnings("serial")
class ActionPaste extends AbstractAction {
    /** The target text component */
    protected JTextComponent comp;

    /**
     * Construct an Action which operates on the specified text component
     *
     * @param comp
     *            The target text component
     */
    public ActionPaste(JTextComponent comp) {
        super("Paste");
        this.comp = comp;
    }

    /** Perform the paste operation */
    @Override
    public void actionPerformed(ActionEvent e) {
        comp.paste();
    }

    /** Return whether the action should be enabled given the state of the text component */
    @Override
    public boolean isEnabled() {
        return comp.isEditable() && comp.isEnabled()
                && Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
    }
}
