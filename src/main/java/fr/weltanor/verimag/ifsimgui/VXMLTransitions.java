/*
 * Lists the transitions the simulator can fire, fires the selected one or a random one, and
 * follows the selection into the source view. Each refresh fetches the listing from the model,
 * runs it through eventFilter and then the transitions stylesheet, shows it, reselects the
 * scenario's next step and tests the stop condition. A transition number is a position among
 * IfLabel and trans rows; getSelectedTransitionNo derives it from the selection and model.Fire
 * receives it. The shared fire action is enabled only while such a row is selected.
 */
package fr.weltanor.verimag.ifsimgui;

import fr.weltanor.verimag.xmltree.VXMLTree;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class VXMLTransitions extends VXMLSim {

    private VXMLTransitions_J uiPanel = new VXMLTransitions_J();

    /**
     * Field initializers run after the VXMLSim constructor returns, so this filter can be used in
     * the constructor body but not by code the super constructor runs.
     */
    protected XSLTIfEventFilter eventFilter = new XSLTIfEventFilter();

    public VXMLTransitions(String name, CIFSimProxy model, Frame parent) {
        super(name, model, parent, new XSLTIfTransitionsFilter());

        // These four event kinds are the filter's starting set; the event filter dialog receives
        // the same object and can change it.
        eventFilter.addFilter("IMPORT");
        eventFilter.addFilter("DEBUG");
        eventFilter.addFilter("DELTA");
        eventFilter.addFilter("FORK");

        // With eventFilter set as the previous filter, each filter call runs the event filter
        // first and the transitions stylesheet on its output.
        filter.setPrevFilter(eventFilter);

        xmlView.setMergeUniqueChild(false);
        xmlView.setAttributesPerRow(2);
    }

    // XMLViewOwner methods

    public void handleXMLViewDoubleClick(MouseEvent evt, VXMLTree child) {
        // Double-clicks on rows other than transitions are ignored; the shared fire action is
        // invoked with no event.
        if (getSelectedTransitionNo() >= 0) {
            GASFire.getInstance().actionPerformed(null);
        }
    }

    public void handleXMLViewRightClick(MouseEvent evt, VXMLTree child, Node n) {
        uiPanel.getTransitionsPopupMenu().show(xmlView.treeView, evt.getX(),
                evt.getY());
    }

    public void handleXMLViewSelectionChanged(TreeSelectionEvent evt,
            VXMLTree child) {
        // Every selection change re-evaluates whether the shared fire action may be used.
        updateFireActionStatus();

        // DEBUG source navigation
        if (model.getRefreshKind() == CIFSimModel.REFRESH_NORMAL
                && GIFSimGUI.getInstance().getViewIFSource() != null
        ) {
            updateIFSourceView();
        }
    }

    public void handleXMLViewTreeWillCollapse(TreeExpansionEvent event,
            VXMLTree child) {
    }

    public void handleXMLViewTreeWillExpand(TreeExpansionEvent event,
            VXMLTree child) {
    }

    // end of XMLViewOwner methods


    public void updateFireActionStatus() {
        GASFire.getInstance().setEnabled(
                getSelectedTransitionNo() >= 0
                        && !GIFSimGUI.getInstance().allActionsDisabled());
    }

    // navigate in DEBUG source view
    public void updateIFSourceView() {
        Node n;

        if (getSelectedTransitionNo() >= 0)
            try {
                // For a transition row, the model's own node for that number is searched rather
                // than the displayed row.
                n = model.getTransitionNode(getSelectedTransitionNo());
            } catch (EIFSimException ex) {
                ex.printStackTrace();
                return;
            }
        else
            n = xmlView.getSelectedNode();

        if (n == null)
            return;

        // trans or IfLabel node: search DEBUG event kid
        if (n.getNodeName().equals("trans") ||
                n.getNodeName().equals("IfLabel")) {
            Node c;
            // The loop has an empty body and stops at the first child that is an event or IfEvent
            // element whose kind is DEBUG, or at null.
            for (c = n.getFirstChild();
                 c != null
                         && !(c instanceof Element
                 && (c.getNodeName().equals("event")
                         || c.getNodeName().equals("IfEvent"))
                 && ((Element) c).getAttribute("kind").equals("DEBUG"));
                 c = c.getNextSibling()) ;
            if (c == null) {
                // no debug info: this transition is not selectable
                return;
            }
            n = c;
        } else if (!(n instanceof Element
                && (n.getNodeName().equals("event") || n.getNodeName().equals("IfEvent"))
                && ((Element) n).getAttribute("kind").equals("DEBUG")))
            return;

        // DEBUG event: jump to line
        String lineno = ((Element) n).getAttribute("value");
        GIFSimGUI.getInstance().getViewIFSource().selectLine(Integer.parseInt(lineno));
    }

    // return selceted transition number in whole transition list
    public int getSelectedTransitionNo() {
        int res = 0;

        Node n = xmlView.getSelectedNode();
        if (n == null)
            return -1;

        // Only IfLabel and trans rows are transitions; any other selection gives -1, which callers
        // read as "no transition".
        if (!n.getNodeName().equals("IfLabel")
                && !n.getNodeName().equals("trans"))
            return -1;

        // count previous nodes
        while ((n = n.getPreviousSibling()) != null) {
            if (n.getNodeName().equals("IfLabel")
                    || n.getNodeName().equals("trans")) {
                res++;
            }
        }

        return res;
    }

    public int getNoOfTransitions() {
        Node n = xmlView.getTree();
        if (n == null)
            return 0;

        // getElementsByTagName counts matches at any depth; fireRandomTransition uses this count
        // as the range of root child indexes.
        return ((Element) n).getElementsByTagName("IfLabel").getLength()
                + ((Element) n).getElementsByTagName("trans").getLength();
    }

    private Node xml = null;
    static long refreshTime = 0;

    public void refresh() {
        if (model.getRefreshKind() == CIFSimModel.REFRESH_NORMAL
                || model.getRefreshKind() == CIFSimModel.REFRESH_RAPID) {
            // Firing stays disabled while the list is rebuilt; updateFireActionStatus enables it
            // again once a transition row is selected.
            GASFire.getInstance().setEnabled(false);

            if (!model.isConnected()) {
                // A disconnected model leaves the view empty rather than showing a stale listing.
                xmlView.setTree(null);
                return;
            }

            try {
                // If listing fails, the view is cleared: xml holds the previous listing, already
                // filtered, which no longer matches the simulator.
                xml = model.ListTransitions();
            } catch (EIFSimException ex) {
                JOptionPane.showMessageDialog(parent,
                        new StringBuffer("Simulator error: ").
                        append(ex.getDescription()).toString(),
                        "Simulator error",
                        JOptionPane.ERROR_MESSAGE);

                ex.printStackTrace();
                xmlView.setTree(null);
                return;
            }

            // apply filter
            if (filter != null)
                xml = filter.filter(xml);

            // xml now holds the filtered listing that is displayed and later tested by the stop
            // condition.
            xmlView.setTree(xml);

            // cosmetics
            if (model.getRefreshKind() == CIFSimModel.REFRESH_NORMAL) {
                xmlView.expandLevelOne();
                // With three clicks needed to toggle a row, a double-click no longer expands or
                // collapses it and reaches the fire handler instead.
                xmlView.treeView.setToggleClickCount(3);
            }

            // extend selection on transition to be played in a scenario
            int x = model.getScenarioNextStepTransitionNo();
            // -1 means no scenario step is pending; otherwise root child x is added to the current
            // selection, not substituted for it.
            if (x != -1) {
                DefaultMutableTreeNode selnode =
                    (DefaultMutableTreeNode) ((DefaultMutableTreeNode) xmlView.treeView.getModel().getRoot()).getChildAt(
                            x);
                xmlView.treeView.addSelectionPath(new TreePath(selnode.getPath()));
            }

            if (stopConditionTester != null) {
                // filter(Node) returns the result's root element, so a met condition gives an
                // element named true; a failed transform returns its input, which stops nothing
                // unless that root is itself named true.
                Node stopCond = stopConditionTester.filter(xml);
                if (stopCond.getNodeName().equals("true")) {
                    GASRun.getInstance().terminate();
                    model.interruptPlay();
                    JOptionPane.showMessageDialog(component,
                            new StringBuffer("Reached stop in view <")
                            .append(name)
                            .append(">")
                            .toString()
                    );
                }
            }

        }
    }


    public void eventFilterMenuItemActionPerformed() {
        GDEventFilter d = new GDEventFilter(parent, true, eventFilter);

        // show
        d.setVisible(true);
        // refresh runs after setVisible returns, re-filtering the listing through eventFilter.
        refresh();
    }

    public void fireSelectedTransition() throws EIFSimException {
        // The number passed is the selection's position among transition rows, as computed by
        // getSelectedTransitionNo.
        model.Fire(getSelectedTransitionNo());
    }


    public void fireRandomTransition() throws EIFSimException {
        // a deadlock, or a listing that failed, leaves nothing to choose from
        if (getNoOfTransitions() == 0)
            throw new EIFSimException("No fireable transition.");
        // choose a random transition number
        int x = (int) (Math.random() * getNoOfTransitions());

        // select this transition
        DefaultMutableTreeNode selnode =
            (DefaultMutableTreeNode) ((DefaultMutableTreeNode) xmlView.treeView.getModel().getRoot()).getChildAt(
                    x);
        // x lies between 0 and the count minus one: with 4 transitions and Math.random() returning
        // 0.9, x is 3, the fourth root child, which is added to the selection and fired.
        xmlView.treeView.addSelectionPath(new TreePath(selnode.getPath()));

        // fire the transition
        model.Fire(x);
    }

}
