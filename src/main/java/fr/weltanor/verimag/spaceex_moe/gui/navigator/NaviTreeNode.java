/*
 * A tree node copied from another whose ismoddoc flag also sets whether it allows children.
 */
package fr.weltanor.verimag.spaceex_moe.gui.navigator;

import javax.swing.tree.DefaultMutableTreeNode;

public class NaviTreeNode extends DefaultMutableTreeNode {
	boolean ismoddoc;

	public NaviTreeNode(NaviTreeNode ntnode) {
		super(ntnode.userObject, ntnode.ismoddoc);
		ismoddoc = ntnode.ismoddoc;
	}

}
