package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import java.awt.Color;

/**
 * Items that change their look while the pointer is over them.
 */
public interface IHighlightable {
	/** Fill of a highlighted item. */
	Color HIGHLIGHT_FILL_COLOR = new Color(255, 204, 255);

	void highlight(boolean on);
}
