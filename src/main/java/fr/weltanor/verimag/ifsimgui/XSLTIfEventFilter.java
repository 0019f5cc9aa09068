package fr.weltanor.verimag.ifsimgui;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.xml.transform.stream.StreamSource;

/**
 * XSLT stylesheet controller class to filter events messages in
 * an if simulation trace.
 *
 */
public class XSLTIfEventFilter extends XSLTFilter
{
	/** Array of available events that can be filtered. */
	public final static String[] eventNames = {"SKIP", "INFORMAL", "TASK", "SET", "RESET", "INPUT", "OUTPUT", "CALL", "FORK", "KILL", "TICK", "DELIVER", "IMPORT", "LOSS", "PROBABILITY", "DELTA", "DEBUG"};
	/** Filtered events list. */
	protected Set _filter = null;

	/** Create fresh instance with all events allowed. */
	public XSLTIfEventFilter()
	{
		super();

		// The set must exist before reInitTransformer iterates it. An empty set gives the
		// condition "true()", so every event passes.
		_filter = new HashSet();
		
		reInitTransformer();
	}

	/**
	 * Prevent some event type to pass trough the filter.
	 * @param type the type of the event to prohibit. 
	 */
	public void addFilter(String type)
	{
		_filter.add(type);
		
		reInitTransformer();
	}

	/**
	 * Authorize some event type to pass trough the filter.
	 * @param type the type of the event to authorize.
	 */
	public void removeFilter(String type)
	{
		_filter.remove(type);	
		
		reInitTransformer();
	}
	
	/**
	 * Clear all filters, ie allow all the events pass trough the filter.
	 */
	public void clearFilters()
	{
		_filter.clear();

		reInitTransformer();
	}

	/**
	 * Prevent events of the given type to pass trough the filter.
	 * The parameter is an Object array of strings listing
	 * the events type to filter out.
	 * @param selection event type names
	 */
	public void setFilter(Object[] selection)
	{
		_filter.clear();
		
		for(int i = 0; i < selection.length; i++)
			_filter.add(selection[i].toString());

		reInitTransformer();
	}

	public Collection getFilter()
	{
		// This is a read-only view. Changes must go through the mutators so the stylesheet is
		// rebuilt.
		return Collections.unmodifiableCollection(_filter);	
	}

	/**
	 * Generate the XSLT stylesheet and create the controlled object to prevent
	 * the listed events to pass through the filter.
	 */
	protected void reInitTransformer()
	{
		try
		{
			// Create XSLT stylesheet:
			// Combine initial prefix, block list filter and final postfix:
			StringWriter wxslt = new StringWriter();
			int len;
			// The stylesheet is the begin resource, then the condition, then the end resource. The
			// condition is only a complete expression between the two.
			InputStream iBegin = XSLTIfEventFilter.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/xslt-IfEvents-begin.xml").openStream();
			// Read to the end: available() and a single read may stop short of it.
			Reader rBegin = new InputStreamReader(iBegin);
			for (char[] bBegin = new char[1024]; (len = rBegin.read(bBegin)) != -1; )
				wxslt.write(bBegin, 0, len);
			rBegin.close();

			// Filtered events conditions:
			if(_filter.isEmpty())
				wxslt.write("true()");

			Iterator i = _filter.iterator();
			while(i.hasNext())
			{
				// Each blocked type becomes one test. For example, {SKIP, TICK} gives
				// "@kind!='SKIP' and @kind!='TICK'", in the set's iteration order.
				String cond = new StringBuffer("@kind!='").append((String)i.next()).append("'").toString();
			
				wxslt.write(cond);
	
				// The separator goes only between terms, so no trailing " and " is written.
				if(i.hasNext())
					wxslt.write(" and ");	
			}

			InputStream iEnd = XSLTIfEventFilter.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/xslt-IfEvents-end.xml").openStream();
			Reader rEnd = new InputStreamReader(iEnd);
			for (char[] bEnd = new char[1024]; (len = rEnd.read(bEnd)) != -1; )
				wxslt.write(bEnd, 0, len);
			rEnd.close();

			wxslt.flush();
			String xslt = wxslt.toString();

			// Produce the transformer controller:
			_transformer = _transformerFactory.newTransformer(new StreamSource(new StringReader(xslt)));
		}
		catch(Exception ex){ex.printStackTrace();}	
	}
}
