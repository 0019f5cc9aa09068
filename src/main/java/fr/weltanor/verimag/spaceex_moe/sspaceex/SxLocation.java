package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Wraps a JDOM 'location' element. _id, _name, _invariant, _flow and _initial refer to parts of
 * that element, and the setters keep the element tree in step with them.
 */
public class SxLocation extends SxElementMovResiz
{
	public static final int ID_DEFAULT_VALUE = 1;
	
	public static final String ATTRIBUTE_ID_NAME = "id";
	private static final String ATTRIBUTE_ID_DEFAULT_VALUE = Integer.toString(ID_DEFAULT_VALUE);
	public static final String ATTRIBUTE_NAME_NAME = "name";
	
	private static final String ATTRIBUTE_NAME_DEFAULT_VALUE  = "unnamed";

	/**
	 * addElement keeps child elements in this order: note, invariant, flow, initial.
	 */
	private static final String array_ordered_element_name[] = new String[] {"note", "invariant", "flow", "initial"};
	public static final List<String> ORDERED_ELEMENTS_NAME = new LinkedList<String>(Arrays.asList(SxLocation.array_ordered_element_name));

	private Attribute _id;
	private SxName _name;
	
	private SxElement _invariant;
	private SxElement _flow;
	
	/** not null if this location is initial */
	private SxElementMovResiz _initial;
	
	private SxComponentBase _component;
	
	public SxLocation(int id, String name,
					  SxComponentBase component)
	{
		this(id, component);
		// Sets the name directly, without the uniqueness check that setName performs.
		_name.setValue(name);
	}
	
	public SxLocation(int id,
					  SxComponentBase component)
	{
		this(component);
		// An id of 0 or less is only reported, and the id stays at the default. Example:
		// SxLocation(0, comp) gives id "1".
		if (id <= 0)
		{
			Utility.printErr(" id= \"" + id + "\" should be an unsigned int");
		}
		else
		{
			_id.setValue(id + "");
		}
	}
	
	public SxLocation(SxComponentBase component)
	{
		super("location");
		_component = component;
		
		// attribute type 1
		_id = new Attribute(ATTRIBUTE_ID_NAME, ATTRIBUTE_ID_DEFAULT_VALUE, Attribute.CDATA_TYPE);
		element.setAttribute(_id);
		
		_name = new SxName(ATTRIBUTE_NAME_NAME, ATTRIBUTE_NAME_DEFAULT_VALUE);
		_name.attachTo(element);
	}
	
	/**
	 * create a new SxLocation from a JDOM Element
	 * 
	 * @param element -
	 * @param component -
	 */
	public SxLocation(Element element, SxComponentBase component)
	{
		super("location", element);
		_component = component;
		
		// ******* ID ********
		_id = element.getAttribute(ATTRIBUTE_ID_NAME);
		if (_id == null)
		{
			Utility.printErr("new LOCATION without id attribute"
					+ " >>> add default: \"" + ATTRIBUTE_ID_NAME + "="
					+ ATTRIBUTE_ID_DEFAULT_VALUE + "\"");
			// attribute type 1
			_id = new Attribute(ATTRIBUTE_ID_NAME, ATTRIBUTE_ID_DEFAULT_VALUE, Attribute.CDATA_TYPE);
			element.setAttribute(_id);
		}
		// TODO
		// CHECK UNIQUENESS of LOCATION id inside the component
		Utility.print2Do("CHECK uniqueness of Location id = '"
				+ _id.getValue() + "'");
		if (getPosition() != null)
		{
			Utility.print2Do("CHECK position of Location id = '"
					+ _id.getValue() + "' : [" + getPosition().getX() + ","
					+ getPosition().getY() + "]");
		}
		else
		{
			Utility.printDebug("CHECK position of Location id = '"
					+ _id.getValue() + "' : [NO POSITION DEFINED]");
		}
		// ******* NAME ********
		Attribute nameAttribute = element.getAttribute(ATTRIBUTE_NAME_NAME);
		if (nameAttribute == null)
		{
			Utility.printErr(" new LOCATION without " + ATTRIBUTE_NAME_NAME + " attribute"
					+ " >>> add default: \"" + ATTRIBUTE_NAME_NAME + "="
					+ ATTRIBUTE_NAME_DEFAULT_VALUE + "\"");
			_name = new SxName(ATTRIBUTE_NAME_NAME, ATTRIBUTE_NAME_DEFAULT_VALUE);
			_name.attachTo(this.element);
		}
		else
		{
			// The location is not yet added to _component while it is built, so the name is
			// checked only against locations added before it.
			_name = new SxName(nameAttribute);
			// test if the LOCATION name already exist in the component
			if(_component.locationNameExist(_name.getValue()))
			{
				String nlname = _component.getNewLocationName(_name.getValue());
				Utility.printErr(" new LOCATION with "
						+ ATTRIBUTE_NAME_NAME + "= '"+_name.getValue()
						+ "'; name already exist, renamed in '" + nlname + "'");
				_name.setValue(nlname);
			}
		}
		// note element of location
		Element elemNote = element.getChild("note", SxSspaceex.namespace);
		if (elemNote != null)
		{
			setNote(new SxElement("note", elemNote));
		}
		// invariant of location
		Element elemInvariant = element.getChild("invariant", SxSspaceex.namespace);
		if (elemInvariant != null)
		{
			setInvariant(new SxElement("invariant", elemInvariant));
		}
		// flow of location
		Element elemFlow = element.getChild("flow", SxSspaceex.namespace);
		if (elemFlow != null)
		{
			setFlow(new SxElement("flow", elemFlow));
		}
		// initial of location
		Element elemInitial = element.getChild("initial", SxSspaceex.namespace);
		if (elemInitial != null)
		{
			_initial = new SxElementMovResiz("initial", elemInitial);
		}
	}
	
	public String getName()
	{
		return _name.getValue();
	}
	
	public SxLocation setName(String name)
	{
		if (_component.locationNameExist(name))
		{
			String nlname = _component.getNewLocationName(name);
			Utility.printWarn("in component '"
					+ _component.getId() + "' a location named '" + name
					+ "' is already present, renamed in '" + nlname + "'");
			_name.setValue(nlname);
		}
		else
		{
			_name.setValue(name);
		}
		return this;
	}
	
	/**
	 * @return the id of the Location or ID_DEFAULT_VALUE if a DataConversionException occurs
	 */
	public int getId()
	{
		int result = ID_DEFAULT_VALUE;
		try
		{
			// A non-integer id attribute falls back to ID_DEFAULT_VALUE (1).
			result =_id.getIntValue();
		} catch (DataConversionException e)
		{
			e.printStackTrace();
			result = ID_DEFAULT_VALUE;
		}
		return result;
	}
	
	public SxLocation setId(int id)
	{
		_id.setValue(id + "");
		return this;
	}
	
	public SxLocation setNote(SxElement note)
	{
		super.setNote(note,ORDERED_ELEMENTS_NAME);
		return this;
	}
	
	public SxLocation setNote(String text)
	{
		super.setNote(text, ORDERED_ELEMENTS_NAME);
		return this;
	}

	/**
	 * Returns the unescaped text, or "" when there is no invariant element.
	 */
	public String getInvariant() {
		if (_invariant != null)
		{
			String text = _invariant.getText();
			return (Utility.unescapeHTML(text, 0)); 
		}
		return "";
	}
	
	/**
	 * set SxElement pass in argument to this location 
	 * @param invariant -
	 * @return this location
	 */
	public SxLocation setInvariant(SxElement invariant)
	{
		// The old invariant is detached first. The new one is moved to its ordered place unless it
		// is already a child of this element.
		if(_invariant != null)
		{
			_invariant.detach();
		}
		_invariant = invariant;
		if (_invariant.getParent() != this.element)
		{
			_invariant.detach();
			addElement(_invariant.getElement(), ORDERED_ELEMENTS_NAME);
		}
		return this;
	}
	
	/**
	 * if text.length is not 0 then if there isn't an invariant element in this SxLocation
	 * create it and set it text from argument, else set it text from argument.
	 * If text.length is 0 and there is an invariant element in this SxLocation, remove it
	 * @param text -
	 * @return this Location
	 */
	public SxLocation setInvariant(String text)
	{
		// An empty text removes the invariant element. A null text throws NullPointerException.
		if(text.length() != 0)
		{
			if(_invariant == null)
			{
				setInvariant(new SxElement("invariant"));
				_invariant.setText(text);
			}else{
				if(!text.equals(_invariant.getText()))
				{
					_invariant.setText(text);
				}
			}
		}else{
			if(_invariant != null)
			{
				_invariant.detach();
				_invariant = null;
			}
		}
		return this;
	}

	public String getFlow() {
		if (_flow != null)
		{
			String text = _flow.getText();
			return (Utility.unescapeHTML(text, 0)); 
		}
		return "";
	}

	/**
	 * set SxElement pass in argument to this location 
	 * @param flow -
	 * @return this location
	 */	
	public SxLocation setFlow(SxElement flow)
	{
		if(_flow != null)
		{
			_flow.detach();
		}
		_flow = flow;
		if (_flow.getParent() != this.element)
		{
			_flow.detach();
			addElement(_flow.getElement(), ORDERED_ELEMENTS_NAME);
		}
		return this;
	}
	
	/**
	 * if text.length is not 0 then if there isn't a flow element in this SxLocation
	 * create it and set it text from argument, else set it text from argument.
	 * If text.length is 0 and there is a flow element in this SxLocation, remove it
	 * @param text -
	 * @return this Location
	 */
	public SxLocation setFlow(String text)
	{
		// Same rules as setInvariant(String): empty text removes the flow element, and null
		// throws.
		if(text.length() != 0)
		{
			if(_flow == null)
			{
				setFlow(new SxElement("flow"));
				_flow.setText(text);
			}else{
				if(!text.equals(_flow.getText()))
				{
					_flow.setText(text);
				}
			}
		}else{
			if(_flow != null)
			{
				_flow.detach();
				_flow = null;
			}
		}
		return this;
	}

	/**
	 * True only while the initial element is attached to this location. setInitial(false) detaches
	 * it but keeps _initial.
	 */
	public boolean isInitial() 
	{
		if(_initial!=null)
		{
			if(_initial.getParent()==this.element)
			{
				return true;
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * set the state of _initial : true if initial
	 * @param isInitial -
	 * @return this Location
	 */	
	public SxLocation setInitial(boolean isInitial) 
	{
		
		if(_initial!=null)
		{
			if(isInitial)
			{
				// Re-enabling reattaches the same element, so whatever it held before is kept.
				if (_initial.getParent() != this.element)
				{
					_initial.detach();
					addElement(_initial.getElement(), ORDERED_ELEMENTS_NAME);
				}
			}
			else
			{
				_initial.detach();
			}
		}
		else
		{
			if(isInitial)
			{
				_initial = new SxElementMovResiz("initial");
				addElement(_initial.getElement(), ORDERED_ELEMENTS_NAME);
			}
		}
		return this;
	}

	public void remove()
	{
		detach();
	}
	
	public SxLocation clone(String post)
	{
		SxLocation clone = null;
		// Deep copy of the element. The name and id are replaced before the constructor runs: the
		// name is derived from getName() + post, and the id comes from genNewLocationId. The clone
		// is not added to _component; the caller has to add it.
		Element eclone = (Element) element.clone();
		Attribute attributeName = eclone.getAttribute("name");
		attributeName.setValue(_component.getNewLocationName(getName() + post));
		Attribute attributeId = eclone.getAttribute("id");
		attributeId.setValue(_component.genNewLocationId() + "");
		clone = new SxLocation(eclone, _component);
		return clone;
	}
}
