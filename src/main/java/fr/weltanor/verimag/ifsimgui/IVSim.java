package fr.weltanor.verimag.ifsimgui;

/**
 * Contract shared by views: refresh() updates the view from the model state.
 */
public interface IVSim {

	/**
		Refresh the state of the view.
	*/
	public void refresh();
}
