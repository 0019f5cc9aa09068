package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxBindEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxBindListener;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentListener;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxMapEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxMapListener;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * generate in SpaceEx xml file that add one component instance in component network (the result of the product between the template component
 * and the map that link the local param)
 * 
 * @see SxComponentNetwork
 * @see SxMap
 * 
 */
public class SxBind extends SxElementMovResiz implements SxComponentListener,
		SxMapListener {
	/**
	 * Attribute names, and the fallback values written into the element when a bind element read
	 * from XML lacks them.
	 */
	private static final String ATTRIBUTE_COMPONENT_NAME = "component";
	private static final String ATTRIBUTE_COMPONENT_DEFAULT_VALUE = "unknown";
	private static final String ATTRIBUTE_AS_NAME = "as";
	private static final String ATTRIBUTE_AS_DEFAULT_VALUE = "unnamed";

	/**
	 * Child order inside a bind: note before map. It is passed when inserting children so that
	 * this order is kept.
	 */
	private static final String[] array_ordered_element_name = { "note", "map" };
	public static final List<String> ORDERED_ELEMENTS_NAME = new LinkedList<String>(
			Arrays.asList(array_ordered_element_name));

	private SxName _templateId;
	private SxName _as;
	private SxComponent _templateComponent;
	private SxComponentNetwork _network;
	/**
	 * At most one map per template param; add refuses a second map for the same param.
	 */
	private Map<SxParam, SxMap> _maps = new HashMap<SxParam, SxMap>();

	private EventListenerList _listenerList;

	/**
	 * generate a bind from a XML bind element
	 * 
	 * @param anElement
	 *            - bind element
	 * @param network
	 *            - host component network
	 * @param spaceex
	 *            - SpaceEx document (to get component template object)
	 * @throws BindUndefinedTemplateException
	 *             - if the template component was undefined in anElement
	 */
	public SxBind(Element anElement, SxComponentNetwork network,
			SxSspaceex spaceex) throws BindUndefinedTemplateException {
		super("bind", anElement);

		_listenerList = new EventListenerList();
		_network = network;

		// A missing attribute is reported and then written into the element with its default
		// value, so afterwards the element always carries both attributes.
		Attribute attributeComponent = element
				.getAttribute(ATTRIBUTE_COMPONENT_NAME);
		if (attributeComponent == null) {

			Utility.printErr(" Error: new BIND without "
					+ ATTRIBUTE_COMPONENT_NAME
					+ " attribute >>> add default: \""
					+ ATTRIBUTE_COMPONENT_NAME + "="
					+ ATTRIBUTE_COMPONENT_DEFAULT_VALUE + "\"");

			_templateId = new SxName(ATTRIBUTE_COMPONENT_NAME,
					ATTRIBUTE_COMPONENT_DEFAULT_VALUE);
			_templateId.attachTo(element);
		} else {
			_templateId = new SxName(attributeComponent);

		}

		Attribute as_attr = element.getAttribute(ATTRIBUTE_AS_NAME);
		if (as_attr == null) {

			Utility.printErr(" Error: new BIND without " + ATTRIBUTE_AS_NAME
					+ " attribute >>> add default: \""
					+ ATTRIBUTE_AS_NAME + "=" + ATTRIBUTE_AS_DEFAULT_VALUE + "\"");

			_as = new SxName(ATTRIBUTE_AS_NAME, ATTRIBUTE_AS_DEFAULT_VALUE);
			_as.attachTo(element);
		} else {
			_as = new SxName(as_attr);

		}

		// Throws before setTemplate, so a failed bind has registered no listener on the template
		// or the network.
		SxComponent template = spaceex.getComponent(_templateId.getValue());
		if (template != null) {
			setTemplate(template);
		} else {
			_templateComponent = null;
			throw new BindUndefinedTemplateException(this);

		}
	}

	/**
	 * build an empty bind from a component template
	 * 
	 * @param network
	 *            - host component network
	 * @param template
	 *            - template component related to this object
	 * @param as
	 *            - name of this bind in the component network
	 */
	public SxBind(SxComponentNetwork network, SxComponent template, String as) {
		super("bind");

		_listenerList = new EventListenerList();

		_network = network;
		// template must be non-null because its id is read here. Both attributes are written into
		// the new element.
		_templateId = new SxName(ATTRIBUTE_COMPONENT_NAME, template.getId());
		_templateId.attachTo(element);

		_as = new SxName(ATTRIBUTE_AS_NAME, as);
		_as.attachTo(element);

		setTemplate(template);

	}

	/*****************************************************/
	/***************** fire event ************************/
	/*****************************************************/
	public SxBindListener[] getListeners() {
		return _listenerList.getListeners(SxBindListener.class);
	}

	public void addListener(SxBindListener listener) {
		_listenerList.add(SxBindListener.class, listener);
	}

	public void removeListener(SxBindListener listener) {
		_listenerList.remove(SxBindListener.class, listener);
	}

	/**
	 * _network is read for the log line, so events cannot be fired after remove() has nulled it.
	 */
	protected void fireBindUpdated(SxBindEvent.Type t) {
		SxBindEvent e = new SxBindEvent(this, t);
		Utility.printEvent(e, "in component '" + _network.getId()
				+ "',  bind '" + _as.getValue() + "' sent event '" + e.getId()
				+ "'", true);

		for (SxBindListener listener : this.getListeners()) {
			listener.bindUpdated(e);
		}
	}

	/*****************************************************/
	/**************** end event **************************/
	/*****************************************************/

	@Override
	public String getElementName() {
		return "bind";
	}

	/**
	 * update the controlled value of the mapped param
	 * 
	 * @param map
	 *            - map to update
	 * @return the current object for chaining use
	 */
	public SxBind mapControledUpdate(SxMap map) {

		// Rechecks the network param named by this map's link value.
		_network.checkAndUpdateControlledParam(map.getLinkValue());
		fireBindUpdated(SxBindEvent.Type.MAP_CONTROLED_UPDATED);

		return this;
	}

	/***********************************************************/
	/********************* accessor ****************************/
	/***********************************************************/
	private void setListener() {

		assert _templateComponent != null;

		// The bind listens to both its template and its host network; remove() unregisters from
		// both.
		_templateComponent.addListener(this);
		_network.addListener(this);

	}

	private void setTemplate(SxComponent template) {

		_templateComponent = template;
		setListener();

	}

	/**
	 * 
	 * @return the template component link to this object
	 */
	public SxComponent getTemplateComponent() {
		return _templateComponent;
	}

	/**
	 * 
	 * @return the network host
	 */
	public SxComponentNetwork getNetwork() {
		return _network;
	}

	/**
	 * as the template component id is a link to template component, this method
	 * can't modify the value.
	 * 
	 * @return the template component id value;
	 */
	public String getTemplateId() {
		return _templateId.getValue();
	}

	/**
	 * 
	 * @return the 'as' attribute value (the name of this component-bind in
	 *         component network)
	 */
	public String getAs() {
		return _as.getValue();
	}

	/**
	 * change the template component id value
	 * 
	 * @param newId
	 *            - new value of the template component id
	 * @return the current object for chaining use
	 */
	private SxBind setTemplateComponentId(String newId) {
		// Fires only when the value really changes and the SxName accepts it. It is only called
		// when the template component is renamed.
		if (!_templateId.getValue().equals(newId)) {
			if (_templateId.setValue(newId)) {
				fireBindUpdated(SxBindEvent.Type.TEMPLATE_COMPONENT_ID_UPDATED);
			}
		}
		return this;
	}

	/**
	 * change the name of this object in the component network
	 * 
	 * @param as
	 *            - new name
	 * @return the current object for chaining use
	 */
	public SxBind setAs(String as) {
		if (!_as.getValue().equals(as)) {
			if (_as.setValue(as)) {
				fireBindUpdated(SxBindEvent.Type.AS_UPDATED);
			}
		}
		return this;
	}

	/**
	 * 
	 * @return the list of template component param
	 */
	public List<SxParam> getTemplateParams() {
		// Null only once remove() has cleared the template, since both constructors either set one
		// or throw.
		if (_templateComponent != null) {
			return _templateComponent.getParams();
		} else {
			return null;
		}

	}

	/**
	 * 
	 * @return the map of the template component param named key, or null
	 */
	public SxMap getMap(String key) {
		// Requires a template. A name unknown to the template yields null.
		SxParam p = _templateComponent.getParam(key);
		if (p != null) {
			return _maps.get(p);
		} else {
			return null;
		}

	}

	/**
	 * 
	 * @return the list of maps, in the order of the template component params
	 */
	public List<SxMap> getMaps() {
		// Requires a template. Template params without a map, such as local ones, are skipped, so
		// the result can be shorter than the param list.
		List<SxParam> lparam = getTemplateParams();
		List<SxMap> lmap = new ArrayList<SxMap>(lparam.size());
		for (SxParam paramkey : lparam) {
			SxMap map = _maps.get(paramkey);
			if (map != null) {
				lmap.add(_maps.get(paramkey));
			}
		}
		return lmap;
	}

	/**
	 * add a one map in this object an update order of maps
	 * 
	 * @param map
	 *            - map to be add
	 * @return true if the map was added, false if its template param was
	 *         already mapped
	 */
	public boolean add(SxMap map) {
		// The duplicate check is on the template param, not on the map object.
		if (!_maps.containsKey(map.getTemplateParam())) {
			super.add(map);
			_maps.put(map.getTemplateParam(), map);
			map.addListener(this);

			// A map whose element is already a child of this bind is not inserted again. Other map
			// elements are placed following ORDERED_ELEMENTS_NAME.
			if (map.getParent() != element) {
				addElement(map.getElement(), ORDERED_ELEMENTS_NAME);
			}
			fireBindUpdated(SxBindEvent.Type.MAP_ADDED);
			return true;
		} else {
			return false;
		}
	}

	private void removeTemplateParam(SxParam param) {
		// Nothing happens, and no event is fired, when the param had no map.
		SxMap map = _maps.remove(param);

		if (map != null) {
			removeMap(map);
		}
	}

	private void removeMap(SxMap map) {
		map.removeListener(this);
		super.remove(map);
		map.remove();

		fireBindUpdated(SxBindEvent.Type.MAP_REMOVED);
	}

	private void removeNetworkParam(SxParam param) {
		// Every map linked by name to the removed network param becomes unmapped, with one
		// MAP_LINK_UPDATED event per map.
		for (SxMap map : getMaps()) {
			String linkname = map.getLinkValue();
			if (linkname != null && linkname.equals(param.getName())) {
				map.setLinkUnmapped();
				fireBindUpdated(SxBindEvent.Type.MAP_LINK_UPDATED);
			}
		}
	}

	/**
	 * remove this object in the model tree (set this and all sub object
	 * (including shared object) to empty)
	 */
	public void remove() {
		// Maps are torn down here without the MAP_REMOVED events that removeMap fires.
		for (Map.Entry<SxParam, SxMap> e : _maps.entrySet()) {
			SxMap map = e.getValue();
			map.removeListener(this);
			super.remove(map);
			map.remove();
		}
		if (_templateComponent != null) {
			_templateComponent.removeListener(this);

		}
		super.clear();
		_maps.clear();
		// Unregister before nulling _network. After this, fireBindUpdated and the listener methods
		// can no longer be used.
		_network.removeListener(this);

		_network = null;
		_templateComponent = null;
		detach();
	}

	/**
	 * set note to this object
	 * 
	 * @param note
	 *            - the new note
	 * @return the current object for chaining use
	 */
	public SxBind setNote(SxElement note) {
		super.setNote(note, ORDERED_ELEMENTS_NAME);
		return this;

	}

	/**
	 * set note to this object
	 * 
	 * @param aNote
	 *            - the new note
	 * @return the current object for chaining use
	 */
	public SxBind setNote(String aNote) {
		super.setNote(aNote, ORDERED_ELEMENTS_NAME);
		return this;

	}

	/**
	 * build a map for each non-local template param, linked to the namesake
	 * param of the host network, then add this bind to the network
	 * 
	 * @param buildParams
	 *            - if true,  build all new param in the component network
	 */
	protected void buildDefaultMapsLink(boolean buildParams) {
		// Requires a template and a host network. Local template params get no map.
		assert (_network != null && _templateComponent != null);
		List<SxParam> paramsToCheckCtrl = new ArrayList<SxParam>();

		for (SxParam param : _templateComponent.getParams()) {
			if (!param.isLocal()) {

				String linkName = param.getName();

				SxParam sameNameParam = _network.getParam(linkName);
				boolean need2BuildNewParam = false;

				if (sameNameParam == null) {
					Utility.printDebug("in component '" + _network.getId() + "'"
							+ " no param named '" + linkName + "' founded"
							+ ", cloned param '" + linkName + "'");

					need2BuildNewParam = true;
				} else if (!sameNameParam.isCompatible(param)) {
					Utility.printDebug("in component '" + _network.getId() + "'"
							+ " a Uncompatible param named '" + linkName
							+ "' has been found");
					need2BuildNewParam = true;

				} else {
					Utility.printDebug("in component '" + _network.getId() + "'"
							+ " a compatible param named '" + linkName
							+ "' has been found");
					// Only reused compatible params are collected for the controlled-state
					// recheck; fresh clones are not.
					paramsToCheckCtrl.add(sameNameParam);
				}

				if (buildParams == true && need2BuildNewParam) {
					SxParam cloneParam = _network.buildNewClonedParam(param);
					// The clone's name may differ from the template param's, so the map links to
					// the clone's actual name.
					linkName = cloneParam.getName();

					Utility.print2Do("in component '" + _network.getId()
							+ "'" + " _paramsBox" + ".addParam('" + linkName
							+ "')'");
				}

				SxMap map = new SxMap(this, param, linkName);
				add(map);
			}
		}

		// The bind joins the network before the controlled-state pass below, so that pass runs
		// with this bind present.
		_network.add(this); // add this bind to network

		// the controlled state of the already existing linked params has to be checked
		for (SxParam param : paramsToCheckCtrl) {
			_network.updateControlledParam(param);
		}

	}

	/*****************************************************/
	/********************* listener **********************/
	/*****************************************************/
	@Override
	public void componentUpdated(SxComponentEvent e) {
		Utility.printEvent(e, " in component '" + _network.getId()
				+ "', bind '" + _as + "' received event '" + e.getId()
				+ "' from  '" + e.getSource().getId() + "'");

		// Events arrive from both the template and the host network, since the bind listens to
		// both; the source checks tell them apart.
		switch (e.getId()) {
		case NAME_UPDATED:
			if (e.getSource() == _templateComponent) {
				setTemplateComponentId(_templateComponent.getId());
			}
			break;
		case PARAM_ADDED:
			if (e.getSource() == _templateComponent) {
				SxParam param = (SxParam) e.getInfo();
				if (!param.isLocal()) {
					// add ignores a param that already has a map.
					add(new SxMap(this, param));
				}
			}
			break;
		case PARAM_REMOVED:
			// This param variable is reused by the later cases, because the cases of a switch
			// share one scope.
			SxParam param = (SxParam) e.getInfo();
			if (e.getSource() == _templateComponent) {
				removeTemplateParam(param);
			} else if (e.getSource() == _network) {
				removeNetworkParam(param);
			}
			break;
		case PARAM_INDEX_UPDATED:
			if (e.getSource() == _templateComponent) {
				param = (SxParam) e.getInfo();
				if (!param.isLocal()) {
					fireBindUpdated(SxBindEvent.Type.MAPS_ORDER_UPDATED);
				}
			}
			break;
		case PARAM_LOCAL_UPDATED:
			if (e.getSource() == _templateComponent) {
				param = (SxParam) e.getInfo();
				// A param turning local loses its map; one turning non-local gets a new map
				// through add.
				if (param.isLocal()) {
					removeTemplateParam(param);
				} else {
					add(new SxMap(this, param));
				}
			}
			break;
		}

	}

	@Override
	public void mapUpdated(SxMapEvent e) {
		Utility.printEvent(e, " in component '" + _network.getId() + ", bind '"
				+ _as + "' received event '" + e.getId() + "' from  '"
				+ e.getSource().getKey() + "'");

		switch (e.getId()) {
		case MAP_DYN_UPDATED:
			fireBindUpdated(SxBindEvent.Type.MAPS_ORDER_UPDATED);
			break;
		case LINK_UPDATED:
			// Both the name carried by the event and the map's current link are rechecked, so each
			// network param involved gets its controlled state updated.
			_network.checkAndUpdateControlledParam((String) e.getInfo());
			_network.checkAndUpdateControlledParam(e.getSource().getLinkValue());
			break;
		case PLACEMENT_UPDATED:
			fireBindUpdated(SxBindEvent.Type.MAPS_ORDER_UPDATED);
			break;
		}

	}

}
