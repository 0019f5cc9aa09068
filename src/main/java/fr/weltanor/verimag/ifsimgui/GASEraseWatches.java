/*
 * Shared Swing action that clears the watches in the GUI's watch view; one instance is built at
 * class load and returned by getInstance.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class GASEraseWatches extends AbstractAction
{
  protected GASEraseWatches()
  {
    super("Erase watches",null);
    putValue(AbstractAction.SHORT_DESCRIPTION,"Erase watches");
  }
  
  protected static final GASEraseWatches _instance= new GASEraseWatches();
  public static final GASEraseWatches getInstance()
  	{ return _instance; }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    GIFSimGUI.getInstance().getViewConfigWatch().eraseWatches();
  }
}
