package fr.weltanor.verimag.xmltree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  Default TreeCellRenderer
 *  Renders XTreeNode objects with their own cell component; other values
 *  get the default rendering.
 */
public class XTreeCellRenderer extends DefaultTreeCellRenderer {

	public XTreeCellRenderer() {
		super();
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		// Only XTreeNode values get their own cell. Anything else is drawn by the default
		// renderer.
		if (!(value instanceof XTreeNode)) {
			return super.getTreeCellRendererComponent(
						tree, value, sel, expanded, leaf, row, hasFocus);
		}
		XTreeNode node = (XTreeNode) value;
		// Returns one of two cells cached in the node, chosen by selection state. The expanded,
		// leaf and focus flags are ignored.
		return node.getComponent(sel);
	}
}
