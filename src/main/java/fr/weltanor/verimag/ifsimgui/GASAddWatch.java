/*
 * Shared Swing action that asks the GUI's watch view to add a watch taken from the IF
 * configuration view.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GASAddWatch extends AbstractAction
{
	protected GASAddWatch()
	{
		super("Add watch",null);
		putValue(AbstractAction.SHORT_DESCRIPTION,"Add watch");
  }
  
  /**
   * Single shared instance, built at class load.
   */
  protected static final GASAddWatch _instance= new GASAddWatch();
  public static final GASAddWatch getInstance()
  	{ return _instance; }
  
	public void actionPerformed(ActionEvent actionEvent)
	{
		GIFSimGUI.getInstance().getViewConfigWatch().addWatch(GIFSimGUI.getInstance().getViewConfigIF());
	}
}
