/*
 * Renders tree rows with each "___" in a node's name written as "::", so "Pkg___Cls" shows as
 * "Pkg::Cls". The node's attributes pass unchanged into a new XTreeCell, and values that are not
 * XTreeNode go to the inherited renderer.
 */
package fr.weltanor.verimag.ifsimgui;

import fr.weltanor.verimag.xmltree.XTreeCell;
import fr.weltanor.verimag.xmltree.XTreeCellRenderer;
import fr.weltanor.verimag.xmltree.XTreeNode;

import java.awt.Component;

import javax.swing.JTree;

public class XMLUMLCellRenderer extends XTreeCellRenderer {

    /**
     * Creates a new instance of XMLUMLCellRenderer
     */
    public XMLUMLCellRenderer() {
    }

    public Component getTreeCellRendererComponent(JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {

        if (!(value instanceof XTreeNode))
            return super.getTreeCellRendererComponent(
                    tree, value, sel, expanded, leaf, row, hasFocus);

        // A null name stays null rather than being rewritten, and a new cell is built on every
        // call instead of being reused.
        return new XTreeCell(
                ((XTreeNode) value).getName() == null ? null : ((XTreeNode) value).getName().replaceAll("___", "::"),
                ((XTreeNode) value).getAttributes(),
                sel);
    }


}
