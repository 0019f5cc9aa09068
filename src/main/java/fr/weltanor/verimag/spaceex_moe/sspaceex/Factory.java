/*
 * Static helpers that create sspaceex model elements: a model from a file, base or network
 * components under a given or generated id, parameters of each kind, locations, transitions and
 * binds. The component and parameter creators assert that the id or name is unused, and with
 * assertions disabled nothing checks it before the build call. Locations and transitions are
 * constructed here and then added to their base component, while the other elements are built by
 * their owner's own methods.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.gui.ModDoc;

import java.io.File;

public class Factory 
{
	public static SxSspaceex creatSspaceex(File file)
	{
		ModDoc.contains(file);
		return new SxSspaceex( new ModDoc(file));
	}
	
	@SuppressWarnings("deprecation")
	public static SxComponentBase creatBaseComponent(SxSspaceex sspaceex, String componentId)
	{
		assert !sspaceex.isComponentIdExists(componentId);
		return sspaceex.newComponentBase(componentId);
	}
	public static SxComponentBase creatBaseComponent(SxSspaceex sspaceex)
	{
		// Passes false for the generated id, where the network overload passes true.
		return creatBaseComponent(sspaceex , sspaceex.getNewComponentId(false));
	}
	
	@SuppressWarnings("deprecation")
	public static SxComponentNetwork creatNetworkComponent(SxSspaceex sspaceex, String componentName)
	{
		assert !sspaceex.isComponentIdExists(componentName);
		return sspaceex.newComponentNetwork(componentName);
	}
	public static SxComponentNetwork creatNetworkComponent(SxSspaceex sspaceex)
	{
		return creatNetworkComponent(sspaceex , sspaceex.getNewComponentId(true));
	}
	
	
	
	public static SxParam creatConstant(SxComponent component, String paramName)
	{
		// The name must be unused in the component, which is checked only when assertions are
		// enabled.
		assert !component.isParamNameExists(paramName);
		return component.buildNewConstantParam(paramName);
	}
	
	public static SxParam creatRealConstant(SxComponent component, String paramName)
	{
		assert !component.isParamNameExists(paramName);
		return component.buildNewRealConstantParam(paramName);
	}
	
	public static SxParam creatIntConstant(SxComponent component, String paramName) 
	{
		assert !component.isParamNameExists(paramName);
		return component.buildNewIntConstantParam(paramName);
	}
	
	
	public static SxParam creatLabel(SxComponent component, String paramName) 
	{
		assert !component.isParamNameExists(paramName);
		return component.buildNewLabelParam(paramName);
	}
	
	
	public static SxParam creatVariable(SxComponent component, String paramName)
	{
		assert !component.isParamNameExists(paramName);
		return component.buildNewVariableParam(paramName);
	}
	
	public static SxParam creatRealVariable(SxComponent component, String paramName)
	{
		assert !component.isParamNameExists(paramName);
		return component.buildNewRealVariableParam(paramName);
	}
	
	public static SxParam creatIntVariable(SxComponent component, String paramName)
	{
		assert !component.isParamNameExists(paramName);
		return component.buildNewIntVariableParam(paramName);
	}
	

	
	public static SxLocation creatLocation(SxComponentBase componentBase)
	{
		// The location gets a fresh id and a name generated from the base "loc", and is then added
		// to the component.
		SxLocation locElement = new SxLocation(
				componentBase.genNewLocationId(), 
				componentBase.getNewLocationName("loc") , 
				componentBase);
		componentBase.add(locElement);
		return locElement;					
	}
	
	public static SxTransition creatTransition(SxComponentBase component, SxLocation source, SxLocation target)
	{
		
		// Source and target are used as given, and the transition is then added to the component.
		SxTransition transition = new SxTransition(source, target);		
		component.add(transition);
		return transition;
	}
	
	public static SxBind creatBind(SxComponentNetwork network, SxComponent tempalteBase, String as)
	{
		// Defaults buildMaps to false.
		return creatBind(network,tempalteBase,as, false);
	}
	
	public static SxBind creatBind(SxComponentNetwork network, SxComponent templateBase, String as, boolean buildMaps)
	{
		SxBind bind = network.buildNewBind(templateBase, buildMaps);
		// The as name is set after the network builds the bind, and setAs fires an event only if
		// the value changes.
		bind.setAs(as);
		return bind;
	}
	
	
}
