package fr.weltanor.verimag.ifsimgui;

public abstract class VSim implements IVSim {

	/** Model of the view (the IF simulator proxy). */
	protected CIFSimProxy model = null;
	
	//** Name of the view (for user identification only). */
	protected String name = null;
	
	//** Parent if window is lightweight. */
	protected java.awt.Frame parent = null;
	
	/** Creates a new instance of VSim.
	* @param name of the view
	* @param model of the view
	* @param parent if lightweight
	*/
	public VSim(String name, CIFSimProxy model, java.awt.Frame parent){
		this.name=name;
		this.model=model;
		// Runs before subclass constructors finish, so subclass fields such as component are still
		// null when the model receives this view.
		this.model.attachView(this);
		this.parent=parent;
	}
	
	public String getName(){
		return name;
	}
	
	/**
		Refresh the state of the view.
	*/
	public abstract void refresh();
	
	/**
		@return the Java AWT component describing the view.
	*/
	public abstract java.awt.Component getComponent();
}
