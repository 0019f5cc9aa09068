/*
 * Pairs a JDOM attribute, which may be null, with a typed value. Subclasses supply the default,
 * the attribute name and how setValue writes onto a parent element.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import org.jdom.Attribute;
import org.jdom.Element;

public abstract class SxAttribute<T> {
	Attribute _attribute;
	T value;

	/**
	 * The value stays null until a subclass or the two-argument form sets it.
	 */
	public SxAttribute(Attribute attribute) {
		_attribute = attribute;
	}

	public SxAttribute(Attribute a, T v) {
		_attribute = a;
		value = v;
	}

	public abstract T getDefaultValue();

	public abstract boolean hasDefaultValue();

	public abstract void setValue(T new_value, Element parent);
	public abstract String getAttributeName();
}
