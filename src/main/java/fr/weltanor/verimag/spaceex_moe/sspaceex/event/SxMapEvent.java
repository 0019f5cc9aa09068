/*
 * Event raised for a map, holding a Type and an optional info object; the two-argument constructor
 * leaves info null.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex.event;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMap;

public class SxMapEvent extends AbstractEvent<SxMap, SxMapEvent.Type> {

  /**
   * Type of the event for SpaceEx.
   * 
   */
  public static enum Type {
    /**
     * Unlike the other event types here, codes start at 1 and there is no REMOVED constant, so
     * value() equals ordinal() plus one.
     */
    MAP_COMPATIBILITY_UPDATED(1, "MAP_COMPATIBILITY_UPDATED"), 
    MAP_DYN_UPDATED(2, "MAP_DYN_UPDATED"), 
    LINK_UPDATED(3, "LINK_UPDATED"), 
    KEYNAME_UPDATED(4, "KEYNAME_UPDATED"), 
    LINK_TO_VALUE(5, "LINK_TO_VALUE"), 
    VALUE_TO_LINK(6, "VALUE_TO_LINK"), 
    PLACEMENT_UPDATED(7, "PLACEMENT_UPDATED");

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
  public SxMapEvent(final SxMap src, final Type t, final Object info) {
    super(src, t, info);
  }

 /**
   * @param src
   * @param t
   */
  public SxMapEvent(final SxMap src, final Type t) {
    // Same as passing null info to the three-argument constructor.
    super(src, t, null);
  }
}
