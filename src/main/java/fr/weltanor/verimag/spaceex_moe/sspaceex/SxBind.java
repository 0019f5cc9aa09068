/*
 * Models one instance of a template component inside a network, stored as a "bind" element whose
 * component and as attributes name the template and the instance. It keeps one SxMap per non-local
 * template param, each linking that param to a network param name. It listens to its template, its
 * network and its maps, turns their events into map changes and network controlled-param checks,
 * and reports each change to SxBindListeners. After construction, buildDefaultMapsLink creates the
 * maps and registers the bind in the network, and remove() undoes this.
 */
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

public class SxBind extends SxElementMovResiz implements SxComponentListener, SxMapListener
{	
	/**
	 * These are the attribute names, and the values written onto a parsed element that lacks them.
	 */
	private static final String ATTRIBUTE_COMPONENT_NAME = "component";
	private static final String ATTRIBUTE_COMPONENT_DEFAULT_VALUE = "unknown";
	private static final String ATTRIBUTE_AS_NAME = "as";
	private static final String ATTRIBUTE_AS_DEFAULT_VALUE = "unnamed";
	
	/**
	 * The child element names in the order they keep inside the bind element, passed to addElement
	 * and setNote.
	 */
	private static final String[] array_ordered_element_name = { 
		"note",
	   	"map"
		};
	public static final List<String> ORDERED_ELEMENTS_NAME = 
	    	new LinkedList<String>(Arrays.asList(array_ordered_element_name));
	
	private SxName _templateId;
	private SxName _as;
	private SxComponent _templateComponent;
	private SxComponentNetwork _network;
	/**
	 * Holds one map per non-local template param, keyed by the param object.
	 */
	private Map<SxParam, SxMap> _maps;
	
    private EventListenerList _listenerList = new EventListenerList();
	
	//	============= BUILDER ==================	
	protected void buildDefaultMapsLink(boolean autoBuildParameter)
	{
		assert _network != null && _templateComponent != null;
		List<SxParam> paramsToCheckCtrl = new ArrayList<SxParam>(); 
		SxParam sameNameParam, cloneParam;
		String linkName; 
		// Each non-local param links to the network param of the same name when one is found. If
		// it is missing or incompatible and autoBuildParameter is true, a cloned param is linked
		// instead, while with false the map still links to that name; for example, a template x
		// with no network x gives a map to x.
		for(SxParam param: _templateComponent.getParams()){
			if(!param.isLocal()){
				sameNameParam = null;
				linkName = param.getName();
				sameNameParam = _network.getParam(linkName);
				boolean need2BuildNewParam = false;
				if(sameNameParam == null)
				{ 
					Utility.printDebug("in component '" + _network.getId()
							+ "' no param named '" + linkName
							+ "' founded, cloned param '" + linkName + "'");
					need2BuildNewParam = true;
				}
				else if(!sameNameParam.isCompatible(param))
				{	 
					Utility.printDebug("in component '" + _network.getId()
							+ "' a Uncompatible param named '" + linkName 
							+ "' has been found");
					need2BuildNewParam = true;
				}
				else
				{ 
					Utility.printDebug("in component '" + _network.getId()
							+ "' a compatible param named '" + linkName + "' has been found");
					// its controlled state is updated once the bind is added
					paramsToCheckCtrl.add(sameNameParam);
				}
				
				if(autoBuildParameter && need2BuildNewParam)
				{
					cloneParam = _network.buildNewClonedParam(param);
					// The link takes the clone's name as read back, not the template name.
					linkName = cloneParam.getName();
					Utility.print2Do("in component '" + _network.getId() 
							+ "' _paramsBox.addParam('" + linkName+ "')'");
				}
				SxMap map = new SxMap(this, param, linkName);
				add(map);
			}//end if(!param.isLocal())
		}//end for templates params
		
		// The bind joins the network only after all its maps exist.
		_network.add(this);
		for(SxParam param: paramsToCheckCtrl)
		{
			_network.updateControlledParam(param);
		}
		
	}
	

	//	============= LISTENER ==================	
    public SxBindListener[] getListeners()
    {
        return _listenerList.getListeners(SxBindListener.class);
    }	
 
	public void addListener(SxBindListener listener)
	{
		_listenerList.add(SxBindListener.class, listener);
	}

	public void removeListener(SxBindListener listener)
	{
		_listenerList.remove(SxBindListener.class, listener);
	}

	protected void fireBindUpdated(SxBindEvent.Type type)
	{
		SxBindEvent e = new SxBindEvent(this, type);
		// This reads the network id, so no event may be fired after remove() has cleared _network.
		Utility.printEvent(e, "in component '" + _network.getId()
		  		+ "',  bind '" + _as.getValue() +"' sent event '"
		  		+ e.getId() +"'",
		  		true);
	
		for(SxBindListener listener: getListeners())
		{
			listener.bindUpdated(e);
		}
	}
	
	public SxBind mapControledUpdate(SxMap updatedMap)
	{
		// Rechecks the network param named by the map's link, then notifies bind listeners.
		_network.checkAndUpdateControlledParam(updatedMap.getLinkValue());
		fireBindUpdated(SxBindEvent.Type.MAP_CONTROLED_UPDATED);
		return this;
	}
	
	// ============== CONSTRUCTOR ==================	
	public SxBind(Element anElement, SxComponentNetwork network, SxSspaceex sspaceex)
			throws BindUndefinedTemplateException 
	{
		super("bind", anElement);
		
		_maps = new HashMap<SxParam, SxMap>();
		_listenerList =  new EventListenerList();
		_network = network;
		
		// A missing attribute is logged and written onto the element with its default value, and
		// that value is then used for the lookup.
		Attribute attr = element.getAttribute(ATTRIBUTE_COMPONENT_NAME);
		if(attr != null) _templateId = new SxName(attr);
		else 
		{
			Utility.printErr(" Error: new BIND without " + ATTRIBUTE_COMPONENT_NAME 
					+ " attribute >>> add default: \"" 
					+ ATTRIBUTE_COMPONENT_NAME + "=" + ATTRIBUTE_COMPONENT_DEFAULT_VALUE + "\"");
			_templateId = new SxName(ATTRIBUTE_COMPONENT_NAME, ATTRIBUTE_COMPONENT_DEFAULT_VALUE);
			_templateId.attachTo(element);
		}
		Attribute as_attr = element.getAttribute(ATTRIBUTE_AS_NAME);
		if(as_attr != null) _as = new SxName(as_attr);
		else 
		{
			Utility.printErr(" Error: new BIND without " + ATTRIBUTE_AS_NAME 
					+ " attribute >>> add default: \"" 
					+ ATTRIBUTE_AS_NAME + "=" + ATTRIBUTE_AS_DEFAULT_VALUE + "\"");
			_as = new SxName(ATTRIBUTE_AS_NAME, ATTRIBUTE_AS_DEFAULT_VALUE);
			_as.attachTo(element);
		}
		
		// When no component has this id, the constructor throws before any listener is registered.
		SxComponent template = sspaceex.getComponent(_templateId.getValue());
		if(template != null)setTemplate(template);
		else 
		{
			_templateComponent = null;
			throw new BindUndefinedTemplateException(this);
		}
	}
	
	public SxBind(SxComponentNetwork network, SxComponent templateComponent, String as)
	{
		super("bind");
		
		_maps = new HashMap<SxParam, SxMap>();
		_listenerList =  new EventListenerList();
		_network = network;
		
		// Both attributes are written onto the new element, but no maps are built and the bind is
		// not added to the network here.
		_templateId = new SxName(ATTRIBUTE_COMPONENT_NAME, templateComponent.getId());
		_templateId.attachTo(element);
		_as = new SxName(ATTRIBUTE_AS_NAME, as);
		_as.attachTo(element);
		setTemplate(templateComponent);
    	
	}
	
	
	private void setListener(){
		assert _templateComponent != null;
		_templateComponent.addListener(this);
		// Network events are needed as well, so that a removed network param unmaps the links that
		// use its name.
		_network.addListener(this);
	}
	
	private void setTemplate(SxComponent tempplateComponent)
	{ 
		_templateComponent = tempplateComponent; 
		setListener();
	}

	public SxComponent getTemplateComponent() { return _templateComponent; }
	public SxComponentNetwork getNetwork() { return _network; }
	
	public String getTemplateId() { return _templateId.getValue(); }
	public String getAs() { return _as.getValue(); }

	private SxBind setTemplateComponentId(String templateId) 
	{
		if(!_templateId.getValue().equals(templateId))
		{
			if(_templateId.setValue(templateId)) fireBindUpdated(SxBindEvent.Type.TEMPLATE_COMPONENT_ID_UPDATED);
		}
		return this;
	}
	
	public SxBind setAs(String as)
	{
		if(!_as.getValue().equals(as)){
			if(_as.setValue(as)) fireBindUpdated(SxBindEvent.Type.AS_UPDATED);}
		return this;
	}
	
	public List<SxParam> getTemplateParams(){
		List<SxParam> list = null;
		if(_templateComponent != null) list = _templateComponent.getParams();
		return list;
	}
	public SxMap getMap(String name)
	{
		SxMap map = null;
		// The name is resolved through the template's params, so a template is required; the
		// result is null when the param or its map is missing.
		SxParam p = _templateComponent.getParam(name);
		if(p != null) map = _maps.get(p);
		return map;
	}
	
	public List<SxMap> getMaps(){
		// Maps are listed in template param order, skipping params without a map: params a
		// (local), b and c give the maps of b and c.
		List<SxParam> list = getTemplateParams();
		List<SxMap> listmap = new ArrayList<SxMap>(list.size());
		for(SxParam param : list)
		{
			SxMap map =  _maps.get(param);
			if(map != null) listmap.add(_maps.get(param));
		}
		return listmap;
	}
	
	public boolean add(SxMap map)
	{ 
		// A second map for the same param is rejected with false and fires no event.
		if(!_maps.containsKey(map.getTemplateParam())){
			super.add(map);
			_maps.put(map.getTemplateParam(),map);
			map.addListener(this);
			// The map's element is inserted in its ordered place only when it is not already under
			// this bind's element.
			if(map.getParent() != element) addElement(map.getElement(),ORDERED_ELEMENTS_NAME);
			fireBindUpdated(SxBindEvent.Type.MAP_ADDED);
			return true;
		}
		return false;
	}
		
	private void removeTemplateParam(SxParam param)
	{
		SxMap map = _maps.remove(param);
		if(map != null) {
			removeMap(map);
			}
	}
	
	private void removeMap(SxMap removedParamMap)
	{
		// The listener is dropped first, so events the map sends while being removed do not reach
		// this bind.
		removedParamMap.removeListener(this);
		super.remove(removedParamMap);
		removedParamMap.remove();
		fireBindUpdated(SxBindEvent.Type.MAP_REMOVED);
	}
	
	
	private void removeNetworkParam(SxParam param)
	{
		String linkname;
		for(SxMap map: getMaps())
		{
			linkname = map.getLinkValue();
			// Each map linked to the removed param's name becomes unmapped, with one event per
			// map.
			if(linkname != null && linkname.equals(param.getName()))
			{
				map.setLinkUnmapped();
				fireBindUpdated(SxBindEvent.Type.MAP_LINK_UPDATED);
			}
		}
	}
	
	public void remove()
	{
		SxMap map;		
		// Unlike removeMap, this loop fires no MAP_REMOVED events.
		for(Map.Entry<SxParam, SxMap> e : _maps.entrySet())
		{
			map = e.getValue();
			map.removeListener(this);
			super.remove(map);
			map.remove();
		}
		if(_templateComponent != null) _templateComponent.removeListener(this);
		super.clear();
		_maps.clear();
		
		_network.removeListener(this);
		_network = null;
		_templateComponent = null;
		
		detach();
	}
	
	public SxBind setNote(SxElement note)
	{
		super.setNote(note,ORDERED_ELEMENTS_NAME);
		return this;
	}
	
	public SxBind setNote(String text)
	{
		super.setNote(text,ORDERED_ELEMENTS_NAME);
		return this;
	}
			
	// ============= STATIC BUILDER =================	

	public static String getElementName() { return "bind"; } 

	
	/*
	 * PROPAGATE overides
	 */
	@Override
	public void componentUpdated(SxComponentEvent e)
	{
		Utility.printEvent(e," in component '" + _network.getId() + "', bind '"
	  	  		+ _as + "' received event '" + e.getId() + "' from  '"
	  	  		+ e.getSource().getId() + "'");
		switch(e.getId()){
			case NAME_UPDATED: 
				// A renamed template rewrites the component attribute so that it keeps naming the
				// template.
				if(e.getSource() == _templateComponent) setTemplateComponentId(_templateComponent.getId());
				break;
			case PARAM_ADDED: 
				if(e.getSource() == _templateComponent) 
				{
					SxParam param = (SxParam)e.getInfo();
					if(!param.isLocal()) add(new SxMap(this,param));
				}
				break;
			case PARAM_REMOVED:
				SxParam param = (SxParam)e.getInfo();
				// A removed template param loses its map, while a removed network param only
				// unmaps the links that use its name.
				if(e.getSource() == _templateComponent)
				{
					removeTemplateParam(param);
				}
				else if(e.getSource() == _network)
				{
					removeNetworkParam(param);
				}
				break;
			case PARAM_INDEX_UPDATED: 
				if(e.getSource() == _templateComponent) 
				{
					// This param is the variable declared under PARAM_REMOVED, which switch scope
					// lets this case assign and use.
					param = (SxParam)e.getInfo();
					if(!param.isLocal()) fireBindUpdated(SxBindEvent.Type.MAPS_ORDER_UPDATED);
				}
				break;
			case PARAM_LOCAL_UPDATED:
				if(e.getSource() == _templateComponent) 
				{
					param = (SxParam)e.getInfo();
					// A param turning local loses its map, and one turning non-local gets a new
					// map, which add ignores if one already exists.
					if(param.isLocal()) {
						removeTemplateParam(param);
					}
					else add(new SxMap(this,param));
				}
				break;
			default:
		}
	}
	@Override
	public void mapUpdated(SxMapEvent e)
	{
		Utility.printEvent(e," in component '" + _network.getId() + 
			   	", bind '" + _as + "' received event '"
   	  			+ e.getId() + "' from  '"
   	  			+ e.getSource().getKey() + "'");
		switch(e.getId())
		{
			// Changes to dynamics and to placement are both reported as a maps order update.
			case MAP_DYN_UPDATED: 
				fireBindUpdated(SxBindEvent.Type.MAPS_ORDER_UPDATED);
				break;
			case LINK_UPDATED: 
				// Both the name carried by the event and the map's current link are rechecked in
				// the network.
				_network.checkAndUpdateControlledParam((String)e.getInfo());
				_network.checkAndUpdateControlledParam(e.getSource().getLinkValue());
				break;
			case PLACEMENT_UPDATED: 
				fireBindUpdated(SxBindEvent.Type.MAPS_ORDER_UPDATED);
				break;
			default: 
		}
	}

}
