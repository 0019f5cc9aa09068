/*
 * Builds the transitions popup menu, whose single Fire item is bound to the shared GASFire action,
 * so the item is enabled whenever that action is.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.BorderLayout;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class VXMLTransitions_J extends JPanel {

    public VXMLTransitions_J() {
        initComponents();

        jFireMenuItem.setAction(GASFire.getInstance());
    }

    private void initComponents() {
        // popup menu

        jTransitionsPopupMenu = new JPopupMenu();


        jFireMenuItem = new JMenuItem();
        // The constructor's setAction call comes after these settings and takes the item's
        // properties from the action.
        jFireMenuItem.setText("Fire");
        jFireMenuItem.setToolTipText("fire transition");

        jTransitionsPopupMenu.add(jFireMenuItem);

        setLayout(new BorderLayout());
    }

    private JMenuItem jFireMenuItem;

    private JPopupMenu jTransitionsPopupMenu;

    public JPopupMenu getTransitionsPopupMenu() {
        return jTransitionsPopupMenu;
    }
}
