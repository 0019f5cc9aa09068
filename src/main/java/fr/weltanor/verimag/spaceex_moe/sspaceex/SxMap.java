/*
 * Models one map entry of a bind. The entry ties a parameter of the bind's template component,
 * named by the key attribute, either to a parameter of the enclosing network (a symbol map) or to
 * a scalar number, and keeps the XML element text in step with the stored value. Construction from
 * XML reads the key, finds the template param and sorts the text into one of three cases; the
 * other constructors link to a network param by name. The map listens to its template param and
 * re-checks itself when that param's name, type, DYN or controlled flag changes, then notifies its
 * own SxMapListeners and, in some cases, the bind. The warning flag reports whether the current
 * link or value is usable.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxBindEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxMapEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxMapListener;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamListener;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.jdom.Attribute;
import org.jdom.Element;

// ATTENTION  possibilite de definir des mapper a des constante !
// les symboles utilise pour le link sont des parametres du network dans laquelle les bind sont definis.

public class SxMap extends SxElement implements SxParamListener {

	// ---------------------- ORDERED ELEMENT NAME ------------------------------------
	private static final String[] array_ordered_element_name = { "note", "link" };
	/**
	 * addElement uses this list to place a new link child after any note child.
	 */
	public static final List<String> ORDERED_ELEMENTS_NAME = new LinkedList<String>(
			Arrays.asList(array_ordered_element_name));

	//------------------------ATTRIBUTE KEY_NAME -------------------------------------------------
	private static final String ATTRIBUTE_KEY_NAME = "key";
	private static final String ATTRIBUTE_KEY_DEFAULT_VALUE = "unnamed";
	/**
	 * In a symbol map, _link holds this when no network param is linked; the element text is then
	 * empty.
	 */
	public static final String VALUE_UNMAPPED = "unmapped?";
	/**
	 * Initial _value; setScalarValue with this string clears the element text and raises the
	 * warning.
	 */
	public static final String VALUE_UNDEFINED = "undefined";

	private SxBind _bind;
	/**
	 * Template param named by the key; this map is registered as its listener while it is set.
	 */
	private SxParam _template;
	private SxName _key; // key attribute

	// if _isASymbolMap is false, _value is a constant numeric
	// otherwise, _link can be an id or VALUE_UNMAPPED "unmapped?"
	private String _value = VALUE_UNDEFINED;
	/**
	 * _link is kept while the map is in scalar mode, so setIsASymbolMap(true) can bring the old
	 * link back.
	 */
	private String _link = VALUE_UNMAPPED;

	private boolean _isASymbolMap; // true: content is a link to a network param, false: a scalar value
	/**
	 * Optional drawing route, stored as the "link" child element; null when there is none.
	 */
	private SxMapLink _mapLink;

	private EventListenerList _listenerList = new EventListenerList();

	// ---------------------- CONSTRUCTOR  ------------------------------------
	// throws if the key is not a param of the template component.
	public SxMap(Element anElement, SxBind bind) throws MapUndefinedTemplateException {
		// init runs first because every later step reads _bind, and the warning stays raised until
		// a check clears it.
		super("map", anElement);
		init(bind);
		// An existing "link" child becomes the map's drawing route.
		Element elem_link = this.element.getChild("link", SxSspaceex.namespace);
		if (elem_link != null) {
			_mapLink = new SxMapLink(elem_link, this);
		}

		// key attribute, a default one is added if missing
		Attribute key_attr = this.element.getAttribute(ATTRIBUTE_KEY_NAME);
		// A missing key is replaced by "unnamed" and written into the element, and the template
		// lookup below then uses that name.
		if (key_attr == null) {
			Utility.printErr("new MAP withoutkey attribute >>> add default: \"key="
					+ ATTRIBUTE_KEY_DEFAULT_VALUE + "\"");
			_key = new SxName(ATTRIBUTE_KEY_NAME, ATTRIBUTE_KEY_DEFAULT_VALUE);
			_key.attachTo(this.element);
		} else {
			_key = new SxName(key_attr);
		}

		// set for template param for this key.
		SxParam template_param = bind.getTemplateComponent().getParam(_key.getValue());
		// With no template param of that name, the constructor throws before setTemplateParam, so
		// no listener is registered.
		if (template_param == null) {
			Utility.printErr("Map with key " + _key.getValue()
					+ " undefined in template \"" + bind.getTemplateComponent().getId()
					+ "\"");
			_template = null;
			throw new MapUndefinedTemplateException(this);
		}
		// Registers this map as a listener, so later changes to the template param reach
		// paramUpdated.
		setTemplateParam(template_param);

		String value_normalized = this.element.getTextNormalize();
		// Text that SxName.isValid accepts is a link name; empty text becomes an unmapped symbol
		// map; any other text is stored as a scalar and checked against the template type.
		_isASymbolMap = SxName.isValid(value_normalized);
		if (_isASymbolMap) {
			_link = value_normalized;
			checkValidLink();
		} else if (value_normalized.isEmpty()) {
			// _link is set to "" so that setLinkUnmapped sees a change from VALUE_UNMAPPED and
			// runs its branch: it warns, clears the text and fires LINK_UPDATED.
			_link = "";
			_isASymbolMap = true;
			Utility.printWarn("in map '" + _key.getValue()
					+ " the symbol link is empty, >>> map set to " + VALUE_UNMAPPED);
			setLinkUnmapped();
			setWarning(true);
		} else {
			setScalarValue(value_normalized);
		}

	}

	// event
	private SxMapListener[] getListeners() {
		// Returns a new array each time, so dispatch iterates over a snapshot of the listeners.
		return _listenerList.getListeners(SxMapListener.class);
	}

	public void addListener(SxMapListener listener) {
		_listenerList.add(SxMapListener.class, listener);
	}

	public void removeListener(SxMapListener listener) {
		_listenerList.remove(SxMapListener.class, listener);
	}

	/**
	 * Needs _bind and its network, because the log message reads the network id.
	 */
	protected void fireMapUpdated(SxMapEvent.Type t) {
		SxMapEvent e = new SxMapEvent(this, t);
		Utility.printEvent(e, "in component '" + _bind.getNetwork().getId() + "', in  bind '"
				+ _bind.getAs() + "', map '" + _key + "' sent event '" + e.getId()
				+ "' [" + getListeners().length + "]", true);
		for (SxMapListener listener : getListeners()) {
			listener.mapUpdated(e);
		}
	}

	/**
	 * The info object travels with the event; for LINK_UPDATED it is the previous link name.
	 */
	protected void fireMapUpdated(SxMapEvent.Type t, Object info) {
		SxMapEvent e = new SxMapEvent(this, t, info);
		Utility.printEvent(e, "in component '" + _bind.getNetwork().getId() + "', in  bind '"
				+ _bind.getAs() + "', map '" + _key + "' sent event '" + e.getId()
				+ "' [" + getListeners().length + "]", true);
		for (SxMapListener listener : getListeners()) {
			listener.mapUpdated(e);
		}
	}

	/**
	 * Builds a fresh element for a symbol map. When the network has no param named link_name, the
	 * map stays unmapped with empty text and the warning raised. No event is fired here.
	 */
	public SxMap(SxBind bind, SxParam template_param, String link_name) {
		super("map");
		init(bind);
		_link = link_name;
		_isASymbolMap = true;
		_key = new SxName(ATTRIBUTE_KEY_NAME, template_param.getName());
		_key.attachTo(this.element);
		_value = VALUE_UNDEFINED; // undefined
		setTemplateParam(template_param);

		SxComponentNetwork network = _bind.getNetwork();
		assert (network != null);
		SxParam existed_param = network.getParam(_link);
		if (existed_param == null) {
			_link = VALUE_UNMAPPED;
			setTextContent("");
			setWarning(true);
		} else {
			setTextContent(_link);
			// The link is kept even when the two params are incompatible; only the warning
			// reflects the mismatch.
			if (!_template.isCompatible(existed_param)) {
				Utility.printWarn("in component '" + network.getId() + "' in bind '"
						+ _bind.getAs() + "', map '" + _key.getValue() + "' ("
						+ _template.getInfoString() + ") defined in '"
						+ _bind.getTemplateId() + "' is not compatible with param '"
						+ _link + "' (" + existed_param.getInfoString() + "'");
				setWarning(true);
			} else {
				setWarning(false);
			}
		}

	}

	// link named after the template param
	public SxMap(SxBind bind, SxParam template_param) {
		// Links to the network param that has the same name as the template param.
		this(bind, template_param, template_param.getName());
	}

	/**
	 * Resets the link and value to their sentinels and raises the warning until validation clears
	 * it.
	 */
	private void init(SxBind bind) {
		assert (bind != null);
		_bind = bind;
		_link = VALUE_UNMAPPED;
		_value = VALUE_UNDEFINED;
		setWarning(true);
	}

	/**
	 * Unsubscribes from the previous template param, so only one template's events reach this map.
	 */
	private void setTemplateParam(SxParam template_param) {
		if (_template != null) {
			_template.removeListener(this);
		}
		_template = template_param;
		template_param.addListener(this);
	}


	/**
	 * Returns true only when the network has a param named _link that is compatible with the
	 * template. A missing param makes the map unmapped. After either outcome the network
	 * re-evaluates the controlled state of all its params.
	 */
	private boolean checkValidLink() {
		assert (_isASymbolMap == true);
		boolean isvalid = false;
		if (_isASymbolMap) { // link
			SxComponentNetwork parent_network = _bind.getNetwork();
			if (parent_network != null) {
				SxParam existed_param = parent_network.getParam(_link);
				if (existed_param == null) {
					setLinkUnmapped();
				} else {
					if (!_template.isCompatible(existed_param)) {
						Utility.printWarn("in component '" + parent_network.getId()
								+ "' in bind '" + _bind.getAs() + "', map '"
								+ _key.getValue() + "' (" + _template.getInfoString()
								+ ") defined in '" + _bind.getTemplateId()
								+ "' is not compatible with param '" + _link + "' ("
								+ existed_param.getInfoString() + "'");
						setWarning(true);
					} else {
						setWarning(false);
						isvalid = true;
					}
				}
				parent_network.checkAndUpdateControlledForAllParam();

			} else {
				Utility.printErr(" bind '" + _bind.getAs()
						+ "' with null network !!");
				setLinkUnmapped();
			}
		} else {
			isvalid = true;
		}
		return isvalid;
	}



	/**
	 * "real" values must parse as Double and "int" values as Long; any other template type yields
	 * false. Example: "3" passes for both types, while "3.5" passes only for "real".
	 */
	public boolean isValidScalarValue(String value) {
		boolean isvalid = false;
		String type = _template.getType();
		if (type.equals("real")) {
			try {
				Double.valueOf(value);
				isvalid = true;
			} catch (NumberFormatException e) {
				isvalid = false;
			}
		} else if (type.equals("int")) {
			try {
				Long.valueOf(value);
				isvalid = true;
			} catch (NumberFormatException e) {
				isvalid = false;
			}
		}
		return isvalid;
	}

	/**
	 * Syncs the warning flag with the validity of the stored scalar and returns that validity.
	 */
	private boolean checkValidValue() {
		assert (_isASymbolMap == false);
		if (isValidScalarValue(_value)) {
			setWarning(false);
			return true;
		} else {
			setWarning(true);
			return false;
		}
	}

	// key
	public String getKey() {
		return _key.getValue();
	}



	/**
	 * Returns the link in symbol mode and the scalar otherwise.
	 */
	public String getValue() {
		if (_isASymbolMap) {
			return _link;
		} else {
			return _value;
		}
	}

	public String getScalarValue() {
		return _value;
	}

	public SxMap setScalarValue(String scalar_value) { // normalement ne doit
														// etre utilise que pour
														// les "non-symbol"
		assert (_isASymbolMap == false);
		// For example, "undefined" clears the text and raises the warning, "2" on an int template
		// goes through setValidValue, and "2.5" on an int template is stored anyway through
		// setUnvalidValue with a warning.
		if (scalar_value.equals(VALUE_UNDEFINED)) { // undefined !
			Utility.printDebug("map changed value '" + _value + "' to '" + scalar_value + "'");
			_value = VALUE_UNDEFINED;
			if (!this.element.getText().equals("")) {
				setTextContent("");
			}
			setWarning(true);
		} else { // scalar_value != VALUE_UNDEFINED
			if (isValidScalarValue(scalar_value)) {
				setValidValue(scalar_value);
			} else {
				setUnvalidValue(scalar_value);
			}
		}
		return this;
	}

	private void setValidValue(String value) {
		// Writes only when the stored value or the element text differs, and fires no event.
		if (!value.equals(_value) || !value.equals(this.element.getText())) {
			Utility.printDebug("map changed value '" + _value + "' to '" + value + "'");
			_value = value;
			setTextContent(value);
			setWarning(false);
		}
	}

	private void setUnvalidValue(String value) {
		// The invalid string is still stored and written, so the element text shows it; only the
		// warning marks it.
		if (!value.equals(_value) || !value.equals(this.element.getText())) {
			Utility.printDebug("map changed value '" + _value + "' to '" + value + "'");
			_value = value;
			setTextContent(value);
			Utility.printWarn("in component '" + _bind.getNetwork().getId()
					+ "' in bind '" + _bind.getAs() + "' map '" + _key.getValue()
					+ "' set to a not valid string value '" + _value + "' of type '"
					+ _template.getType() + "'");
			setWarning(true);
		}
	}

	public String getLinkValue() {
		return _link;
	}

	/**
	 * Turning symbol mode on restores the remembered _link, re-checks it against the network param
	 * and asks the network to update that param's controlled state. Turning it off re-applies
	 * _value, which re-validates it against the type and rewrites the text, and then updates the
	 * param the link pointed to.
	 */
	public SxMap setIsASymbolMap(boolean is_a_symbol_map) {
		if (is_a_symbol_map) {
			if (!_isASymbolMap) { // passe a Symbolic
				_isASymbolMap = true;
				if (isUnmappedLink()) {
					setLinkUnmapped();
				} else {
					setLinkValid(_link);
					checkCompatibility();
					_bind.getNetwork().checkAndUpdateControlledParam(_link);
				}
			}
		} else { // n'est plus Symbolic, devient normal
			if (_isASymbolMap) { // passe a non Symbolic
				_isASymbolMap = false;
				setScalarValue(_value);
				_bind.getNetwork().checkAndUpdateControlledParam(_link);
			}
		}
		return this;
	}

	/**
	 * In scalar mode the name is only remembered, for a later switch back to symbol mode.
	 */
	public SxMap setLinkValue(String link_text) {
		if (_isASymbolMap) {
			setLinkValid(link_text);
		} else { // n'est pas Symbolic
			_link = link_text; // invalid in case no stored in Symbolic map
		}
		return this;
	}

	/**
	 * The network builds a copy of the template param, and the copy's name becomes the link.
	 */
	public SxMap setNewLink(){
		assert _template != null;
		setLinkValid(_bind.getNetwork().buildNewClonedParam(_template).getName());
		return this;
	}
	
	/**
	 * Performs no existence or compatibility check, yet clears the warning. It writes and fires
	 * only on a change, and sends the previous link as event info.
	 */
	public SxMap setLinkValid(String link_text) {
		if (!link_text.equals(_link) || !link_text.equals(this.element.getText())) {
			String link_pred = _link;
			_link = link_text;
			setTextContent(link_text);
			setWarning(false);
			fireMapUpdated(SxMapEvent.Type.LINK_UPDATED, link_pred);
		}
		return this;
	}

	public SxMap setLinkUnmapped() {
		// In scalar mode this only resets the remembered link, without touching the text and
		// without firing an event.
		if (!_isASymbolMap) {
			_link = VALUE_UNMAPPED; // make this map invalid in case no stored in Symbolic map
		} else {
			if (!VALUE_UNMAPPED.equals(_link) || !this.element.getText().equals("")) {
				Utility.printWarn("in component '" + _bind.getNetwork().getId()
						+ "' in bind '" + _bind.getAs() + "' map '" + _key.getValue()
						+ "' set to " + VALUE_UNMAPPED);

				_link = VALUE_UNMAPPED;
				setTextContent("");
				setWarning(true);
				fireMapUpdated(SxMapEvent.Type.LINK_UPDATED);
			}
		}
		return this;
	}

	/**
	 * With a linked network param, incompatibility raises the warning and notifies both the map's
	 * and the bind's listeners. Compatibility clears the warning and asks the network to update
	 * that param. A missing param leads to unmapped.
	 */
	private void checkCompatibility() {
		if (_isASymbolMap && !isUnmappedLink()) {
			SxComponentNetwork parent_network = _bind.getNetwork();
			SxParam parent_param = parent_network.getParam(_link);
			if (parent_param != null) {
				if (!_template.isCompatible(parent_param)) {
					Utility.printWarn("in component '" + parent_network.getId()
							+ "' in bind '" + _bind.getAs() + "', map '" + _key.getValue()
							+ "' (" + _template.getInfoString() + ") defined in '"
							+ _bind.getTemplateId() + "' is not compatible with param '"
							+ _link + "' (" + parent_param.getInfoString() + ")");
					setWarning(true);
					fireMapUpdated(SxMapEvent.Type.MAP_COMPATIBILITY_UPDATED);
					_bind.fireBindUpdated(SxBindEvent.Type.MAP_COMPATIBILITY_UPDATED);
				} else {
					fireMapUpdated(SxMapEvent.Type.MAP_COMPATIBILITY_UPDATED);
					setWarning(false);
					parent_network.updateControlledParam(parent_param);

				}
			} else {  
				Utility.printWarn("in component '" + parent_network.getId()
						+ "' in bind '" + _bind.getAs() + "', map '" + _key.getValue()
						+ "' link to '"
						+ _link + "' but there is no param named '" + _link + "'");
				setWarning(true);
				setLinkUnmapped();
			}
		}
	}

	public boolean isUnmappedLink() {
		return _link.equals(VALUE_UNMAPPED);
	}

	public boolean isASymbolMap() {
		return _isASymbolMap;
	}

	/**
	 * This method and the next two delegate to the template param; when there is none they log an
	 * error and return false.
	 */
	public boolean isALabel() {
		if (_template != null) {
			return _template.isALabel();
		} else {
			Utility.printErr("null field _template");
			return false;
		}
	}

	public boolean isConstant() {
		if (_template != null) {
			return _template.isConstant();
		} else {
			Utility.printErr("null field _template");
			return false;
		}
	}

	public boolean isControlled() {
		if (_template != null) {
			return _template.isControlled();
		} else {
			Utility.printErr("null field _template");
			return false;
		}
	}

	public SxParam getTemplateParam() {
		return _template;
	}

	public SxBind getBind() {
		return _bind;
	}

	/**
	 * Requires a non-null _template. It unsubscribes, drops references and detaches the element.
	 */
	public void remove() {
		_template.removeListener(this);
		_template = null;
		_bind = null;
		_mapLink = null;
		detach();
	}

	public SxMapLink getMapLink() {
		return _mapLink;
	}

	/**
	 * Replaces any route with a single point; addPoint rewrites the text, so (10, 20) gives
	 * "10.0,20.0".
	 */
	public SxMap buildMapLink(double h, double v) {
		removeMapLink();
		_mapLink = new SxMapLink(this);
		_mapLink.addPoint(0, h, v);
		super.add(_mapLink);
		// The element is inserted only when it is not already a child, in the position given by
		// ORDERED_ELEMENTS_NAME.
		if (_mapLink.getParent() != this.element) {
			addElement(_mapLink.getElement(), ORDERED_ELEMENTS_NAME);
		}
		return this;
	}

	public SxMap removeMapLink() {
		if (_mapLink != null) {
			super.remove(_mapLink);
			_mapLink.remove();
			_mapLink = null;
		}
		return this;
	}

	public SxMap setMapLink(String text) {
		removeMapLink();
		_mapLink = new SxMapLink(this);
		super.add(_mapLink);
		if (_mapLink.getParent() != this.element) {
			addElement(_mapLink.getElement(), ORDERED_ELEMENTS_NAME);
		}
		// Segments are set after attaching because text with no valid point makes setSxLink call
		// removeMapLink, which leaves the map without a route.
		_mapLink.setSegments(text);
		return this;
	}
	
	// -------- paramListener
	@Override
	public void paramUpdated(SxParamEvent e) {
		// Each template change is mapped onto a map-level event; compatibility is re-checked for
		// type, DYN and controlled changes.
		Utility.printEvent(e, "in component '" + _bind.getNetwork().getId() + "', in bind '"
				+ _bind.getAs() + "' map " + _key + "' received event '" + e.getId()
				+ "' from  '" + e.getSource().getName() + "'");
		switch (e.getId()) {
			case NAME_UPDATED:
				// The key follows a rename of the template param, so the XML key stays the param's
				// name.
				_key.setValue(e.getSource().getName());
				fireMapUpdated(SxMapEvent.Type.KEYNAME_UPDATED);
				break;
			case TYPE_UPDATED:
				checkCompatibility();
				// a scalar value is checked again against the new type
				if (!_isASymbolMap) checkValidValue();
				break;
			case DYN_UPDATED:
				checkCompatibility();
				fireMapUpdated(SxMapEvent.Type.MAP_DYN_UPDATED);
				break;
			case CONTROLED_UPDATED:
				checkCompatibility();
				// The bind is told that the controlled flag of this map's template changed.
				_bind.mapControledUpdate(this);
				break;
			case PLACEMENT_UPDATED:
				fireMapUpdated(SxMapEvent.Type.PLACEMENT_UPDATED);
				break;
			default:
				break;
		}
	}
}
