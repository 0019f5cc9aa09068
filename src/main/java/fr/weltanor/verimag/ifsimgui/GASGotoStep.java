/*
 * Shared Swing action that moves the simulator to a chosen scenario step on a background thread.
 * It locks the GUI first by disabling all actions and showing a wait cursor. It then runs under
 * the status refresh kind, and afterwards restores normal refresh, re-enables the actions,
 * refreshes all views once and resets the cursor.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GASGotoStep extends AbstractAction
{
	protected GASGotoStep()
	{
		super("Go to step in scenario",new ImageIcon(GASGotoStep.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/GotoStep16.gif")));
		putValue(AbstractAction.SHORT_DESCRIPTION,"Go to step in scenario");
	}
	
	protected static final GASGotoStep _instance= new GASGotoStep();
	public static final GASGotoStep getInstance()
	{
		return _instance;
	}
	
	public void actionPerformed(ActionEvent actionEvent)
	{
		GIFSimGUI.getInstance().disableAllActions();
		GIFSimGUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Runs off the event thread so the Swing GUI stays responsive while GotoStep works.
		new Thread()
		{
			public void run()
			{
				GIFSimGUI.getInstance().getModel().setRefreshKind(CIFSimModel.REFRESH_STATUS);
				try
				{
					int step= GIFSimGUI.getInstance().getGotoStep();
          GIFSimGUI.getInstance().getModel().GotoStep(step);
				}
				catch(EIFSimException ex)
				{
					JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),ex.getMessage(),"Simulator error",JOptionPane.ERROR_MESSAGE);
				}
				// These restore steps run whether or not GotoStep failed, because the catch does
				// not return; the final notifyViews shows the end state once.
				GIFSimGUI.getInstance().enableAllActions();
				GIFSimGUI.getInstance().getModel().setRefreshKind(CIFSimModel.REFRESH_NORMAL);
				GIFSimGUI.getInstance().getModel().notifyViews();
				GIFSimGUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}.start();
	}
}
