/*
 * Event raised for a binding and tagged with one of the Type constants below; its only constructor
 * passes no info, so getInfo always returns null.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex.event;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxBind;

/**
 * Represent an event on a binding.
 * 
 */
public class SxBindEvent extends AbstractEvent<SxBind, SxBindEvent.Type> {

  /**
   * Type of the event for SpaceEx.
   * 
   */
  public static enum Type {
    /**
     * Each constant holds a numeric code from 0 to 8 in declaration order and a text equal to its
     * own name, which toString returns.
     */
    REMOVED(0, "REMOVED"), 
    TEMPLATE_COMPONENT_ID_UPDATED(1, "TEMPLATE_COMPONENT_ID_UPDATED"), 
    AS_UPDATED(2, "AS_UPDATED"), 
    MAP_COMPATIBILITY_UPDATED(3, "MAP_COMPATIBILITY_UPDATED"), 
    MAP_ADDED(4, "MAP_ADDED"), 
    MAP_REMOVED(5, "MAP_REMOVED"), 
    MAPS_ORDER_UPDATED(6, "MAPS_ORDER_UPDATED"), 
    MAP_LINK_UPDATED(7, "MAP_LINK_UPDATED"),
    MAP_CONTROLED_UPDATED(8, "MAP_CONTROLED_UPDATED");

    private final int  value;
    private final String txt;

    private Type(final int avalue, final String atxt) {
      this.value = avalue;
      this.txt = atxt;
    }

    /**
     * @return value
     */
    public int value() {
      // Returns the stored code rather than ordinal(), though the two match for this enum.
      return this.value;
    }

    public String toString() {
      return this.txt;
    }
  }


  /**
   * @param source
   * @param id
   */
  public SxBindEvent(final SxBind source, final Type id) {
    super(source, id);
  }

}
