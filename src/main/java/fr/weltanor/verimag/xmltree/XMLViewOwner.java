package fr.weltanor.verimag.xmltree;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;

import org.w3c.dom.Node;

/** Methods to be implemented by the "owner" of a XMLViewer.
    The owner receives the click, selection and expansion events of a VXMLTree.
*/
public interface XMLViewOwner
{
    /** Notification that a Node has been right-clicked.
        @param evt : event
        @param source: view which right click
        @param node: model's associated node
    */
    public void handleXMLViewRightClick(MouseEvent evt, VXMLTree source, Node node);
    /** Notification that the selection has been double-clicked.
    */
    public void handleXMLViewDoubleClick(MouseEvent evt, VXMLTree source);
    /** Notification that the selection has changed.
    */
    public void handleXMLViewSelectionChanged(TreeSelectionEvent evt, VXMLTree source);

    /** Notification that a node will be expanded. **/
    public void handleXMLViewTreeWillExpand(TreeExpansionEvent evt,  VXMLTree source);

    /** Notification that a node will be collapsed. **/
    public void handleXMLViewTreeWillCollapse(TreeExpansionEvent evt,  VXMLTree source);

}//interface XMLViewOwner
