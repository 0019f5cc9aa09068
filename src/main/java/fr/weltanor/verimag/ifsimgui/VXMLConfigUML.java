/*
 * Shows a configuration tree through the UML configuration stylesheet and lets an <object> row
 * expand into the element it refers to elsewhere in the same document. Expanding an object row
 * that has name and no attributes looks the object up first under the document's objects element,
 * then under ports, and replaces the row's children with a freshly built subtree of the match.
 * Collapsing an object row that has name and id attributes rebuilds the row's own children. The
 * click and selection callbacks do nothing.
 */
package fr.weltanor.verimag.ifsimgui;

import fr.weltanor.verimag.xmltree.VXMLTree;
import fr.weltanor.verimag.xmltree.XTreeNode;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VXMLConfigUML extends VXMLConfig {

    private VXMLConfigUML_J uiPanel = new VXMLConfigUML_J();

    public VXMLConfigUML(String name, CIFSimProxy model, Frame parent) {
        super(name, model, parent, XSLTUMLConfigFilter.getInstance());
        // These view settings are read back when an expanded object's subtree is built, so the
        // injected rows get the same layout as the rest of the tree.
        xmlView.setMergeUniqueChild(false);
        xmlView.setAttributesPerRow(2);
        xmlView.setRenderer(new XMLUMLCellRenderer());
    }

    // XMLViewOwner methods

    public void handleXMLViewDoubleClick(MouseEvent evt, VXMLTree child) {
    }

    public void handleXMLViewRightClick(MouseEvent evt, VXMLTree child, Node n) {
    }

    public void handleXMLViewSelectionChanged(TreeSelectionEvent evt,
            VXMLTree child) {
    }

    public void handleXMLViewTreeWillCollapse(TreeExpansionEvent event,
            VXMLTree child) {
        handleObjectNodeCollapse(event);
    }

    public void handleXMLViewTreeWillExpand(TreeExpansionEvent event,
            VXMLTree child) {
        handleObjectNodeExpansion(event);
    }

    // <object ...> node expansion
    public void handleObjectNodeExpansion(TreeExpansionEvent event) {
        // The last path component is the row about to expand; rows built from anything other than
        // an element, such as text, keep the default expansion.
        XTreeNode tn = (XTreeNode) event.getPath().getLastPathComponent();
        if (!(tn.getNode() instanceof Element))
            return;

        // <object ...> ?
        Element n = (Element) tn.getNode();
        if (!n.getNodeName().equals("object")
                || !n.hasAttribute("name") || !n.hasAttribute("no"))
            return;

        // Search in sub tree <object name="objname">
        // or <port name="portname">
        Document d = n.getOwnerDocument();
        Node objectsNode = UXML.getSubnodeByName(d.getDocumentElement(),
                "objects");
        // The object's name is used as a tag name at any depth under objects, so <object
        // name="proc" no="2"> gathers the <proc> elements there, and nodeIsObject tests each one
        // against the name and no values.
        NodeList proclist =
            ((Element) objectsNode).getElementsByTagName(n.getAttribute("name"));
        boolean ok = false;
        int i;
        for (i = 0; i < proclist.getLength(); i++) {
            if (UXML.nodeIsObject(proclist.item(i),
                    n.getAttribute("name"), n.getAttribute("no"))) {
                ok = true;
                break;
            }
        }
        // Ports are searched only when no object matched; after this, i and proclist describe the
        // ports search, and i equal to the list length means neither search matched.
        if (!ok) {
            objectsNode = UXML.getSubnodeByName(d.getDocumentElement(),
                    "ports");
            proclist =
                ((Element) objectsNode).getElementsByTagName(n.getAttribute("name"));
            for (i = 0; i < proclist.getLength(); i++) {
                if (UXML.nodeIsObject(proclist.item(i),
                        n.getAttribute("name"), n.getAttribute("no")))
                    break;
            }
        }

        // The loops break on a match, so i below the length makes item(i) the referenced element;
        // when nothing matched, the row keeps its current children.
        if (i < proclist.getLength()) {
            // create subtree
            XTreeNode newnode =
                new XTreeNode(proclist.item(i),
                        xmlView.getMergeUniqueChild(),
                        xmlView.getAttributesPerRow());
            newnode.createChildren();

            // clean tn subtree and add new one
            tn.removeAllChildren();
            // Clearing before adding keeps repeated expansions from stacking copies of the subtree
            // under the row.
            tn.add(newnode);
        }
    }

    // -> id="id" attribute
    public void handleObjectNodeCollapse(TreeExpansionEvent event) {
        XTreeNode tn = (XTreeNode) event.getPath().getLastPathComponent();
        if (!(tn.getNode() instanceof Element))
            return;

        // <object ...> ?
        Element n = (Element) tn.getNode();
        if (!n.getNodeName().equals("object")
                || !n.hasAttribute("name") || !n.hasAttribute("id"))
            return;

        // the referenced object gives way to the row's own children again
        tn.removeAllChildren();
        tn.createChildren();
    }

}
