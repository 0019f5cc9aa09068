package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import javax.swing.JPanel;

/**
 * Common base for edit panels that can flag a problem through setWarning.
 */
public abstract class PanelEditItem extends JPanel {
	/**
	 * to put the color of the border of the panel to RED to warn the engineer
	 * something has to be fixed
	 * @param on : set or not ON the warning
	 */
	public abstract void setWarning(boolean on);
}
