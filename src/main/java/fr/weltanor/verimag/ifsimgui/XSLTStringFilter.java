package fr.weltanor.verimag.ifsimgui;

import java.io.ByteArrayInputStream;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;

/** Class controlling an XSLT filter stored as a string. */
public class XSLTStringFilter extends XSLTFilter
{
	
	/**
	 * Create transformer using the specified XSLT string.
	 * @param xslt the XSLT stylesheet.
	 */
	public XSLTStringFilter(String xslt) throws TransformerConfigurationException
	{
		// Stylesheet errors reach the caller as TransformerConfigurationException and are not
		// caught here.
		_transformer = _transformerFactory.newTransformer(new StreamSource(new ByteArrayInputStream(xslt.getBytes())));
	}
}
