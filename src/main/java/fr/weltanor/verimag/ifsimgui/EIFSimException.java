/*
 * Checked simulator error; getDescription returns the constructor's message unchanged.
 */
package fr.weltanor.verimag.ifsimgui;

public class EIFSimException extends Exception
{
	public EIFSimException(String pDescr)
	{
		super(pDescr);
	}
	
	public String getDescription()
	{
		return getMessage();
	}
}
