/*
 * A JTree over a NaviTreeModel in which a path can be edited only when the tree is editable and
 * the path ends on a leaf node.
 */
package fr.weltanor.verimag.spaceex_moe.gui.navigator;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class NaviJTree extends JTree {

	public NaviJTree(NaviTreeModel mtmodel) {
		super(mtmodel);
	}
	
	/**
	 * redefined just to add condition  NaviTreeNode.isLeaf()
	 */
	@Override
    public boolean isPathEditable(TreePath path) {
         // The last path component is cast to NaviTreeNode, so every node in the model must be
         // one.
         NaviTreeNode nnode = (NaviTreeNode) path.getPathComponent(path.getPathCount() - 1);
         if (editable && nnode.isLeaf())
             return true;
             return false;
    }

}
