/*
 * Shared Swing action that replays the scenario through the model's Replay on a background thread,
 * with the same lock, status refresh, restore and single notify sequence as the go-to-step and
 * rewind actions.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GASReplay extends AbstractAction
{
	protected GASReplay()
	{
		super("Replay scenario",new ImageIcon(GASReplay.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/FastForward16.gif")));
		putValue(AbstractAction.SHORT_DESCRIPTION,"Replay scenario");
	}
	
	protected static final GASReplay _instance= new GASReplay();
	public static final GASReplay getInstance()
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
				// Set just before Replay and reset to normal after it, so only the replay itself
				// runs under the status refresh kind.
				GIFSimGUI.getInstance().getModel().setRefreshKind(CIFSimModel.REFRESH_STATUS);
				try
				{
          GIFSimGUI.getInstance().getModel().Replay();
				}
				catch(EIFSimException ex)
				{
					JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),ex.getMessage(),"Simulator error",JOptionPane.ERROR_MESSAGE);
				}
				// Restore runs after both success and a caught failure; the error dialog shows the
				// bare message, without the prefix that the synchronous actions add.
				GIFSimGUI.getInstance().enableAllActions();
				GIFSimGUI.getInstance().getModel().setRefreshKind(CIFSimModel.REFRESH_NORMAL);
				GIFSimGUI.getInstance().getModel().notifyViews();
				GIFSimGUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}.start();
	}
}
