package fr.weltanor.verimag.spaceex_moe.sspaceex.event;

import java.util.EventListener;

/**
 * Listener for events of the binding.
 * 
 */
public interface SxBindListener extends EventListener {

  /**
   * @param event
   */
  public void bindUpdated(SxBindEvent event);

}
