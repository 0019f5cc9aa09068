/*
 * Builds and runs the model editor's main window. On the left, a tree lists each open model
 * document, with that document's components as leaf children. On the right, a card panel shows
 * either an empty background or tabbed component editors. Menus, toolbars and the tree's popup
 * menus all share one set of Action objects, and their enabled state is recomputed from the tree
 * selection each time it changes. Document commands edit the tree directly, while component
 * commands only call the model: the tree and tabs follow later, when each model built here fires
 * events back to spaceExUpdated. The constructor's order matters, because the actions must exist
 * before any toolbar, menu or updateEnableAction reads them.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.gui.gitem.PanelComponent;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.PanelComponentLite;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxJDOMHandler;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxName;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxSpaceExEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxSpaceExListener;
import fr.weltanor.verimag.spaceex_moe.utils.FileChooser;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.boplicity.xmleditor.XmlTextPane;

import org.jdom.Element;

/**
 * Plays four listener roles at once: menu items with command strings reach actionPerformed, the
 * main window's closing reaches windowClosing, tree selection changes reach valueChanged, and
 * every model built in buildSpaceEx reports component changes to spaceExUpdated.
 */
public final class Navigator implements ActionListener, 
                                        WindowListener,
                                        TreeSelectionListener,
                                        SxSpaceExListener {
    /** JScrollPane size initialization */
    static final Dimension COMPONENT_JSCROLLPANE_DIM = new Dimension(180,600);

    /**
     * The main frame: created in the constructor, retitled by the tab change listener, used as a
     * dialog parent, and disposed in exit.
     */
    private Nui _mainUi;

    /** will use the default model **/
    private DefaultTreeModel _navitreemodel;
    /**
     * Hidden root of the navigation tree (see setRootVisible(false)); its children are document
     * nodes and their children are component leaves. Its user object is null, which is why the
     * searches below test obj != null before using a node.
     */
    private DefaultMutableTreeNode _navitreeroot = new DefaultMutableTreeNode();

    /** panel for navigation tree*/
    private JPanel _navigatorPane;
    /**
     * Set to single selection in buildNaviJTree, so at most one node is selected at a time.
     */
    private JTree _tree;

    /** main tool bar*/
    private JToolBar _mainToolBar;

    /**component toolbar*/
    private JToolBar _componentToolBar;

    /** card panel*/
    private JPanel _cardsEditPanel = new JPanel(new CardLayout());

    /** edit panel*/
    private EditTabbedPane _editTabbedPane;

    /** for cardlayout*/
    private JPanel _initialBackground;

    /** preview dialog*/
    static JFrame xmlpreviewJFrame;
    static JTextArea xmlPreviewJTextArea;
    /**
     * The read-only XML pane shown in the preview frame; updateViewXmlDoc fills it on every tree
     * selection change. Because it is static, every Navigator shares it.
     */
    static XmlTextPane xmlPreviewXmlEditor;

    /** store tree nodes selection of navigation tree */
    private ArrayList<DefaultMutableTreeNode> _treeNodesSelection = new ArrayList<DefaultMutableTreeNode>();


    /*********************************************************
     * Actions for menu and toolbar
     *********************************************************/
    private Action _actionModDocNew;
    /**
     * The document actions are shared by the File menu, the tree popups and the main toolbar.
     * Every button or menu item built from one of them follows that action's enabled flag, so
     * updateEnableAction controls all of them from one place.
     */
    private Action _actionModDocLoad;
    private Action _actionModDocClose;
    private Action _actionModDocCloseAll;
    private Action _actionModDocReload;
    private Action _actionModDocSave;
    private Action _actionModDocSaveAs;
    private Action _actionModDocExportDot;
    private Action _actionModDocPreview;
    private Action _actionModDocViewLog;
    private Action _actionModDocViewAbout;

    /**
     * Component actions, each calling one of the component* methods; they also appear in the
     * component toolbar and the tree popups.
     */
    private Action _actionComponentNewBase;
    private Action _actionComponentNewNetwork;
    private Action _actionComponentUp;
    private Action _actionComponentDown;
    private Action _actionComponentDelete;
    private Action _actionComponentDuplicate;

 /**
  * Commands perform by menu's items
  */
    private static String CMD_FILE_NEW = "cmd.file.new";
    /**
     * actionPerformed compares incoming commands against these strings. Only the new, open, close,
     * close-all and exit commands do any work; every other command only logs a to-do message.
     */
    private static String CMD_FILE_OPEN = "cmd.file.open";
    private static String CMD_FILE_CLOSE = "cmd.file.close";
    private static String CMD_FILE_CLOSEALL = "cmd.file.closeAll";
    private static String CMD_FILE_RELOAD = "cmd.file.reload";
    private static String CMD_FILE_SAVE = "cmd.file.save";
    private static String CMD_FILE_SAVE_AS = "cmd.file.saveAs";
    private static String CMD_FILE_PAGE_SETUP = "cmd.file.page.setup";
    private static String CMD_FILE_PRINT = "cmd.file.print";
    private static String CMD_FILE_EXIT = "cmd.file.exit";
    private static String CMD_FILE_EXPORT_DOT= "cmd.file.export.dot";
    private static String CMD_EDIT_UNDO = "cmd.edit.undo";
    private static String CMD_EDIT_REDO = "cmd.edit.redo";
    private static String CMD_EDIT_SELECT_ALL = "cmd.edit.select.all";

    /* resource bundle for UI labels */
    private static ResourceBundle _resources_txt = null;

    static {
        // The locale is fixed, so labels always come from the English bundle. The bundle is loaded
        // once per class, and if it is missing, class initialisation fails with
        // MissingResourceException.
        java.util.Locale locale = java.util.Locale.ENGLISH; //ENGLISH
        _resources_txt = ResourceBundle.getBundle(
                "fr.weltanor.verimag.spaceex_moe.resources.bundles.TextMenuResources",
                locale);
    }


    /**
     * Create a Navigator object ...
     * Which create the graphical interface Nui
     * @param initialmodelfile
     */
    public Navigator(File initialmodelfile) {
        
        // Runs first and only creates the static preview frame when none exists, so a second
        // Navigator reuses the same frame.
        buildXmlPreview();

        // The frame must exist before the menu bar can be attached to it.
        _mainUi = new Nui();

        // Must run before updateEnableAction and the toolbar and menu builders, which all
        // dereference the action fields. With an empty selection, updateEnableAction then starts
        // every selection-dependent action disabled.
        buildActions();

        /***********************************************************************
         * building toolbar and menu association with actions
         **********************************************************************/
        updateEnableAction();
        _mainToolBar = buildFileIOToolBar();
        // Passes this Navigator as the listener for menu items that carry plain command strings
        // instead of an Action.
        JMenuBar globalJMenuBar = buildMenuBar(this);
        _mainUi.setJMenuBar(globalJMenuBar);

        /***********************************************************************
         * building edit panel (right panel)
         **********************************************************************/
        _initialBackground = new EmptyTabbedPanel();
        _editTabbedPane = new EditTabbedPane();
        // The card name strings must match the ones passed to CardLayout.show in
        // buildTabbedPaneChangeListener.
        _cardsEditPanel.add(_initialBackground, "EMPTY");
        _cardsEditPanel.add(_editTabbedPane, "COMP");

        /***********************************************************************
         * building navigation tree (left panel)
         **********************************************************************/
        _componentToolBar = buildComponentToolBar();
        _componentToolBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        // The tree model must exist before the JTree that displays it, and both must exist before
        // docOpen inserts nodes.
        _navitreemodel = buildJtreeModel();
        _tree = buildNaviJTree(_navitreemodel);

        JScrollPane jscrollpane = new JScrollPane(_tree);
        // Preferred width comes from the toolbar's bounds, and preferred height is 600 minus the
        // toolbar height minus 26. Nothing has been laid out yet at this point, so both toolbar
        // values are still zero and the result is 0 by 574.
        jscrollpane.setPreferredSize(new Dimension( (int)_componentToolBar.getBounds().getWidth(),
                COMPONENT_JSCROLLPANE_DIM.height - _componentToolBar.getHeight() - 26));
        // BoxLayout lines children up by their X alignment, so the scroll pane uses
        // LEFT_ALIGNMENT, the same as the toolbar above it.
        jscrollpane.setAlignmentX(Component.LEFT_ALIGNMENT);
        _navigatorPane = new JPanel();
        _navigatorPane.setLayout(new BoxLayout(_navigatorPane, BoxLayout.PAGE_AXIS));
        _navigatorPane.setBorder(BorderFactory.createCompoundBorder(
                                 BorderFactory.createTitledBorder("Model Explorer"),
                                 BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        _navigatorPane.add(_componentToolBar);
        _navigatorPane.add(jscrollpane);

        /***********************************************************************
         * adding panels to the main ui
         **********************************************************************/
        _mainUi.setNaviEditPanels(_mainToolBar, _navigatorPane, _cardsEditPanel);

        /***********************************************************************
         * adding listeners to elements components
         **********************************************************************/
        _editTabbedPane.addChangeListener(buildTabbedPaneChangeListener());
        // The listeners are attached before the optional initial load, so opening that file's
        // document already updates the actions and the preview through valueChanged.
        _tree.addMouseListener(buildJtreeMouseListener());
        _tree.addTreeSelectionListener(this);
        _mainUi.addWindowListener(this);

        /***********************************************************************
         * try to load a model file if one is given
         **********************************************************************/
        if (initialmodelfile != null) {
            // An unreadable file only produces a warning; the window still opens, with an empty
            // tree.
            if (initialmodelfile.canRead()) {
                docOpen(initialmodelfile);
            } else {
                Utility.printWarn("can not read " + initialmodelfile.getAbsolutePath());
            }
        }
    }
    
    /**
     * A specific change listener when tabs have change in EditTabbedPane,
     * change the cards to "EMPTY" or "COMP", change title of mainUi
     */
    private ChangeListener buildTabbedPaneChangeListener() {
        // Keeps the card panel and the window title in step with the selected editor tab. The
        // listener fires whenever tabs are added, removed or reselected.
        return new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                int index = _editTabbedPane.getSelectedIndex();
                // An index of -1 means no tab is selected, for example after the last one was
                // closed, so the blank card is shown and the title is cleared.
                if (index == -1) {
                    CardLayout cl = (CardLayout) (_cardsEditPanel.getLayout());
                    cl.show(_cardsEditPanel, "EMPTY");



                    // put the main UI title
                    _mainUi.setTitle(null);
                } else {
                    CardLayout cl = (CardLayout) (_cardsEditPanel.getLayout());
                    cl.show(_cardsEditPanel, "COMP");
                    // The title is the document's absolute path, then " - ", then the component
                    // id, for example "/work/m.xml - sys". The two panel types reach their
                    // component through different getters; any other kind of tab leaves the title
                    // unchanged.
                    Component comp = _editTabbedPane.getComponentAt(index);
                    if (comp instanceof PanelComponent) {
                        PanelComponent pc = (PanelComponent) comp;
                        _mainUi.setTitle(pc.getComponent().getSspaceex().getModDoc().getAbsolutePath() + " - " + pc.getComponent().getId());
                    } else if (comp instanceof PanelComponentLite) {
                        PanelComponentLite pc = (PanelComponentLite) comp;
                        _mainUi.setTitle(pc.getSxComponent().getSspaceex().getModDoc().getAbsolutePath() + " - " + pc.getSxComponent().getId());
                    }
                }
            }
        };
    }

    /**
     * A specific mouse listener for leading the navigator_tree
     * Can build specific popup-menu when right click.
     * Opens the component in the edit panel when double_click.
     * Selects the component tab when single_click
     */
    private MouseListener buildJtreeMouseListener() {
        // Reacts on mousePressed, so the second press of a double click already has
        // getClickCount() == 2.
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    DefaultMutableTreeNode node = null;
                    // getRowForLocation returns -1 when the press falls outside every row, which
                    // selects the blank-area popup.
                    int selRow = _tree.getRowForLocation(e.getX(), e.getY());
                    TreePath selPath = _tree.getPathForLocation(e.getX(), e.getY());
                    if (selRow != -1) {
                        /*
                         * the right-clicked node becomes the single
                         * selection before showing the popup menu
                         */
                        _tree.clearSelection();
                        _tree.setSelectionPath(selPath);
                        node = (DefaultMutableTreeNode) _tree.getLastSelectedPathComponent();
                        // Rows can only be document or component nodes, because the root is
                        // hidden. A fresh popup is built on every right click; its items wrap the
                        // shared actions, so disabled actions show as disabled items.
                        NaviTreeNodeObj obj = (NaviTreeNodeObj) node.getUserObject();
                        if (obj.isComponent()) {
                            buildPopupMenuOnJTreeComponent().show((JComponent)e.getSource(), e.getX(), e.getY());
                        } else {
                            buildPopupMenuOnJTreeDoc().show((JComponent)e.getSource(), e.getX(), e.getY());
                        }
                    } else {
                        // A right click on empty space leaves the current selection unchanged and
                        // offers only new, open and close-all.
                        buildPopupMenuOnJTreeVoid().show((JComponent)e.getSource(), e.getX(), e.getY());
                    }
                } else {
                    // For left clicks, the node is taken from the tree's current selection rather
                    // than from the clicked row.
                    int selRow = _tree.getRowForLocation(e.getX(), e.getY());
                    if (selRow != -1) {
                        // Double-Left-Clic
                        if (e.getClickCount() == 2) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) _tree.getLastSelectedPathComponent();
                            NaviTreeNodeObj nobj = (NaviTreeNodeObj) node.getUserObject();
                            if (nobj.isComponent()) {
                                // A double click opens, or brings forward, the component's editor
                                // tab; a double click on a document node does nothing here.
                                _editTabbedPane.insert(nobj.getComponent());
                            }
                        // Simple-Left-Clic
                        } else if (e.getClickCount() == 1) {
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) _tree.getLastSelectedPathComponent();
                            if (node != null) {
                                NaviTreeNodeObj nobj = (NaviTreeNodeObj) node.getUserObject();
                                if (nobj.isComponent()) {
                                    // A single click only hands the component to the tab pane's
                                    // select, without inserting a tab.
                                    _editTabbedPane.select(nobj.getComponent());
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * JMenuItem referencing Action 'newdoc'
     */
    private JMenuItem buildJMenuItemNewFile() {
        // Each item wraps the shared action, so it follows that action's enabled state, but its
        // text, icon, accelerator and mnemonic are replaced with values from the resource bundle.
        // KeyStroke.getKeyStroke returns null for a string it cannot parse, which leaves the item
        // without an accelerator.
        JMenuItem item = new JMenuItem(_actionModDocNew);
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.file.new.accelerator")));
        item.setText(_resources_txt.getString("menuitem.file.new.label"));
        item.setIcon(Nui.NEW_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.file.new.mnemonic").charAt(0));
        return item;
    }
    /**
     * JMenuItem referencing Action 'open'
     */
    private JMenuItem buildJMenuItemOpenFile() {
        JMenuItem item = new JMenuItem(_actionModDocLoad);
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.file.open.accelerator")));
        item.setText(_resources_txt.getString("menuitem.file.open.label"));
        item.setIcon(Nui.OPEN_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.file.open.mnemonic").charAt(0));
        return item;
    }
    /**
     * JMenuItem referencing Action 'close'
     */
    private JMenuItem buildJMenuItemCloseFile() {
        // Has no icon, because the close action was created without one.
        JMenuItem item = new JMenuItem(_actionModDocClose);
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.file.close.accelerator")));
        item.setText(_resources_txt.getString("menuitem.file.close.label"));
        item.setMnemonic(_resources_txt.getString("menuitem.file.close.mnemonic").charAt(0));
        return item;
    }
    /**
     * JMenuItem referencing Action 'closeAll'
     */
    private JMenuItem buildJMenuItemCloseAll() {
        JMenuItem item = new JMenuItem(_actionModDocCloseAll);
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.file.closeAll.accelerator")));
        item.setText(_resources_txt.getString("menuitem.file.closeAll.label"));
        item.setMnemonic(_resources_txt.getString("menuitem.file.closeAll.mnemonic").charAt(0));
        return item;
    }
    /**
     * JMenuItem referencing Action 'reload'
     */
    private JMenuItem buildJMenuItemReload() {
        JMenuItem item = new JMenuItem(_actionModDocReload);
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.file.reload.accelerator")));
        item.setText(_resources_txt.getString("menuitem.file.reload.label"));
        item.setIcon(Nui.RELOAD_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.file.reload.mnemonic").charAt(0));
        return item;
    }
    /**
     * JMenuItem referencing Action 'save'
     */
    private JMenuItem buildJMenuItemSave() {
        JMenuItem item = new JMenuItem(_actionModDocSave);
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.file.save.accelerator")));
        item.setText(_resources_txt.getString("menuitem.file.save.label"));
        item.setIcon(Nui.SAVE_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.file.save.mnemonic").charAt(0));
        return item;
    }
    /**
     * JMenuItem referencing Action 'saveAs'
     */
    private JMenuItem buildJMenuItemSaveAs() {
        // Has no accelerator, unlike the save item.
        JMenuItem item = new JMenuItem(_actionModDocSaveAs);
        item.setText(_resources_txt.getString("menuitem.file.saveAs.label"));
        item.setIcon(Nui.SAVE_AS_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.file.saveAs.mnemonic").charAt(0));
        return item;
    }
    /**
     * JMenuItem referencing Action 'export dot'
     */
    private JMenuItem buildJMenuItemExportDot() {
        JMenuItem item = new JMenuItem(_actionModDocExportDot);
        // Its label comes from the bundle's experimental keys, the same text the export action was
        // created with.
        item.setText(_resources_txt.getString("menuitem.experimental.exportDot.label"));
        return item;
    }

    /**
     * JMenuItem referencing Action 'New Base Component' 
     */
    private JMenuItem buildJMenuItemCompNewBase() {
        // This label and the other component item labels below are fixed English strings, not
        // bundle lookups.
        JMenuItem item = new JMenuItem(_actionComponentNewBase);
        item.setText("New Base component");
        return item;
    }
    /**
     * JMenuItem referencing Action 'New Network Component' 
     */
    private JMenuItem buildJMenuItemCompNewNetwork() {
        JMenuItem item = new JMenuItem(_actionComponentNewNetwork);
        item.setText("New Network component");
        return item;
    }
    /**
     * JMenuItem referencing Action 'duplicate component' 
     */
    private JMenuItem buildJMenuItemDuplicateComponent() {
        JMenuItem item = new JMenuItem(_actionComponentDuplicate);
        item.setText("Duplicate component");
        return item;
    }
    /**
     * JMenuItem referencing Action 'moving up component' 
     */
    private JMenuItem buildJMenuItemUpComp() {
        JMenuItem item = new JMenuItem(_actionComponentUp);
        item.setText("Up component");
        return item;
    }
    /**
     * JMenuItem referencing Action 'moving down component'
     */
    private JMenuItem buildJMenuItemDownComp() {
        JMenuItem item = new JMenuItem(_actionComponentDown);
        item.setText("Down component");
        return item;
    }
    /**
     * JMenuItem referencing Action 'remove component' 
     */
    private JMenuItem buildJMenuItemDeleteComp() {
        JMenuItem item = new JMenuItem(_actionComponentDelete);
        item.setText("Remove component");
        return item;
    }

    /**
     * JPopupMenu used when right click on the navigation JTree
     * applies to Document nodes
     */
    private JPopupMenu buildPopupMenuOnJTreeDoc() {
        // Document popup: file commands, then save commands, then component creation. New items
        // are built on every call, so nothing is shared between popups except the actions.
        JPopupMenu pmenu = new JPopupMenu();
        pmenu.add(buildJMenuItemNewFile());
        pmenu.add(buildJMenuItemOpenFile());
        pmenu.add(buildJMenuItemCloseFile());
        pmenu.add(buildJMenuItemCloseAll());
        pmenu.add(buildJMenuItemReload());
        pmenu.addSeparator();
        pmenu.add(buildJMenuItemSave());
        pmenu.add(buildJMenuItemSaveAs());
        pmenu.addSeparator();
        pmenu.add(buildJMenuItemCompNewBase());
        pmenu.add(buildJMenuItemCompNewNetwork());
        // Lightweight popups are drawn inside the frame's own window instead of a separate
        // heavyweight one.
        pmenu.setLightWeightPopupEnabled(true);
        return pmenu;
    }
    /**
     * JPopupMenu used when right click on the navigation JTree
     * applies to Components nodes
     */
    private JPopupMenu buildPopupMenuOnJTreeComponent() {
        JPopupMenu pmenu = new JPopupMenu();
        // The component popup starts with a separator, then offers creation, duplication,
        // reordering and removal.
        pmenu.addSeparator();
        pmenu.add(buildJMenuItemCompNewBase());
        pmenu.add(buildJMenuItemCompNewNetwork());
        pmenu.add(buildJMenuItemDuplicateComponent());
        pmenu.add(buildJMenuItemUpComp());
        pmenu.add(buildJMenuItemDownComp());
        pmenu.add(buildJMenuItemDeleteComp());
        pmenu.setLightWeightPopupEnabled(true);
        return pmenu;
    }

    /**
     * JPopupMenu used when right click on the navigation JTree
     * applies to a blank part of the JTree
     */
    private JPopupMenu buildPopupMenuOnJTreeVoid() {
        // Popup for empty tree space, limited to commands that need no selected node.
        JPopupMenu pmenu = new JPopupMenu();
        pmenu.add(buildJMenuItemNewFile());
        pmenu.add(buildJMenuItemOpenFile());
        pmenu.add(buildJMenuItemCloseAll());
        pmenu.setLightWeightPopupEnabled(true);
        return pmenu;
    }

    /**
     * Create a new default model but specify what a node tree is
     * @return specific DefaultTreeModel
     */
    private DefaultTreeModel buildJtreeModel() {
        // The true flag makes the model ask each node's allowsChildren to decide leafness.
        // Document nodes, created with true, therefore show as folders even when they have no
        // components, and component nodes, created with false, always show as leaves.
        DefaultTreeModel navitreemod = new DefaultTreeModel(_navitreeroot, true) {
            /**
             * what happens when a string is received from CellEditor
             * @param value if node and its user object is a component,
             * then the name of the component is update
             */
            @Override
            public void valueForPathChanged(TreePath path, Object value) {
                // The cell editor calls this when an edit is committed. Overriding it stops the
                // default behaviour of replacing the user object with the typed string: the node
                // keeps its NaviTreeNodeObj and only the component id changes.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1);
                if (value instanceof String && node != null) {
                    NaviTreeNodeObj obj = (NaviTreeNodeObj) node.getUserObject();
                    if (obj != null) {
                        String name = (String) value;
                        // The node is treated as a component without checking, which holds because
                        // isPathEditable only allows component nodes to be edited.
                        SxSspaceex spaceEx = obj.getComponent().getSspaceex();
                        // A duplicate id is tested before a malformed one. In either case the edit
                        // is dropped with a warning and the component keeps its old id.
                        if (spaceEx.isComponentIdExists(name)) {
                            Utility.printWarn("a component with Id '" + name + "' already exists");
                        } else if (!SxName.isValid(name)) {
                            Utility.printWarn(name + " is not a valid name");
                        } else {
                            SxComponent comp = obj.getComponent();
                            comp.setId((String) value);

                            //update the jtree
                            _navitreemodel.nodeStructureChanged(node);
                            //update the concerned jtabbedpanel which panel is display
                            SxComponent selectedcomp = _editTabbedPane.getSelectedSxComponent();
                            if (selectedcomp != null && selectedcomp.equals(comp)) {
                                int index = _editTabbedPane.getSelectedIndex();
                                if (index != -1) {
                                    /* force a new update */
                                    _editTabbedPane.setSelectedIndex(-1);
                                    _editTabbedPane.setSelectedIndex(index);
                                }
                            }
                        }
                    }
                }
            }
        };
        return navitreemod;
    }
    
    /**
     * a new JTree created with this model
     */
    private JTree buildNaviJTree(DefaultTreeModel treemodel) {
        // Only component nodes can be renamed in place, and only while the tree's protected
        // editable flag is true. The root (null user object) and document nodes always answer
        // false.
        final JTree tree = new JTree(treemodel) {
            @Override
            public boolean isPathEditable(TreePath path) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getPathComponent(path.getPathCount() - 1);
                if (node != null) {
                    NaviTreeNodeObj obj = (NaviTreeNodeObj) node.getUserObject();
                    if (obj != null) {
                        if (editable && obj.isComponent()) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        };
        // The single selection mode is what lets getCurrentSelectionNode treat the first entry of
        // _treeNodesSelection as the whole selection.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setLargeModel(true);
        // With the root hidden, documents appear as top-level rows, and the root handles let those
        // rows be expanded and collapsed.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.putClientProperty("JTree.lineStyle", "Angled");
        /* cell Renderer */  //renderer affichage
        DefaultTreeCellRenderer cir = new CustomDefaultRenderer();
        tree.setCellRenderer(cir);
        /* cell Editor */    //render en edition
        tree.setEditable(true);
        // Chooses the icon shown beside the editing field and how far the text field is indented.
        // Component leaves get the base or network icon, non-leaf document nodes get the file
        // icon, and the offset is the renderer's icon-text gap plus the icon width; for a 16-pixel
        // icon and a gap of 4, that is 20.
        DefaultTreeCellEditor editor = new DefaultTreeCellEditor(tree, cir) {
            @Override
            protected void determineOffset(JTree tree, Object value,
                    boolean isSelected, boolean expanded,
                    boolean leaf, int row) {
                if (renderer != null) {
                    if (leaf) {
                        editingIcon = renderer.getLeafIcon();
                        if (value != null) {
                            DefaultMutableTreeNode n = (DefaultMutableTreeNode) value;
                            NaviTreeNodeObj obj = (NaviTreeNodeObj) n.getUserObject();
                            if (obj.isComponent()) {
                                if (obj.getComponent() instanceof SxComponentBase) {
                                    editingIcon = Ressource.ICON_16_BASE;
                                } else {
                                    editingIcon = Ressource.ICON_16_NETWORK;
                                }
                            } else {
                                editingIcon = null;
                                offset = 0;
                            }
                        }
                    } else {
                        editingIcon = Ressource.ICON_16_FILE;
                    }

                    if (editingIcon != null) {
                        offset = renderer.getIconTextGap() + editingIcon.getIconWidth();
                    } else {
                        offset = renderer.getIconTextGap();
                    }
                } else {
                    editingIcon = null;
                    offset = 0;
                }
            }
        };
        tree.setCellEditor(editor);
        // With false, editing that is interrupted (for example by selecting another row) is
        // cancelled rather than committed, so valueForPathChanged only runs when the user confirms
        // the edit.
        tree.setInvokesStopCellEditing(false);
        // JTree only shows per-cell tooltips once it is registered with the ToolTipManager; the
        // renderer sets those tooltips to file paths.
        ToolTipManager.sharedInstance().registerComponent(tree);
        /* Model && selection listener */
        tree.getModel().addTreeModelListener(new TreeModelListener() {
            @Override
            public void treeNodesChanged(TreeModelEvent evt) {
                String debug = "Tree Nodes Changed Event: ";
                Object[] children = evt.getChildren();
                int[] childIndices = evt.getChildIndices();
                // Builds one "(Index i, changed value: node) " entry for each changed child, using
                // the event's parallel children and index arrays.
                for (int i = 0; i < children.length; i++) {
                    debug += "(Index " + childIndices[i]
                            + ", changed value: "
                            + children[i]
                            + ") ";
                }
                Utility.printDebug(debug);
            }
            @Override
            public void treeStructureChanged(TreeModelEvent evt) {
                Utility.printDebug("Tree Structure Changed Event");
            }
            @Override
            public void treeNodesInserted(TreeModelEvent evt) {
                Utility.printDebug("Tree Nodes Inserted Event");
            }
            @Override
            public void treeNodesRemoved(TreeModelEvent evt) {
                Utility.printDebug("Tree Nodes Removed Event");
            }
        });
        return tree;
    }

    /********************************************
     *******  ACTIONS FOR BUTTONS *****************
     *******  ACTIONS FOR MENUS ****************
     * classes which will performe them
     *******************************************/
    private void buildActions() {
        // The file actions are built first, then the component actions; both sets must exist
        // before any toolbar or menu is built.
        buildActionFileIO();
        buildActionComponent();
    }

    private void buildActionComponent() {
        // The two creation actions differ only in the flag they pass: false creates a base
        // component, true a network component.
        _actionComponentNewBase = new AbstractAction("NewBaseComp", Ressource.ICON_16_BASE) {
            @Override
            public void actionPerformed(ActionEvent e) {
                componentNew(false);
            }
        };
        _actionComponentNewBase.putValue(Action.SHORT_DESCRIPTION, "Add a new Base component");
        _actionComponentNewNetwork = new AbstractAction("NewBaseComp", Ressource.ICON_16_NETWORK) {
            @Override
            public void actionPerformed(ActionEvent e) {
                componentNew(true);
            }
        };
        _actionComponentNewNetwork.putValue(Action.SHORT_DESCRIPTION, "Add a new Network component");
        _actionComponentDuplicate = new AbstractAction("CloneComp", Nui.COPY_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                componentClone();
            }
        };
        _actionComponentDuplicate.putValue(Action.SHORT_DESCRIPTION, "Duplicate current selected component");
        // Starts disabled; updateEnableAction later turns it on only while a component node is
        // selected.
        _actionComponentDuplicate.setEnabled(false);

        _actionComponentUp = new AbstractAction("up", Nui.UP_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                componentUp();
            }
        };
        _actionComponentUp.putValue(Action.SHORT_DESCRIPTION, "Up component");
        _actionComponentDown = new AbstractAction("down", Nui.DOWN_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                componentDown();
            }
        };
        _actionComponentDown.putValue(Action.SHORT_DESCRIPTION, "Down component");
        _actionComponentDelete = new AbstractAction("DelComp", Nui.DELETE_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                componentDelete();
            }
        };
        _actionComponentDelete.putValue(Action.SHORT_DESCRIPTION, "Remove selected component");
    }

    private void buildActionFileIO() {
        // "SwingLargeIconKey" is the string value of Action.LARGE_ICON_KEY. Toolbar buttons prefer
        // the large icon, while menu items use the small one.
        _actionModDocNew = new AbstractAction(_resources_txt.getString("menuitem.file.new.label"), Nui.NEW_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                docNew();
            }
        };
        _actionModDocNew.putValue(Action.SHORT_DESCRIPTION, "Creat a new model");
        _actionModDocNew.putValue("SwingLargeIconKey", Nui.NEW_ICON_24);
        _actionModDocLoad = new AbstractAction(_resources_txt.getString("menuitem.file.open.label"), Nui.OPEN_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A null file makes docOpen ask for one through the file chooser.
                docOpen(null);
            }
        };
        _actionModDocLoad.putValue(Action.SHORT_DESCRIPTION, "Open a model file");
        _actionModDocLoad.putValue("SwingLargeIconKey", Nui.OPEN_ICON_24);
        _actionModDocClose = new AbstractAction(CMD_FILE_CLOSE) {
            @Override
            public void actionPerformed(ActionEvent e) {
                docClose();
            }
        };
        _actionModDocClose.putValue(Action.SHORT_DESCRIPTION, "Close the model file");
        _actionModDocCloseAll = new AbstractAction(CMD_FILE_CLOSEALL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                docCloseAll();
            }
        };
        _actionModDocCloseAll.putValue(Action.SHORT_DESCRIPTION, "Close all model files");
        _actionModDocReload = new AbstractAction(CMD_FILE_RELOAD, Nui.RELOAD_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                docReload();
            }
        };
        _actionModDocReload.putValue(Action.SHORT_DESCRIPTION, "Reload the model file");
        _actionModDocReload.putValue("SwingLargeIconKey", Nui.RELOAD_ICON_24);
        _actionModDocSave = new AbstractAction(CMD_FILE_SAVE, Nui.SAVE_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                docSave();
            }
        };
        _actionModDocSave.putValue(Action.SHORT_DESCRIPTION, "Save the model");
        _actionModDocSave.putValue("SwingLargeIconKey", Nui.SAVE_ICON_24);
        // Save, save-as, export and preview all start disabled, because nothing is selected yet.
        _actionModDocSave.setEnabled(false);
        _actionModDocSaveAs = new AbstractAction(CMD_FILE_SAVE_AS, Nui.SAVE_AS_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                docSaveAs();
            }
        };
        _actionModDocSaveAs.putValue(Action.SHORT_DESCRIPTION, "Save the model as a new copy.");
        _actionModDocSaveAs.putValue("SwingLargeIconKey", Nui.SAVE_AS_ICON_24);
        _actionModDocSaveAs.setEnabled(false);
        _actionModDocExportDot = new AbstractAction(_resources_txt.getString("menuitem.experimental.exportDot.label")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                exportDotSspaceEx();
            }
        };
        _actionModDocExportDot.putValue(Action.SHORT_DESCRIPTION, "Export each base component in a dot format file.");
        _actionModDocExportDot.setEnabled(false);
        _actionModDocPreview = new AbstractAction("View", Nui.XML_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewXmlDoc();
            }
        };
        _actionModDocPreview.putValue(Action.SHORT_DESCRIPTION, "Preview xml");
        _actionModDocPreview.putValue("SwingLargeIconKey", Nui.XML_ICON_24);
        _actionModDocPreview.setEnabled(false);
        _actionModDocViewLog = new AbstractAction("Log", Nui.CONSOLE_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                Utility.viewConsole();
            }
        };
        _actionModDocViewLog.putValue(Action.SHORT_DESCRIPTION, "log");
        _actionModDocViewLog.putValue("SwingLargeIconKey", Nui.CONSOLE_ICON_24);
        _actionModDocViewAbout = new AbstractAction("About", Nui.ABOUT_ICON) {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewAbout();
            }
        };
        _actionModDocViewAbout.putValue(Action.SHORT_DESCRIPTION, "about");
        _actionModDocViewAbout.putValue("SwingLargeIconKey", Nui.ABOUT_ICON);

    }

    /**
     * Rigid areas put 2-pixel gaps between buttons and an 11-pixel gap before the preview button.
     * The final 0-by-32 area keeps the toolbar at least 32 pixels tall.
     */
    public JToolBar buildFileIOToolBar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(true);
        toolbar.add(_actionModDocNew);
        toolbar.add(Box.createRigidArea(new Dimension(2, 2)));
        toolbar.add(_actionModDocLoad);
        toolbar.add(Box.createRigidArea(new Dimension(2, 2)));
        toolbar.add(_actionModDocReload);
        toolbar.add(Box.createRigidArea(new Dimension(2, 2)));
        toolbar.add(_actionModDocSave);
        toolbar.add(Box.createRigidArea(new Dimension(2, 2)));
        toolbar.add(_actionModDocSaveAs);
        toolbar.add(Box.createRigidArea(new Dimension(11, 11)));
        toolbar.add(_actionModDocPreview);
        toolbar.add(Box.createRigidArea(new Dimension(2, 2)));
        toolbar.add(_actionModDocViewLog);
        toolbar.addSeparator();
        toolbar.add(Box.createRigidArea(new Dimension(0, 32)));
        return toolbar;
    }

    /**
     * Component toolbar shown above the tree; the trailing 0-by-24 rigid area sets its minimum
     * height.
     */
    private JToolBar buildComponentToolBar() {
        JToolBar toolbar = new JToolBar();
        toolbar.add(_actionComponentNewBase);
        toolbar.add(Box.createRigidArea(new Dimension(2, 2)));
        toolbar.add(_actionComponentNewNetwork);
        toolbar.add(Box.createRigidArea(new Dimension(2, 2)));
        toolbar.add(_actionComponentDuplicate);
        toolbar.add(_actionComponentUp);
        toolbar.add(_actionComponentDown);
        toolbar.add(_actionComponentDelete);
        toolbar.add(Box.createRigidArea(new Dimension(0, 24)));
        return toolbar;
    }

    /**
     * Move up current component (if any)
     */
    private void componentUp() {
        // Only asks the model to move the component. The tree node moves later, in
        // componentUpdatePositionInNodeModDoc, once the model reports COMPONENT_INDEX_UPDATED.
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        if (node != null) {
            NaviTreeNodeObj nobj = (NaviTreeNodeObj) node.getUserObject();
            if (nobj != null && nobj.isComponent()) {
                nobj.getComponent().up();
            }
        }
    }
    /**
     * Move down current component (if any)
     */
    private void componentDown() {
        // The mirror of componentUp; the tree is likewise updated only through the model's
        // COMPONENT_INDEX_UPDATED event.
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        if (node != null) {
            NaviTreeNodeObj nobj = (NaviTreeNodeObj) node.getUserObject();
            if (nobj != null && nobj.isComponent()) {
                nobj.getComponent().down();
            }
        }

    }
    /**
     * Add a new component near to current selected component (if any)
     * @param isANetwork, if true, creates a new network component and
     *                    if false creates a base component
     */
    private void componentNew(boolean isANetwork) {
        // Works whether a document node or a component node is selected, since both give access to
        // their model through getSpaceEx.
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        if (node != null) {
            Utility.printDebug("newComponent");
            NaviTreeNodeObj nobj = (NaviTreeNodeObj) node.getUserObject();
            SxSspaceex spaceEx = nobj.getSpaceEx();
            if (spaceEx != null) {
                // make up a suitably unique id for the new component
                String genUniqId = spaceEx.getNewComponentId(isANetwork);
                String componentKind = (isANetwork) ? "network" : "base";
                componentKind += " component";
                String name = JOptionPane.showInputDialog("New " + componentKind, genUniqId);
                if (name != null) {
                    // A taken or invalid id falls back to the generated one instead of asking again.
                    if (spaceEx.isComponentIdExists(name)) {
                        Utility.printWarn("this component Id '" + name + "' already exists");
                        name = genUniqId;
                    } else if (!SxName.isValid(name)) {
                        Utility.printWarn(name + " is not a valid name");
                        name = genUniqId;
                    }
                    if (isANetwork) {
                        // No tree node is added here; componentAddNewInNodeModDoc adds it when the
                        // model fires COMPONENT_ADDED.
                        spaceEx.newComponentNetwork(name);
                    } else {
                        SxComponentBase cb = spaceEx.newComponentBase(name);
                        // A new base component gets one initial location, whose id and name are
                        // generated by the component itself from the prefix "loc".
                        SxLocation newlocation = new SxLocation(cb.genNewLocationId(),cb.getNewLocationName("loc"),cb);
                        cb.add(newlocation);
                    }
                }
            }

        }else{
            Utility.printDebug("no current selection when creating a new component");
            Utility.print2Do(" Action should be not enabled");
        }
    }
    /**
     * Clone a component
     */
    private void componentClone() {
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        if (node != null) {
            Utility.printDebug("clone Component");
            NaviTreeNodeObj nobj = (NaviTreeNodeObj) node.getUserObject();
            if (nobj != null && nobj.isComponent()) {
                SxSspaceex spaceEx = nobj.getSpaceEx();
                DefaultMutableTreeNode nodeModDoc = (DefaultMutableTreeNode)node.getParent();
                SxComponent component = nobj.getComponent();
                spaceEx.cloneComponent(component);
                // handling of events will take care of further actions
            }
        }
    }

    private void componentDelete() {
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        if (node != null) {
            NaviTreeNodeObj obj = (NaviTreeNodeObj) node.getUserObject();
            if (obj != null && obj.isComponent()) {
                SxComponent comp2remove = obj.getComponent();
                if (comp2remove != null) {
                    // The dialog title shows the id of the component being deleted.
                    int choice = JOptionPane.showConfirmDialog(null, "Delete this component?", comp2remove.getId(), JOptionPane.YES_NO_OPTION);
                    // In a YES_NO dialog, "Yes" returns YES_OPTION, whose value 0 equals
                    // OK_OPTION. "No" or closing the dialog returns another value, so nothing is
                    // removed.
                    if (choice == JOptionPane.OK_OPTION) {
                        SxSspaceex sspaceex = comp2remove.getSspaceex();
                        sspaceex.remove(comp2remove);
                    }
                }
            }
        } else {
            Utility.printDebug("No component selected to remove");
        }
    }

    /**
     * add a component to the corresponding node on tree
     */
    private void componentAddNewInNodeModDoc(SxSspaceex spaceEx, SxComponent component) {
        // The model's index becomes the child index, so tree order mirrors component order in the
        // model.
        int newindex = spaceEx.getIndexComponent(component);
        DefaultMutableTreeNode nodeModDoc = searchNode(spaceEx.getModDoc());
        NaviTreeNodeObj nobj = (NaviTreeNodeObj) nodeModDoc.getUserObject();
        // searchNode falls back to the last node it visited, which in breadth-first order is a
        // component leaf if any exist; stepping up to that leaf's parent keeps the insertion under
        // a document node.
        if (nobj.isComponent()) {
            nodeModDoc = (DefaultMutableTreeNode) nodeModDoc.getParent();
        }
        // false marks the new node as a leaf that can never hold children.
        DefaultMutableTreeNode insertedNode = new DefaultMutableTreeNode(new NaviTreeNodeObj(component), false);
        nodeModDoc.insert(insertedNode, newindex);
        // Selecting the new node triggers valueChanged, which updates the actions and the preview,
        // and then the new component's editor tab is opened.
        _navitreemodel.nodeStructureChanged(nodeModDoc);
        TreePath path2insertedNode = new TreePath(insertedNode.getPath());
        _tree.scrollPathToVisible(path2insertedNode);
        _tree.setSelectionPath(path2insertedNode);
        _editTabbedPane.insert(component);
    }


    /**
     * remove a component from the corresponding node on tree
     */
    private void componentRemoveInNodeModDoc(SxSspaceex spaceEx, SxComponent comp2remove) {
        // The editor tab is closed before the node is looked up and removed.
        _editTabbedPane.remove(comp2remove);
        /* fix JTree Node && other nodes */
        DefaultMutableTreeNode nodeComponent2Remove = searchNodeComponent(spaceEx.getModDoc(), comp2remove);
        if (nodeComponent2Remove != null) {
            DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) nodeComponent2Remove.getParent();
            // The node that takes the selection is the child now at the removed index, otherwise
            // the one just before it, otherwise the document itself. With four children, removing
            // index 2 selects the former index 3; removing index 3 selects index 2; removing the
            // only child selects the document.
            int removeIndex = nodeParent.getIndex(nodeComponent2Remove);
            nodeParent.remove(removeIndex);
            _navitreemodel.nodeStructureChanged(nodeParent);
            // select the next (or else previous) node
            DefaultMutableTreeNode newselectedNode = null;
            try {
                newselectedNode = (DefaultMutableTreeNode) nodeParent.getChildAt(removeIndex);
            } catch (ArrayIndexOutOfBoundsException ae) {
                try {
                    newselectedNode = (DefaultMutableTreeNode) nodeParent.getChildAt(removeIndex - 1);
                } catch (ArrayIndexOutOfBoundsException ae2) {
                }
            }
            if (newselectedNode == null) {
                newselectedNode = nodeParent;
            }
            TreePath path2selectNode = new TreePath(newselectedNode.getPath());
            _tree.scrollPathToVisible(path2selectNode);
            _tree.setSelectionPath(path2selectNode);
        }
    }

    /**
     * update the corresponding node on tree
     */
    private void componentUpdatePositionInNodeModDoc(SxSspaceex spaceEx, SxComponent component) {
        // Nothing happens if the node cannot be found, if the model returns -1, or if the node
        // already sits at the model's index.
        DefaultMutableTreeNode nodeComponent = searchNodeComponent(spaceEx.getModDoc(), component);
        if (nodeComponent != null) {
            DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) nodeComponent.getParent();
            int newindex = spaceEx.getIndexComponent(component);
            if (newindex != -1 && newindex != nodeParent.getIndex(nodeComponent)) {
                // After the node is removed, the remaining children match the model's list without
                // this component, so inserting at the model's index recreates the model's order.
                nodeParent.remove(nodeComponent);
                nodeParent.insert(nodeComponent, newindex);
                _navitreemodel.nodeStructureChanged(nodeParent);
                TreePath path = new TreePath(nodeComponent.getPath());
                _tree.scrollPathToVisible(path);
                _tree.setSelectionPath(path);
            }
        }
    }

    /** building menues */
    private JMenu buildMenuFile(ActionListener alistener) {
        // File menu: document items are built from the shared actions. Page setup and print are
        // disabled items with command strings, and exit sends CMD_FILE_EXIT to actionPerformed.
        JMenu menu = null;
        JMenuItem item = null;
        menu = new JMenu();
        menu.setText(_resources_txt.getString("fileMenu.label"));
        menu.setMnemonic(_resources_txt.getString("fileMenu.mnemonic").charAt(0));
        menu.add(buildJMenuItemNewFile());
        menu.add(buildJMenuItemOpenFile());
        menu.add(buildJMenuItemCloseFile());
        menu.add(buildJMenuItemCloseAll());
        menu.add(buildJMenuItemReload());
        menu.addSeparator();
        menu.add(buildJMenuItemSave());
        menu.add(buildJMenuItemSaveAs());
        menu.addSeparator();
        item = new JMenuItem();
        item.setText(_resources_txt.getString("menuitem.file.pageSetup.label"));
        item.setMnemonic(_resources_txt.getString("menuitem.file.pageSetup.mnemonic").charAt(0));
        item.setActionCommand(CMD_FILE_PAGE_SETUP);
        item.addActionListener(alistener);
        item.setEnabled(false);
        menu.add(item);
        item = new JMenuItem();
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.file.print.accelerator")));
        item.setText(_resources_txt.getString("menuitem.file.print.label"));
        item.setIcon(Nui.PRINT_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.file.print.mnemonic").charAt(0));
        item.setActionCommand(CMD_FILE_PRINT);
        item.addActionListener(alistener);
        item.setEnabled(false);
        menu.add(item);
        menu.addSeparator();
        item = new JMenuItem();
        item.setText(_resources_txt.getString("menuitem.file.exit.label"));
        item.setMnemonic(_resources_txt.getString("menuitem.file.exit.mnemonic").charAt(0));
        item.setActionCommand(CMD_FILE_EXIT);
        item.addActionListener(alistener);
        menu.add(item);
        return menu;
    }

    /**
     * Edit menu: undo, redo and select-all are disabled command items. Cut, copy and paste carry
     * TransferHandler's standard action names ("cut", "copy", "paste") as their commands and go to
     * a TransferActionListener.
     */
    private JMenu buildMenuEdit(ActionListener alistener) {
        JMenu menu = null;
        JMenuItem item = null;
        menu = new JMenu();
        menu.setText(_resources_txt.getString("editMenu.label"));
        menu.setMnemonic(_resources_txt.getString("editMenu.mnemonic.").charAt(0));
        item = new JMenuItem();
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.undo.accelerator")));
        item.setText(_resources_txt.getString("menuitem.undo.label"));
        item.setIcon(Nui.UNDO_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.undo.mnemonic").charAt(0));
        item.setActionCommand(CMD_EDIT_UNDO);
        item.addActionListener(alistener);
        item.setEnabled(false);
        menu.add(item);
        item = new JMenuItem();
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.redo.accelerator")));
        item.setText(_resources_txt.getString("menuitem.redo.label"));
        item.setIcon(Nui.REDO_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.redo.mnemonic").charAt(0));
        item.setActionCommand(CMD_EDIT_REDO);
        item.addActionListener(alistener);
        item.setEnabled(false);
        menu.add(item);
        menu.addSeparator();

        TransferActionListener actionListener = new TransferActionListener();
        JMenuItem menuItem = new JMenuItem("Cut");
        menuItem.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
        menuItem.addActionListener(actionListener);
        // The clipboard shortcuts are fixed Ctrl+X, Ctrl+C and Ctrl+V rather than values read from
        // the bundle.
        menuItem.setAccelerator(
                KeyStroke.getKeyStroke(
                        KeyEvent.VK_X, ActionEvent.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_T);
        menu.add(menuItem);

        menuItem = new JMenuItem("Copy");
        menuItem.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
        menuItem.addActionListener(actionListener);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_C);
        menu.add(menuItem);

        menuItem = new JMenuItem("Paste");
        menuItem.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
        menuItem.addActionListener(actionListener);
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        menuItem.setMnemonic(KeyEvent.VK_P);
        menu.add(menuItem);

        menu.addSeparator();
        item = new JMenuItem();
        item.setAccelerator(KeyStroke.getKeyStroke(_resources_txt.getString("menuitem.selectAll.accelerator")));
        item.setText(_resources_txt.getString("menuitem.selectAll.label"));
        item.setMnemonic(_resources_txt.getString("menuitem.selectAll.mnemonic").charAt(0));
        item.setActionCommand(CMD_EDIT_SELECT_ALL);
        item.addActionListener(alistener);
        item.setEnabled(false);
        menu.add(item);
        return menu;
    }

    /**
     * Holds only the dot export item, built from the shared export action.
     */
    private JMenu buidMenuExperimental(ActionListener alistener) {
        JMenu menu = null;
        JMenuItem item = null;
        menu = new JMenu();
        menu.setText(_resources_txt.getString("experimentalMenu.label"));
        menu.add(buildJMenuItemExportDot());
        menu.addSeparator();
        return menu;
    }

    private JMenu buildMenuHelp(ActionListener alistener) {
        JMenu menu = new JMenu();
        menu.setText(_resources_txt.getString("helpMenu.label"));
        menu.setMnemonic(_resources_txt.getString("helpMenu.mnemonic").charAt(0));
        // Besides running its action, each help item also notifies alistener. Its action command
        // then defaults to the item's text, which matches no CMD string, so actionPerformed only
        // logs it.
        JMenuItem item = new JMenuItem(_actionModDocPreview);
        item.setText(_resources_txt.getString("menuitem.help.xml_preview.label"));
        item.setIcon(Nui.XML_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.help.xml_preview.mnemonic").charAt(0));
        item.addActionListener(alistener);
        menu.add(item);

        item = new JMenuItem(_actionModDocViewLog);
        item.setText(_resources_txt.getString("menuitem.help.log.label"));
        item.setIcon(Nui.CONSOLE_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.help.log.mnemonic").charAt(0));
        item.addActionListener(alistener);
        menu.add(item);

        menu.addSeparator();
        item = new JMenuItem(_actionModDocViewAbout);
        item.setText(_resources_txt.getString("menuitem.help.about.label"));
        item.setIcon(Nui.ABOUT_ICON);
        item.setMnemonic(_resources_txt.getString("menuitem.help.about.mnemonic").charAt(0));
        item.addActionListener(alistener);
        menu.add(item);
        return menu;
    }

    /**
     * Menu order in the bar is File, Edit, Help, then Experimental.
     */
    private JMenuBar buildMenuBar(ActionListener alistener) {
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(buildMenuFile(alistener));
        menuBar.add(buildMenuEdit(alistener));
        menuBar.add(buildMenuHelp(alistener));
        menuBar.add(buidMenuExperimental(alistener));
        return menuBar;
    }

    /** define an actions when a menu item is clicked */
    public void actionPerformed(ActionEvent e) {
        // Only menu items given one of the CMD strings are handled here; item text that arrives as
        // a command falls through to the to-do log.
        String cmd = e.getActionCommand();
        if (cmd == null) {
            Utility.printDebug("actionPerformed: cmd==null");
        } else {
            Utility.printDebug("actionPerformed: " + cmd);
            if (cmd.equals(CMD_FILE_NEW)) {
                docNew();
            } else if (cmd.equals(CMD_FILE_OPEN)) {
                docOpen(null);
            } else if (cmd.equals(CMD_FILE_CLOSEALL)) {
                docCloseAll();
            } else if (cmd.equals(CMD_FILE_CLOSE)) {
                docClose();
            } else if (cmd.equals(CMD_FILE_EXIT)) {
                ask2exit();
            } else {
                Utility.print2Do("Command invoked - " + cmd);
            }
        }
    }
    /** select treenode and scroll */
    private void setSelection(DefaultMutableTreeNode treenode) {
        // Expanding the path shows a document's components; setting the selection fires
        // valueChanged, which refreshes the actions and the preview.
        TreePath tp = new TreePath(treenode.getPath());
        _tree.scrollPathToVisible(tp);
        _tree.expandPath(tp);
        _tree.setSelectionPath(tp);
    }

    /*******************
     * ACTIONS
     *********************/
    private void docNew() {
        // A document created this way has no file; buildSpaceEx attaches an empty model to it and
        // registers this Navigator on that model.
        ModDoc mdoc = new ModDoc(); /* no file */
        buildSpaceEx(mdoc);
        DefaultMutableTreeNode treenode = new DefaultMutableTreeNode(new NaviTreeNodeObj(mdoc),true);
        // insertNodeInto appends the node as the root's last child and fires the insertion event
        // the JTree needs in order to show it.
        this._navitreemodel.insertNodeInto(treenode, this._navitreeroot, this._navitreeroot.getChildCount());
        setSelection(treenode);
        Utility.printMsg("new doc model '"+mdoc.getFileName()+"'");
    }

    private void docOpen(File inputfile) {
        SxSspaceex newSpaceex = null;
        ModDoc mdoc = null;
        if (inputfile == null) {
            inputfile = FileChooser.getLoadFile();
        }
        if (inputfile != null) {
            // check if the model is already opened
            mdoc = ModDoc.contains(inputfile);
            if (mdoc != null) {
                Utility.printDebug("Model " + inputfile.getAbsoluteFile() + " is already opened");
                JOptionPane.showMessageDialog(null,"Model '" + inputfile.getAbsoluteFile() + "' is already opened", "Warning", JOptionPane.WARNING_MESSAGE);
                setSelection(searchNode(mdoc));
            } else {
                // A null root means parsing failed; that path skips the early return and ends with
                // the "Can't read" warning.
                Element root = SxJDOMHandler.loadSpaceEx(inputfile);
                if (root != null) {  // loading OK
                    mdoc = new ModDoc(inputfile);
                    newSpaceex = buildSpaceEx(root, mdoc);
                    DefaultMutableTreeNode ncomp;
                    // create the node that will be added on tree
                    DefaultMutableTreeNode treenode = new DefaultMutableTreeNode(new NaviTreeNodeObj(mdoc),true);
                    // One leaf per component, added in the model's order. Adding to treenode
                    // before inserting it needs no model events, since the whole subtree is
                    // announced by insertNodeInto.
                    for (int i = 0; i < newSpaceex.getComponentCount(); i++) {
                        ncomp = new DefaultMutableTreeNode(new NaviTreeNodeObj(newSpaceex.getComponent(i)), false);
                        treenode.add(ncomp);
                    }
                    // add the node containing the Model Document
                    this._navitreemodel.insertNodeInto(treenode, this._navitreeroot, this._navitreeroot.getChildCount());
                    setSelection(treenode);
                    return;
                }
                Utility.printWarn("Can't read model defined in " + inputfile.getName());
            }
        } else {
            Utility.printMsg("Nothing to load ...");
        }
    }

    /**
     * Rebuilds a document's model from its file on disk. A document that was never saved has no
     * file, which prints "Nothing to reload". If parsing returns null, the tree and tabs are left
     * as they were.
     */
    private void docReload() {
        ModDoc mdoc = getModDocFromCurrentSelection();
        if (mdoc != null) {
            File inputfile = mdoc.getFile();
            if (inputfile != null) {
                Utility.printMsg("reloading " + inputfile.getAbsolutePath());
                // process JDOM load
                Element root = SxJDOMHandler.loadSpaceEx(inputfile);
                if (root != null) {
                    // search the node model document
                    DefaultMutableTreeNode nodeModDoc = searchNode(mdoc);
                    // update selection on tree
                    setSelection(nodeModDoc);
                    // remove all components nodes
                    nodeModDoc.removeAllChildren();
                    // The tabs must be closed using the old model's component list before
                    // buildSpaceEx replaces the document's model; done afterwards, the old tabs
                    // would no longer be found.
                    this._navitreemodel.nodeStructureChanged(nodeModDoc);
                    // remove all associated PanelComponent in the tabbedpanelcomponent
                    for (SxComponent comp : mdoc.getSpaceex().getListOfComponents()) {
                        _editTabbedPane.remove(comp);
                    }
                    // build the new mSpaceEx
                    SxSspaceex sspaceex = buildSpaceEx(root, mdoc);
                    DefaultMutableTreeNode ncomp;
                    // building nodeOB for components list in the treeTree
                    for (int i = 0; i < sspaceex.getComponentCount(); i++) {
                        ncomp = new DefaultMutableTreeNode(new NaviTreeNodeObj(sspaceex.getComponent(i)), false);
                        // add to nodeModDoc
                        nodeModDoc.add(ncomp);
                    }
                    // The tree is announced as changed once more, after the new leaves are added,
                    // so the JTree shows them.
                    this._navitreemodel.nodeStructureChanged(nodeModDoc);
                    setSelection(nodeModDoc);
                    JOptionPane.showMessageDialog(null, "Reloading " + inputfile.getName() + " done.");
                    return;
                }
            } else {
                Utility.printMsg("Nothing to reload ...");
            }
        }
    }

    /**
     * Closes the whole document even when one of its components is selected, because node is reset
     * to the document's own node.
     */
    private void docClose() {
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        ModDoc mdoc = getModDocFromCurrentSelection();
        if (node != null && mdoc != null) {
            node = searchNode(mdoc);
            // A false result from close leaves the document, its node and its tabs in place.
            if (mdoc.close()) {
                // This Navigator stops listening to the model before the node goes away.
                mdoc.getSpaceex().removeListener(this);
                this._navitreemodel.removeNodeFromParent(node);
                // removing all PanelComponent in the tabbedpanecomponent
                for (SxComponent comp : mdoc.getSpaceex().getListOfComponents()) {
                    _editTabbedPane.remove(comp);
                }
            }
            // update the current selection
            SxComponent selectedcomp = _editTabbedPane.getSelectedSxComponent();
            if (selectedcomp != null) {
                setSelection(searchNodeComponent(selectedcomp.getSspaceex().getModDoc(), selectedcomp));
            }
        } else {
            Utility.printMsg("Nothing to close ...");
        }
    }

    /**
     * Copies the open documents into a local list and walks that snapshot. iter.remove only
     * shortens the copy.
     */
    private void docCloseAll() {
        List<ModDoc> ldoc = new ArrayList<ModDoc>();
        //  copy list of opened documents
        ListIterator<ModDoc> iter = ModDoc.getIterator();
        while (iter.hasNext()) {
            ldoc.add(iter.next());
        }
        boolean notCanceled = true;
        iter = ldoc.listIterator();
        // Stops at the first close that returns false; documents already closed stay closed and
        // the rest stay open.
        while (notCanceled && iter.hasNext()) {
            ModDoc mdoc = iter.next();
            notCanceled = mdoc.close();
            if (notCanceled) {
                // search the node model document
                DefaultMutableTreeNode ntn = searchNode(mdoc);
                this._navitreemodel.removeNodeFromParent(ntn);
                // remove all associated PanelComponent in the tabbedpanelcomponent
                for (SxComponent comp : mdoc.getSpaceex().getListOfComponents()) {
                    _editTabbedPane.remove(comp);
                }
                iter.remove();
            }
        }
    }

    /** save current model */
    private void docSave() {
        // Saves the document that owns the selection, whether the document node or one of its
        // components is selected.
        ModDoc mdoc = getModDocFromCurrentSelection();
        if (mdoc != null) {
            mdoc.save();
        } else {
            Utility.printMsg("Nothing to save ...");
        }
    }

    private void docSaveAs() {
        Utility.printDebug("Action save as ...");
        ModDoc mdoc = getModDocFromCurrentSelection();
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        if (mdoc != null) {
            // After the save-as, the selected node is redrawn and the current tab is reselected,
            // so the window title shows the document's new path.
            mdoc.saveAs();
            this._navitreemodel.nodeStructureChanged(node);
            this._tree.setSelectionPath(new TreePath(node.getPath()));
            // update eventually tabbed panels...
            int index = _editTabbedPane.getSelectedIndex();
            if (index != -1) {
                /* force a new update */
                _editTabbedPane.setSelectedIndex(-1);
                _editTabbedPane.setSelectedIndex(index);
            }
        } else {
            Utility.printMsg("Nothing to save as ...");
        }
    }

    private void exportDotSspaceEx() {
        ModDoc mdoc = getModDocFromCurrentSelection();
        if (mdoc != null) {
            mdoc.getSpaceex().export2Dot();
            JOptionPane.showMessageDialog(_mainUi, "Export to dot file done.");
        } else {
            Utility.printMsg("Nothing to export ...");
        }
    }

    /**
     * Called on every selection change, even while the preview frame is hidden, so its content is
     * already current when the frame is shown.
     */
    private void updateViewXmlDoc() {
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        if (node != null) {
            NaviTreeNodeObj obj = (NaviTreeNodeObj) node.getUserObject();
            if (obj.isComponent()) {
                DefaultMutableTreeNode nodedoc = (DefaultMutableTreeNode) node.getParent();
                // For a component, the title names the component and the file of its parent
                // document, and the pane shows only that component's XML.
                xmlpreviewJFrame.setTitle("preview component " + obj.getComponent().getId() + " of " + ((NaviTreeNodeObj) nodedoc.getUserObject()).getModDoc().getFileName());
                xmlPreviewXmlEditor.setText(obj.getComponent().getXml());
            } else if (obj.isModDoc()) {
                ModDoc cs = obj.getModDoc();
                xmlpreviewJFrame.setTitle("preview " + cs.getFileName());
                xmlPreviewXmlEditor.setText(cs.getSpaceex().getXml());
            } else {
                xmlPreviewXmlEditor.setText("<!-- empty model -->");
            }
        } else {
            xmlpreviewJFrame.setTitle("preview");
            xmlPreviewXmlEditor.setText("");
        }
    }

    private void viewXmlDoc() {
        updateViewXmlDoc();
        // Acts as a toggle: a preview that is showing is hidden, and a hidden one is shown with
        // fresh content.
        xmlpreviewJFrame.setVisible(!xmlpreviewJFrame.isShowing());
    }

    private void viewAbout() {
        // The JOptionPane instance only supplies its default background colour to the about view.
        JOptionPane d = new JOptionPane();
        JOptionPane.showMessageDialog(_mainUi, ViewAbout.getAboutView(d.getBackground()), _resources_txt.getString("menuitem.help.about.label"), JOptionPane.INFORMATION_MESSAGE);
    }


    /*********************************************************
     * UTILITY methods for selection, ...
     *********************************************************/
    /**
     * search a node with a ModDoc as userobject
     * @param mdoc
     * @return the containing node, or the last visited node if none matches
     */
    private DefaultMutableTreeNode searchNode(ModDoc mdoc) {
        // Walks the whole tree breadth-first from the root. With no documents open, the only node
        // visited is the root itself, which is what gets returned.
        DefaultMutableTreeNode node = null;
        @SuppressWarnings("unchecked")
        Enumeration<DefaultMutableTreeNode> e = (Enumeration) _navitreeroot.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            node = e.nextElement();
            NaviTreeNodeObj obj = (NaviTreeNodeObj) node.getUserObject();
            if (obj != null && obj.isModDoc() && obj.getModDoc().equals(mdoc)) {
                break;
            }
        }
        return node;
    }

    /**
     * search a node with a SxComponent as userobject
     * @param mdoc
     * @return the containing node, or the last visited node if none matches
     */
    private DefaultMutableTreeNode searchNodeComponent(ModDoc mdoc, SxComponent component) {
        // The search only covers the document's own subtree, whose first breadth-first node is the
        // document itself. A document without children therefore returns its own node when no
        // component matches.
        DefaultMutableTreeNode node_component = null;
        DefaultMutableTreeNode nodeModDoc = searchNode(mdoc);
        if (nodeModDoc != null) {
            @SuppressWarnings("unchecked")
            Enumeration<DefaultMutableTreeNode> e = (Enumeration) nodeModDoc.breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                node_component = e.nextElement();
                NaviTreeNodeObj obj = (NaviTreeNodeObj) node_component.getUserObject();
                if (obj != null && obj.isComponent() && obj.getComponent().equals(component)) {
                    break;
                }
            }
        }
        return node_component;
    }


    /**
     * Returns the ModDoc containing the current selected node, even if selected node is not a ModDoc
     * @return the ModDoc of the top node on JTree, NULL if no node selected
     */
    private ModDoc getModDocFromCurrentSelection() {
        // Works for both kinds of node, because documents and components both lead to the model,
        // and the model knows its ModDoc.
        ModDoc cs = null;
        DefaultMutableTreeNode node = getCurrentSelectionNode();
        if (node != null) {
            NaviTreeNodeObj obj = (NaviTreeNodeObj) node.getUserObject();
            cs = obj.getSpaceEx().getModDoc();
        }
        return cs;
    }

    /** return the unique node selected or NULL */
    private DefaultMutableTreeNode getCurrentSelectionNode() {
        // Under single selection the list holds at most one node, so its first entry is the
        // current selection.
        DefaultMutableTreeNode ntn = null;
        if (!_treeNodesSelection.isEmpty()) {
            ntn = _treeNodesSelection.get(0);
        }
        return ntn;
    }

    /** enable-disable action w.r.t. selection on tree */
    private void updateEnableAction() {
        // Nothing selected: every document and component action is disabled. Open, new, log and
        // about are never touched here, so they stay enabled.
        if (_treeNodesSelection.isEmpty()) {
            _actionModDocReload.setEnabled(false);
            _actionModDocSave.setEnabled(false);
            _actionModDocSaveAs.setEnabled(false);
            _actionModDocClose.setEnabled(false);
            _actionModDocCloseAll.setEnabled(false);
            _actionModDocExportDot.setEnabled(false);
            _actionModDocPreview.setEnabled(false);

            _actionComponentNewBase.setEnabled(false);
            _actionComponentNewNetwork.setEnabled(false);
            _actionComponentUp.setEnabled(false);
            _actionComponentDown.setEnabled(false);
            _actionComponentDelete.setEnabled(false);
            _actionComponentDuplicate.setEnabled(false);

        } else {
            _actionModDocReload.setEnabled(true);
            _actionModDocSave.setEnabled(true);
            _actionModDocSaveAs.setEnabled(true);
            _actionModDocClose.setEnabled(true);
            _actionModDocCloseAll.setEnabled(true);
            _actionModDocExportDot.setEnabled(true);
            _actionModDocPreview.setEnabled(true);

            _actionComponentNewBase.setEnabled(true);
            _actionComponentNewNetwork.setEnabled(true);

            // A selected document enables the document actions and component creation; only a
            // selected component also enables up, down, delete and duplicate.
            NaviTreeNodeObj obj = (NaviTreeNodeObj) _treeNodesSelection.get(0).getUserObject();
            if (obj.isComponent()) {
                _actionComponentUp.setEnabled(true);
                _actionComponentDown.setEnabled(true);
                _actionComponentDelete.setEnabled(true);
                _actionComponentDuplicate.setEnabled(true);
            } else {
                _actionComponentUp.setEnabled(false);
                _actionComponentDown.setEnabled(false);
                _actionComponentDelete.setEnabled(false);
                _actionComponentDuplicate.setEnabled(false);
            }
        }
    }

    /**
     * Builds the static preview frame only once. It is sized from the scroll pane's 600-by-400
     * preferred size and stays hidden until viewXmlDoc toggles it.
     */
    private void buildXmlPreview() {
        /* xml previewer */
        if (xmlpreviewJFrame == null) {
            /* prepare previewer*/
            xmlpreviewJFrame = new JFrame();
            xmlpreviewJFrame.setVisible(false);
            Container pane = xmlpreviewJFrame.getContentPane();
            pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));

            xmlPreviewJTextArea = new JTextArea();
            xmlPreviewJTextArea.setLineWrap(true);
            xmlPreviewJTextArea.setEditable(false);

            xmlPreviewXmlEditor = new XmlTextPane();
            xmlPreviewXmlEditor.setEditable(false);
            JScrollPane xmlScrollPane = new JScrollPane(xmlPreviewXmlEditor);
            xmlScrollPane.setPreferredSize(new Dimension(600, 400));

            xmlpreviewJFrame.add(xmlScrollPane);

            xmlpreviewJFrame.pack();
        }
    }

    /**
     * Used by both the Exit menu item and closing the window. If ModDoc.closeAll returns false,
     * the application keeps running.
     */
    private void ask2exit() {
        if (ModDoc.closeAll()) {
            exit(0);
        }
    }

    /**
     * Disposes the preview frame and the main frame, logs the status, disposes the console, and
     * finally ends the JVM.
     */
    private void exit(int status) {
        if (xmlpreviewJFrame != null) {
            xmlpreviewJFrame.dispose();
        }
        if (_mainUi != null) {
            _mainUi.dispose();
        }
        Utility.printMsg("SpaceEx Model Editor exit with status: " + status);
        Utility.diposeConsole();
        System.exit(status);
    }

    /** method implementation of the WindowListener interface */
    public void windowOpened(WindowEvent e) {}
    public void windowClosing(WindowEvent e) {
        ask2exit();
    }
    public void windowClosed(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowActivated(WindowEvent e) {}
    public void windowDeactivated(WindowEvent e) {}

    /** JTree listeners */
    public void valueChanged(TreeSelectionEvent e) {
        // The event lists both added and removed paths, and isAddedPath tells them apart. For
        // example, moving from document A to component c gives [A removed, c added], which leaves
        // the list as [c].
        TreePath[] paths = e.getPaths();
        for (int i = 0; i < paths.length; i++) {
            DefaultMutableTreeNode nn;
            if (e.isAddedPath(i)) {
                TreePath tpi = paths[i];
                nn = (DefaultMutableTreeNode) tpi.getLastPathComponent();
                _treeNodesSelection.add(nn);
            } else {
                TreePath tpi = paths[i];
                nn = (DefaultMutableTreeNode) tpi.getLastPathComponent();
                _treeNodesSelection.remove(nn);
            }
        }
        // The actions are refreshed before the preview, and both read the list just updated.
        updateEnableAction();
        updateViewXmlDoc();
    }

    /**
     * Creates an empty model, links it to its document, and registers this Navigator, so that
     * model's component events reach spaceExUpdated.
     */
    private SxSspaceex buildSpaceEx(ModDoc mdoc) {
        SxSspaceex r = new SxSspaceex(mdoc);
        mdoc.setSpaceex(r);
        r.addListener(this);
        return r;
    }

    /**
     * Same as above, but the model is built from a parsed XML root; docOpen and docReload both go
     * through here.
     */
    private SxSspaceex buildSpaceEx(Element root, ModDoc mdoc) {
        SxSspaceex r = new SxSspaceex(root, mdoc);
        mdoc.setSpaceex(r);
        r.addListener(this);
        return r;
    }


    public void spaceExUpdated(SxSpaceExEvent e) {
        Utility.printEvent(e, getClass().getSimpleName() + "' received event '" + e.getId() + "' from  " + e.getSource().getFileName());
        // Each handled event carries the affected component as its info; any other event id is
        // ignored.
        switch (e.getId()) {
            case COMPONENT_ADDED:
                componentAddNewInNodeModDoc(e.getSource(), (SxComponent) e.getInfo());
                break;
            case COMPONENT_REMOVED:
                componentRemoveInNodeModDoc(e.getSource(), (SxComponent) e.getInfo());
                break;
            case COMPONENT_INDEX_UPDATED:
                componentUpdatePositionInNodeModDoc(e.getSource(), (SxComponent) e.getInfo());
                break;
            case COMPONENT_ASK_FOCUSED:
                // A request to focus a component opens or brings forward its editor tab.
                _editTabbedPane.insert((SxComponent) e.getInfo());
                break;
            default:
                // other events: nothing to do
                break;
        }
    }


    /**
     * Tree cell renderer
     */
    static class CustomDefaultRenderer extends DefaultTreeCellRenderer {

        /**
         * The superclass call sets the text from the user object and the default icon. The icon is
         * then replaced according to the node kind and its warning flag, and the tooltip is set to
         * the document's absolute path, taken from the parent node for components.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree tree,
                Object value,
                boolean selected,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {
            Component c = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object obj = node.getUserObject();
            if (obj instanceof NaviTreeNodeObj) {
                NaviTreeNodeObj nodeObj = (NaviTreeNodeObj) obj;
                if (nodeObj != null) {
                    if (nodeObj.isComponent()) {
                        if (nodeObj.getComponent() instanceof SxComponentBase) {
                            if (nodeObj.getComponent().isWarning()) {
                                setIcon(Ressource.ICON_16_BASE_WARN);
                            } else {
                                setIcon(Ressource.ICON_16_BASE);
                            }
                        } else {
                            if (nodeObj.getComponent().isWarning()) {
                                setIcon(Ressource.ICON_16_NETWORK_WARN);
                            } else {
                                setIcon(Ressource.ICON_16_NETWORK);
                            }
                        }
                        // set tooltip for component(showing parent doc complete name)
                        NaviTreeNodeObj parentnodeObj = (NaviTreeNodeObj) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
                        setToolTipText(parentnodeObj.getModDoc().getAbsolutePath());
                    } else if (nodeObj.isModDoc()) {
                        if (nodeObj.getModDoc().isWarning()) {
                            setIcon(Ressource.ICON_16_FILE_WARN);
                        } else {
                            setIcon(Ressource.ICON_16_FILE);
                        }
                        // set tooltip for model document (showing complete name)
                        setToolTipText(nodeObj.getModDoc().getAbsolutePath());
                    }
                }
            }
            return c;
        }
    }
   
}
