package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Static helpers that turn an sspaceex JDOM tree into Sx objects. Parts that fail to parse are
 * reported and detached or commented out in the same tree, so that writing the document back
 * leaves them out.
 */
public class SxJDOMHandler
{
	private static boolean TRACE_PARSE = false;
	
	/**
	 * Create and return the Element root of the JDOM input string
	 * 
	 * @param xml -
	 *            The string to be parsed by JDOM
	 * @return An Element which contains the root of jdom document
	 */
	static public Element buildRootElement(String xml)
	{
		// create a new non-validating SAXBuilder
		Element root = null;
		SAXBuilder builder = new SAXBuilder(false);
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// building the document
		Document doc = null;
		try
		{
			// On a parse or read failure doc stays null and the method returns null, so callers
			// must check for null.
			doc = builder.build(new StringReader(xml));
		} catch (JDOMException e)
		{
			// unparsable input: root stays null
		} catch (IOException e)
		{
			// unreadable input: root stays null
		}
		if (doc != null)
		{
			// retrieving the root of the document
			root = doc.getRootElement();
			List<Element> children = root.getChildren();
			
			Utility.printDebug(root.getName() + " contains "
					+ children.size() + " childs");
		}
		
		return root;
	}
	
	
	/**
	 * Build a SxComponent Object : Instanciate a new SxLocation binded on the
	 * Element given in input then add it to the BaseComponent in first column :
	 * 
	 * @param elemLoc
	 *            -
	 * @param basecomp
	 *            -
	 */
	public static SxLocation parseLocation(Element elemLoc,
			SxComponentBase basecomp)
	{
		assert (elemLoc.getName().equals("location"));
		SxLocation location = new SxLocation(elemLoc, basecomp);
		return location;
	}
	
	/**
	 * Build and return a SxComponent Object. Instanciate a new SxTransition
	 * binded on the Element given in input then add it to the BaseComponent in first
	 * column :
	 * 
	 * @param elemTrans
	 *            -
	 * @param basecomp
	 *            -
	 */
	public static SxTransition parseTransition(Element elemTrans,
			SxComponentBase basecomp)
	{
		SxTransition transition;
		assert (elemTrans.getName().equals("transition"));
		try
		{
			transition = new SxTransition(elemTrans, basecomp);
		} catch (TransitionUndefinedLocation e)
		{
			Utility.printErr("in component '"
					+ basecomp.getId() + "', " + e + "' >>> transition removed");
			transition = null;
		}
		// A null transition means its constructor threw; the caller detaches or comments out
		// elemTrans.
		if (transition != null)
		{
			Element elemNote = elemTrans.getChild("note", SxSspaceex.namespace);
			if (elemNote != null)
			{
				transition.setNote(new SxElement("note", elemNote));
			}
			Element elemLabel = elemTrans.getChild("label", SxSspaceex.namespace);
			if (elemLabel != null)
			{
				String labeltext = elemLabel.getText();
				if (labeltext != null)
				{
					// label is a valid Name
					if (SxName.isValid(labeltext))
					{
						// The label is kept only if it matches the name pattern. Otherwise only
						// the label element is detached, and the transition itself is kept without
						// it.
						transition.setLabel(new SxElement("label", elemLabel));
					}
					else
					{
						Utility.printErr("in component '"
								+ basecomp.getId() + "' the string '" + labeltext
								+ "' doesn't match NAME pattern "
								+ "[a-zA-Z_][a-zA-Z0-9_]*" + " >>> element label removed");
						elemLabel.detach();
					}
				}
				else
				{
					Utility.printErr("in component '"
							+ basecomp.getId() + "' " + "empty label"
							+ " >>> element label removed");
					elemLabel.detach();
				}
			}
		}
		
		return transition;
	}
	
	/**
	 * Build and return a SxBind from the 'bind' element given in input, with its
	 * maps and note. Maps whose template param is undefined are detached.
	 * 
	 * @param elemBind -
	 * @param network -
	 * @param spaceex -
	 * @return The built bind, or null if its template component is undefined.
	 */
	private static SxBind parseBind(Element elemBind, SxComponentNetwork network,
			SxSspaceex spaceex)
	{
		SxBind bind;
		try
		{
			bind = new SxBind(elemBind, network, spaceex);
		} catch (BindUndefinedTemplateException e)
		{
			Utility.printErr("in component '"
					+ network.getId() + "' for bind '" + e.getBind().getAs()
					+ "' template component '" + e.getBind().getTemplateId()
					+ "' is undefined >>> bind removed");
			bind = null;
		}
		if (bind != null)
		{
			bind.getTemplateComponent();
			// Failing maps are gathered here and detached after the loop. Detaching inside the
			// loop would change the live child list that itr walks.
			List<Element> undefinedTemplateMapElement = new ArrayList<Element>();
			Iterator<Element> itr = elemBind.getChildren("map", SxSspaceex.namespace).iterator();
			// A bind with no map is only warned about; it is still returned and added.
			if (itr.hasNext())
			{
				while (itr.hasNext())
				{
					Element elementMap = itr.next();
					SxMap map;
					try
					{
						map = new SxMap(elementMap, bind);
					} catch (MapUndefinedTemplateException e)
					{
						e.printStackTrace();
						Utility.printErr("in component '"
								+ network.getId() + "' for bind '" + bind.getAs()
								+ "' template param '" + e.getMap().getKey()
								+ "'is undefined >>> map removed");
						undefinedTemplateMapElement.add(elementMap);
						map = null;
					}
					if (map != null)
					{
						// Only maps that parsed are added, so bind can hold fewer maps than
						// elemBind had before the detach below.
						bind.add(map);
					}
				}
			}
			else
			{
				Utility.printWarn("in component '"
						+ network.getId() + "' bind '" + bind.getAs() + "' have no map");
			}
			// detach undefinedTemplateMapElement
			for (Element element : undefinedTemplateMapElement)
			{
				element.detach();
			}
			// note element of bind
			Element elemNote = elemBind.getChild("note", SxSspaceex.namespace);
			if (elemNote != null)
			{
				bind.setNote(new SxElement("note", elemNote));
			}
		}
		return bind;
		
	}
	
	/**
	 * build SxParam for each 'param' child of the element given in argument and
	 * add them to the component component.
	 * 
	 * @param elemComp -
	 * @param component -
	 */
	public static void parseParams(Element elemComp, SxComponent component)
	{
		Iterator<Element> itr = elemComp.getChildren("param", SxSspaceex.namespace).iterator();
		if (!itr.hasNext())
		{
			Utility.printWarn("component '"
					+ component.getId() + "' have no params");
		}
		while (itr.hasNext())
		{
			Element elemParam = itr.next();
			SxParam param = new SxParam(elemParam, component);
			if (TRACE_PARSE)
			{
				if (param.isNotALabel())
				{
					Utility.printDebug(">>> param '" + param.getName() + "':"
							+ " local='" + param.isLocal() + "'," + " type='" + param.getType()
							+ "'," + " d1='" + param.getD1() + "',"
							+ " d2='" + param.getD2() + "',"
							+ " dynamics='" + param.getDynamics() + "',"
							+ " controlled='" + param.isControlled() + "'");
				}
				else
				{
					Utility.printDebug(">>> param label '"
							+ param.getName() + "': local='" + param.isLocal() + "'");
				}
			}
			component.addParsedParam(param);
		}
	}
	
	/**
	 * Build and return a SxComponent Object.
	 * 
	 * @param elemComp -
	 * @param spaceex -
	 */
	public static SxComponent parseComponent(Element elemComp, SxSspaceex spaceex)
	{
		SxComponent component = null;
		assert (elemComp.getName().equals("component"));
		// A component counts as base when it has no bind, and as network when it has no location
		// and no transition.
		boolean isaBase = elemComp.getChildren("bind", SxSspaceex.namespace).isEmpty();
		boolean isaNetwork = (elemComp.getChildren("location", SxSspaceex.namespace).isEmpty() &&
				elemComp.getChildren("transition", SxSspaceex.namespace).isEmpty());
		if ((isaBase && isaNetwork) || (!isaBase && !isaNetwork))
		{
			Utility.printWarn("'" + elemComp.getAttributeValue("id")
					+ "' is an ambigious component >>> interpreted as a network component");
			isaNetwork = true;
		}
		// Only isaNetwork picks the branch. A component with no bind, location or transition is
		// therefore parsed as a network.
		if (isaNetwork)
		{
			if (TRACE_PARSE)
			{
				Utility.printDebug(">>> component '" + elemComp.getAttributeValue("id") + "' is a network component");
			}
			SxComponentNetwork networkcomp = new SxComponentNetwork(spaceex, elemComp);
			parseParams(elemComp, networkcomp);
			Iterator<Element> itr = elemComp.getChildren("bind", SxSspaceex.namespace).iterator();
			List<Element> elementBindnotparse = new ArrayList<Element>();

			while (itr.hasNext())
			{
				Element elemBind = itr.next();
				SxBind bind = parseBind(elemBind, networkcomp, spaceex);
				if (bind != null)
				{
					networkcomp.add(bind);
				}
				else
				{
					// Collected and detached after the loop, for the same live-list reason as the
					// maps in parseBind.
					elementBindnotparse.add(elemBind);
				}
			}
			// detach all elements not parse
			for (Element element : elementBindnotparse)
			{
				element.detach();
			}
			// re-validate param in network component
			networkcomp.checkAndUpdateControlledForAllParam();
			component = networkcomp;
		}
		else
		{
			if (TRACE_PARSE)
			{
				Utility.printDebug(">>> component '"
					+ elemComp.getAttributeValue("id") + "' is a base component");
			}
			SxComponentBase basecomp = new SxComponentBase(spaceex, elemComp);
			if (TRACE_PARSE)
			{
				Utility.printDebug(">>> ------- param(s) -------");
			}
			parseParams(elemComp, basecomp);
			if (TRACE_PARSE)
			{
				Utility.printDebug(">>> ------- //param(s) -------");
			}
			if (TRACE_PARSE)
			{
				Utility.printDebug(">>> ------- location(s) -------");
			}
			Iterator<Element> itr = elemComp.getChildren("location", SxSspaceex.namespace).iterator();
			while (itr.hasNext())
			{
				Element elemLoc = itr.next();
				// All locations are added to basecomp before any transition is built. A transition
				// whose location is not found throws TransitionUndefinedLocation.
				SxLocation location = parseLocation(elemLoc, basecomp);
				basecomp.add(location);
			}
			if (TRACE_PARSE)
			{
				Utility.printDebug(">>> ------- //location(s) -------");
				Utility.printDebug(">>> ------- transition(s) -------");
			}
			List<Element> elementTransitionNotparse = new ArrayList<Element>();
			itr = elemComp.getChildren("transition", SxSspaceex.namespace).iterator();
			while (itr.hasNext())
			{
				Element elemTrans = itr.next();
				SxTransition transition = parseTransition(elemTrans, basecomp);
				if (transition != null)
				{
					basecomp.add(transition);
				}else{
					elementTransitionNotparse.add(elemTrans);
				}
			}
			// comment all elements not parse
			for (Element element : elementTransitionNotparse)
			{
				// Each failed transition is swapped in place for two XML comments. Both are
				// inserted at the element's index, so the second insert ends up first. Example:
				// element at 4 becomes precomment 4, serialized copy 5, element 6, and the element
				// is then detached.
				Utility.printWarn(" Error when parsing a transition ");
				Comment precomment = new Comment("Error parsing transition");
				// Serialized before the detach, so the comment keeps the whole text of the dropped
				// transition.
				Comment comment = new Comment(SxSspaceex.getXMLOutputter().outputString(element));
				// The index counts all content (text, comments), not only elements, which is what
				// addContent expects.
				int index = elemComp.indexOf(element);
				elemComp.addContent(index, comment);
				elemComp.addContent(index, precomment);
				element.detach();
			}
			if (TRACE_PARSE)
			{
				Utility.printDebug(">>> ------- //transition(s) -------");
			}
			component = basecomp;
		}
		// note element of component
		Element elemNote = elemComp.getChild("note", SxSspaceex.namespace);
		if (elemNote != null)
		{
			// component is set by both branches above, so it is not null here.
			component.setNote(new SxElement("note", elemNote));
		}
		return component;
	}
	
	/**
	 * Components are parsed and added one at a time in document order. While one is parsed,
	 * spaceex holds only the components that come before it in the file.
	 */
	public static void parseSpaceEx(final SxSspaceex spaceex, Element root)
	{
		assert (root.getName().equals("sspaceex"));
		Utility.printMsg("start parsing SpaceEx model from '"
				+ spaceex.getFileName() + "'...");
		Iterator<Element> itr = root.getChildren("component", SxSspaceex.namespace).iterator();
		while (itr.hasNext())
		{
			Element elemComp = itr.next();
			SxComponent component = parseComponent(elemComp, spaceex);
			spaceex.add(component);
		}
		Utility.printMsg("... done parsing SpaceEx model from '"
				+ spaceex.getFileName() + "'.");
	}
	
	/**
	 * load from given file and return the only root Element, or null if the
	 * file cannot be loaded or its root is not 'sspaceex'.
	 * 
	 * @param inputfile
	 */
	public static Element loadSpaceEx(File inputfile)
	{
		// Returns null both when the file cannot be read or parsed and when its root is not
		// 'sspaceex'. The errors are only logged.
		Element root = null;
		Utility.printMsg("loading " + inputfile.getAbsolutePath());
		Utility.print2Do(" check validity");
		boolean validate = false;
		// create a new non-validating SAXBuilder
		SAXBuilder builder = new SAXBuilder(validate);
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// building the document
		Document doc = null;
		try
		{
			doc = builder.build(inputfile);
		} catch (JDOMException e)
		{
			Utility.printErr(e.getMessage());
		} catch (IOException e)
		{
			Utility.printErr(e.getMessage());
		}
		if (doc != null)
		{
			Utility.printMsg(" ... done loading " + inputfile.getAbsolutePath());
			// retrieving the root of the document
			root = doc.getRootElement();
			// A wrong root name is treated like a load failure: the parsed document is dropped.
			if (!root.getName().equals("sspaceex"))
			{
				Utility.printErr(inputfile + " is not a valid xml sspaceex file:"
						+ " root element name is " + root.getName() + ", should be "
						+ "sspaceex");
				root = null;
			}
		}
		return root;
	}
	
	public static void writeSpaceEx(SxSspaceex sspaceex, File outputfile)
	{
		Utility.printMsg("writing file " + outputfile.getAbsolutePath());
		try
		{
			// FileOutputStream creates or truncates outputfile here, before any output is written.
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(outputfile));
			XMLOutputter outputter = SxSspaceex.getXMLOutputter();
			try
			{
				Utility.printDebug(" getdoc : " + sspaceex.getDocument());
				outputter.output(sspaceex.getDocument(), dos);
			} catch (IOException e)
			{
				e.printStackTrace();
				Utility.printErr(e.getMessage());
			}
			// Reached even when output threw an IOException, so the stream is still closed. Errors
			// are logged, never thrown to the caller.
			try
			{
				dos.close();
			} catch (IOException e)
			{
				e.printStackTrace();
				Utility.printErr(e.getMessage());
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Utility.printErr(e.getMessage());
		}
	}
}
