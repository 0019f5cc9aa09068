package fr.weltanor.verimag.ifsimgui;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Container for a DOM node pointing to a value modification path. */
class _WatchData
{
	/** Root process name. */
	public String procname = null;
	/** PID of the root process. */
	public int procpid = -1;

	/** List of children positions relatively to the root process node. */
	public List compnos = null;
	
	/**
	 * Find the path from the root process node to the given node
	 * along with the selected process PID.
	 * @param n the node to watch.
	 * @throws Exception if the specified node is not in the instances hierarchy.
	 */
	public _WatchData(Node n) throws Exception
	{
		compnos = new LinkedList();
		
		// Climbs until the parent is "instances", so n ends on the process node directly under it.
		while(n != null && n.getParentNode() != null && ! n.getParentNode().getNodeName().equals("instances"))
		{
			// This is a 1-based index among the element siblings, like XPath position() in the
			// "*" steps of the query. Text nodes, such as indentation, are not counted.
			int position = 1;
			
			Node sibling = n;
			
			while(sibling.getPreviousSibling() != null)
			{
				sibling = sibling.getPreviousSibling();	
				if(sibling instanceof Element)
					position++;
			}

			// Prepended so the list reads from the process node downward. For example, the 2nd
			// child of the 3rd child gives [3, 2].
			compnos.add(0, new Integer(position));
			
			n = n.getParentNode();
		}

		// Reaching the document root without meeting "instances" means the node is outside the
		// hierarchy.
		if(n == null || n.getParentNode() == null)
			throw new Exception("Node not in instances hierarchy");

		procname = n.getNodeName();

		// Without a self element procpid stays -1, and the query matches by name only.
		if( ((Element)n).getElementsByTagName("self").getLength()!= 0)
		{
			NodeList nl = ((Element)n).getElementsByTagName("self");
			Node target = nl.item(0);

			nl = ((Element)target).getElementsByTagName("pid");
			target = nl.item(0);
			Attr noAttr = ((Element)target).getAttributeNode("no");
			procpid = Integer.parseInt(noAttr.getValue());
		}
	}

	/**
	 * Generate the XSLT stylesheet matching all the selected
	 * document subtree and copy its content in the replayed trace.
	 * @return the XSLT code ready to be inserted in a template.
	 */		
	public String getQuery()
	{
		StringBuffer result = new StringBuffer();
		StringBuffer partPath = new StringBuffer();
		
		// Create XSLT trace selection query:
		partPath.append(".");
		result.append(new StringBuffer("<xsl:if test=\"name()='").append(procname).append("'").toString());
		if(procpid != -1)
			result.append(new StringBuffer(" and self/pid/@no='").append(procpid).append("'").toString());
		result.append("\">\n");
		result.append(new StringBuffer("<").append(procname).toString());
		if(procpid != -1)
			result.append(new StringBuffer(" no='").append(procpid).append("'").toString());
		result.append(">");

		// Make the new node hierarchy:
		Iterator partIterator = compnos.iterator();
		while(partIterator.hasNext())
		{
			partPath.append(new StringBuffer("/*[position() = ").append(partIterator.next()).append("]").toString());

			if(partIterator.hasNext()) // Don't add the last element, it will be performed by the xsl:copy-of statement just later
				result.append(new StringBuffer("<xsl:element name=\"{name(").append(partPath.toString()).append(")}\">").toString());
		}

		// Copy the selected element:
		result.append("<xsl:copy-of select='.");			
		Iterator copyIterator = compnos.iterator();
		while(copyIterator.hasNext())
			result.append(new StringBuffer("/*[position() = ").append(copyIterator.next()).append("]").toString());
		result.append("'/>\n");			

		// Close the node hierarchy:
		Iterator closeIterator = compnos.iterator();
		// Writes one fewer close than there are entries, matching the elements opened above. Empty
		// compnos opens nothing and copies "." itself.
		while(closeIterator.hasNext())
		{
			closeIterator.next();
			
			if(closeIterator.hasNext()) // Don't close the last element added by the xsl:copy-of
				result.append("</xsl:element>"); // Close
		}

		// Close the process:
		result.append(new StringBuffer("</").append(procname).append(">").toString());
		result.append("</xsl:if>");		

		return result.toString();
	}
}
