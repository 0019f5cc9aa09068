/*
 * Abstract simulator model that keeps a list of attached views, tells each one to refresh on
 * notifyViews, and holds an int refresh kind that the actions switch while long runs are in
 * progress.
 */
package fr.weltanor.verimag.ifsimgui;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 
 An Interactive IF Simulator Model.
*/

public abstract class CIFSimModel
{
	//-------------------------------------
	// View management
	//-------------------------------------
	
	protected List views=new LinkedList();
	//----
	public void attachView(IVSim v) { views.add(v); }
	//----
	public void detachView(IVSim v) { views.remove(v); }
	//----
	/**
	 * Refreshes all views.
	  */
	public void notifyViews() {
		Iterator vs=views.iterator();
		while(vs.hasNext())
			((IVSim)vs.next()).refresh();
	}

	
	public static final int REFRESH_NORMAL=0;
	public static final int REFRESH_RAPID=1;
	public static final int REFRESH_NONE=2;
	public static final int REFRESH_STATUS=3;
	
	protected int _refreshKind=REFRESH_NORMAL;
	//----
	/**
	 * Sets the new refresh kind .
	 */
	public void setRefreshKind(int kind)
		{ _refreshKind=kind; }
	//----
	public int getRefreshKind()
		{ return _refreshKind; }
}
