package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.gui.ModDoc;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxSpaceExEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxSpaceExListener;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Root of a model document: wraps the 'sspaceex' element. The component list keeps the order of
 * the component elements: base components first, then networks, each after the templates it binds.
 */
public class SxSspaceex extends SxElement
{
	public static final Namespace namespace = Namespace.getNamespace("http://www-verimag.imag.fr/xml-namespaces/sspaceex");
	
	private static final String CLONE_POSTFIX = "_copy";
	
	private ModDoc _moddoc;
	private List<SxComponent> _components = new ArrayList<SxComponent>();
	private EventListenerList _listenerList = new EventListenerList();
	
	/**
	 * A new, empty model.
	 */
	public SxSspaceex(ModDoc mdoc)
	{
		super(ELEMENT_SSPACEEX_NAME);
		_moddoc = mdoc;
	}
	
	/**
	 * A model parsed from a loaded root. The ModDoc is stored first because parsing logs its file
	 * name.
	 */
	public SxSspaceex(Element root, ModDoc mdoc)
	{
		super(ELEMENT_SSPACEEX_NAME, root);
		_moddoc = mdoc;
		SxJDOMHandler.parseSpaceEx(this, root);
	}
	
	public static XMLOutputter getXMLOutputter()
	{
		return new XMLOutputter(Format.getPrettyFormat());
	}
	
	public ModDoc getModDoc(){return _moddoc;}
	
	public String getFileName(){return _moddoc.getFileName();}
	
	/**
	 * A loaded root already belongs to its document; a new root gets one on first use.
	 */
	public Document getDocument()
	{
		Document doc = element.getDocument();
		if(doc == null)
			doc = new Document(element);
		return doc;
	}
	
	// event
	public void addListener(SxSpaceExListener listener)
	{_listenerList.add(SxSpaceExListener.class, listener);}
	
	public void removeListener(SxSpaceExListener listener)
	{_listenerList.remove(SxSpaceExListener.class, listener);}
	
	protected void fireSpaceExUpdated(SxSpaceExEvent.Type t, SxComponent component)
	{
		SxSpaceExEvent e = new SxSpaceExEvent(this, t, component);
		Utility.printEvent(e, "model '"+getFileName()+"' sent event '"+e.getId()+"' for '"+component.getId()+"'", true);
		for (SxSpaceExListener listener : _listenerList.getListeners(SxSpaceExListener.class))
			listener.spaceExUpdated(e);
	}
	
	// components
	/**
	 * Appends a parsed component; its element is inserted only if the root does not hold it yet.
	 */
	public boolean add(SxComponent component)
	{
		return add(component, _components.size());
	}
	
	/**
	 * The component goes into the list at index, and its element before the element of the
	 * component it displaces. COMPONENT_ADDED is fired once both are in place.
	 */
	private boolean add(SxComponent component, int index)
	{
		if (_components.contains(component))
			return false;
		super.add(component);
		if (component.getParent() != element)
		{
			component.detach();
			int xmlindex = element.getChildren().size();
			if (index < _components.size())
				xmlindex = element.getChildren().indexOf(_components.get(index).getElement());
			element.getChildren().add(xmlindex, component.getElement());
		}
		_components.add(index, component);
		fireSpaceExUpdated(SxSpaceExEvent.Type.COMPONENT_ADDED, component);
		return true;
	}
	
	/**
	 * Index just after the last base component, where a new base component goes.
	 */
	private int getIndexAfterLastBase()
	{
		int index = 0;
		for (int i = 0; i < _components.size(); i++)
			if (_components.get(i) instanceof SxComponentBase)
				index = i+1;
		return index;
	}
	
	public SxComponentBase newComponentBase(String id)
	{
		SxComponentBase component = new SxComponentBase(this, id);
		add(component, getIndexAfterLastBase());
		return component;
	}
	
	public SxComponentNetwork newComponentNetwork(String id)
	{
		SxComponentNetwork component = new SxComponentNetwork(this, id);
		add(component);
		return component;
	}
	
	/**
	 * The copy of the element gets a fresh id and is parsed like a loaded component, so it holds
	 * the same params, locations, transitions and binds. It is placed right after the original.
	 */
	public SxComponent cloneComponent(SxComponent component)
	{
		SxComponent shell;
		if (component instanceof SxComponentBase)
			shell = ((SxComponentBase) component).clone(CLONE_POSTFIX);
		else
			shell = ((SxComponentNetwork) component).clone(CLONE_POSTFIX);
		SxComponent clone = SxJDOMHandler.parseComponent(shell.getElement(), this);
		add(clone, getIndexComponent(component)+1);
		return clone;
	}
	
	/**
	 * Networks first drop their binds on the component; COMPONENT_REMOVED is fired last.
	 */
	public void remove(SxComponent component)
	{
		if (_components.contains(component))
		{
			for (SxComponent other : new ArrayList<SxComponent>(_components))
				if (other != component)
					other.remove(component);
			_components.remove(component);
			super.remove(component);
			component.remove();
			fireSpaceExUpdated(SxSpaceExEvent.Type.COMPONENT_REMOVED, component);
		}
	}
	
	/**
	 * Moves the component and its element by delta. Returns the new index, or the unchanged one
	 * when the target is out of range.
	 */
	public int changeIndex(SxComponent component, int delta)
	{
		int index = _components.indexOf(component);
		if (index >= 0 && delta != 0 && index+delta >= 0 && index+delta < _components.size())
		{
			changeIndex(component.getElement(), delta);
			_components.remove(index);
			_components.add(index+delta, component);
			fireSpaceExUpdated(SxSpaceExEvent.Type.COMPONENT_INDEX_UPDATED, component);
			return index+delta;
		}
		return index;
	}
	
	public void componentAskFocused(SxComponent component)
	{
		fireSpaceExUpdated(SxSpaceExEvent.Type.COMPONENT_ASK_FOCUSED, component);
	}
	
	// lookups
	public int size(){return _components.size();}
	
	public int getComponentCount(){return _components.size();}
	
	public List<SxComponent> getListOfComponents(){return _components;}
	
	/**
	 * @return -1 when the component is not in this model
	 */
	public int getIndexComponent(SxComponent component){return _components.indexOf(component);}
	
	/**
	 * @return null when index is out of range
	 */
	public SxComponent getComponent(int index)
	{
		if (index < 0 || index >= _components.size())
			return null;
		return _components.get(index);
	}
	
	/**
	 * @return null when no component has this id
	 */
	public SxComponent getComponent(String id)
	{
		for (SxComponent component : _components)
			if (component.getId().equals(id))
				return component;
		return null;
	}
	
	public boolean isComponentIdExists(String id)
	{
		return getComponent(id) != null;
	}
	
	/**
	 * Counting starts at 1: with "aut1" taken, "aut" gives "aut2".
	 */
	public String getNewComponentId(String prefix)
	{
		int c = 1;
		String s = prefix+c;
		while (isComponentIdExists(s))
			s = prefix+ ++c;
		return s;
	}
	
	public String getNewComponentId(boolean isNetwork)
	{
		return getNewComponentId(isNetwork ? SxName.PREFIX_NEW_NETWORK : SxName.PREFIX_NEW_BASE);
	}
	
	/**
	 * A network may bind only components that come before it, as the file order requires.
	 */
	public List<SxComponent> getPotentialBindComponent(SxComponentNetwork network)
	{
		int index = getIndexComponent(network);
		return new ArrayList<SxComponent>(_components.subList(0, index < 0 ? 0 : index));
	}
	
	public void export2Dot()
	{
		_moddoc.export2Dot();
	}
}
