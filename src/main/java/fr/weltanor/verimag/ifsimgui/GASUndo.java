/*
 * Swing action that undoes one simulator step on the shared model when triggered. A single static
 * instance is handed out, and a simulator error is shown in an error dialog.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GASUndo extends AbstractAction
{
	protected GASUndo()
	{
		super("Undo step",new ImageIcon(GASUndo.class.getResource("/fr/weltanor/verimag/ifsimgui/resources/StepBack16.gif")));
		putValue(AbstractAction.SHORT_DESCRIPTION,"Undo step");
	}
	
	/**
	 * Built when the class loads, so every getInstance caller gets this same object and shares its
	 * enabled state.
	 */
	protected static final GASUndo _instance= new GASUndo();
	public static final GASUndo getInstance()
	{
		return _instance;
	}
	
	/**
	 * Runs on the event thread. A simulator error is shown in a dialog and not passed on.
	 */
	public void actionPerformed(ActionEvent actionEvent)
	{
		try
		{
			GIFSimGUI.getInstance().getModel().Undo();
		}
		catch(EIFSimException ex)
		{
			JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),"Simulator error: "+ex.getDescription(),"Simulator error",JOptionPane.ERROR_MESSAGE);
		}
	}
}
