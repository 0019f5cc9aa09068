/*
 * Callback interface through which observers receive SxMapEvent notifications.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex.event;

import java.util.EventListener;

public interface SxMapListener extends EventListener {

  /**
   * @param event
   */
  public void mapUpdated(SxMapEvent event);
}
