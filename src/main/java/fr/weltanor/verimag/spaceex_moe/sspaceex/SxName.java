/*
 * Wraps a JDOM attribute whose value must be an identifier: a letter or underscore, then letters,
 * digits or underscores, and not reserved. Both constructors always end with a valid value and put
 * the default in place of a bad one, while setValue keeps the old value and returns false.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import org.jdom.Attribute;
import org.jdom.Element;

public class SxName 
{
	Attribute _attribute;
	
	static final String NAME_PATTERN = "[a-zA-Z_][a-zA-Z0-9_]*";
	private static final String DEFAULT_VALUE = "unnamed";
	public static final String PREFIX_NEW_LOCATION = "loc";
	public static final String PREFIX_NEW_VARIABLE = "x";
	public static final String PREFIX_NEW_CONSTANT = "c";
	public static final String PREFIX_NEW_LABEL = "lbl";
	public static final String PREFIX_NEW_BASE = "aut";
	public static final String PREFIX_NEW_NETWORK = "sys";
	
	/**
	 * The attribute may already belong to a parsed element, so an invalid value there is
	 * overwritten in place.
	 */
	public SxName(Attribute attribute)
	{
		_attribute = attribute;
		if (!isValid(_attribute.getValue())) {
			Utility.printErr(" Error: "+_attribute.getName()+"=\""+_attribute.getValue()+"\" value doesn't match NAME pattern "+NAME_PATTERN+">>> set to default: \""+DEFAULT_VALUE+"\"");
			_attribute.setValue(DEFAULT_VALUE);
		}
	}
	
	public SxName(String attributeName, String value)
	{
		// Starting from the default keeps the name valid if the trimmed value is rejected: " 2x "
		// trims to "2x", fails the pattern and stays "unnamed". The value must be non-null.
		this(new Attribute(attributeName, DEFAULT_VALUE));
		setValue(value.trim());
	}
	
	public static boolean isAReservedNamed(String value)
	{
		if (value != null) {
			if (value.equals("unmapped?")) {
				Utility.printWarn(" the string \""+value+"\" is a reserved key word");
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	public static boolean isValid(String value)
	{
		if (value != null) {
			boolean b1 = value.matches(NAME_PATTERN);
			// the reserved-name check only runs for names matching the pattern
			boolean b2 = b1 && isAReservedNamed(value);
			return b1 && !b2;
		}
		else {
			return false;
		}
		
	}
	
	public boolean setValue(String value)
	{
		if (!isValid(value)) {
			Utility.printWarn(" the string \""+value+"\" doesn't match NAME pattern "+NAME_PATTERN+" >>> value unchanged: \""+_attribute.getValue()+"\"");
			return false;
		}
		_attribute.setValue(value);
		return true;
	}
	
	public String getValue()
	{
		return _attribute.getValue();
	}
	
	public void attachTo(Element element)
	{
		// A JDOM attribute can have only one parent element, so it is detached before being set on
		// the new one.
		_attribute.detach();
		element.setAttribute(_attribute);
	}
	
	public String toString()
	{
		return getValue();
	}

}
