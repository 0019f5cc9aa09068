/*
 * Event raised for a component, naming what changed through a Type constant and carrying an info
 * object supplied by the caller, which may be null.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex.event;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;

public class SxComponentEvent extends AbstractEvent<SxComponent, SxComponentEvent.Type> {

  /**
   * Type of the event for SpaceEx.
   * 
   */
  public static enum Type {
    /**
     * Codes run from 0 to 11 in declaration order, matching ordinal(), and each text repeats the
     * constant's name.
     */
    REMOVED(0, "REMOVED"), 
    NAME_UPDATED(1, "NAME_UPDATED"), 
    BIND_ADDED(2, "BIND_ADDED"), 
    BIND_REMOVED(3, "BIND_REMOVED"), 
    PARAM_ADDED(4, "PARAM_ADDED"), 
    PARAM_REMOVED(5, "PARAM_REMOVED"), 
    PARAM_INDEX_UPDATED(6, "PARAM_INDEX_UPDATED"), 
    PARAM_LOCAL_UPDATED(7, "PARAM_LOCAL_UPDATED"), 
    LOCATION_ADDED(8, "LOCATION_ADDED"), 
    LOCATION_REMOVED(9, "LOCATION_REMOVED"), 
    TRANSITION_ADDED(10, "TRANSITION_ADDED"), 
    TRANSITION_REMOVED(11, "TRANSITION_REMOVED");

    private final int  value;
    private final String txt;

    private Type(final int value, final String txt) {
      this.value = value;
      this.txt = txt;
    }

    /**
     * @return value
     */
    public int value() {
      return this.value;
    }

    public String toString() {
      return this.txt;
    }

  }


  /**
   * @param src
   * @param t
   * @param info
   */
  public SxComponentEvent(final SxComponent src, final Type t, final Object info) {
    // There is no constructor without info, so senders must pass one, even if it is null.
    super(src, t, info);
  }

}
