package fr.weltanor.verimag.ifsimgui;

import javax.swing.JOptionPane;

import org.w3c.dom.Node;

/**
 * Base class for XML browser based view.
 */
public abstract class VXMLConfig extends VXMLSim {

	/**
	* Creates a new instance of VXMLConfig.
	* @param name of the view
	* @param model of the view
	* @param parent if window is lightweight
	* @param filter XSLT filter applied to the state.
	* Can be null.
	*/
	public VXMLConfig(String name, CIFSimProxy model, java.awt.Frame parent, XSLTFilter filter) {
		super(name,model,parent,filter);
	}
	
	/**
	 * Last state fetched, once filtered. If a later GetState fails, the view is cleared rather
	 * than filtering this state again.
	 */
	private Node xml = null;
	protected Thread refreshThread=null;
	
	/**
		Produces the XML state and refreshes the view.
	*/
	public void refresh(){
		if (!model.isConnected()){
			// no XML state to display
			xmlView.setTree(null);
			return;
		}
		// With a refresh kind other than 0, the state is still fetched when a stop condition is
		// set, but the tree is cleared below.
		if ((model.getRefreshKind()==CIFSimModel.REFRESH_NORMAL) || stopConditionTester!=null){
			try{
				xml = model.GetState();
			}catch(EIFSimException ex){
				JOptionPane.showMessageDialog(parent,"Simulator error: "+ex.getDescription(),"Simulator error",
					JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
				xmlView.setTree(null);
				return;
			}
		
			if (null!=filter)
				xml = filter.filter(xml);
		
			if (stopConditionTester!=null){
				Node stopCond = stopConditionTester.filter(xml);
				// A filter result named "true" stops GASRun and play, then tells the user.
				if (stopCond.getNodeName().equals("true")){
					GASRun.getInstance().terminate();
					model.interruptPlay();
					JOptionPane.showMessageDialog(component,"Reached stop in view <"+name+">");
				}
			}
		}
		if ((model.getRefreshKind()==CIFSimModel.REFRESH_NORMAL)){
			// setTree runs on a new thread and reads the xml field at that moment.
			refreshThread = new Thread(){
				public void run(){
					xmlView.setTree(xml);
				}
			};
			refreshThread.start();
		}else{
				refreshThread = null;
				xmlView.setTree(null);	
			}
	}
}
