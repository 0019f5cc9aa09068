/*
 * Toggle action that starts and stops a random walk run by a WRunWorker thread. The first trigger
 * sets _mode to INTERRUPT, locks the GUI except this action, sets rapid refresh, swaps in a stop
 * icon and starts a fresh worker. The next trigger switches back, terminates and joins the worker,
 * restores the run icon, re-enables actions and refreshes the views once.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class GASRun extends AbstractAction
{
  protected GASRun()
  {
    super("Start/Stop random walk",new ImageIcon(GASRun.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/Run16.gif")));
    putValue(AbstractAction.SHORT_DESCRIPTION,"Start/Stop random walk");
  }
  
  protected static final GASRun _instance= new GASRun();
  public static final GASRun getInstance()
  {
    return _instance;
  }
  
  protected static final int INTERRUPT= 1;
  protected static final int RUN= 2;
  /**
   * RUN means the next trigger starts a walk; INTERRUPT means it stops the running one.
   */
  protected int _mode= RUN;
  
  WRunWorker _worker=null;
  
  public void actionPerformed(ActionEvent actionEvent)
  {
    if (_mode==RUN)
    {
      _mode=INTERRUPT;
      GIFSimGUI.getInstance().disableAllActions();
      GIFSimGUI.getInstance().progressBarSetIndeterminate(true);
      
      GIFSimGUI.getInstance().getModel().setRefreshKind(CIFSimModel.REFRESH_RAPID);
      
      // Re-enabled after disableAllActions so the user can press it again to stop.
      setEnabled(true);
      putValue(AbstractAction.SMALL_ICON,new ImageIcon(GASRun.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/StopRun16.gif")));
      _worker=new WRunWorker();
      _worker.start();
    }
    else
    {
      _mode=RUN;
      _worker.terminate();
      try
      {
        // The join is skipped when this is called from the worker itself, since a thread that
        // joins itself would wait forever.
        if(_worker!=Thread.currentThread())
          _worker.join();
      }
      catch(InterruptedException ex)
      {
        ex.printStackTrace();
      }
      putValue(AbstractAction.SMALL_ICON,new ImageIcon(GASRun.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/Run16.gif")));
      GIFSimGUI.getInstance().enableAllActions();
      GIFSimGUI.getInstance().progressBarSetIndeterminate(false);
      
      GIFSimGUI.getInstance().getModel().setRefreshKind(CIFSimModel.REFRESH_NORMAL);
      GIFSimGUI.getInstance().getModel().notifyViews();
    }
  }
  //-----------------
  public void terminate()
  {
    //to stop...
    if(_mode==INTERRUPT)
      actionPerformed(null);
  }
}
