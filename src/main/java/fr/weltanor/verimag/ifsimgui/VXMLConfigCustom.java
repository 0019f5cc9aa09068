/*
 * View of the simulator state that applies an XSLT file named by the caller as its filter, and
 * takes state fetching and display from VXMLConfig; it adds no reaction to clicks, selection or
 * expansion in the tree.
 */
package fr.weltanor.verimag.ifsimgui;

import fr.weltanor.verimag.xmltree.VXMLTree;

import org.w3c.dom.Node;

/**
 * Based on VXMLConfig, using a custom XSLT file.
 */
public class VXMLConfigCustom extends VXMLConfig {
	
	/** Creates a new instance of VXMLConfigCustom */
	public VXMLConfigCustom(String name, CIFSimProxy model, java.awt.Frame parent, String xsltFile) {
		// An empty file name gives a null filter, so the fetched state is displayed unfiltered.
		super(name, model, parent,xsltFile.equals("")?null:new XSLTRessourceFileFilter(xsltFile,false));
	}
	
	public void handleXMLViewDoubleClick(java.awt.event.MouseEvent evt, VXMLTree viewer){
	}
	
	public void handleXMLViewRightClick(java.awt.event.MouseEvent evt, VXMLTree viewer, Node selectedNode){
	}
	
	public void handleXMLViewSelectionChanged(javax.swing.event.TreeSelectionEvent evt, VXMLTree viewer){
	}
	
	public void handleXMLViewTreeWillCollapse(javax.swing.event.TreeExpansionEvent event, VXMLTree viewer){
	}
	
	public void handleXMLViewTreeWillExpand(javax.swing.event.TreeExpansionEvent event, VXMLTree viewer){
	}	
}
