/*
 * Shared Swing action that redoes one step through the model's Redo on the event thread; a
 * simulator error is shown in a modal error dialog.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GASRedo extends AbstractAction
{
	protected GASRedo()
	{
		super("Redo step",new ImageIcon(GASRedo.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/StepForward16.gif")));
		putValue(AbstractAction.SHORT_DESCRIPTION,"Redo step");
	}
	
	protected static final GASRedo _instance= new GASRedo();
	public static final GASRedo getInstance()
	{
		return _instance;
	}
	
	public void actionPerformed(ActionEvent actionEvent)
	{
		try
		{
			// Unlike replay and rewind, this does no GUI locking and no refresh-kind change, so
			// the refresh kind is left as it is.
			GIFSimGUI.getInstance().getModel().Redo();
		}
		catch(EIFSimException ex)
		{
			JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),"Simulator error: "+ex.getDescription(),"Simulator error",JOptionPane.ERROR_MESSAGE);
		}
	}
}
