package fr.weltanor.verimag.ifsimgui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;

/** Class controling a filter contained as an XSLT file packed as a ressource. */
public class XSLTRessourceFileFilter extends XSLTFilter
{
	protected String _resourcePath;

	/**
	 * Create transformer using the specified XSLT file
	 * in the GIF simulator package.
	 * @param path the path to the XSLT stylesheet file.
	 * @see #XSLTRessourceFileFilter(String, boolean) 
	 */
	public XSLTRessourceFileFilter(String path)
	{
		// The one-argument form always treats the path as a packaged resource.
		this(path, true);
	}

	
	/**
	 * Create transformer using the specified XSLT file.
	 * @param path the path to the XSLT stylesheet file.
	 * @param isRessource if true, the path refers to a ressource
	 * file within the GIf simulator package, otherwise the path
	 * describes a file on the user's filesystem.
	 */
	public XSLTRessourceFileFilter(String path, boolean isRessource)
	{
		_resourcePath = path;

		try
		{
			Templates translet;

			// A resource path is looked up through the class; any other path is read from the
			// filesystem.
			if(isRessource)
			{
				InputStream in = getClass().getResource(path).openStream();
				translet = _transformerFactory.newTemplates(new StreamSource(in));
				in.close();
			}
			else
				translet = _transformerFactory.newTemplates(new StreamSource(new File(path)));
		
			// On a configuration error _transformer becomes null. On an IOException it keeps
			// whatever value it had before.
			_transformer = translet.newTransformer();
                        
GIFSimGUI.DEBUG(new StringBuffer("_transformer is ").append(_transformer.getClass().getName()).toString());                        
		}
		catch(TransformerConfigurationException ex)
		{
			System.out.println(ex.getMessage());
			_transformer = null;
		}
		catch(IOException ex)
		{
			System.out.println(ex.getMessage());
		}
	}
}
