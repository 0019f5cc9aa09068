/*
 * Drives the XML tree panel without a window: text goes in through showStream, and the result is
 * read back from the tree, the filter and the search combo box. The combo helper searches nested
 * Swing containers depth-first for the first JComboBox.
 */
package fr.weltanor.verimag.xmltree;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;

import javax.swing.JComboBox;

import org.junit.Test;

/** The XML tree panel: documents given as text, and the tag combo box of its quick search. */
public class VXMLTreeTest {
    @Test
    public void textWithNonAsciiCharactersKeepsThem() {
        VXMLTree t = new VXMLTree(null);
        t.showStream(new StringReader("<a>caf\u00e9 \u20ac</a>"));
        assertEquals("caf\u00e9 \u20ac", t.getTree().getTextContent());
        // The text reaches the parser as characters from a Reader, and the declared ISO-8859-1
        // encoding must not alter é.
        t.showStream(new StringReader("<?xml version='1.0' encoding='ISO-8859-1'?><b>caf\u00e9</b>"));
        assertEquals("caf\u00e9", t.getTree().getTextContent());
    }

    @Test
    public void theChosenTagStaysAppliedToTheNextDocument() {
        VXMLTree t = new VXMLTree(null, true);
        t.showStream(new StringReader("<a><b/></a>"));
        JComboBox tags = combo(t);
        tags.setSelectedItem("b");
        t.showStream(new StringReader("<a><c><b/></c></a>"));
        // After a new document loads, the chosen tag b stays selected and is applied again. The
        // tree root then becomes the search-results node for b.
        assertEquals("b", tags.getSelectedItem());
        assertEquals("b", t.getFilter());
        assertEquals("search results for \"b\":", ((XTreeNode) t.treeView.getModel().getRoot()).getName());
    }

    static JComboBox combo(Container c) {
        for (Component k : c.getComponents()) {
            // A child container is searched fully before its later siblings; null means no combo
            // box anywhere below.
            JComboBox f = k instanceof JComboBox ? (JComboBox) k : k instanceof Container ? combo((Container) k) : null;
            if (f != null)
                return f;
        }
        return null;
    }
}
