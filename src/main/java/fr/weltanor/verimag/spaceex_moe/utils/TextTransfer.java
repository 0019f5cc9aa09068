/*
 * Copies a string to the system clipboard.
 */
package fr.weltanor.verimag.spaceex_moe.utils;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard.
 */
public class TextTransfer {

    public static void setClipboardContents(String text) {
        StringSelection selection = new StringSelection(text);
        // The selection is also passed as clipboard owner, so it is told when other content
        // replaces it.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
