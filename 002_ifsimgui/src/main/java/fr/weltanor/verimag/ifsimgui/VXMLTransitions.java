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

/** this class represents a view on the XML list transitions content*/

public class VXMLTransitions extends VXMLSim
{
	private VXMLTransitions_J popups = new VXMLTransitions_J();
	protected XSLTIfEventFilter eventFilter = new XSLTIfEventFilter();

	public VXMLTransitions(String viewName, CIFSimProxy model, Frame mainFrame)
	{
		super(viewName, model, mainFrame, new XSLTIfTransitionsFilter());

		eventFilter.addFilter("IMPORT");
		eventFilter.addFilter("DEBUG");
		eventFilter.addFilter("DELTA");
		// The event filter runs before the transitions filter, so IMPORT, DEBUG and DELTA events
		// are filtered first.
		this.filter.setPrevFilter(eventFilter);
		xmlView.setMergeUniqueChild(false);
		xmlView.setAttributesPerRow(2);

	}

	/** react to a mouse double-click on an entry in the view */
	@Override
	public  void handleXMLViewDoubleClick(MouseEvent e, final VXMLTree xmlView)
	{
		if (getSelectedTransitionNo() >= 0)
			GASFire.getInstance().actionPerformed(null);
	}

	/** react to a mouse right-click on an entry in the view */
	@Override
	public  void handleXMLViewRightClick(MouseEvent e, final VXMLTree xmlView, Node clickedNode)
	{
		popups.getTransitionsPopupMenu().show(this.xmlView.treeView, e.getX(), e.getY());
	}

	/** react to a change in selection in the XML view */
	@Override
	public  void handleXMLViewSelectionChanged(TreeSelectionEvent e, final VXMLTree xmlView)
	{    		
		updateFireActionStatus();
		// refresh kind 0: interactive
		if (model.getRefreshKind() == CIFSimModel.REFRESH_NORMAL && GIFSimGUI.getInstance().getViewIFSource() != null)
			updateIFSourceView(); // update other view
	}
	/** react to a node expansion in the tree view */
	@Override
	public  void handleXMLViewTreeWillExpand(TreeExpansionEvent e, final VXMLTree xmlView)
	{}
	/** react to a node collapsing in the tree view */
	@Override
	public  void handleXMLViewTreeWillCollapse(TreeExpansionEvent e, final VXMLTree xmlView)
	{}

	public void updateFireActionStatus()
	{
		// Fire is enabled only when a transition is selected and actions are not globally
		// disabled.
		GASFire.getInstance().setEnabled(getSelectedTransitionNo() >= 0 && !GIFSimGUI.getInstance().allActionsDisabled());
	}



	/** select in the IF source view the line given by the DEBUG event of the selected transition */
	public void updateIFSourceView()
	{    	
		
		Node xmlTransition = null;
		if (getSelectedTransitionNo() >=0)
		{
	    	try
	    	{
	    		xmlTransition = model.getTransitionNode(getSelectedTransitionNo());
	    	}
	    	catch (EIFSimException ex)
	    	{
	    		ex.printStackTrace();
	    		return;
	    	}
		}
		else
		{
			// When no transition is selected, the selected node itself may be a DEBUG event.
			xmlTransition = xmlView.getSelectedNode();
		}

		if (xmlTransition == null) return;

		if (xmlTransition.getNodeName().equals("trans")
				||
			xmlTransition.getNodeName().equals("IfLabel")
		)
		{
			// look for the first DEBUG event among the children of the transition
			Node event = xmlTransition.getFirstChild();
			for (; 
					event != null
					&&
					(
							! (event instanceof Element)
							||
							( ( ! event.getNodeName().equals("event") 
									&&
									! event.getNodeName().equals("IfEvent")
							)
									|| ! ((Element)event).getAttribute("kind").equals("DEBUG")
							)
					)
			;
			event = event.getNextSibling()
			)
				;
			// If the transition has no DEBUG event, the source view is left unchanged.
			if (event == null) return;

			xmlTransition = event;
		}
		else if (!(xmlTransition instanceof Element)
				|| (!xmlTransition.getNodeName().equals("event") && !xmlTransition.getNodeName().equals("IfEvent"))
				|| !((Element)xmlTransition).getAttribute("kind").equals("DEBUG"))
			return;

		// The value attribute of a DEBUG event is read as a source line number.
		String lineNoString = ((Element)xmlTransition).getAttribute("value");
		GIFSimGUI.getInstance().getViewIFSource().selectLine(Integer.parseInt(lineNoString));
	}


	/** return the number (position) of the selected transition
	 * the transitions are numbered from 0
	 * 
	 * @return the number if a transition is selected, -1 otherwise
	 */
	public int getSelectedTransitionNo()
	{
		//Get the selected node in the view
		// check if the the node is "trans" and find out its position;
		// if not, return -1
		Node xmlView_SelectedNode = xmlView.getSelectedNode();
		if (xmlView_SelectedNode == null) return -1;
		if (!xmlView_SelectedNode.getNodeName().equals("IfLabel")
			&&
			!xmlView_SelectedNode.getNodeName().equals("trans")
		) return -1;

		int j = 0;
		// Only preceding siblings named IfLabel or trans are counted, so text or other nodes
		// between them do not shift the number. For example, trans, text, trans, selected trans
		// gives 2.
		while ((xmlView_SelectedNode = xmlView_SelectedNode.getPreviousSibling()) != null)
			if (xmlView_SelectedNode.getNodeName().equals("IfLabel") ||
				xmlView_SelectedNode.getNodeName().equals("trans"))
				j++;
		return j;
	}

	public int getNoOfTransitions()
	{
		Node xmlTree = xmlView.getTree();
		if (xmlTree == null) return 0;
		// This counts every IfLabel and trans element below the root, not only direct children.
		return     ((Element)xmlTree).getElementsByTagName("IfLabel").getLength()
				+ ((Element)xmlTree).getElementsByTagName("trans").getLength();
	}

	private Node xml = null;
	static long refreshTime = 0;

	/** refresh the content of the view with a new XML tree obtained from the simulator
	 */
	@Override
	public void refresh() 
	{
		// only refresh for the interactive (0) and scenario (1) refresh kinds
		if (model.getRefreshKind() != CIFSimModel.REFRESH_NORMAL
				&& model.getRefreshKind() != CIFSimModel.REFRESH_RAPID
		)
			return;

		// Fire stays disabled until a new selection re-enables it through updateFireActionStatus.
		GASFire.getInstance().setEnabled(false);

		//clear the view if not connected
		if (! model.isConnected())
		{
			xmlView.setTree(null);
			return;
		}

		//Get the XML tree
		try
		{
			xml = model.ListTransitions();
		}
		catch (EIFSimException ex)
		{
			JOptionPane.showMessageDialog(
					parent, "Simulator error: "+ex.getDescription(), "Simulator error", JOptionPane.ERROR_MESSAGE
			);
			ex.printStackTrace();
			// The previous listing, already filtered, no longer matches the simulator.
			xmlView.setTree(null);
			return;
		}

		// filter out uninteresting information as defined in "filter"
		if (filter != null) xml = filter.filter(xml);

		//pass it to the TreePanel
		xmlView.setTree(xml);

		if (model.getRefreshKind() == CIFSimModel.REFRESH_NORMAL)
		{
			xmlView.expandLevelOne();
			// With three clicks needed to toggle a node, a double-click fires the transition
			// without also expanding or collapsing it.
			xmlView.treeView.setToggleClickCount(3);
		}

		int scenarioNextStepTransitionNo = model.getScenarioNextStepTransitionNo();

		if (scenarioNextStepTransitionNo != -1)
		{
			// The scenario's transition number is used directly as the index of a child of the
			// tree root. This relies on the root's children being in the same order as the
			// simulator's transition numbers.
			DefaultMutableTreeNode nodeToSelect = (DefaultMutableTreeNode) ((DefaultMutableTreeNode)xmlView.treeView.getModel().getRoot()).getChildAt(scenarioNextStepTransitionNo);
			xmlView.treeView.addSelectionPath((new TreePath(nodeToSelect.getPath())));
		}

		//do stop-condition testing
		if (stopConditionTester != null && 
				stopConditionTester.filter(xml).getNodeName().equals("true")
		)
		{
			// Stop the run before interrupting play so no further step starts while the dialog is
			// open.
			GASRun.getInstance().terminate();

			model.interruptPlay();

			JOptionPane.showMessageDialog(component, "Reached stop in view <"+name+">");
		}
	}

	public void eventFilterMenuItemActionPerformed()
	{
		GDEventFilter eventFilterDialog = new GDEventFilter(parent, true, this.eventFilter);
		eventFilterDialog.setVisible(true);
		// Refresh so the edited event filter applies to the view immediately.
		refresh();
	}

	public void fireSelectedTransition() throws EIFSimException
	{
		model.Fire(getSelectedTransitionNo());
	} 

	/** select a randomly chosen transition in the view and fire it */
	public void fireRandomTransition() throws EIFSimException
	{	
		// In a deadlock, or after a listing that failed, there is no transition to choose from.
		if (getNoOfTransitions() == 0) throw new EIFSimException("No fireable transition.");
		// Math.random() is in [0,1), so with 4 transitions the index is 0 to 3.
		int transitionNo = (int) (Math.random()*getNoOfTransitions());
		
		DefaultMutableTreeNode nodeToSelect = (DefaultMutableTreeNode) ((DefaultMutableTreeNode)xmlView.treeView.getModel().getRoot()).getChildAt(transitionNo);
		xmlView.treeView.addSelectionPath((new TreePath(nodeToSelect.getPath())));

		// The same index is both selected in the view and fired, so the selection shows which
		// transition ran.
		model.Fire(transitionNo);
	}

}
