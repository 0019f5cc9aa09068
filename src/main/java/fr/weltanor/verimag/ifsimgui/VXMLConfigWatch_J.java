/*
 * Builds the watch view's popup menu, holding one item bound to the shared erase-watches action.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.BorderLayout;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class VXMLConfigWatch_J extends JPanel {

    public VXMLConfigWatch_J() {
        initComponents();

        // The shared action is enabled each time a panel is built, and because setAction runs
        // after initComponents, the item takes its properties from that action.
        GASEraseWatches.getInstance().setEnabled(true);
        jEraseWatchesMenuItem.setAction(GASEraseWatches.getInstance());
    }

    private void initComponents() {
        // popup menu

        jWatchesPopupMenu = new JPopupMenu();


        jEraseWatchesMenuItem = new JMenuItem();
        jEraseWatchesMenuItem.setText("Item");

        jWatchesPopupMenu.add(jEraseWatchesMenuItem);

        setLayout(new BorderLayout());

    }

    private JMenuItem jEraseWatchesMenuItem;

    private JPopupMenu jWatchesPopupMenu;

    public JPopupMenu getWatchesPopupMenu() {
        return jWatchesPopupMenu;
    }
}
