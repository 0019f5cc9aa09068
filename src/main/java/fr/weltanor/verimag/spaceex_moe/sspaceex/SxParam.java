/*
 * Models one param element of a component (a label, or an int or real value) as JDOM attributes,
 * and keeps parsed copies of local, d1, d2 and controlled in fields. One constructor builds a
 * fresh element, and the other adopts a parsed one: it logs and replaces any missing or invalid
 * attribute with a default, so both leave a complete, valid param. Labels get no d1, d2 or
 * dynamics attributes, so those fields stay null. The private write methods change an attribute
 * and its cached field together without notifying anyone. The public setters call them only when
 * the value really changes and then fire an SxParamEvent to registered listeners.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamListener;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class SxParam extends SxElementMov {
	public final static String TYPE_LABEL = "label";
	public final static String TYPE_INT = "int";
	public final static String TYPE_REAL = "real";
	
	public final static String ATTRIBUTE_NAME_NAME = "name";
	public final static String ATTRIBUTE_NAME_DEFAULT_VALUE = "unnamed";
	public final static String ATTRIBUTE_TYPE_NAME = "type";
	public final static String ATTRIBUTE_TYPE_DEFAULT_VALUE = "real";
	public final static String ATTRIBUTE_LOCAL_NAME = "local";
	private static final boolean LOCAL_DEFAULT_VALUE = false;
	private static final String ATTRIBUTE_LOCAL_DEFAULT_VALUE = "false";
	public static final String ATTRIBUTE_D1_NAME = "d1";
	private static final int D1_DEFAULT_VALUE = 1;
	private static final String ATTRIBUTE_D1_DEFAULT_VALUE = "1";
	public static final String ATTRIBUTE_D2_NAME = "d2";
	private static final int D2_DEFAULT_VALUE = 1;
	private static final String ATTRIBUTE_D2_DEFAULT_VALUE = "1";
	public static final String ATTRIBUTE_CONTROLLED_NAME = "controlled";
	public static final boolean CONTROLLED_DEFAULT_VALUE = true;
	private static final String ATTRIBUTE_CONTROLLED_DEFAULT_VALUE = "true";
	public static final String ATTRIBUTE_CONTROLLED_ABREVIATION = "ctrl";
	public final static String DYN_CONST = "const";
	public final static String DYN_ANY = "any";
	public final static String DYN_EXPLICIT = "explicit";
	public final static String ATTRIBUTE_DYNAMICS_NAME = "dynamics";
	private static final String ATTRIBUTE_DYNAMICS_DEFAULT_VALUE = "any";
	public static final String ATTRIBUTE_PLACEMENT_NAME = "placement";
	public static final String PLACEMENT_DEFAULT_VALUE = "auto";
	public static final String PLACEMENT_EAST = "east";
	public static final String PLACEMENT_WEST = "west";	
	public static final String PLACEMENT_AUTO = "auto";
	public static final String[] PLACEMENT_CHOICES = {PLACEMENT_EAST, PLACEMENT_WEST, PLACEMENT_AUTO};
	/**
	 * Passed to the inherited setNote calls as the list of child element names.
	 */
	private static final String [] array_ordered_element_name = {"note"};	
	public static final List<String> ORDERED_ELEMENTS_NAME = new LinkedList<String>(Arrays.asList(array_ordered_element_name));
	/**
	 * The name is kept valid by SxName, so an invalid name becomes "unnamed" instead of failing.
	 */
	private SxName _name;
	private Attribute _type;
	private Attribute _local;
	/**
	 * Cached parse of _local; writeLocal and the parsing constructor keep the two in step.
	 */
	private boolean _localp = LOCAL_DEFAULT_VALUE;
	private Attribute _d1;
	private Attribute _d2;
	/**
	 * Cached parses of _d1 and _d2, which stay at 1 for labels, whose attributes are null.
	 */
	private int _d1Int = D1_DEFAULT_VALUE;
	private int _d2Int = D2_DEFAULT_VALUE;
	private Attribute _dynamics;
	/**
	 * Optional attribute: null until read from the element or first written, while _controlledp
	 * then keeps its default true.
	 */
	private Attribute _controlled;
	private boolean _controlledp = CONTROLLED_DEFAULT_VALUE;
	/**
	 * Null means "auto"; only east or west is ever stored as an attribute.
	 */
	private Attribute _placement;
	private SxComponent _component;
	private EventListenerList _listenerList = new EventListenerList();
	
	/**
	 * The copy keeps this name unless the target component already has it, in which case
	 * genParamName supplies another. A label copies only local; any other param also copies
	 * dynamics, d1, d2 and controlled, so the copy always gets an explicit controlled attribute.
	 * The write methods are used, so no events fire.
	 */
	public SxParam buildClone(SxComponent component)
	{
		String nname = this.getName();
		if (component.isParamNameExists(nname)) {
			nname = component.genParamName(nname);
		}
		SxParam clonedParam;
		if (this.isALabel()) {
			clonedParam = new SxParam(component, nname, this.getType(), null);
			clonedParam.writeLocal(_localp);
		}
		else {
			clonedParam = new SxParam(component, nname, this.getType(), _dynamics.getValue());
			clonedParam.writeLocal(_localp);
			clonedParam.writeD1(_d1Int);
			clonedParam.writeD2(_d2Int);
			clonedParam.writeControlled(_controlledp);
		}
		return clonedParam;
	}
	
	// factories
	public static SxParam buildNewLabel(SxComponent component)
	{
		// The name is generated from the type, and a null dynamics is safe because labels never
		// check it.
		SxParam paramLabel = new SxParam(component, component.genParamNameTyped(TYPE_LABEL), TYPE_LABEL, null);
		return paramLabel;
	}
	public static SxParam buildNewLabel(SxComponent component, String name)
	{
		// The caller must give an unused name, and this is checked only when assertions are
		// enabled, as in each named factory below.
		assert !component.isParamNameExists(name);
		SxParam paramLabel = new SxParam(component, name, TYPE_LABEL, null);
		return paramLabel;
	}
	public static SxParam buildNewConstant(SxComponent component)
	{
		// Constants are real-typed with dynamics "const"; buildNewConstantReal below builds the
		// same param.
		SxParam paramConstant = new SxParam(component, component.genParamNameTyped(DYN_CONST), TYPE_REAL, DYN_CONST);
		return paramConstant;
	}	
	public static SxParam buildNewConstant(SxComponent component, String name)
	{
		assert !component.isParamNameExists(name);
		SxParam paramConstant = new SxParam(component, name, TYPE_REAL, DYN_CONST);
		return paramConstant;
	}
	public static SxParam buildNewConstantReal(SxComponent component)
	{
		SxParam paramConstant = new SxParam(component, component.genParamNameTyped(DYN_CONST), TYPE_REAL, DYN_CONST);
		return paramConstant;
	}	
	public static SxParam buildNewConstantReal(SxComponent component, String name)
	{
		assert !component.isParamNameExists(name);
		SxParam paramConstant = new SxParam(component, name, TYPE_REAL, DYN_CONST);
		return paramConstant;
	}
	public static SxParam buildNewConstantInt(SxComponent component)
	{
		SxParam paramConstant = new SxParam(component, component.genParamNameTyped(DYN_CONST), TYPE_INT, DYN_CONST);
		return paramConstant;
	}	
	public static SxParam buildNewConstantInt(SxComponent component, String name)
	{
		assert !component.isParamNameExists(name);
		SxParam paramConstant = new SxParam(component, name, TYPE_INT, DYN_CONST);
		return paramConstant;
	}
	public static SxParam buildNewVariable(SxComponent component)
	{
		// Variables default to dynamics "any"; the Real and Int variants differ only in type.
		SxParam paramVariable = new SxParam(component, component.genParamNameTyped(DYN_ANY), TYPE_REAL, DYN_ANY);
		return paramVariable;
	}
	public static SxParam buildNewVariable(SxComponent component, String name)
	{
		assert !component.isParamNameExists(name);
		SxParam paramVariable = new SxParam(component, name, TYPE_REAL, DYN_ANY);
		return paramVariable;
	}
	public static SxParam buildNewVariableReal(SxComponent component)
	{
		SxParam paramVariable = new SxParam(component, component.genParamNameTyped(DYN_ANY), TYPE_REAL, DYN_ANY);
		return paramVariable;
	}
	public static SxParam buildNewVariableReal(SxComponent component, String name)
	{
		assert !component.isParamNameExists(name);
		SxParam paramVariable = new SxParam(component, name, TYPE_REAL, DYN_ANY);
		return paramVariable;
	}
	public static SxParam buildNewVariableInt(SxComponent component)
	{
		SxParam paramVariable = new SxParam(component, component.genParamNameTyped(DYN_ANY), TYPE_INT, DYN_ANY);
		return paramVariable;
	}
	public static SxParam buildNewVariableInt(SxComponent component, String name)
	{
		assert !component.isParamNameExists(name);
		SxParam paramVariable = new SxParam(component, name, TYPE_INT, DYN_ANY);
		return paramVariable;
	}
	
	public SxParam(SxComponent component, String name, String type, String dynamics)
	{
		super("param");
		// The component is set first so that later fireUpdated calls can read its id.
		this.setComponent(component);
		_name = new SxName(ATTRIBUTE_NAME_NAME, name);
		_name.attachTo(element);
		// The type must be a non-null string, since equals is called on it. An invalid type falls
		// back to real before _type exists, and isNotALabel below reads _type.
		if (!isValidType(type)) {
			Utility.printWarn("the type '"+type+"' of param '"+this.getName()+"' is not valid"
					+" >>> type is set at "+TYPE_REAL);
			type = TYPE_REAL;
		}
		_type = new Attribute(ATTRIBUTE_TYPE_NAME, type, Attribute.CDATA_TYPE);
		element.setAttribute(_type);
		// A fresh param is never local.
		_local = new Attribute(ATTRIBUTE_LOCAL_NAME, ATTRIBUTE_LOCAL_DEFAULT_VALUE, Attribute.CDATA_TYPE);
		element.setAttribute(_local);
		if (isNotALabel()) {
			_d1 = new Attribute(ATTRIBUTE_D1_NAME, ATTRIBUTE_D1_DEFAULT_VALUE, Attribute.CDATA_TYPE);
			element.setAttribute(_d1);
			_d2 = new Attribute(ATTRIBUTE_D2_NAME, ATTRIBUTE_D2_DEFAULT_VALUE, Attribute.CDATA_TYPE);
			element.setAttribute(_d2);
			// Reached only for non-labels, so dynamics must be non-null here, and an invalid value
			// falls back to "any".
			if (!isValidDynamics(dynamics)) {
				Utility.printWarn("trying to set dynamics of param '"+getName()+"' with invalid dynamics '"+dynamics+"' >>> type is set at '"+ATTRIBUTE_DYNAMICS_DEFAULT_VALUE+"'");
				_dynamics = new Attribute(ATTRIBUTE_DYNAMICS_NAME, DYN_ANY, Attribute.CDATA_TYPE);
			}
			else {
				_dynamics = new Attribute(ATTRIBUTE_DYNAMICS_NAME, dynamics, Attribute.CDATA_TYPE);
			}
			element.setAttribute(_dynamics);
		}
	}
	
	public SxParam(Element element, SxComponent component) 
	{
		super("param", element);
		this.setComponent(component);
		// Each attribute is taken from the element when present and repaired there in place, so
		// the parsed tree ends up holding the corrected values.
		Attribute nameAttr = element.getAttribute(ATTRIBUTE_NAME_NAME);
		if (nameAttr == null) {
			Utility.printErr("in component '"+component.getId()+"' new PARAM without"+ATTRIBUTE_NAME_NAME+" attribute >>> add default: \""+ATTRIBUTE_NAME_NAME+"="+ATTRIBUTE_NAME_DEFAULT_VALUE+"\"");
			_name = new SxName(ATTRIBUTE_NAME_NAME,	ATTRIBUTE_NAME_DEFAULT_VALUE);
			_name.attachTo(this.element);
		}
		else {
			_name = new SxName(nameAttr);
		}
		_type = element.getAttribute(ATTRIBUTE_TYPE_NAME);
		if (_type == null) {
			Utility.printErr("in component '"+component.getId()+"' new PARAM without "+ATTRIBUTE_TYPE_NAME+" attribute >>> add default: \""+ATTRIBUTE_TYPE_NAME+"="+ATTRIBUTE_TYPE_DEFAULT_VALUE+"\"");
			_type = new Attribute(ATTRIBUTE_TYPE_NAME, ATTRIBUTE_TYPE_DEFAULT_VALUE, Attribute.CDATA_TYPE);
			element.setAttribute(_type);
		}
		else if (!isValidType(_type.getValue())) {
			Utility.printWarn("in component '"+component.getId()+"' the type '"+_type.getValue()+"' of param '"+this.getName()+"' is not valid >>> type is set at '"+ATTRIBUTE_TYPE_DEFAULT_VALUE+"'.");
			_type.setValue(ATTRIBUTE_TYPE_DEFAULT_VALUE);
		}
		_local = element.getAttribute(ATTRIBUTE_LOCAL_NAME);
		if (_local == null) {
			Utility.printWarn("in component '"+component.getId()+"' new PARAM without "+ATTRIBUTE_LOCAL_NAME+" attribute >>> add default: \""+ATTRIBUTE_LOCAL_NAME+"="+ATTRIBUTE_LOCAL_DEFAULT_VALUE+"\"");
			_local = new Attribute(ATTRIBUTE_LOCAL_NAME, ATTRIBUTE_LOCAL_DEFAULT_VALUE, Attribute.CDATA_TYPE);
			element.setAttribute(_local);
		}
		// A value that is not a boolean is rewritten to "false", so the attribute and _localp
		// agree.
		try {_localp = _local.getBooleanValue();} 
		catch (DataConversionException e) {
			Utility.printErr("in component '"+component.getId()+"' invalid value for "+ATTRIBUTE_LOCAL_NAME+" attribute >>> set to default: \""+ATTRIBUTE_LOCAL_NAME+"="+ATTRIBUTE_LOCAL_DEFAULT_VALUE+"\"");
			_local.setValue(ATTRIBUTE_LOCAL_DEFAULT_VALUE);
			_localp = LOCAL_DEFAULT_VALUE;
		}
		_placement = element.getAttribute(ATTRIBUTE_PLACEMENT_NAME);
		if (_placement != null) {
			String placement_str = _placement.getValue();
			// Any placement other than east or west, including an explicit "auto", is removed
			// through setPlacement. This leaves the attribute absent, which is how auto is stored.
			if (!placement_str.equals(PLACEMENT_EAST) && !placement_str.equals(PLACEMENT_WEST)){
				setPlacement(PLACEMENT_AUTO);
			}
		}
		if (isNotALabel()) {
			// d1 and d2 are parsed as ints only; a non-integer such as "1.5" is reset to 1.
			_d1 = element.getAttribute(ATTRIBUTE_D1_NAME);
			if (_d1 == null) {
				Utility.printErr("in component '"+component.getId()+"' new PARAM without "+ATTRIBUTE_D1_NAME+" attribute >>> add default: \""+ATTRIBUTE_D1_NAME+"="+ATTRIBUTE_D1_DEFAULT_VALUE+"\"");
				_d1 = new Attribute(ATTRIBUTE_D1_NAME, ATTRIBUTE_D1_DEFAULT_VALUE, Attribute.CDATA_TYPE);
				element.setAttribute(_d1);
			}
			try {_d1Int = _d1.getIntValue();} 
			catch (DataConversionException e) {
				Utility.printErr("in component '"+component.getId()+"' invalid value for "+ATTRIBUTE_D1_NAME+" attribute >>> set to default: \""+ATTRIBUTE_D1_NAME+"="+ATTRIBUTE_D1_DEFAULT_VALUE+"\"");
				_d1.setValue(ATTRIBUTE_D1_DEFAULT_VALUE);
				_d1Int = D1_DEFAULT_VALUE;
			}
			_d2 = element.getAttribute(ATTRIBUTE_D2_NAME);
			if (_d2 == null) {
				Utility.printErr("in component '"+component.getId()+"' new PARAM without "+ATTRIBUTE_D2_NAME+" attribute >>> add default: \""+ATTRIBUTE_D2_NAME+"="+ATTRIBUTE_D2_DEFAULT_VALUE+"\"");
				_d2 = new Attribute(ATTRIBUTE_D2_NAME, ATTRIBUTE_D2_DEFAULT_VALUE, Attribute.CDATA_TYPE);
				element.setAttribute(_d2);
			}
			try {_d2Int = _d2.getIntValue();} 
			catch (DataConversionException e) {
				Utility.printErr("in component '"+component.getId()+"' invalid value for "+ATTRIBUTE_D2_NAME+" attribute >>> set to default: \""+ATTRIBUTE_D2_NAME+"="+ATTRIBUTE_D2_DEFAULT_VALUE+"\"");
				_d2.setValue(ATTRIBUTE_D2_DEFAULT_VALUE);
				_d2Int = D2_DEFAULT_VALUE;
			}
			_dynamics = element.getAttribute(ATTRIBUTE_DYNAMICS_NAME);
			if (_dynamics == null) {
				Utility.printErr("in component '"+component.getId()+"' new PARAM without "+ATTRIBUTE_DYNAMICS_NAME+" attribute >>> add default: \""+ATTRIBUTE_DYNAMICS_NAME+"="+ATTRIBUTE_DYNAMICS_DEFAULT_VALUE+"\"");
				_dynamics = new Attribute(ATTRIBUTE_DYNAMICS_NAME, ATTRIBUTE_DYNAMICS_DEFAULT_VALUE, Attribute.CDATA_TYPE);
				element.setAttribute(_dynamics);
			}
			else if (!isValidDynamics(_dynamics.getValue())) {
				Utility.printWarn("in component '"+component.getId()+"' the dynamics '"+_dynamics.getValue()+"' of param '"+this.getName()+"' is not valid >>> dynamics set to '"+DYN_ANY +"'.");
				_dynamics.setValue(DYN_ANY);
			}
			// A missing controlled attribute is not added; isControlled then reports the default
			// true.
			_controlled = element.getAttribute(ATTRIBUTE_CONTROLLED_NAME);
			if (_controlled != null) { // optional attribute
				try{_controlledp = _controlled.getBooleanValue();} 
				catch (DataConversionException e) {
					Utility.printErr("in component '"+component.getId()+"' invalid value for "+ATTRIBUTE_CONTROLLED_NAME+" attribute >>> set to default: \""+ATTRIBUTE_CONTROLLED_NAME+"="+ATTRIBUTE_CONTROLLED_DEFAULT_VALUE+"\"");
					_controlled.setValue(ATTRIBUTE_CONTROLLED_DEFAULT_VALUE);
					_controlledp = CONTROLLED_DEFAULT_VALUE;
				}
			}
		}
	}
	///listener
	private SxParamListener[] getListeners() {
		return _listenerList.getListeners(SxParamListener.class);
	}
	/**
	 * Removes every registered SxParamListener, using a snapshot list taken before any removal.
	 */
	private void clearListenerList() {
		List<SxParamListener> listParamListener = new ArrayList<SxParamListener>();
		for (SxParamListener listener: getListeners()) {
			listParamListener.add(listener);
		}
		for (SxParamListener listener: listParamListener) {
			_listenerList.remove(SxParamListener.class, listener);
		}
	}
	public void addListener(SxParamListener listener) {
		_listenerList.add(SxParamListener.class, listener);
	}
	public void removeListener(SxParamListener listener) {
		_listenerList.remove(SxParamListener.class, listener);
	}
	/**
	 * One event object is built and passed to each listener in turn, after a log line giving the
	 * listener count.
	 */
	protected void fireUpdated(SxParamEvent.Type type, Object info) {
		SxParamEvent e = new SxParamEvent(this, type, info);
		
		Utility.printEvent(e, "in component '"+_component.getId()+"',  param '"+this.getName()+"' sent event '"+type+"' (#"+getListeners().length+")", true);
		for (SxParamListener listener: getListeners()) {
			listener.paramUpdated(e);
		}
	}
	
	private void setComponent(SxComponent component)
	{
		this._component = component;
	}
	
	/**
	 * Stores "true" or "false", the text forms the parsing constructor reads back as a boolean.
	 */
	private void writeLocal(boolean local)
	{
		this._localp = local;
		_local.setValue(""+local);
	}
	private boolean writeName(String name)
	{
		return this._name.setValue(name);
	}
	/**
	 * Creates the optional attribute on first use and afterwards only updates its text.
	 */
	private void writeControlled(boolean controlled)
	{
		this._controlledp = controlled;
		if (this._controlled == null) {
			this._controlled = new Attribute(ATTRIBUTE_CONTROLLED_NAME, ""+controlled, Attribute.CDATA_TYPE);
			element.setAttribute(_controlled);
		}
		else {
			this._controlled.setValue(""+controlled);
		}
		Utility.printDebug("SxParam '"+this.getName()+"' controlled set to "+controlled);
	}
	/**
	 * _d1 must exist, so this is only for non-labels, and the same holds for writeD2.
	 */
	private void writeD1(int d1)
	{
		this._d1Int = d1;
		this._d1.setValue(""+d1);
	}
	private void writeD2(int d2)
	{
		this._d2Int = d2;
		this._d2.setValue(""+d2);
	}
	private void writeDynamics(String dynamics)
	{
		this._dynamics.setValue(dynamics);
	}
	private void writeType(String type)
	{
		this._type.setValue(type);
	}
	/// reader / getters / is..
	public SxComponent getComponent() {
		return this._component;
	}
	public SxParam setNote(SxElement note) {
		super.setNote(note, ORDERED_ELEMENTS_NAME);
		return this;
	}
	public SxParam setNote(String text) {
		super.setNote(text, ORDERED_ELEMENTS_NAME);
		return this;
	}
	public boolean isLocal() {
		return this._localp;
	}
	public String getName() {
		return _name.getValue();
	}
	public boolean isControlled() {
		return this._controlledp;
	}
	public int getD1() {
		return this._d1Int;
	}
	public int getD2() {
		return this._d2Int;
	}
	/**
	 * Only "any", "const" and "explicit" pass, compared case-sensitively; a null argument throws.
	 */
	public boolean isValidDynamics(String dynamics) {
		if (dynamics.equals(DYN_ANY) || dynamics.equals(DYN_CONST) || dynamics.equals(DYN_EXPLICIT)) return true;
		else return false;
	}	
	public String getDynamics() {
		return this._dynamics.getValue();
	}
	/**
	 * Only "label", "int" and "real" pass; a null argument throws.
	 */
	public boolean isValidType(String type) {
		if (type.equals(TYPE_LABEL) || type.equals(TYPE_INT) || type.equals(TYPE_REAL)) return true;
		else return false;
	}
	public String getType() {
		return this._type.getValue();
	}
	/**
	 * Two labels are compatible, and a label is never compatible with a non-label. Two non-labels
	 * must agree on d1, d2, dynamics and type, while name, local, controlled and placement are
	 * ignored. Example: two "any" real params with d1 2 and 1 are incompatible.
	 */
	public boolean isCompatible(SxParam aParam) {
		if (aParam == null) {
			Utility.printWarn("test compatibility between this param '"+this.getName()+"' and null");
			return false;
		}
		else {
			if (this.isALabel()) return aParam.isALabel(); 
			else if (aParam.isALabel()) return this.isALabel();
			else {
				boolean result = true && 
					aParam._d1Int == this._d1Int &&
					aParam._d2Int == this._d2Int &&
					aParam.getDynamics().equals(this._dynamics.getValue()) &&
					aParam.getType().equals(this._type.getValue());
				return result;
			}
		}
	}
	
	/// setter with fire
	public SxParam setLocal(boolean local) {
		// Events fire only on a real change, so setting the current value is silent.
		if (this._localp != local) {
			this.writeLocal(local);
			fireUpdated(SxParamEvent.Type.LOCAL_UPDATED, null);
		}
		return this;
	}
	public SxParam setName(String name) {
		String oldName = this._name.getValue();
		// An invalid new name is refused inside SxName with a warning and no event. On success the
		// event carries the old name as its info.
		if (!oldName.equals(name)) {
			boolean write_success = this.writeName(name);
			if (write_success) {
				fireUpdated(SxParamEvent.Type.NAME_UPDATED, oldName);
			}
		}
		return this;
	}
	public SxParam setControlled(boolean controlled) {
		if (this._controlledp != controlled) {
			this.writeControlled(controlled);
			fireUpdated(SxParamEvent.Type.CONTROLED_UPDATED, null);
		}
		return this;
	}

	public SxParam setD1(int d1) {
		// The equality test runs first, so a value equal to the current one does nothing. Of the
		// others, only positive values are kept: setD1(0) and setD1(-3) are both logged and
		// ignored. setD2 works the same way.
		if (this._d1Int != d1){
			if (d1 > 0) {
				this.writeD1(d1);
				fireUpdated(SxParamEvent.Type.D1_UPDATED, null);
			} else {
				Utility.printWarn(" param '"+getName()+"' set d1 with a negative value "+d1+". Ignored.");
			}
		}
		return this;
	}
	public SxParam setD2(int d2) {
		if (this._d2Int != d2) {
			if (d2 > 0) {
				this.writeD2(d2);
				fireUpdated(SxParamEvent.Type.D2_UPDATED, null);
			} else {
				Utility.printWarn(" param '"+getName()+"' set d2 with a negative value "+d2+". Ignored.");
			}
		}
		return this;
	}
	public SxParam setDynamics(String dynamics) {
		// _dynamics is read first, so this expects a non-label and a non-null argument.
		if (!dynamics.equals(this._dynamics.getValue())) {
			if (!isValidDynamics(dynamics)) {
				Utility.printWarn("trying to set dynamics of param '"+this.getName()+"' with invalid dynamics '"+dynamics+"' >>> dynamics unchanged.");
			}
			else {
				this.writeDynamics(dynamics);
				// Switching to "const" forces local off through setLocal. If local was true,
				// LOCAL_UPDATED is therefore fired before DYN_UPDATED.
				if (this.isConstant()) {
					this.setLocal(false);
				}
				fireUpdated(SxParamEvent.Type.DYN_UPDATED, null);
			}
		}
		return this;
	}
	public SxParam setType(String type) {
		if (!type.equals(this._type.getValue())) {
			if (!isValidType(type)) {
				Utility.printWarn("trying to set type of param '"+this.getName()+"' with invalid type '"+type+"' >>> type unchanged.");
			}
			else {
				this.writeType(type);
				// a label turned int or real gets the d1, d2 and dynamics a new non-label starts with
				if (isNotALabel() && _dynamics == null) {
					_d1 = new Attribute(ATTRIBUTE_D1_NAME, ATTRIBUTE_D1_DEFAULT_VALUE, Attribute.CDATA_TYPE);
					element.setAttribute(_d1);
					_d2 = new Attribute(ATTRIBUTE_D2_NAME, ATTRIBUTE_D2_DEFAULT_VALUE, Attribute.CDATA_TYPE);
					element.setAttribute(_d2);
					_dynamics = new Attribute(ATTRIBUTE_DYNAMICS_NAME, ATTRIBUTE_DYNAMICS_DEFAULT_VALUE, Attribute.CDATA_TYPE);
					element.setAttribute(_dynamics);
				}
				fireUpdated(SxParamEvent.Type.TYPE_UPDATED, null);
			}
		}
		return this;
	}
	/// is...
	public boolean isConstant() {
		boolean result = false;
		if (this._dynamics != null) {
			String value = _dynamics.getValue();
			if (value != null) {
				result = this._dynamics.getValue().equals(DYN_CONST);
			}
		}
		return result;
	}
	public boolean isALabel() {
		return this._type.getValue().equals(TYPE_LABEL);
	}
	public boolean isNotALabel() {
		return !this.isALabel();
	}
	
	/**
	 * Listeners are cleared first, so nothing registered on this param is notified afterwards.
	 */
	public void remove() {
		this.clearListenerList();
		this.detach();
	}
	
	/**
	 * Builds a short summary. A label gives "label"; an "any" real param with d1 1, d2 1 and
	 * controlled false gives "any,real,[1,1],unctrl"; a constant omits the controlled part, as in
	 * "const,int,[2,3]".
	 */
	public String getInfoString() {
		String info = "";
		if (this.isALabel()){
			info += TYPE_LABEL;
		}
		else {
			info += this.getDynamics();
			info += ","+this.getType();
			info += ",["+this.getD1()+","+this.getD2()+"]";
			if (!this.isConstant()) {
				info += ","+(this.isControlled()?"":"un")+ATTRIBUTE_CONTROLLED_ABREVIATION;
			}
		}
		return info;
	}
	
	public String getPlacement() {
		if (_placement == null) {
			return PLACEMENT_DEFAULT_VALUE;
		}
		else {
			return _placement.getValue();
		}
	}
	/**
	 * Auto is stored as the absence of the attribute. Any other string is stored unchecked, and an
	 * event fires only when the attribute is added, removed or changes value.
	 */
	public SxParam setPlacement(String placement) {
		if (placement.equals(PLACEMENT_AUTO)) {
			if (_placement != null) {
				_placement.detach();
				_placement = null;
				fireUpdated(SxParamEvent.Type.PLACEMENT_UPDATED, null);
			}
		}
		else {
			if (_placement == null) {
				_placement = new Attribute(ATTRIBUTE_PLACEMENT_NAME, placement, Attribute.CDATA_TYPE);
				element.setAttribute(_placement);
				fireUpdated(SxParamEvent.Type.PLACEMENT_UPDATED, null);
			}
			else {
				if (!_placement.getValue().equals(placement)) {
					_placement.setValue(placement);
					fireUpdated(SxParamEvent.Type.PLACEMENT_UPDATED, null);
				}
			}
		}
		return this;
	}
}
