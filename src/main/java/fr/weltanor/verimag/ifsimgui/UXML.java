package fr.weltanor.verimag.ifsimgui;

import org.w3c.dom.Node;

/**
 * XML utils
 */
public class UXML {
	/**
	 * Static helpers only; not instantiable.
	 */
	private UXML(){}
	
	/**
	 * True only if node is named procname and the "no" attribute of the first "pid" under its
	 * first "self" equals pid. Any missing element throws an exception that is swallowed, giving
	 * false.
	 */
	public static boolean nodeIsProcess(org.w3c.dom.Node node, String procname, String pid){
		try{
			if (!node.getNodeName().equals(procname))
				return false;
			if (!(node instanceof org.w3c.dom.Element))
				return false;
			org.w3c.dom.Node self = ((org.w3c.dom.Element)node).getElementsByTagName("self").item(0);
			org.w3c.dom.Node pid_node = ((org.w3c.dom.Element)self).getElementsByTagName("pid").item(0);
			String no = ((org.w3c.dom.Element)pid_node).getAttribute("no");
			return no.equals(pid);
		}catch(Exception ex){
		}
		return false;
	}
	
	/**
	 * Like nodeIsProcess, but matches an "object" element under "self" instead of "pid".
	 */
	public static boolean nodeIsObject(org.w3c.dom.Node node, String procname, String pid){
		try{
			if (!node.getNodeName().equals(procname))
				return false;
			if (!(node instanceof org.w3c.dom.Element))
				return false;
			org.w3c.dom.Node self = ((org.w3c.dom.Element)node).getElementsByTagName("self").item(0);
			org.w3c.dom.Node pid_node = ((org.w3c.dom.Element)self).getElementsByTagName("object").item(0);
			String no = ((org.w3c.dom.Element)pid_node).getAttribute("no");
			return no.equals(pid);
		}catch(Exception ex){
		}
		return false;
	}
	
	/**
	* Auxiliary method.
	* @param node the parent node.
	* @param nodename the name of the searched node in the sub childs of node.
	* @return the first sub-child node of name 'nodename' of node 'node'.
	* null if none found.
	*/
	public static Node getSubnodeByName(org.w3c.dom.Node node, String nodename){
		// Scans direct children only; a null node throws NullPointerException.
		Node mchild = node.getFirstChild();
		while ((mchild!=null) && (!mchild.getNodeName().equals(nodename)))
			mchild = mchild.getNextSibling();
		return mchild;
	}
}
