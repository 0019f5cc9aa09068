/*
 * Event raised with an SxSspaceex source, a Type constant and a caller-supplied info object, which
 * may be null.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex.event;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;

public class SxSpaceExEvent extends AbstractEvent<SxSspaceex, SxSpaceExEvent.Type> {

  /**
   * Type of the event for SpaceEx.
   * 
   */
  public static enum Type {
    COMPONENT_ADDED(0, "COMPONENT_ADDED"), 
    COMPONENT_REMOVED(1, "COMPONENT_REMOVED"), 
    /**
     * toString for this constant returns COMPONENT_POSITION_CHANGED rather than its name, so
     * comparisons on the text must use that string.
     */
    COMPONENT_INDEX_UPDATED(2, "COMPONENT_POSITION_CHANGED"), 
    COMPONENT_ASK_FOCUSED(3, "COMPONENT_ASK_FOCUSED"); 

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
      // Codes 0 to 3 follow declaration order.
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
  public SxSpaceExEvent(final SxSspaceex src, final Type t, final Object info) {
    super(src, t, info);
  }

}
