package fr.weltanor.verimag.xmltree;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/** A simple cell for a XML tree, with a name and a list of attributes.
 */
public class XTreeCell extends JPanel
{
    /** Create a xml cell for that TreeNode.
	@param selected border if it is selected.
    */
    public XTreeCell(XTreeNode node, boolean selected)
    {   this (node.getName(), node.getAttributes(), selected);
    }

    /** Create a xml cell.
	@param selected border if it is selected.
    */
    public XTreeCell(String name, String attrs, boolean selected)
    {   setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
	// The label is opaque with the same white, so only a selected cell shows a different
	// background.
	setBackground(Color.white);
	//name
	JLabel l = new JLabel(name);
	l.setOpaque(true);
	l.setBackground(Color.white);
	// Null name or attributes count as empty text in the tooltip.
	l.setToolTipText(((name!=null)?name:"")+((attrs!=null)?attrs:""));
	if (selected)
	{   l.setBorder(new LineBorder(Color.black));
	    l.setBackground(new Color(255,200,136));
	}
	add(l);
	//attribute
	if (attrs!=null)
	{   l = new JLabel(attrs);
	    l.setForeground(Color.blue);
	    add(l);
	}
    }
}
