/*
 * Shared Swing action, with an icon loaded from the classpath, that fires the transition currently
 * selected in the GUI's transitions view.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GASFire extends AbstractAction
{
  protected GASFire()
  {
    super("Fire selected transition",new ImageIcon(GASFire.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/Fire16.gif")));
    putValue(AbstractAction.SHORT_DESCRIPTION,"Fire transition");
  }
  
  protected static final GASFire _instance= new GASFire();
  public static final GASFire getInstance()
  {
    return _instance;
  }
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    try
    {
      GIFSimGUI.getInstance().getViewTransitions().fireSelectedTransition();
    }
    catch(EIFSimException ex)
    {
      // A simulator failure stops here and is shown as a modal error dialog over the main window,
      // prefixed with "Simulator error: ".
      JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),"Simulator error: "+ex.getDescription(),"Simulator error",JOptionPane.ERROR_MESSAGE);
    }
  }
}
