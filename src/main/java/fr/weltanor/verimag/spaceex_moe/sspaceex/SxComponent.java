/*
 * Models a component element in a JDOM XML tree. It holds an id attribute, an ordered list of
 * params, a DAG whose node is this component, and a list of component listeners. Params enter in
 * two ways. Parsed ones go through addParsedParam and send no event. New or cloned ones go through
 * the builders, which register this component as the param's listener and fire PARAM_ADDED. The
 * component also listens to its params: a name change is routed to paramNameUpdated, and a local
 * change is re-fired as PARAM_LOCAL_UPDATED. remove() fires REMOVED before it takes the params,
 * listeners and element down.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentListener;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamListener;
import fr.weltanor.verimag.spaceex_moe.utils.DAG;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;

import org.jdom.Attribute;
import org.jdom.Element;

public abstract class SxComponent extends SxElement implements SxParamListener
{
	public final static String ATTRIBUTE_ID_NAME = "id";
	private final static String ATTRIBUTE_ID_DEFAULT_VALUE = "unnamed";
	
	/**
	 * Child element names in the order given to addElement and setNote, so that new note and param
	 * children are placed by this ordering.
	 */
	private final static String[] array_ordered_element_name = {
	    "note",		
		"param"
	};
	public final static List<String> ORDERED_ELEMENTS_NAME = new LinkedList<String>(Arrays.asList(array_ordered_element_name));
	
	private SxName _id;
	
	protected SxSspaceex _spaceex;
	protected List<SxParam> _params = new ArrayList<SxParam>();
	/**
	 * DAG built with this component as its own node, reachable through getDag.
	 */
	protected DAG<SxComponent> _dag = new DAG<SxComponent>(this);
	protected EventListenerList _listenerList = new EventListenerList();


	public SxComponent(SxSspaceex spaceex, String id)
	{
		super("component");
		_spaceex = spaceex;
		
		_id = new SxName("id", id);
		_id.attachTo(element);
	}

	/**
	 * Wraps an existing XML element. If the id attribute is absent, it prints an error and
	 * attaches "id=unnamed", so getId still has a value to return.
	 */
	public SxComponent(SxSspaceex spaceex, Element element)
	{
		super("component", element);
		_spaceex = spaceex;
		
		Attribute attributeId = element.getAttribute(ATTRIBUTE_ID_NAME);
		if(attributeId == null)
		{
			Utility.printErr("new COMPONENT without id attribute >>> add default: \""+ATTRIBUTE_ID_NAME+"="+ATTRIBUTE_ID_DEFAULT_VALUE+"\"");
			_id = new SxName(ATTRIBUTE_ID_NAME, ATTRIBUTE_ID_DEFAULT_VALUE);
			_id.attachTo(element);
		}
		else
		{
			_id = new SxName(attributeId);
		}
	}

	public SxSspaceex getSspaceex(){return _spaceex;}
	public DAG<SxComponent> getDag(){return _dag;}

	abstract void paramNameUpdated(String oldName, SxParam param);
	
	private void setListener(SxParam param)
	{
		param.addListener(this);
	}

	private SxComponentListener[] getListeners()
	{return _listenerList.getListeners(SxComponentListener.class);}

	/**
	 * Copies the current listeners into a list first, then removes each registered component
	 * listener.
	 */
	private void clearListenerList()
	{
		List<SxComponentListener> listComponentListener = new ArrayList<SxComponentListener>();
		for(SxComponentListener listener: getListeners())
			listComponentListener.add(listener);
		for(SxComponentListener listener: listComponentListener)
			_listenerList.remove(SxComponentListener.class, listener);
	}
	
	public void addListener(SxComponentListener listener)
	{_listenerList.add(SxComponentListener.class, listener);}

	public void removeListener(SxComponentListener listener)
	{_listenerList.remove(SxComponentListener.class, listener);}

	/**
	 * Logs the event, then passes the same event object to each component listener in the order
	 * getListeners returns them.
	 */
	protected void fireComponentUpdated(SxComponentEvent.Type t, Object info)
	{
		SxComponentEvent e = new SxComponentEvent(this, t, info);
		Utility.printEvent(e, "component '"+getId()+"' sent event '"+e.getId()+"'", true);
		for (SxComponentListener listener : getListeners())
			listener.componentUpdated(e);
	}

	/**
	 * Returns false if a param with the same name is already held, true when the param is
	 * appended. Unlike the builders, it fires no event.
	 */
	public boolean addParsedParam(SxParam param)
	{
		super.add(param);
		if (isNameParamPresents(param))
			return false;
		if (_params.contains(param)==false)
		{
			_params.add(param);
			// The XML element is inserted only if it is not already a child of this component's
			// element, as it is when it was parsed from it.
			if(param.getParent() != element)
				addElement(param.getElement(), ORDERED_ELEMENTS_NAME);
			setListener(param);
			return true;
		}
		return false;
	}

	/**
	 * Shared path for all builders. It does no name check of its own and relies on the SxParam
	 * factory for the name.
	 */
	private void addNewParam(SxParam newparam)
	{
		super.add(newparam);
		_params.add(newparam);
		if(newparam.getParent() != element)
			addElement(newparam.getElement(), ORDERED_ELEMENTS_NAME);
		setListener(newparam);
		fireComponentUpdated(SxComponentEvent.Type.PARAM_ADDED, newparam);
	}

	public SxParam buildNewLabelParam()
	{
		SxParam newparam = SxParam.buildNewLabel(this);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewLabelParam(String name)
	{
		SxParam newparam = SxParam.buildNewLabel(this, name);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewVariableParam()
	{
		SxParam newparam = SxParam.buildNewVariable(this);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewVariableParam(String name)
	{
		SxParam newparam = SxParam.buildNewVariable(this, name);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewRealVariableParam()
	{
		SxParam newparam = SxParam.buildNewVariableReal(this);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewRealVariableParam(String name)
	{
		SxParam newparam = SxParam.buildNewVariableReal(this, name);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewIntVariableParam()
	{
		SxParam newparam = SxParam.buildNewVariableInt(this);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewIntVariableParam(String name)
	{
		SxParam newparam = SxParam.buildNewVariableInt(this, name);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewConstantParam()
	{
		SxParam newparam = SxParam.buildNewConstant(this);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewConstantParam(String name)
	{
		SxParam newparam = SxParam.buildNewConstant(this, name);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewRealConstantParam()
	{
		SxParam newparam = SxParam.buildNewConstantReal(this);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewRealConstantParam(String name)
	{
		SxParam newparam = SxParam.buildNewConstantReal(this, name);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewIntConstantParam()
	{
		SxParam newparam = SxParam.buildNewConstantInt(this);
		addNewParam(newparam);
		return newparam;
	}

	public SxParam buildNewIntConstantParam(String name)
	{
		SxParam newparam = SxParam.buildNewConstantInt(this, name);
		addNewParam(newparam);
		return newparam;
	}

	/**
	 * On a name clash the clone is renamed. For example, with "x" and "x1" present,
	 * genParamName("x") tries x1, which is taken, and returns x2.
	 */
	public SxParam buildNewClonedParam(SxParam template)
	{
		SxParam cloneParam = template.buildClone(this);
		if(isParamNameExists(cloneParam.getName()))
			cloneParam.setName(genParamName(cloneParam.getName()));
		super.add(cloneParam);
		_params.add(cloneParam);
		if(cloneParam.getParent() != element)
			addElement(cloneParam.getElement(), ORDERED_ELEMENTS_NAME);
		setListener(cloneParam);
		fireComponentUpdated(SxComponentEvent.Type.PARAM_ADDED, cloneParam);
		return cloneParam;
	}
	
	/**
	 * param.remove and PARAM_REMOVED run only when the param was actually in this component's
	 * list.
	 */
	public void remove(SxParam param)
	{
		super.remove(param);
		if(_params.remove(param))
		{
			param.remove();
			fireComponentUpdated(SxComponentEvent.Type.PARAM_REMOVED, param);
		}
	}
	
	abstract public void remove(SxComponent component);
	
	public List<SxParam> getParams(){return _params;}
	
	public String getId(){return _id.getValue();}
	
	/**
	 * The event fires only when the new id differs from the current one and _id.setValue accepts
	 * it.
	 */
	public void setId(String id)
	{
		if(getId().equals(id)==false)
			if(_id.setValue(id))
				fireComponentUpdated(SxComponentEvent.Type.NAME_UPDATED, null);
	}
	
	public void setNote(SxElement note)
	{super.setNote(note, ORDERED_ELEMENTS_NAME);}
	
	public void setNote(String text)
	{super.setNote(text, ORDERED_ELEMENTS_NAME);}
	
	/**
	 * Compares by name only, so a different SxParam object with the same name counts as present.
	 */
	public boolean isNameParamPresents(SxParam param)
	{
		for(SxParam pm : _params)
			if(pm.getName().equals(param.getName()))
				return true;
		return false;
	}

	public SxParam getParam(String key)
	{
		for(SxParam pm : _params)
			if(pm.getName().equals(key))
				return pm;
		return null;
	}

	public boolean isParamNameExists(String paramName)
	{
		for(SxParam param : _params)
			if(param.getName().equals(paramName))
				return true;
		return false;
	}
	
	/**
	 * Counts up from 1 until a free name is found. For example, with prefix "lbl" and lbl1 and
	 * lbl2 taken, it returns lbl3. Each try scans all params.
	 */
	public String genParamName(String prefix)
	{
		int c = 1;
		String s = prefix+c;
		while(isParamNameExists(s))
			s = prefix+ ++c;
		return s;
	}

	/**
	 * "label" maps to prefix lbl and "const" to c. Any other type string, variables included, maps
	 * to x.
	 */
	public String genParamNameTyped(String type)
	{
		if(type.equals("label") == true)
			return genParamName("lbl");
		if(type.equals("const") == true)
			return genParamName("c");
		return genParamName("x");
	}
	
	/**
	 * Moves the param and its XML element by the same delta. For example, with [a,b,c],
	 * changeIndex(c,-1) finds index 2, target 1 is in range, and the list becomes [a,c,b]. An
	 * out-of-range target or an unknown param returns false and changes nothing. A delta of 0
	 * passes the check and still fires the event.
	 */
	public boolean changeIndex(SxParam param, int delta)
	{
		int index = _params.indexOf(param);
		if(index>=0 && index+delta>=0 && index+delta<_params.size())
		{
			changeIndex(param.getElement(), delta);
			_params.remove(index);
			_params.add(index+delta, param);
			fireComponentUpdated(SxComponentEvent.Type.PARAM_INDEX_UPDATED, param);
			return true;
		}
		return false;
	}

	public abstract int up();
	public abstract int down();

	public abstract void pasteSelection(Element clipboard);
	
	/**
	 * REMOVED is fired first, while the id and params are still in place for listeners to read.
	 * Each param then drops this component as a listener before param.remove is called.
	 */
	public void remove()
	{
		fireComponentUpdated(SxComponentEvent.Type.REMOVED, null);
		for(SxParam param: _params)
		{
			param.removeListener(this);
			param.remove();
		}
		_params.clear();
		super.clear();
		clearListenerList();
		detach();
	}
	
	@Override
	public String toString(){return getId();}

	/**
	 * For NAME_UPDATED, the event info carries the param's previous name. A null previous name is
	 * ignored.
	 */
	@Override
	public void paramUpdated(SxParamEvent e)
	{
		Utility.printEvent(e, "component '"+getId()+"' received event '"+e.getId()+"' from  '"+ e.getSource().getName()+"'");
		switch(e.getId())
		{
			case NAME_UPDATED:
				String oldvalue = (String) e.getInfo();
				if (oldvalue != null)
					paramNameUpdated(oldvalue, e.getSource());
				break;
			case LOCAL_UPDATED:
				fireComponentUpdated(SxComponentEvent.Type.PARAM_LOCAL_UPDATED, e.getSource());
				break;
			default:
				break;
		}
	}
}
