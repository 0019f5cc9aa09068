package fr.weltanor.verimag.xmltree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Tree node of a VXMLTree.
 */
public class XTreeNode extends DefaultMutableTreeNode
{
    /** DOM node shown by this tree node.
     */
    protected Node node=null;
    /**
     * End of a merged chain. Attributes, children and the path are taken from here rather than
     * from node.
     */
    protected Node lastNode=null;
    protected boolean mergeUniqueChild=false;
    /** Maximum number of attributes displayed on the node's own row.
     */
    protected int attributesPerRow=0;
    protected String name=null;
    protected String attributes=null;
    protected XTreeCell componentSel=null;
    protected XTreeCell componentNotSel=null;

    public Node getNode()
    {
	return node;
    }

    public Node getLastNode()
    {
	return lastNode;
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    /** Returns all names and values
	of the attributes as a whole string.
    */
    public String getAttributes()
    {
	return attributes;
    }

    protected String fullPath=null;

    public XTreeNode()
    {
    }

    public XTreeNode(Node node, boolean mergeUniqueChild, int attributesPerRow)
    {
	// Only Element and Attr nodes get a name or attributes. Text and other nodes keep null for
	// both.
	this.lastNode = this.node = node;
	this.mergeUniqueChild = mergeUniqueChild;
	this.attributesPerRow = attributesPerRow;
	//node content
	if (node instanceof Element)
	{   name = node.getNodeName();
	    //possible shortcut: attributes and/or node merging
	    if (mergeUniqueChild)
	    {   //while that node has no attribute and a unique element child, merge the name of that child with it
		NodeList children;
		// Any sibling text, even whitespace, makes the child count more than one and stops
		// merging. <a><b><c x="1"/></b></a> gives name "a/b/c" with lastNode c.
		while (lastNode.getAttributes().getLength()==0 &&
		       (children = lastNode.getChildNodes()).getLength()==1 &&
		       children.item(0) instanceof Element)
		{   //use that unique child direclty
		    lastNode = children.item(0);
		    name += "/" + lastNode.getNodeName();
		}
	    }
	    //attributes directly here
	    NamedNodeMap attrs = lastNode.getAttributes();
	    // With the default 1, <c x="1"/> shows "x=1 " on its row, with a trailing space. Zero
	    // attributes leave attributes null.
	    if (attrs.getLength()<=attributesPerRow)
	    {
		for (int i=0; i<attrs.getLength(); i++)
		{   if (i==0) attributes = "";
		    attributes += attrs.item(i).getNodeName()+"="+((Attr)attrs.item(i)).getValue() + " ";
		}
	    }
	}
	else
	    if (node instanceof Attr)
	    {   name = "";
		attributes = node.getNodeName()+"="+((Attr)node).getValue();
	    }
    }

    public void createChildren()
    {
	if (node instanceof Element)
	{
	    // Makes repeated calls from the expansion listeners harmless. Nodes that already hold a
	    // child are never filled further.
	    if (getChildCount()>0) return; //already created

	    //attributes each as a node when there are too many for the row
	    NamedNodeMap attrs = lastNode.getAttributes();
	    // Attributes go either on the row or as children, never both, using the same bound as the
	    // constructor.
	    if (attrs.getLength() > attributesPerRow)
		for (int i=0; i<attrs.getLength(); i++)
		    add(new XTreeNode(attrs.item(i), mergeUniqueChild, attributesPerRow));

	    //recursion
	    NodeList children = lastNode.getChildNodes();
	    for (int i=0; i<children.getLength(); i++)
		add(new XTreeNode(children.item(i), mergeUniqueChild, attributesPerRow));
	}
    }

    /**
     * One cell per selection state is built on first use and then reused for every repaint.
     */
    public XTreeCell getComponent(boolean sel)
    {
	if (sel)
	{   if (componentSel==null)
		componentSel = new XTreeCell(this, sel);
	    return componentSel;
	}
	if (componentNotSel==null)
	    componentNotSel = new XTreeCell(this, sel);
	return componentNotSel;
    }

    /** Path in XQuery style.
	Possibly cached when recalled.
    */
    public String getFullPath()
    {
	if (fullPath!=null) return fullPath;
	StringBuffer b=new StringBuffer(4096);
	// Built from the end of the chain upward. For example, c under b under a with id="1" gives
	// /a[@id="1"]/b/c, and an attribute adds "/@name".
	Node f = lastNode;
	do
	{
	    //element && attribute
	    if (f instanceof Attr)
	    {   b.insert(0, "/@"+f.getNodeName());
		f = ((Attr)f).getOwnerElement();
	    }
	    else if (f instanceof Element)
	    {   String el;
		el = "/" + f.getNodeName();
		//append all defining attributes
		NamedNodeMap attrs = f.getAttributes();
		for (int i=0; i<attrs.getLength(); i++)
		{   if (i==0) el+="[";
		    Attr attr = (Attr) attrs.item(i);
		    el += "@"+attr.getName()+"=\""+attr.getValue()+"\"";
		    if (i<attrs.getLength()-1) el+=" and ";
		    else el+="]";
		}
		b.insert(0, el);
		f = f.getParentNode();
	    }
	    //go up
	    else if (f != null)
		f = f.getParentNode();
	}
	while (f != null && f.getNodeType() != f.DOCUMENT_NODE);

	fullPath = b.toString();
	return fullPath;
    }
}

//class XTreeNode
