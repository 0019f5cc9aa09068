package fr.weltanor.verimag.ifsimgui;

import fr.weltanor.verimag.xmltree.VXMLTree;
import fr.weltanor.verimag.xmltree.XTreeNode;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Browser representing the IF model state (XML Representation).
 * @see VXMLConfig
 */
public class VXMLConfigIF extends VXMLConfig {
	
	/**
	* Creates a new instance of VXMLConfigIF.
	* @param name name of the view
	* @param model model of the view
	* @param parent parent view (if lightweight and you do not want the view to be always on top).
	*/
	public VXMLConfigIF(String name, CIFSimProxy model, java.awt.Frame parent) {
		super(name, model, parent,XSLTIfConfigFilter.getInstance());
	}
	
	/**
	 * Created once per view and reused for every right click.
	 */
	private VXMLConfigIF_J configPopup = new VXMLConfigIF_J();
	
	public void handleXMLViewDoubleClick(java.awt.event.MouseEvent evt, VXMLTree viewer){
	}
	
	public void handleXMLViewRightClick(java.awt.event.MouseEvent evt, VXMLTree viewer, Node selectedNode){
		// Shown at the click point on the tree view, whatever node is selected.
		configPopup.getConfigPopupMenu().show(xmlView.treeView,evt.getX(),evt.getY());
	}
	
	public void handleXMLViewSelectionChanged(javax.swing.event.TreeSelectionEvent evt, VXMLTree viewer){
		updateAddWatchActionStatus();
	}
	
	public void handleXMLViewTreeWillCollapse(javax.swing.event.TreeExpansionEvent event, VXMLTree viewer){
    	handlePIDNodeCollapse(event);
	}
	
	public void handleXMLViewTreeWillExpand(javax.swing.event.TreeExpansionEvent event, VXMLTree viewer){
    	handlePIDNodeExpansion(event);
	}
	
	/**
	* Update the status of the 'Add watch' action.
	*/
	public void updateAddWatchActionStatus(){
		// check if the selected node is an element whose parent is an element.
		Node n = xmlView.getSelectedNode();
		// The document root's parent is a Document, not an Element, so the root never enables Add
		// watch.
		if ((n!=null) && (n instanceof Element) && n.getParentNode()!=null && (n.getParentNode() instanceof Element)){
			GASAddWatch.getInstance().setEnabled(true);
		}else{
			GASAddWatch.getInstance().setEnabled(false);
		}
	}
	
	/** Called when a tree node representing a pid is expanded:
	Assuming:
	pid attribute name equal to "<procname>" and no equal to "<pid>",
	=> add as last child a tree node for the <procname> element of the XML state document
	whose pid number is "<pid>".
	Else => do nothing.
	@param event the expansion event.
	*/
	public void handlePIDNodeExpansion(javax.swing.event.TreeExpansionEvent event){
		// Example: a node for <pid name="proc" no="2"/> gets the <proc> element whose self/pid has
		// no="2" appended as its last child. The new node uses the view's current merge and
		// attributes-per-row settings. No match adds nothing.
		XTreeNode treeNode = (XTreeNode)event.getPath().getLastPathComponent();
		if (!(treeNode.getNode() instanceof Element))
			return;
		Element element = (Element)treeNode.getLastNode();
		if (element.getNodeName().equals("pid") && element.hasAttribute("name") && element.hasAttribute("no")){
			// search the state document for the processes of that name
			Document doc = element.getOwnerDocument();
			// Searches the whole state document, not only the subtree near the pid.
			NodeList proclist = doc.getDocumentElement().getElementsByTagName(element.getAttribute("name"));

			// search for the appropriate pid <=> XML process.
			int idx = 0;
			while (idx<proclist.getLength() && (!UXML.nodeIsProcess(proclist.item(idx),element.getAttribute("name"),element.getAttribute("no"))))
				idx++;
			if (idx<proclist.getLength()){
				// 'idx' is the one.
				// create a node from the found process node, and insert it
				XTreeNode newnode = new XTreeNode(proclist.item(idx),xmlView.getMergeUniqueChild(),xmlView.getAttributesPerRow());
				newnode.createChildren();
				treeNode.add(newnode);
			}
			return;
		}
	}
	
	public void handlePIDNodeCollapse(javax.swing.event.TreeExpansionEvent event){
		XTreeNode treeNode = (XTreeNode)event.getPath().getLastPathComponent();
		if (!(treeNode.getNode() instanceof Element))
			return;
		Element element = (Element)treeNode.getLastNode();
		if (element.getNodeName().equals("pid") && element.hasAttribute("name") && element.hasAttribute("no")){
			// Drops the last child, the position where expansion appends its process node. Needs
			// name and no attributes and at least one child.
			treeNode.remove((DefaultMutableTreeNode)treeNode.getLastChild());
		}
	}
	
	/**
	* @return the selected node or null if none selected.
	*/
	public Node getSelectedConfigNode(){
		return xmlView.getSelectedNode();
	}
	
}
