/*
 * A default tree model that decides leaves by asking nodes whether they allow children.
 */
package fr.weltanor.verimag.spaceex_moe.gui.navigator;

import javax.swing.tree.DefaultTreeModel;

public class NaviTreeModel extends DefaultTreeModel {

	
	public NaviTreeModel(NaviTreeNode ntnode) {
		super(ntnode, true);
	}

}
