/*
 * Filter whose transformer is compiled from the packaged transitions stylesheet when constructed.
 */
package fr.weltanor.verimag.ifsimgui;

public class XSLTIfTransitionsFilter extends XSLTRessourceFileFilter 
{
	public XSLTIfTransitionsFilter()
	{
		super("/fr/weltanor/verimag/ifsimgui/resources/xslt-IfTransitions.xml");
	}
}
