/*
 * Builds and runs the main window of a simulator front end: it lays out toolbars, menus, split
 * panes and tabbed views, creates one CIFSimProxy model, and registers itself plus several view
 * objects that the model later refreshes through refresh. The constructor runs initComponents and
 * then initLayout, which binds shared singleton actions to paired toolbar buttons and menu items,
 * builds the model and the views, and finally asks the model to notify every view. Menu handlers
 * open dialogs and then connect the model to a host and port, spawn a simulator or compiler
 * process, or play or save a scenario file. Long work runs on background threads, and a flag set
 * by disableAllActions keeps updateActionStatus from re-enabling actions until enableAllActions
 * clears it. The static main parses options, sets the look and feel, stores the single window in a
 * static field and can launch a simulator before showing it.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * IFxsim GUI<br><br> This module connects/manages the various views of the IFx simulator.
 * 
 */
public class GIFSimGUI extends JFrame implements IVSim {

    /**
     * Holds the window that main creates; it stays null until that constructor call returns, so
     * getInstance yields null for anything run during construction.
     */
    private static GIFSimGUI _instance = null;
    /**
     * Starting folder for both scenario file choosers; each approved choice replaces it with the
     * chosen file's parent folder, so the next dialog opens where the last one left off. Being
     * static, it is shared by every instance.
     */
    public static File lastVisitedDir = new File(".");

    /** Creates new form GIFSimGUI */
    protected GIFSimGUI() {
        // The widgets must exist before initLayout runs, because initActions attaches actions to
        // them and initViews replaces their placeholder tabs.
        initComponents();
        initLayout();
    }

    /**
     * Order matters here: actions are bound before initButtons clears the text of iconed buttons,
     * and the model is created before initViews because every view is constructed with it.
     */
    protected void initLayout() {
        setLocation(20, 20);
        setSize(600, 300);

        initActions();
        initButtons();
        
        initModel();
        initViews();
        // Packing again after the views are added sizes the frame to the real tabs rather than the
        // placeholders, overriding the 600 by 300 size set above.
        pack();
        // Now this view is attached to an empty model.
        // Non-trivial initialisation must be done here:
        model.notifyViews();
    }

    /**
     * Returns the static instance assigned in main; dialogs and worker threads use it as their
     * parent component and to reset the cursor.
     */
    public static final GIFSimGUI getInstance() {
        return _instance;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every widget is created up front, so the rest of this method can configure and nest them
        // without regard to creation order.
        jWorkAreaPanel = new javax.swing.JPanel();
        jGlobalToolBar = new javax.swing.JToolBar();
        jSimulatorToolBar = new javax.swing.JToolBar();
        jInitButton = new javax.swing.JButton();
        jFireButton = new javax.swing.JButton();
        jRunButton = new javax.swing.JButton();
        jUndoButton = new javax.swing.JButton();
        jRedoButton = new javax.swing.JButton();
        jRewindButton = new javax.swing.JButton();
        jReplayButton = new javax.swing.JButton();
        jGotoStepTextField = new javax.swing.JTextField();
        jGotoStepButton = new javax.swing.JButton();
        jConnectionToolBar = new javax.swing.JToolBar();
        jAttachButton = new javax.swing.JButton();
        jSplitPane1 = new javax.swing.JSplitPane();
        jIFStatePane = new javax.swing.JTabbedPane();
        jIFConfigPanel = new javax.swing.JPanel();
        jIFWatchesPanel = new javax.swing.JPanel();
        jUMLConfigPanel = new javax.swing.JPanel();
        jSplitPane2 = new javax.swing.JSplitPane();
        jMDIPane = new javax.swing.JLayeredPane();
        jInternalFrame1 = new javax.swing.JInternalFrame();
        jIFEventsPane = new javax.swing.JTabbedPane();
        jIFTransitionsPanel = new javax.swing.JPanel();
        jOutputPanel = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jStatusBar = new javax.swing.JPanel();
        jConnectionStatus = new javax.swing.JLabel();
        jScenarioStatus = new javax.swing.JLabel();
        jProgressBar = new javax.swing.JProgressBar();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        openScenarioMenuItem = new javax.swing.JMenuItem();
        saveScenarioAsMenuItem = new javax.swing.JMenuItem();
        exitMenuItem = new javax.swing.JMenuItem();
        viewMenu = new javax.swing.JMenu();
        jEventFilterMenuItem = new javax.swing.JMenuItem();
        jAddStateViewMenuItem = new javax.swing.JMenuItem();
        compileMenu = new javax.swing.JMenu();
        jCompileUMLMenuItem = new javax.swing.JMenuItem();
        jCompileIFMenuItem = new javax.swing.JMenuItem();
        simulatorMenu = new javax.swing.JMenu();
        jRunIfModel = new javax.swing.JMenuItem();
        jAttachMenuItem = new javax.swing.JMenuItem();
        jKillIFSimMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        simInitMenu = new javax.swing.JMenuItem();
        simFireMenu = new javax.swing.JMenuItem();
        simRunMenu = new javax.swing.JMenuItem();
        simUndoMenu = new javax.swing.JMenuItem();
        simRewindMenu = new javax.swing.JMenuItem();
        simRedoMenu = new javax.swing.JMenuItem();
        simReplayMenu = new javax.swing.JMenuItem();

        setTitle("IFx simulator interface");
        setBackground(new java.awt.Color(255, 200, 136));
        setFont(new java.awt.Font("Arial", 0, 10));
        setName("");
        // Closing the window is routed to exitForm, which ends the JVM rather than only disposing
        // of the frame.
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                exitForm(evt);
            }
        });

        jWorkAreaPanel.setLayout(new java.awt.BorderLayout());

        // When the outer toolbar is dragged and re-docked, its move event keeps the two nested
        // toolbars' orientation in step with it.
        jGlobalToolBar.addComponentListener(new java.awt.event.ComponentAdapter()
        {
            public void componentMoved(java.awt.event.ComponentEvent evt)
            {
                jGlobalToolBarComponentMoved(evt);
            }
        });

        // Icons are loaded from classpath resources beside this class; getResource returns null
        // for a missing file and the ImageIcon constructor would then fail, so these names must
        // match the packaged images.
        jInitButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/fr/weltanor/verimag/ifsimgui/resources/Rewind16.gif")));
        jInitButton.setToolTipText("Go to initial state");
        jSimulatorToolBar.add(jInitButton);

        jFireButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/fr/weltanor/verimag/ifsimgui/resources/Play16.gif")));
        jFireButton.setText("...");
        jFireButton.setToolTipText("Select & fire transition");
        jSimulatorToolBar.add(jFireButton);

        jRunButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/fr/weltanor/verimag/ifsimgui/resources/Play16.gif")));
        jRunButton.setToolTipText("Random walk");
        jSimulatorToolBar.add(jRunButton);

        jUndoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/fr/weltanor/verimag/ifsimgui/resources/StepBack16.gif")));
        jUndoButton.setToolTipText("Undo step");
        jSimulatorToolBar.add(jUndoButton);

        // Redo and rewind start with placeholder text; initActions later installs their actions,
        // which supply the visible labels.
        jRedoButton.setText("jButton1");
        jSimulatorToolBar.add(jRedoButton);

        jRewindButton.setText("jButton1");
        jSimulatorToolBar.add(jRewindButton);

        jReplayButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/fr/weltanor/verimag/ifsimgui/resources/FastForward16.gif")));
        jReplayButton.setToolTipText("Go to end of scenario");
        jSimulatorToolBar.add(jReplayButton);

        // The step field starts at 0; getGotoStep parses this text, and initActions binds the goto
        // action to the field so pressing Enter in it fires the action too.
        jGotoStepTextField.setText("0");
        jGotoStepTextField.setMaximumSize(new java.awt.Dimension(50, 25));
        jGotoStepTextField.setMinimumSize(new java.awt.Dimension(25, 25));
        jSimulatorToolBar.add(jGotoStepTextField);

        jGotoStepButton.setToolTipText("");
        jSimulatorToolBar.add(jGotoStepButton);

        jGlobalToolBar.add(jSimulatorToolBar);

        jAttachButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/fr/weltanor/verimag/ifsimgui/resources/attach16.gif")));
        jAttachButton.setToolTipText("attach to IFx simulator");
        jAttachButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jAttachButtonActionPerformed(evt);
            }
        });

        jConnectionToolBar.add(jAttachButton);

        jGlobalToolBar.add(jConnectionToolBar);

        jWorkAreaPanel.add(jGlobalToolBar, java.awt.BorderLayout.NORTH);

        jSplitPane1.setContinuousLayout(true);
        jIFStatePane.setFont(new java.awt.Font("Dialog", 1, 10));
        jIFConfigPanel.setLayout(new java.awt.BorderLayout());

        // These three placeholder tabs exist only until initViews calls removeAll on this pane and
        // adds the real views.
        jIFStatePane.addTab("tab1", jIFConfigPanel);

        jIFWatchesPanel.setLayout(new java.awt.BorderLayout());

        jIFStatePane.addTab("tab2", jIFWatchesPanel);

        jUMLConfigPanel.setLayout(new java.awt.BorderLayout());

        jIFStatePane.addTab("tab3", jUMLConfigPanel);

        jSplitPane1.setLeftComponent(jIFStatePane);

        jSplitPane2.setBackground(new java.awt.Color(255, 210, 121));
        // The divider starts at 0 here; initViews moves it to 0.9 once the views are in place.
        jSplitPane2.setDividerLocation(0);
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane2.setContinuousLayout(true);
        jInternalFrame1.setBackground(new java.awt.Color(255, 255, 255));
        jInternalFrame1.setClosable(true);
        jInternalFrame1.setIconifiable(true);
        jInternalFrame1.setMaximizable(true);
        jInternalFrame1.setResizable(true);
        jInternalFrame1.setTitle("IF source");
        jInternalFrame1.setNormalBounds(new java.awt.Rectangle(0, 0, 200, 200));
        jInternalFrame1.setPreferredSize(new java.awt.Dimension(200, 200));
        jInternalFrame1.setBounds(69, 46, -1, -1);
        // This internal frame gets no content here; runIfModel adds a separate internal frame to
        // the same layered pane whenever a source file is given.
        jMDIPane.add(jInternalFrame1, javax.swing.JLayeredPane.DEFAULT_LAYER);

        jSplitPane2.setLeftComponent(jMDIPane);

        // The events pane takes its background from the current look and feel's menu item colour,
        // which main has already installed before the window is built.
        jIFEventsPane.setBackground((java.awt.Color)javax.swing.UIManager.getDefaults().get("MenuItem.background"));
        jIFEventsPane.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        jIFEventsPane.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
        jIFEventsPane.setFont(new java.awt.Font("Dialog", 1, 10));
        jIFEventsPane.setOpaque(true);
        jIFTransitionsPanel.setLayout(new java.awt.BorderLayout());

        jIFEventsPane.addTab("tab1", jIFTransitionsPanel);

        jScrollPane1.setViewportView(jTextArea1);

        jOutputPanel.add(jScrollPane1);

        jIFEventsPane.addTab("tab2", jOutputPanel);

        jSplitPane2.setRightComponent(jIFEventsPane);

        jSplitPane1.setRightComponent(jSplitPane2);

        jWorkAreaPanel.add(jSplitPane1, java.awt.BorderLayout.CENTER);

        getContentPane().add(jWorkAreaPanel, java.awt.BorderLayout.CENTER);

        jStatusBar.setLayout(new javax.swing.BoxLayout(jStatusBar, javax.swing.BoxLayout.X_AXIS));

        jConnectionStatus.setBackground(new java.awt.Color(255, 255, 204));
        jConnectionStatus.setFont(new java.awt.Font("Dialog", 0, 10));
        jConnectionStatus.setForeground(java.awt.Color.black);
        // Initial status texts; the connection label is rewritten after a successful attach or
        // spawn, and the step label by refresh.
        jConnectionStatus.setText("Connection: none");
        jConnectionStatus.setToolTipText("Connection status");
        jConnectionStatus.setBorder(new javax.swing.border.EtchedBorder());
        jStatusBar.add(jConnectionStatus);

        jScenarioStatus.setFont(new java.awt.Font("Dialog", 0, 10));
        jScenarioStatus.setText("Step: none/none");
        jScenarioStatus.setBorder(new javax.swing.border.EtchedBorder());
        jStatusBar.add(jScenarioStatus);

        jProgressBar.setBorder(new javax.swing.border.EtchedBorder());
        jProgressBar.setMaximumSize(new java.awt.Dimension(190, 16));
        jProgressBar.setPreferredSize(new java.awt.Dimension(190, 16));
        // refresh sets this bar's maximum to the play length, and progressBarSetIndeterminate lets
        // other code switch it to indeterminate mode.
        jStatusBar.add(jProgressBar);

        getContentPane().add(jStatusBar, java.awt.BorderLayout.SOUTH);

        fileMenu.setText("File");
        openScenarioMenuItem.setText("Load & play scenario");
        openScenarioMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                openScenarioMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(openScenarioMenuItem);

        saveScenarioAsMenuItem.setText("Save Scenario As ...");
        saveScenarioAsMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                saveScenarioAsMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(saveScenarioAsMenuItem);

        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                exitMenuItemActionPerformed(evt);
            }
        });

        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        viewMenu.setText("View");
        jEventFilterMenuItem.setText("Filter events...");
        jEventFilterMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jEventFilterMenuItemActionPerformed(evt);
            }
        });

        viewMenu.add(jEventFilterMenuItem);

        jAddStateViewMenuItem.setText("Add state view...");
        jAddStateViewMenuItem.setActionCommand(null);
        jAddStateViewMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jAddStateViewMenuItemActionPerformed(evt);
            }
        });

        viewMenu.add(jAddStateViewMenuItem);

        menuBar.add(viewMenu);

        compileMenu.setText("Compile");
        jCompileUMLMenuItem.setText("Compile UML model...");
        jCompileUMLMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jCompileUMLMenuItemActionPerformed(evt);
            }
        });

        compileMenu.add(jCompileUMLMenuItem);

        jCompileIFMenuItem.setText("Compile IF model...");
        jCompileIFMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jCompileIFMenuItemActionPerformed(evt);
            }
        });

        compileMenu.add(jCompileIFMenuItem);

        menuBar.add(compileMenu);

        simulatorMenu.setText("Simulate");
        jRunIfModel.setText("Run IF simulator...");
        jRunIfModel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jRunIfModelActionPerformed(evt);
            }
        });

        simulatorMenu.add(jRunIfModel);

        jAttachMenuItem.setText("Attach to IF simulator");
        jAttachMenuItem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/fr/weltanor/verimag/ifsimgui/resources/attach16.gif")));
        jAttachMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jAttachMenuItemActionPerformed(evt);
            }
        });

        simulatorMenu.add(jAttachMenuItem);

        jKillIFSimMenuItem.setText("Kill IF simulator");
        // Kill stays disabled until runIfModel has spawned a process, and is disabled again once
        // the process is killed.
        jKillIFSimMenuItem.setEnabled(false);
        jKillIFSimMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jKillIFSimMenuItemActionPerformed(evt);
            }
        });

        simulatorMenu.add(jKillIFSimMenuItem);

        simulatorMenu.add(jSeparator1);

        // The fire, run, undo, rewind, redo and replay items get their labels from the shared
        // actions installed in initActions, replacing the placeholder text set here.
        simInitMenu.setText("Init");
        simulatorMenu.add(simInitMenu);

        simFireMenu.setText("Item");
        simulatorMenu.add(simFireMenu);

        simRunMenu.setText("Item");
        simulatorMenu.add(simRunMenu);

        simUndoMenu.setText("Item");
        simulatorMenu.add(simUndoMenu);

        simRewindMenu.setText("Item");
        simulatorMenu.add(simRewindMenu);

        simRedoMenu.setText("Item");
        simulatorMenu.add(simRedoMenu);

        simReplayMenu.setText("Item");
        simulatorMenu.add(simReplayMenu);

        menuBar.add(simulatorMenu);

        setJMenuBar(menuBar);
        pack();
    }//GEN-END:initComponents

    /**
     * The menu item and the toolbar button share one handler, so both open the same attach dialog.
     */
    private void jAttachMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jAttachMenuItemActionPerformed
    {//GEN-HEADEREND:event_jAttachMenuItemActionPerformed
        jAttachButtonActionPerformed(evt);

    }//GEN-LAST:event_jAttachMenuItemActionPerformed

    /**
     * Destroys the spawned simulator and waits for it to exit, then closes the model's connection.
     * Any exception is swallowed and the menu item is disabled regardless; the model is closed
     * even when no process was tracked. runIfModel calls this with a null event.
     */
    private void jKillIFSimMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jKillIFSimMenuItemActionPerformed
    {//GEN-HEADEREND:event_jKillIFSimMenuItemActionPerformed
        try {
            if (ifSim != null) {
                ifSim.destroy();
                ifSim.waitFor();
            }
            // Cleared after the wait, so runIfModel then sees no tracked process.
            ifSim = null;
            model.Close();
        } catch (Exception e) {
        };
        jKillIFSimMenuItem.setEnabled(false);

    }//GEN-LAST:event_jKillIFSimMenuItemActionPerformed

    /**
     * Shows the run dialog and reads its results once setVisible returns. Confirming without an
     * executable reports an error; any non-null command is then passed, with working folder, port
     * and source name, to runIfModel.
     */
    private void jRunIfModelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jRunIfModelActionPerformed
    {//GEN-HEADEREND:event_jRunIfModelActionPerformed
        GDRunIF d = new GDRunIF(this, true);
        d.setVisible(true);
        if (d.isOK() && d.getSIFCommand() == null) {
            JOptionPane.showMessageDialog(this, "Missing executable file.",
                    "Simulator error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (d.getSIFCommand() != null) {
            runIfModel(d.getSIFCommand(), d.getIFWD(), d.getPort(), d.getIFSrcFileName());
        }

    }//GEN-LAST:event_jRunIfModelActionPerformed

    /**
     * Any simulator already spawned is killed first, so at most one process is tracked in ifSim.
     * Connect runs right after exec and retries while the simulator starts listening; if it
     * never does, the exception goes to the error dialog below.
     */
    protected void runIfModel(String command, File wd, int port, final String srcFile) {
        try {
            Runtime r = Runtime.getRuntime();

            if (ifSim != null) {
                jKillIFSimMenuItemActionPerformed(null);
            }

            System.out.println("Spawned: " + command);
            // Runtime.exec with a single string splits the command on whitespace, so an executable
            // path containing spaces would be broken into separate arguments. The process starts
            // in folder wd with the inherited environment, requested by the null.
            ifSim = r.exec(command, null, wd);

            // Start a thread that consumes the process output to avoid
            // its stdout being frozen
            final InputStream istr = ifSim.getInputStream();
            new Thread() {
                public void run() {
                    // Reads one byte at a time until end of stream, which arrives when the process
                    // closes its output; a read error simply ends the thread.
                    try {
                        while (istr.read() != -1);
                    } catch (Exception e) {
                     }
                }
            }.start();

            // The same must be done for the error stream

            final InputStream estr = ifSim.getErrorStream();
            new Thread() {
                public void run() {
                    try {
                        while (estr.read() != -1);
                    } catch (Exception e) {
                     }
                }
            }.start();

            // Try to initiate a connection to the server.

            model.Connect("localhost", port);
            // Init runs only after Connect succeeds; if either throws, the status label and Kill
            // item below stay unchanged and the catch shows the message.
            model.Init();
            jConnectionStatus.setText("Connection: " + port + "@localhost");
            jKillIFSimMenuItem.setEnabled(true);

            // With a source file, a new resizable, closable internal frame shows a VIFSource view
            // of it; the view is also stored in vIFSource, so getViewIFSource returns the latest
            // one.
            if (srcFile != null) {
                JInternalFrame jif = new JInternalFrame(srcFile,
                        true, // resizable
                        true, // closable
                        true, // maximizable
                        true);// iconifiable

                vIFSource = new fr.weltanor.verimag.ifsimgui.VIFSource(srcFile, model, this, srcFile);
                jif.getContentPane().add(vIFSource.getComponent());
                jMDIPane.add(jif, javax.swing.JLayeredPane.DEFAULT_LAYER);
                jif.setVisible(true);
                jif.setNormalBounds(new java.awt.Rectangle(0, 0, 200, 200));
                jif.setPreferredSize(new java.awt.Dimension(200, 200));
                // Bounds are set before maximising so the frame has a 200 by 200 size to return to
                // when restored.
                jif.setBounds(0, 0, 200, 200);
                try {
                    // setMaximum can throw PropertyVetoException; a veto is ignored and the frame
                    // keeps its 200 by 200 bounds.
                    jif.setMaximum(true);
                } catch (Exception e) {}
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this,
                    "Exception raised when executing simulator: " +
                    ex.getMessage(),
                    "Simulator error", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }

    private void jCompileIFMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jCompileIFMenuItemActionPerformed
    {//GEN-HEADEREND:event_jCompileIFMenuItemActionPerformed
        // Shows the IF compile dialog; confirming without a command reports an error, while a
        // present command runs on a new thread so the window stays responsive while the compiler
        // works.
        GDCompileIF d = new GDCompileIF(this, true);
        d.setVisible(true);
        if (d.isOK() && d.getSIFCommand() == null) {
            JOptionPane.showMessageDialog(this, "Missing IF file.",
                    "Compile error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (d.getSIFCommand() != null) {
            // Switches to the output tab before starting, so the compiler's messages are visible
            // as vTextOutput receives them.
            jIFEventsPane.setSelectedComponent(vTextOutput.getComponent());
            new Thread() {
                public void run() {
                    try {
                        Runtime r = Runtime.getRuntime();
                        // Standard output is handed to the output view before the error stream,
                        // and waitFor keeps the thread alive until the compiler exits; failures
                        // only print a stack trace to the console.
                        Process p = r.exec(d.getSIFCommand(), null, d.getIFWD());
                        System.out.println("Spawned: " + d.getSIFCommand());
                        vTextOutput.displayTextFromStream(p.getInputStream());
                        vTextOutput.displayTextFromStream(p.getErrorStream());
                        p.waitFor();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }

    }//GEN-LAST:event_jCompileIFMenuItemActionPerformed

    /**
     * Plays a chosen scenario file on a worker thread. Actions are disabled and a wait cursor
     * shown first, so no step command can be issued while Play runs; the refresh kind is lowered
     * to status only during play and restored afterwards.
     */
    private void openScenarioMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_openScenarioMenuItemActionPerformed
    {//GEN-HEADEREND:event_openScenarioMenuItemActionPerformed

        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(lastVisitedDir);
        int ret = fc.showOpenDialog(GIFSimGUI.getInstance());
        if (ret == JFileChooser.APPROVE_OPTION) {
            // The selection is turned into an absolute path, so getParentFile has a folder to
            // return even for a bare name and lastVisitedDir stays usable.
            final File f = new File(fc.getSelectedFile().getAbsolutePath());
            lastVisitedDir = f.getParentFile();
            // Start playing...
            disableAllActions();
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            new Thread() {
                public void run() {
                    // During play only status-level refreshes are requested, which refresh still
                    // handles by updating the step label and progress bar.
                    model.setRefreshKind(CIFSimModel.REFRESH_STATUS);
                    try {
                        model.Play(f);
                    } catch (EIFSimException ex) {
                        JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),
                                ex.getMessage(), "Simulator error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                    // These run after Play whether it returned or threw EIFSimException, so
                    // actions, the normal refresh kind and the cursor are restored in both cases;
                    // notifyViews then redraws the views once with the final state.
                    enableAllActions();
                    model.setRefreshKind(CIFSimModel.REFRESH_NORMAL);
                    model.notifyViews();
                    GIFSimGUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                };
            }.start();
        }
    }//GEN-LAST:event_openScenarioMenuItemActionPerformed

    /**
     * Writes the model's scenario to the chosen file; any exception while writing becomes a single
     * I/O error dialog naming the file.
     */
    private void saveScenarioAsMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_saveScenarioAsMenuItemActionPerformed
    {//GEN-HEADEREND:event_saveScenarioAsMenuItemActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(lastVisitedDir);
        int ret = fc.showSaveDialog(GIFSimGUI.getInstance());
        if (ret == JFileChooser.APPROVE_OPTION) {
            File f = new File(fc.getSelectedFile().getAbsolutePath());
            lastVisitedDir = f.getParentFile();
            try {
                getModel().writeScenario(f);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Cannot write to file " + f,
                        "I/O error", JOptionPane.ERROR_MESSAGE);
            }
        }

    }//GEN-LAST:event_saveScenarioAsMenuItemActionPerformed

    private void jAddStateViewMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jAddStateViewMenuItemActionPerformed
    {//GEN-HEADEREND:event_jAddStateViewMenuItemActionPerformed
        // Opens the add-state-view dialog with this window as its owner; nothing is read back from
        // it here.
        GDAddStateViewDialog d = new GDAddStateViewDialog(this, true);
        d.setVisible(true);

    }//GEN-LAST:event_jAddStateViewMenuItemActionPerformed

    //////////////////////////////////////////////////////////////////////
    // Dynamic View management

    /** Add a Configuration view defined by a watchpoint.
     */
    public void addConfigView(VSim v) {
        // Added to _simViews so handlers that scan the list, such as the event filter, also reach
        // this view; its tab title comes from the view's name.
        _simViews.add(v);
        jIFStatePane.addTab(v.getName(), v.getComponent());
    }

    private void jCompileUMLMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jCompileUMLMenuItemActionPerformed
    {//GEN-HEADEREND:event_jCompileUMLMenuItemActionPerformed
        // Compiles a UML model and then an IF model in one worker thread. Both steps need the same
        // working folder, checked with equals on the two folders before anything runs.
        GDCompileUML d = new GDCompileUML(this, true);
        d.setVisible(true);
        if (d.isOK() && d.getSCommand() == null) {
            JOptionPane.showMessageDialog(this, "Missing UML file.",
                    "Compile error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (d.getSCommand() != null) {
            if (!d.getWD().equals(d.getIFWD())) {
                JOptionPane.showMessageDialog(this,
                        "UML and IF files must be in the same directory.",
                        "Compile error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            jIFEventsPane.setSelectedComponent(vTextOutput.getComponent());
            new Thread() {
                public void run() {
                    try {
                        Runtime r = Runtime.getRuntime();
                        {
                            // The IF command starts only after waitFor returns for the first
                            // command, so it sees the first step's finished results; an exception
                            // in the first step skips the second.
                            Process p = r.exec(d.getSCommand(), null, d.getWD());
                            System.out.println("Spawned: " + d.getSCommand());
                            vTextOutput.displayTextFromStream(p.getInputStream());
                            vTextOutput.displayTextFromStream(p.getErrorStream());
                            p.waitFor();
                        }
                        {
                            Process p = r.exec(d.getSIFCommand(), null, d.getIFWD());
                            System.out.println("Spawned: " + d.getSIFCommand());
                            vTextOutput.displayTextFromStream(p.getInputStream());
                            vTextOutput.displayTextFromStream(p.getErrorStream());
                            p.waitFor();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }


    }//GEN-LAST:event_jCompileUMLMenuItemActionPerformed

    private void jEventFilterMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jEventFilterMenuItemActionPerformed
    {//GEN-HEADEREND:event_jEventFilterMenuItemActionPerformed
        // Forwards the filter command to every VXMLTransitions in the view list, including any
        // added later through addConfigView; other view types are skipped.
        Iterator i = _simViews.iterator();
        while (i.hasNext()) {
            Object v;
            if ((v = (i.next())) instanceof VXMLTransitions) {
                ((VXMLTransitions) v).eventFilterMenuItemActionPerformed();
            }
        }
    }//GEN-LAST:event_jEventFilterMenuItemActionPerformed

    private void jGlobalToolBarComponentMoved(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_jGlobalToolBarComponentMoved
    {//GEN-HEADEREND:event_jGlobalToolBarComponentMoved
        jSimulatorToolBar.setOrientation(jGlobalToolBar.getOrientation());
        jConnectionToolBar.setOrientation(jGlobalToolBar.getOrientation());
    }//GEN-LAST:event_jGlobalToolBarComponentMoved

    private void jAttachButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jAttachButtonActionPerformed
    {//GEN-HEADEREND:event_jAttachButtonActionPerformed
        // Connects the model to a user-chosen host and port; cancelling the dialog changes
        // nothing. The status label changes only if both Connect and Init succeed.
        GDAttachDialog d = new GDAttachDialog(this, true);
        d.setVisible(true);
        if (!d.getCanceled()) {
            try {
                model.Connect(d.getServer(), d.getPort());
                model.Init();
                jConnectionStatus.setText("Connection: " + d.getPort() + "@" + d.getServer());
            } catch (UnknownHostException ex) {
                JOptionPane.showMessageDialog(this, "Unknown host.",
                        "Network error", JOptionPane.ERROR_MESSAGE);
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, "I/O error:" + ex.getMessage(),
                        "Network error", JOptionPane.ERROR_MESSAGE);
            } catch (EIFSimException ex) {
                JOptionPane.showMessageDialog(this, "Simulator error:" + ex.getMessage(),
                        "Simulator error", JOptionPane.ERROR_MESSAGE);
            }
        }

    }//GEN-LAST:event_jAttachButtonActionPerformed

    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_exitMenuItemActionPerformed
    {//GEN-HEADEREND:event_exitMenuItemActionPerformed
        // Exit and window closing both end the JVM directly with status 0.
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    /** Exit the Application */
    private void exitForm(java.awt.event.WindowEvent evt)//GEN-FIRST:event_exitForm
    {//GEN-HEADEREND:event_exitForm
        System.exit(0);
    }//GEN-LAST:event_exitForm

    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////
    // IVSim interface methods

    protected CIFSimProxy model = null;
    /**
     * The simulator process spawned by runIfModel, or null when none is tracked; the Kill handler
     * destroys it and clears it.
     */
    protected Process ifSim = null;
    /**
     * Every view created in initViews or added through addConfigView, in insertion order.
     */
    protected List _simViews = new LinkedList();
    /**
     * Typed references to specific views from initViews, returned by the getters below so other
     * classes can reach them.
     */
    protected VXMLConfigIF vXMLConfigIF = null;
    protected VXMLConfigWatch vXMLConfigWatch = null;
    protected VXMLTransitions vXMLTransitions = null;
    protected VTextOutput vTextOutput = null;
    protected VIFSource vIFSource = null;

    public CIFSimProxy getModel() {
        return model;
    }

    public VXMLConfigIF getViewConfigIF() {
        return vXMLConfigIF;
    }

    public VXMLConfigWatch getViewConfigWatch() {
        return vXMLConfigWatch;
    }

    public VXMLTransitions getViewTransitions() {
        return vXMLTransitions;
    }

    public VIFSource getViewIFSource() {
        return vIFSource;
    }

    /**
     * Returns the number typed in the step field; if it does not parse, for example empty or
     * "abc", it falls back to the model's current step, or 0 when no model exists yet. A typed
     * "12" returns 12 with no check against the scenario's length.
     */
    public int getGotoStep() {
        try {
            return Integer.parseInt(jGotoStepTextField.getText());
        } catch (Exception ex) {
            if (model != null) {
                return model.getScenarioCurrent();
            } else {
                return 0;
            }
        }
    }

    public void debugGUI() {
    }

    /**
     * Called by the model on each update; only the normal, rapid and status refresh kinds change
     * anything here. Example: current step 3 of maximum 7 shows "Step: 3/7", while -1 for either
     * value shows "none" in its place.
     */
    public void refresh() {
        if ((model.getRefreshKind() == CIFSimModel.REFRESH_NORMAL) || (model.getRefreshKind() == CIFSimModel.REFRESH_RAPID) || (model.getRefreshKind() == CIFSimModel.REFRESH_STATUS)) {
            // Refresh global simulator action status
            updateActionStatus();

            jScenarioStatus.setText("Step: " +
                    (model.getScenarioCurrent() == -1 ? "none" :
                            (Integer.toString(model.getScenarioCurrent()))) +
                    "/" +
                    (model.getScenarioMax() == -1 ? "none" :
                            (Integer.toString(model.getScenarioMax()))));

            // Update progress bar
            jProgressBar.setMaximum(model.getPlayLength());
            // The value is set only for a non-zero play length, so a length of 0 leaves the old
            // value with a maximum of 0.
            if (model.getPlayLength() != 0) {
                jProgressBar.setValue(model.getPlayStep());
            }
        }
    }

    /**
     * Set by disableAllActions and cleared by enableAllActions; while true, updateActionStatus
     * leaves the actions as they are.
     */
    protected boolean _allActionsDisabled = false;
    protected JButton[] _buttons;
    protected AbstractAction[] _simulatorActions;

    /**
     * Derives each action's enabled state from connection and step position. Example: connected at
     * step 0 of 0 enables Init, GotoStep and Run only; at step 2 of 5, Undo, Rewind, Redo and
     * Replay are enabled as well. Run needs a step of at least 0, so -1 disables it. The fire
     * action is not changed here.
     */
    public void updateActionStatus() {
        if (_allActionsDisabled) {
            return;
        }
        GASInit.getInstance().setEnabled(model.isConnected());
        GASUndo.getInstance().setEnabled(model.isConnected() && model.getScenarioCurrent() > 0);
        GASRewind.getInstance().setEnabled(model.isConnected() && model.getScenarioCurrent() > 0);
        GASGotoStep.getInstance().setEnabled(model.isConnected());
        GASRedo.getInstance().setEnabled(model.isConnected() && model.getScenarioCurrent() < model.getScenarioMax());
        GASReplay.getInstance().setEnabled(model.isConnected() && model.getScenarioCurrent() < model.getScenarioMax());
        GASRun.getInstance().setEnabled(model.isConnected() && model.getScenarioCurrent() >= 0);
    }

    protected void initModel() {
        model = new CIFSimProxy();
        // The window registers itself as a view so the model's notifyViews reaches refresh.
        model.attachView(this);
    }

    protected void initViews() {
        // Initialize all global views
        VSim v;

        // removeAll drops the placeholder tabs from initComponents before the real views are
        // added; the events pane is cleared the same way below.
        jIFStatePane.removeAll();

        v = new VXMLConfigIF("Configuration", model, this);
        _simViews.add(v);
        vXMLConfigIF = (VXMLConfigIF) v;
        jIFStatePane.addTab(v.getName(), v.getComponent());

        // The UML view is kept in _simViews but gets no typed field, so no getter returns it.
        v = new VXMLConfigUML("UML objects", model, this);
        _simViews.add(v);
        jIFStatePane.addTab(v.getName(), v.getComponent());

        v = new VXMLConfigWatch("Watches", model, this);
        _simViews.add(v);
        vXMLConfigWatch = (VXMLConfigWatch) v;
        jIFStatePane.addTab(v.getName(), v.getComponent());

        jIFEventsPane.removeAll();
        v = new VXMLTransitions("Transitions", model, this);
        _simViews.add(v);
        vXMLTransitions = (VXMLTransitions) v;
        jIFEventsPane.addTab(v.getName(), v.getComponent());

        v = new VTextOutput("Output", model, this);
        _simViews.add(v);
        vTextOutput = (VTextOutput) v;
        jIFEventsPane.addTab(v.getName(), v.getComponent());

        jSplitPane2.setDividerLocation(0.9); // 90% for IF text, 10% for Trace
    }

    protected void initActions() {
        // Each shared singleton action drives both its toolbar button and its menu item, so
        // enabling or disabling an action changes both at once. This array is what
        // disableAllActions loops over.
        AbstractAction[] actions = {
            GASInit.getInstance(),
            GASUndo.getInstance(),
            GASRedo.getInstance(),
            GASFire.getInstance(),
            GASRun.getInstance(),
            GASRewind.getInstance(),
            GASReplay.getInstance(),
            GASGotoStep.getInstance(),
        };
        _simulatorActions = actions;

        jInitButton.setAction(GASInit.getInstance());
        simInitMenu.setAction(GASInit.getInstance());

        jUndoButton.setAction(GASUndo.getInstance());
        simUndoMenu.setAction(GASUndo.getInstance());

        jRedoButton.setAction(GASRedo.getInstance());
        simRedoMenu.setAction(GASRedo.getInstance());

        jRewindButton.setAction(GASRewind.getInstance());
        simRewindMenu.setAction(GASRewind.getInstance());

        jReplayButton.setAction(GASReplay.getInstance());
        simReplayMenu.setAction(GASReplay.getInstance());

        jFireButton.setAction(GASFire.getInstance());
        simFireMenu.setAction(GASFire.getInstance());

        jRunButton.setAction(GASRun.getInstance());
        simRunMenu.setAction(GASRun.getInstance());

        jGotoStepButton.setAction(GASGotoStep.getInstance());
        // The goto button shows no text after its action is set; the field beside it carries the
        // step number.
        jGotoStepButton.setText(null);
        jGotoStepTextField.setAction(GASGotoStep.getInstance());
    }

    public void disableAllActions() {
        // The flag is set first so updateActionStatus cannot re-enable anything meanwhile; attach
        // and add-state-view are not in the action array, so they are disabled separately below.
        _allActionsDisabled = true;

        for (int i = 0; i < _simulatorActions.length; i++) {
            _simulatorActions[i].setEnabled(false);
        }

        jAttachButton.setEnabled(false);
        jAddStateViewMenuItem.setEnabled(false);
    }

    public void enableAllActions() {
        // The flag is cleared before recomputing so updateActionStatus really applies; simulator
        // actions come back according to connection and step, not all at once.
        _allActionsDisabled = false;
        jAttachButton.setEnabled(true);
        jAddStateViewMenuItem.setEnabled(true);
        updateActionStatus();
    }

    public boolean allActionsDisabled() {
        return _allActionsDisabled;
    }

    public void progressBarSetIndeterminate(boolean b) {
        jProgressBar.setIndeterminate(b);
    }

    protected void initButtons() {
        // Runs after initActions, so buttons that carry an icon at this point show only the icon;
        // buttons without one keep their text.
        JButton[] buttons = {
            jAttachButton, jFireButton, jInitButton, jReplayButton, jRunButton,
            jUndoButton, jRedoButton, jRewindButton,
        };
        _buttons = buttons;
        for (int i = 0; i < _buttons.length; i++) {
            if (_buttons[i].getIcon() != null) {
                _buttons[i].setText("");
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
//
    // Now, introduce ol' main ...

    public static String UI_PLAF = "com.incors.plaf.kunststoff.KunststoffLookAndFeel";

    /**
     * Prints usage with args[0] as the program label and exits with status 1; main calls it only
     * when at least one argument exists.
     */
    public static void USAGE(String args[]) {
        System.err.println("Usage: " + args[0] + " <options>");
        System.err.println("where <options> may include:");
        System.err.println("  -ui <PLAF class>         : use Look&Feel manager <PLAF class>");
        System.exit(1);
    }

    public static void DEBUG(String s) {
    }
    /**
     * Set by main when the last argument is not an option; names the simulator executable launched
     * at start.
     */
    public static String OPT_IFSIMFILE = null;

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        System.out.println("if2gui (OMEGA2) v2.0a  (c) Verimag,IRIT 2009");
        // Example: "-ui X model.x" sets UI_PLAF to X and OPT_IFSIMFILE to model.x. A file name
        // anywhere but last, any other argument starting with a dash, or -ui with no value ends
        // the program through USAGE.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-ui")) {
                if (i < args.length - 1) {
                    i++;
                    UI_PLAF = args[i];
                } else {
                    USAGE(args);
                }
            } else if (i == args.length - 1 && args[i].indexOf("-") != 0) {
                OPT_IFSIMFILE = args[i];
            } else {
                System.err.println("Unknown argument: " + args[i]);
                USAGE(args);
            }
        }

        try {
            System.setProperty("nb.forceui", "Aqua");
        } catch (NoClassDefFoundError ex) {
            System.err.println("Warning: could not setup Look and Feel Manager (is org-netbeans-swing-plaf.jar in CLASSPATH?)");
        }
        try {
            // A failure to load or install the look-and-feel class is only reported, and the
            // default look and feel stays in use.
            javax.swing.UIManager.setLookAndFeel(UI_PLAF);
        } catch (Exception ex) {
            System.err.println("Warning: could not set Look and Feel " + UI_PLAF);
        }

        // The window is built after the look and feel is set, so its widgets use it; getInstance
        // returns null before this assignment.
        _instance = new GIFSimGUI();


        // With a file argument, the simulator is started in the current folder with -xml:15555 and
        // the model connects to the same port 15555; the source file name is derived from the
        // executable by GDRunIF.transfExeToIf.
        if (OPT_IFSIMFILE != null) {
            getInstance().runIfModel(
                    OPT_IFSIMFILE + " -xml:15555 -ln",
                    new File("."),
                    15555,
                    GDRunIF.transfExeToIf(OPT_IFSIMFILE));
        }

        // The frame becomes visible only after any spawn and connect attempt above has finished.
        getInstance().show();
    }
    // GUI variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel jStatusBar;
    private javax.swing.JMenu viewMenu;
    private javax.swing.JMenuItem simRedoMenu;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenuItem openScenarioMenuItem;
    private javax.swing.JMenuItem jEventFilterMenuItem;
    private javax.swing.JPanel jOutputPanel;
    private javax.swing.JLayeredPane jMDIPane;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JPanel jUMLConfigPanel;
    private javax.swing.JButton jGotoStepButton;
    private javax.swing.JTabbedPane jIFEventsPane;
    private javax.swing.JMenuItem simFireMenu;
    private javax.swing.JMenuItem jKillIFSimMenuItem;
    private javax.swing.JMenuItem simRewindMenu;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JToolBar jSimulatorToolBar;
    private javax.swing.JTabbedPane jIFStatePane;
    private javax.swing.JButton jRewindButton;
    private javax.swing.JLabel jConnectionStatus;
    private javax.swing.JMenuItem jAttachMenuItem;
    private javax.swing.JMenuItem simReplayMenu;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JPanel jIFConfigPanel;
    private javax.swing.JMenuItem jCompileUMLMenuItem;
    private javax.swing.JButton jRunButton;
    private javax.swing.JMenuItem jAddStateViewMenuItem;
    private javax.swing.JButton jUndoButton;
    private javax.swing.JButton jFireButton;
    private javax.swing.JToolBar jGlobalToolBar;
    private javax.swing.JMenu simulatorMenu;
    private javax.swing.JProgressBar jProgressBar;
    private javax.swing.JPanel jWorkAreaPanel;
    private javax.swing.JButton jRedoButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel jScenarioStatus;
    private javax.swing.JMenuItem simInitMenu;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JButton jInitButton;
    private javax.swing.JButton jAttachButton;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JToolBar jConnectionToolBar;
    private javax.swing.JMenuItem jRunIfModel;
    private javax.swing.JButton jReplayButton;
    private javax.swing.JMenuItem saveScenarioAsMenuItem;
    private javax.swing.JMenuItem simUndoMenu;
    private javax.swing.JPanel jIFWatchesPanel;
    private javax.swing.JMenuItem simRunMenu;
    private javax.swing.JPanel jIFTransitionsPanel;
    private javax.swing.JTextField jGotoStepTextField;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JInternalFrame jInternalFrame1;
    private javax.swing.JMenu compileMenu;
    private javax.swing.JMenuItem jCompileIFMenuItem;
    // End of variables declaration//GEN-END:variables

}
