/*
 * Shows watched configuration entries through the XSLTWatchesFilter passed to the superclass.
 * addWatch hands the node selected in a configuration view to that filter, eraseWatches clears it,
 * and both then refresh the view. Refreshing happens only in normal or rapid refresh mode, waits
 * for the inherited refresh thread if one exists, and then expands the whole tree. A right click
 * opens the popup holding the erase-watches item.
 */
package fr.weltanor.verimag.ifsimgui;

import fr.weltanor.verimag.xmltree.VXMLTree;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;

import org.w3c.dom.Node;

public class VXMLConfigWatch extends VXMLConfig {

    private VXMLConfigWatch_J uiPanel = new VXMLConfigWatch_J();

    public VXMLConfigWatch(String name, CIFSimProxy model, Frame parent) {
        // The filter is created here and addWatch and eraseWatches cast it back, so it must remain
        // an XSLTWatchesFilter.
        super(name, model, parent, new XSLTWatchesFilter());
        xmlView.setPathVisible(false);
        xmlView.setMergeUniqueChild(false);
    }

    // XMLViewOwner methods

    public void handleXMLViewDoubleClick(MouseEvent evt, VXMLTree child) {
    }


    public void handleXMLViewRightClick(MouseEvent evt, VXMLTree child, Node n) {
        // The popup is placed at the click position, taken relative to the tree component.
        uiPanel.getWatchesPopupMenu().show(xmlView.treeView, evt.getX(),
                evt.getY());
    }

    public void handleXMLViewSelectionChanged(TreeSelectionEvent evt,
            VXMLTree child) {
    }

    public void handleXMLViewTreeWillCollapse(TreeExpansionEvent event,
            VXMLTree child) {
    }

    public void handleXMLViewTreeWillExpand(TreeExpansionEvent event,
            VXMLTree child) {
    }

    // end of XMLViewOwner methods

    public void addWatch(VXMLConfigIF vConfig) {
        ((XSLTWatchesFilter) filter).addWatch(vConfig.getSelectedConfigNode());
        refresh();
    }

    public void eraseWatches() {
        ((XSLTWatchesFilter) filter).eraseWatches();
        refresh();
    }

    public void refresh() {
        if (model.getRefreshKind() == CIFSimModel.REFRESH_NORMAL
                || model.getRefreshKind() == CIFSimModel.REFRESH_RAPID) {

            super.refresh();
            // Joining makes expand act on the tree the thread has just set rather than on the old
            // one; an interrupt skips the wait and expands at once.
            if (refreshThread != null) {
                try {
                    refreshThread.join();
                } catch (InterruptedException e) {
                }
            }

            xmlView.expand();
        }
    }

}
