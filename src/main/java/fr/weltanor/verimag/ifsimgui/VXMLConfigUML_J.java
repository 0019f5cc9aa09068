/*
 * Empty panel set to a border layout, with no child components added.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class VXMLConfigUML_J extends JPanel {
    /** Creates new form */
    public VXMLConfigUML_J() {
        initComponents();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
    }
}
