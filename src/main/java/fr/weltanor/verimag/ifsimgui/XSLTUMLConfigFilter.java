/*
 * One shared filter, compiled at class initialization from the packaged UML configuration
 * stylesheet.
 */
package fr.weltanor.verimag.ifsimgui;

public class XSLTUMLConfigFilter extends XSLTRessourceFileFilter
{
	private static XSLTUMLConfigFilter _instance;
	public static XSLTUMLConfigFilter getInstance(){return _instance;}

	static
	{
		_instance = new XSLTUMLConfigFilter();
	}

	/**
	 * Private, so other classes reach only the static instance.
	 */
	private XSLTUMLConfigFilter(){super("/fr/weltanor/verimag/ifsimgui/resources/xslt-UMLConfig.xml");}
}
