package fr.weltanor.verimag.spaceex_moe.sspaceex;

/**
 * This exception is thrown while reading a transition
 * 
 * 
 * In an SSpaceEx model, the source (if undefined_source is true) or the target of the 
 * transition need to be an existing location.
 * Each transition contains 2 String including the id of two locations;
 * 
 * While reading a transition, we have to check that there effectively exists locations with those ids
 *
 */

class TransitionUndefinedLocation extends Exception
{
	
	/**
	 * Kept so that toString can report the offending id text.
	 */
	private SxTransition _transition;
	private boolean _undefinedSource; //true if source undefined, target otherwise


	/**
	 * 
	 * @param transition the transition being read
	 * @param undefinedSource true if source undefined, target otherwise
	 */
	public TransitionUndefinedLocation(SxTransition transition, boolean undefinedSource)
	{
		_transition = transition;
		_undefinedSource = undefinedSource;
	}
	
	public SxTransition getTransition()
	{
		return _transition;
	}
	
	/**
	 * Reads the raw attribute text, which after a conversion failure is the non-integer value
	 * itself.
	 */
	@Override
	public String toString()
	{
		if(_undefinedSource)
			return "Transition from undefined source Location with id '"+_transition.getElementSource()+"'";
		else
			return "Transition to undefined target Location with id '"+_transition.getElementTarget()+"'";
	}
}
