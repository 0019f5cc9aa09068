/*
 * Event raised for a parameter, naming the change through a Type constant and carrying a
 * caller-supplied info object, which may be null.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex.event;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;

public class SxParamEvent extends AbstractEvent<SxParam, SxParamEvent.Type> {

  /**
   * Type of the event for SpaceEx.
   * 
   */
  public static enum Type {
    /**
     * Codes 0 to 8 follow declaration order; toString gives the stored text, here identical to
     * each constant's name.
     */
    REMOVED(0, "REMOVED"), 
    NAME_UPDATED(1, "NAME_UPDATED"), 
    TYPE_UPDATED(2, "TYPE_UPDATED"), 
    DYN_UPDATED(3, "DYN_UPDATED"), 
    LOCAL_UPDATED(4, "LOCAL_UPDATED"), 
    CONTROLED_UPDATED(5, "CONTROLED_UPDATED"), 
    PLACEMENT_UPDATED(6, "PLACEMENT_UPDATED"),
    D1_UPDATED(7, "D1_UPDATED"), 
    D2_UPDATED(8, "D2_UPDATED");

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

  public SxParamEvent(final SxParam src, final Type t, final Object info) {
    // This is the only constructor, so info must always be given.
    super(src, t, info);
  }

}
