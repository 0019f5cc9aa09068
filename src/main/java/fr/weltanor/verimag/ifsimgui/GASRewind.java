/*
 * Shared Swing action that rewinds the scenario through the model's Rewind on a background thread.
 * Before the thread starts, it disables all actions and shows a wait cursor. Inside the thread it
 * runs under the status refresh kind, then restores normal refresh, re-enables the actions,
 * refreshes every view once and resets the cursor.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GASRewind extends AbstractAction
{
	protected GASRewind()
	{
		super("Rewind scenario",new ImageIcon(GASRewind.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/Rewind16.gif")));
		putValue(AbstractAction.SHORT_DESCRIPTION,"Rewind scenario");
	}
	
	protected static final GASRewind _instance= new GASRewind();
	public static final GASRewind getInstance()
	{
		return _instance;
	}
	
	public void actionPerformed(ActionEvent actionEvent)
	{
		GIFSimGUI.getInstance().disableAllActions();
		GIFSimGUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new Thread()
		{
			public void run()
			{
        GIFSimGUI.getInstance().getModel().setRefreshKind(CIFSimModel.REFRESH_STATUS);
        try
        {
          GIFSimGUI.getInstance().getModel().Rewind();
        }
        catch(EIFSimException ex)
        {
          JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),ex.getMessage(),"Simulator error",JOptionPane.ERROR_MESSAGE);
        }
        // Reached on success and after a caught EIFSimException alike, so such an error does not
        // leave the GUI locked.
        GIFSimGUI.getInstance().enableAllActions();
        GIFSimGUI.getInstance().getModel().setRefreshKind(CIFSimModel.REFRESH_NORMAL);
        GIFSimGUI.getInstance().getModel().notifyViews();
        GIFSimGUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }.start();
	}
}
