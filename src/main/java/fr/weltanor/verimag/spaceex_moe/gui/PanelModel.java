package fr.weltanor.verimag.spaceex_moe.gui;

import javax.swing.JPanel;

/**
 * Common properties of View and Edit panels.
 */
public abstract class PanelModel extends JPanel {

    /**
     * Subclasses get a plain JPanel with its default FlowLayout.
     */
    public PanelModel() {
    }
}
