/*
 * Base for XSLT filters that rewrite simulator XML, either as text or as DOM, through the
 * transformer held in _transformer. Filters chain through _prevFilter: each filter call first runs
 * the previous filter and then this filter's own transform, so one filter's output feeds the next.
 * A shared TransformerFactory is created once when the class loads, switching to the Xalan
 * compiling processor when a Xalan library is found. A null transformer passes the input through,
 * and a failed transform returns what the previous filter produced.
 */
package fr.weltanor.verimag.ifsimgui;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.xalan.Version;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public abstract class XSLTFilter {

	public void setPrevFilter(XSLTFilter p) { _prevFilter = p; }

	protected XSLTFilter _prevFilter;
	/**
	 * When null, both filter methods return their input after the previous filter has run.
	 */
	protected Transformer _transformer;

	static long transformTime = 0;

	protected static TransformerFactory _transformerFactory;

	// set global transform factory. if Xalan is present,
	// use it to create translet : a compiled xslt
	static {

		String key = "javax.xml.transform.TransformerFactory";
		String value = "org.apache.xalan.xsltc.trax.TransformerFactoryImpl";

		boolean xalanHere = false;
		try {
			Class.forName("org.apache.xalan.Version");
			GIFSimGUI.DEBUG(Version.getVersion());
			xalanHere = Version.getVersion().startsWith("Xalan Java");
		} catch (ClassNotFoundException e) {
		}

		if (xalanHere) {
			Properties props = System.getProperties();
			// Setting the JAXP system property before the first newInstance call makes the factory
			// lookup return the XSLTC implementation.
			props.put(key, value);
			System.setProperties(props);
		}

		GIFSimGUI.DEBUG(new StringBuffer("TransformerFactory is : ")
						.append(TransformerFactory.newInstance().getClass().getName())
				.toString());
			
		_transformerFactory = TransformerFactory.newInstance();

		boolean xalanPresent = false;
		try {
				Class.forName("org.apache.xalan.Version");
				xalanPresent = Version.getVersion().startsWith("Xalan Java");
		} catch (ClassNotFoundException e) {
		}
			
		if (xalanPresent) {
			// These attributes are set only when Xalan is present, because a factory that does not
			// recognise an attribute rejects it with IllegalArgumentException.
			_transformerFactory.setAttribute("enable-inlining", Boolean.TRUE);
			_transformerFactory.setAttribute("generate-translet", Boolean.TRUE);
		}
	}

	public String filter(String xml) {
		if (_prevFilter != null)
				xml = _prevFilter.filter(xml);

		if (_transformer != null) {
			Source src = new StreamSource(new StringReader(xml));

			StringWriter resSW = new StringWriter();
			Result res = new StreamResult(resSW);
			try {

				// If the transform throws, xml keeps the text received from the previous filter.
				_transformer.transform(src, res);
					resSW.flush();
				xml = resSW.toString();

			} catch (TransformerException e) {
			}
		}
		return xml;
		}

	public Node filter(Node xml) {
		if (_prevFilter != null)
				xml = _prevFilter.filter(xml);

		if (_transformer != null) {
				// The whole owner document is transformed, not just the given node, so the
				// stylesheet always sees the full listing.
				Source src = new DOMSource(xml.getOwnerDocument());

				DOMResult res = new DOMResult();
			
				try {
					_transformer.transform(src, res);

					xml = res.getNode();

					// replace root document with actual root element, since
					// TraX returns the isomorphic DOM of the resulting XML
					if (xml instanceof Document)
						xml = ((Document)xml).getDocumentElement(); 
				} catch (TransformerException ex) {
					ex.printStackTrace();
				} catch (DOMException ex) {
					ex.printStackTrace();
				}
				}
		return xml;
		}

}
