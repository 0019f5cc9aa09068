package fr.weltanor.verimag.ifsimgui;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**<p>XSLT stylesheet controller class to watch a process state in
 * the simulator replay mode.</p>
 */
public class XSLTWatchesFilter extends XSLTFilter
{
	/** List containing the watches data. */
	protected List _watches;

	/** Create empty watch list, connect the transformer with a mandatory parent XSLT object. */
	public XSLTWatchesFilter()
	{
		super();
		
		// Chains this filter after the shared config filter, before the first stylesheet is built.
		setPrevFilter(XSLTIfConfigFilter.getInstance());

		// The list must exist before reInitTransformer iterates it. An empty list gives only the
		// begin and end parts.
		_watches = new LinkedList();

		reInitTransformer();
	}

	/**
	 * Add a new DOM node to watch.
	 * @param n the node pointing to a document subtree to watch.
	 */
	public void addWatch(Node n)
	{
		_WatchData w;
		
		try
		{
			// A node outside the instances hierarchy is reported and skipped. The list and the
			// transformer are left unchanged.
			w = new _WatchData(n);
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
			return;
		}

		_watches.add(w);

		reInitTransformer();
	}

	/** Erase all the defined watches. */
	public void eraseWatches()
	{
		// The list is replaced rather than cleared, then rebuilt with no watch queries.
		_watches = new LinkedList();

		reInitTransformer();
	}
	
	/**
	 * Generate the XSLT stylesheet and create the controlled object to extract
	 * all the defined watches.
	 */
	protected void reInitTransformer()
	{
		try
		{
			// Create XSLT stylesheet:
			StringWriter wxslt = new StringWriter();
			int len;
			InputStream iBegin = XSLTWatchesFilter.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/xslt-IfWatches-begin.xml").openStream();
			// Read to the end: available() and a single read may stop short of it.
			Reader rBegin = new InputStreamReader(iBegin);
			for (char[] bBegin = new char[1024]; (len = rBegin.read(bBegin)) != -1; )
				wxslt.write(bBegin, 0, len);
			rBegin.close();

			// Iterate in the list of watches adding one matching statement per entry:
			Iterator i = _watches.iterator();
			while(i.hasNext())
			{
				_WatchData w = (_WatchData)i.next();
			
				// Each watch adds one xsl:if block, in the order the watches were added.
				wxslt.write(w.getQuery());
			}
	
			InputStream iEnd = XSLTWatchesFilter.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/xslt-IfWatches-end.xml").openStream();
			Reader rEnd = new InputStreamReader(iEnd);
			for (char[] bEnd = new char[1024]; (len = rEnd.read(bEnd)) != -1; )
				wxslt.write(bEnd, 0, len);
			rEnd.close();

			wxslt.flush();
			String xslt = wxslt.toString();

			// Produce the transformer controlled object:
			_transformer = _transformerFactory.newTransformer(new StreamSource(new StringReader(xslt)));
		}
		catch(Exception ex){ex.printStackTrace();}	
	}
}
