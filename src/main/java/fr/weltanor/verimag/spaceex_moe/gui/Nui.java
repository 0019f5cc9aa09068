/*
 * Main application frame with a toolbar on top and a horizontal split pane, navigator panel on the
 * left and edit panel on the right. The constructor only prepares the empty panel, the split pane
 * and the frame size, and the frame stays hidden until setNaviEditPanels supplies the three
 * components, lays them out and shows it. Icon constants are loaded once, during class
 * initialization, for use by other GUI classes. The setTitle override always prefixes the editor
 * name and version, so callers pass only the model file name, or null as the constructor does.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.utils.Project;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * Nui stands for Navigator&Edit User Interface.
 */
public class Nui extends JFrame {

    //--------------------------------------------------------------------------
    // Resources
    //--------------------------------------------------------------------------
    /** Default GUI frame size */
    static final Dimension GLOBALFRAME_MINI_DIM = new Dimension(800, 600);
    /** Size of icon */
    static final String ICON_24 = "24";
    static final String ICON_16 = "16";
    /**
     * ICON_SIZE selects 16, but the icons below concatenate ICON_16 or ICON_24 directly, so
     * changing ICON_SIZE alone does not change which files they load.
     */
    static final String ICON_SIZE = ICON_16;

    /**
     * Each icon is loaded through Utility.createImageIcon2 from a path built as folder plus name
     * plus size, e.g. toolbarButtonGraphics/navigation/Up16.gif; the _24 variants use the 24-pixel
     * file of the same name.
     */
    public static final ImageIcon UP_ICON = Utility.createImageIcon2("toolbarButtonGraphics/navigation/Up" + ICON_16 + ".gif");
    public static final ImageIcon DOWN_ICON = Utility.createImageIcon2("toolbarButtonGraphics/navigation/Down" + ICON_16 + ".gif");

    static final ImageIcon NEW_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/New" + ICON_16 + ".gif");
    static final ImageIcon NEW_ICON_24 = Utility.createImageIcon2("toolbarButtonGraphics/general/New" + ICON_24 + ".gif");

    static final ImageIcon OPEN_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Open" + ICON_16 + ".gif");
    static final ImageIcon OPEN_ICON_24 = Utility.createImageIcon2("toolbarButtonGraphics/general/Open" + ICON_24 + ".gif");

    static final ImageIcon RELOAD_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Refresh" + ICON_16 + ".gif");
    static final ImageIcon RELOAD_ICON_24 = Utility.createImageIcon2("toolbarButtonGraphics/general/Refresh" + ICON_24 + ".gif");

    static final ImageIcon SAVE_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Save" + ICON_16 + ".gif");
    static final ImageIcon SAVE_ICON_24 = Utility.createImageIcon2("toolbarButtonGraphics/general/Save" + ICON_24 + ".gif");

    static final ImageIcon SAVE_AS_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/SaveAs" + ICON_16 + ".gif");
    static final ImageIcon SAVE_AS_ICON_24 = Utility.createImageIcon2("toolbarButtonGraphics/general/SaveAs" + ICON_24 + ".gif");

    public static final ImageIcon DELETE_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Delete" + ICON_16 + ".gif");
    public static final ImageIcon COPY_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Copy" + ICON_16 + ".gif");
    public static final ImageIcon CUT_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Cut" + ICON_16 + ".gif");
    public static final ImageIcon PASTE_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Paste" + ICON_16 + ".gif");
    public static final ImageIcon UNDO_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Undo" + ICON_16 + ".gif");
    public static final ImageIcon REDO_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Redo" + ICON_16 + ".gif");
    public static final ImageIcon ABOUT_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/About" + ICON_16 + ".gif");

    static final ImageIcon PRINT_ICON = Utility.createImageIcon2("toolbarButtonGraphics/general/Print" + ICON_16 + ".gif");

    static final ImageIcon XML_ICON = Utility.createImageIcon2("toolbarButtonGraphics/text/AlignLeft" + ICON_16 + ".gif");
    static final ImageIcon XML_ICON_24 = Utility.createImageIcon2("toolbarButtonGraphics/text/AlignLeft" + ICON_24 + ".gif");

    /**
     * Console icons go through Utility.createImageIcon with a bare file name such as
     * monitor16.png, not a toolbarButtonGraphics path like the icons above.
     */
    static final ImageIcon CONSOLE_ICON = Utility.createImageIcon("monitor" + ICON_16 + ".png");
    static final ImageIcon CONSOLE_ICON_24 = Utility.createImageIcon("monitor" + ICON_24 + ".png");

    /**
     * BorderLayout panel; setNaviEditPanels puts the toolbar in NORTH and the split pane in
     * CENTER.
     */
    private JPanel mainPanel;
    /**
     * Created empty here and filled only by setNaviEditPanels.
     */
    private JSplitPane splitPane;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    public Nui() {
        // global main frame
        setTitle(null);

        mainPanel = new JPanel(new BorderLayout());
        // Create a split pane for the navigator and edit panels.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // A negative location lets JSplitPane place the divider from the components' preferred
        // sizes; there are no components yet, so this is repeated once they are added.
        splitPane.setDividerLocation(-1);
        // Adds the small arrows on the divider that collapse one side with a single click.
        splitPane.setOneTouchExpandable(true);
        // Redraws both sides while the divider is dragged, not only after it is released.
        splitPane.setContinuousLayout(true);

        // Frame starts at 800x600 and the minimum keeps it from being shrunk below that.
        setSize(GLOBALFRAME_MINI_DIM);
        setMinimumSize(GLOBALFRAME_MINI_DIM);

        // On close, the frame itself does nothing
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // This later call replaces EXIT_ON_CLOSE, so closing the window neither exits the program
        // nor hides the frame by itself.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    }

    //--------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------
    /**
     * Place the toolbar, navigator and edit panels in the frame and show it.
     *
     * @param mainToolBar toolbar shown at the top
     * @param navigatorPane navigator panel
     * @param editPane edit panel
     */
    public void setNaviEditPanels(JToolBar mainToolBar, JPanel navigatorPane, JPanel editPane) {

        // First half of splitpane, the navigation panel
        splitPane.setTopComponent(navigatorPane);
        // Second half of splitpane, the edit panel
        splitPane.setBottomComponent(editPane);

        // Reset after both sides are set so the divider follows their preferred sizes.
        splitPane.setDividerLocation(-1);
        // Preferred size of 500x300 that pack uses when it sizes the frame below.
        splitPane.setPreferredSize(new Dimension(500, 300));
        mainPanel.add(mainToolBar, BorderLayout.NORTH);
        mainPanel.add(splitPane, BorderLayout.CENTER);
        // On a JFrame, add places mainPanel in the content pane.
        add(mainPanel);

        // A JFrame need to update tree after adding/removing to content pane.
        SwingUtilities.updateComponentTreeUI(getContentPane());
        // Minimum size set again just before pack, which sizes the frame from the preferred sizes
        // of its content.
        setMinimumSize(GLOBALFRAME_MINI_DIM);
        pack();
        // The frame becomes visible only here, after its content is laid out.
        setVisible(true);
    }

    /**
     * Set the frame title, optionally followed by the model file name.
     *
     * @param modelFileName model file name, or {@code null}
     */
    @Override
    public final void setTitle(String modelFileName) {
        // Example: with "model.xml" the title reads "SpaceEx Model Editor (<version>) -
        // model.xml"; with null only the prefix is shown.
        String title = "SpaceEx Model Editor (" + Project.getVersion() + ")";
        if (modelFileName != null) {
            super.setTitle(title + " - " + modelFileName);
        } else {
            super.setTitle(title);
        }
    }
}
