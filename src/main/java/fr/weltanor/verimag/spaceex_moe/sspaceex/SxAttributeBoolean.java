/*
 * Boolean attribute whose setValue either detaches, creates on the parent, or rewrites its JDOM
 * attribute. It has no default value.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import org.jdom.Attribute;
import org.jdom.Element;

class SxAttributeBoolean extends SxAttribute<Boolean> {

	public SxAttributeBoolean(Attribute a, Boolean v) {
		super(a, v);
	}

	@Override
	public Boolean getDefaultValue() {
		return null;
	}

	@Override
	public boolean hasDefaultValue() {
		return false;
	}


	/**
	 * This form starts the value at false rather than null.
	 */
	public  SxAttributeBoolean(Attribute a) {
		super(a, false);
	}
	@Override
	public void setValue(Boolean new_value, Element parent) {
		// Since hasDefaultValue returns false, the && short-circuits, so compareTo never runs
		// against the null default and setToDefault stays false.
		boolean setToDefault = hasDefaultValue() && new_value.compareTo(getDefaultValue()) == 0;

		if (setToDefault && _attribute != null) {
			_attribute.detach();
			_attribute = null;
		} else if (_attribute == null) {
			_attribute = new Attribute(getAttributeName(), new_value.toString());
			parent.setAttribute(_attribute);
		} else {
			_attribute.setValue(new_value.toString());
		}
	}

	@Override
	public String getAttributeName() {
		return null;
	}
}
