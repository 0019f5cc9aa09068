/*
 * Shared Swing action that re-initializes the simulator model by calling Init directly on the
 * event thread; a simulator error is reported in a modal error dialog instead of propagating.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GASInit extends AbstractAction
{
	protected GASInit()
	{
		super("(Re-)initialize system",new ImageIcon(GASInit.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/Init16.gif")));
		putValue(AbstractAction.SHORT_DESCRIPTION,"(Re-)initialize system");
	}
	
	protected static final GASInit _instance= new GASInit();
	public static final GASInit getInstance()
	{
		return _instance;
	}
	
	public void actionPerformed(ActionEvent actionEvent)
	{
		try
		{
			GIFSimGUI.getInstance().getModel().Init();
		}
		catch(EIFSimException ex)
		{
			// The message is prefixed with "Simulator error: " and the dialog is parented on the
			// main window.
			JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),"Simulator error: "+ex.getDescription(),"Simulator error",JOptionPane.ERROR_MESSAGE);
		}
	}
}
