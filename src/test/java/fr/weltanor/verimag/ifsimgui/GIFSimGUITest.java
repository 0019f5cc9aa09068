/*
 * Exercises the simulation features of GIFSimGUI through its menus, actions, dialogs and views,
 * against a simulator built from pingpong.if. One GUI is shared by every test. start compiles the
 * model and passes the executable to main. Before each test, init respawns the simulator on port
 * 15555 when the model is no longer connected, which tests that kill, replace or close it bring
 * about, then resets with Init and waits for "Step: 0/0". Helpers run Swing work through edt, poll
 * labels and trees with until, and find tree rows by name. Tests that change filters, stop
 * conditions or the simulator restore them in finally blocks.
 */
package fr.weltanor.verimag.ifsimgui;

import static fr.weltanor.verimag.ifsimgui.IfTestKit.click;
import static fr.weltanor.verimag.ifsimgui.IfTestKit.edt;
import static fr.weltanor.verimag.ifsimgui.IfTestKit.find;
import static fr.weltanor.verimag.ifsimgui.IfTestKit.message;
import static fr.weltanor.verimag.ifsimgui.IfTestKit.until;
import static fr.weltanor.verimag.ifsimgui.IfTestKit.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.weltanor.verimag.xmltree.XTreeNode;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/** The simulation jobs of the IF GUI, started as "GIFSimGUI model.x" on the stand-in simulator. */
public class GIFSimGUITest {
    static File dir, x;
    static GIFSimGUI gui;

    @BeforeClass
    public static void start() throws Exception {
        dir = IfTestKit.scratch();
        x = IfTestKit.compile(dir, "pingpong.if");
        GIFSimGUI.main(new String[] {x.getPath()});
        gui = GIFSimGUI.getInstance();
    }

    @AfterClass
    public static void stop() {
        // ifSim is null after a test has killed the simulator from the menu.
        if (gui.ifSim != null)
            gui.ifSim.destroy();
        gui.dispose();
    }

    /** Each job starts from the initial state of a simulator spawned on 15555 with -ln. */
    @Before
    public void init() throws Exception {
        if (!gui.model.isConnected())
            edt(new Runnable() {
                public void run() {
                    // Runs on the Swing thread. The last argument is taken from the executable
                    // path by GDRunIF.transfExeToIf, and the deadlock test passes null there
                    // instead.
                    gui.runIfModel(x.getPath() + " -xml:15555 -ln", dir, 15555, GDRunIF.transfExeToIf(x.getPath()));
                }
            });
        // Init empties the recorded scenario, so a test never sees steps fired by an earlier one.
        gui.model.Init();
        step("0/0");
    }

    static void menu(String menu, String item) throws Exception {
        IfTestKit.menu(gui, menu, item);
    }

    static void action(final java.awt.event.ActionListener a) throws Exception {
        edt(new Runnable() {
            public void run() {
                // The actions get a null event, so this only works for listeners that do not read
                // it.
                a.actionPerformed(null);
            }
        });
    }

    static void step(final String s) throws Exception {
        // The label is updated after the model changes, so the text is polled for rather than read
        // once.
        until("Step: " + s, new Callable<Boolean>() {
            public Boolean call() {
                return find(gui, javax.swing.JLabel.class, "Step: " + s) != null;
            }
        });
        edt(new Runnable() { // lets the refresh that set the label finish
            public void run() {
            }
        });
    }

    /** Tree node of a view reached by row names from its root. */
    static XTreeNode node(VXMLSim v, String... names) {
        XTreeNode n = (XTreeNode) v.xmlView.treeView.getModel().getRoot();
        for (String name : names) {
            // Rows are built on demand, so children are created before they are scanned. When
            // several children share a name the last one wins, and when the last name matches none
            // the result is null.
            n.createChildren();
            XTreeNode c = null;
            for (int i = 0; i < n.getChildCount(); i++)
                if (name.equals(((XTreeNode) n.getChildAt(i)).getName()))
                    c = (XTreeNode) n.getChildAt(i);
            n = c;
        }
        return n;
    }

    static void select(final VXMLSim v, final XTreeNode n) throws Exception {
        edt(new Runnable() {
            public void run() {
                v.xmlView.treeView.setSelectionPath(new TreePath(n.getPath()));
            }
        });
    }

    static void selectTransition(int i) throws Exception {
        VXMLTransitions t = gui.getViewTransitions();
        // Rows of the transitions root are indexed in the order the simulator lists the
        // transitions.
        select(t, (XTreeNode) ((XTreeNode) t.xmlView.treeView.getModel().getRoot()).getChildAt(i));
    }

    static void fire(int... steps) throws Exception {
        for (int i : steps)
            gui.model.Fire(i);
    }

    static VXMLConfig view(final String name) throws Exception {
        // Views are added to the GUI asynchronously, so the lookup is repeated until the name
        // appears.
        until("view " + name, new Callable<Boolean>() {
            public Boolean call() {
                return viewNamed(name) != null;
            }
        });
        return viewNamed(name);
    }

    static VXMLConfig viewNamed(String name) {
        // Returns the first VXMLConfig with that name; other kinds of views in _simViews are
        // skipped.
        for (Object v : gui._simViews)
            if (v instanceof VXMLConfig && ((VSim) v).getName().equals(name))
                return (VXMLConfig) v;
        return null;
    }

    static void tree(final VXMLSim v, final String root, final String... names) throws Exception {
        Thread refresh = v instanceof VXMLConfig ? ((VXMLConfig) v).refreshThread : null;
        if (refresh != null) // the rows of an earlier state would not be the ones shown
            refresh.join();
        // Waits until the view holds a tree whose root element has the expected name and the named
        // row path exists in it.
        until(root + " tree", new Callable<Boolean>() {
            public Boolean call() {
                return v.xmlView.getTree() != null && v.xmlView.getTree().getNodeName().equals(root)
                        && node(v, names) != null;
            }
        });
    }

    @Test
    public void startWithModelSpawnsConnectsAndShowsTheSource() throws Exception {
        assertNotNull(gui.ifSim);
        assertNotNull(find(gui, javax.swing.JLabel.class, "Connection: 15555@localhost"));
        assertTrue(gui.getViewIFSource().jTextArea.getText().contains("system PingPong;"));
        // The transitions view of the initial state must already hold a trans row, which shows
        // that the GUI is connected and has listed transitions.
        tree(gui.getViewTransitions(), "transitions", "trans");
    }

    @Test
    public void aSourceViewNamedApartFromItsFileShowsThatFile() throws Exception {
        // The view's name differs from the file name, yet its text must come from the file path
        // given last.
        final VIFSource v = new VIFSource("Model source", gui.model, gui, new File(dir, "pingpong.if").getPath());
        until("source text", new Callable<Boolean>() {
            public Boolean call() {
                return v.jTextArea.getText().contains("system PingPong;");
            }
        });
    }

    @Test
    public void fireFromTheMenuAndByDoubleClick() throws Exception {
        selectTransition(0);
        // The menu fires the selected transition, so the scenario grows to 1/1.
        menu("Simulate", "Fire selected transition");
        step("1/1");
        selectTransition(1);
        edt(new Runnable() {
            public void run() {
                // A double-click handler called with null arguments fires the currently selected
                // row, the second transition, giving 2/2.
                gui.getViewTransitions().handleXMLViewDoubleClick(null, null);
            }
        });
        step("2/2");
    }

    @Test
    public void randomWalkRunsUntilStopped() throws Exception {
        // GASRun toggles: the first call starts a random walk and the second stops it.
        action(GASRun.getInstance());
        until("3 steps", new Callable<Boolean>() {
            public Boolean call() {
                return gui.model.getScenarioCurrent() >= 3;
            }
        });
        action(GASRun.getInstance());
        // Every random step extends the scenario, so once stopped the label must read
        // current/current, for example "5/5".
        step(gui.model.getScenarioCurrent() + "/" + gui.model.getScenarioCurrent());
    }

    @Test
    public void randomWalkIntoADeadlockStopsWithAMessage() throws Exception {
        FileWriter w = new FileWriter(new File(dir, "dead.if"));
        // One process moves from s to t by a single informal step, and t has no outgoing step, so
        // the walk deadlocks after one step.
        w.write("system Dead;\nprocess P(1);\n  state s #start;\n    informal \"go\";\n    nextstate t;\n  endstate;\n"
                + "  state t;\n  endstate;\nendprocess;\nendsystem;\n");
        w.close();
        final File dead = IfTestKit.compile(dir, "dead.if");
        edt(new Runnable() {
            public void run() {
                // Replaces the connection with a simulator on port 15564. The killing in finally
                // leaves the GUI unconnected, so the next init respawns pingpong.
                gui.runIfModel(dead.getPath() + " -xml:15564", dir, 15564, null);
            }
        });
        try {
            action(GASRun.getInstance());
            message("No fireable transition.");
            until("walk stopped", new Callable<Boolean>() {
                public Boolean call() {
                    // The mode returns to RUN, meaning the action is ready to start a walk again,
                    // once the walk has ended.
                    return GASRun.getInstance()._mode == GASRun.RUN;
                }
            });
            step("1/1");
        } finally {
            menu("Simulate", "Kill IF simulator");
            step("none/none");
        }
    }

    @Test
    public void undoRedoRewindReplayAndGotoStep() throws Exception {
        // A one-element array lets the anonymous listener record the largest maximum the progress
        // bar ever had; replaying three steps must raise it to 3.
        final int[] progressMax = {0};
        find(gui, JProgressBar.class, null).addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                progressMax[0] = Math.max(progressMax[0], ((JProgressBar) e.getSource()).getMaximum());
            }
        });
        fire(0, 1, 0);
        action(GASUndo.getInstance());
        step("2/3");
        action(GASRedo.getInstance());
        step("3/3");
        action(GASRewind.getInstance());
        step("0/3");
        action(GASReplay.getInstance());
        step("3/3");
        assertEquals(3, progressMax[0]);
        // The step number for GotoStep is read from the text field in the toolbar.
        find(find(gui, JToolBar.class, null), JTextField.class, null).setText("1");
        action(GASGotoStep.getInstance());
        step("1/3");
    }

    @Test
    public void saveAndLoadAndPlayAScenario() throws Exception {
        File f = new File(dir, "three.scn");
        fire(0, 1, 0);
        menu("File", "Save Scenario As");
        choose(f);
        until("saved", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // A saved scenario holds one fired transition number per line, so the three steps
                // read back as 0, 1 and 0.
                return f.exists() && new String(Files.readAllBytes(f.toPath())).trim().equals("0\n1\n0");
            }
        });
        // Resetting first makes the later 3/3 come from playing the file rather than from the
        // steps fired above.
        gui.model.Init();
        step("0/0");
        menu("File", "Load & play scenario");
        choose(f);
        step("3/3");
    }

    static void choose(final File f) throws Exception {
        // The file chooser sits inside the JDialog that the menu item opens.
        final JFileChooser c = find(window(JDialog.class), JFileChooser.class, null);
        edt(new Runnable() {
            public void run() {
                c.setSelectedFile(f);
                c.approveSelection();
            }
        });
    }

    @Test
    public void stateViewsFillFromTheSimulator() throws Exception {
        // Each view must show rows of the simulator's state: a pid row under Client, the self row
        // of the UML object, and an event under a transition.
        tree(view("Configuration"), "instances", "Client", "server/pid");
        tree(view("UML objects"), "uml", "objects", "Client", "self");
        tree(gui.getViewTransitions(), "transitions", "trans", "event");
    }

    @Test
    public void filterEventsHidesTheChosenKinds() throws Exception {
        menu("View", "Filter events");
        final GDEventFilter d = window(GDEventFilter.class);
        // The selected kinds become the hidden ones, replacing the earlier set. With INFORMAL and
        // IMPORT hidden, the INFORMAL event disappears and the DEBUG event appears.
        find(d, JList.class, null).setSelectedIndices(new int[] {1, 12}); // INFORMAL, IMPORT
        click(d, "OK");
        final VXMLTransitions t = gui.getViewTransitions();
        try {
            until("DEBUG shown, INFORMAL hidden", new Callable<Boolean>() {
                public Boolean call() {
                    return events(t).equals(" kind=OUTPUT kind=DEBUG");
                }
            });
        } finally {
            // Restores the set that the final assertion expects: with these four kinds hidden,
            // INFORMAL shows and DEBUG does not.
            t.eventFilter.setFilter(new Object[] {"IMPORT", "DEBUG", "DELTA", "FORK"});
        }
        // Makes the views rebuild with the restored filter before the rows are read again.
        gui.model.notifyViews();
        assertEquals(" kind=INFORMAL kind=OUTPUT", events(t));
    }

    static String events(VXMLTransitions t) {
        String s = "";
        XTreeNode trans = node(t, "trans");
        for (int i = 0; i < trans.getChildCount(); i++)
            s += " " + ((XTreeNode) trans.getChildAt(i)).getAttributes().split(" ")[0];
        return s;
    }

    @Test
    public void addStateViewsOfEachKind() throws Exception {
        // Each row gives the radio button label, the stylesheet path (empty for the built-in
        // kinds), the expected root element and a row that must appear under it.
        String[][] kinds = {{"IF view", "", "instances", "Client"}, {"UML View", "", "uml", "objects"},
            {"Custom view", new File(dir, "states.xsl").getPath(), "states", "Client"}};
        for (String[] k : kinds) {
            menu("View", "Add state view");
            GDAddStateViewDialog d = window(GDAddStateViewDialog.class);
            // Field 1 takes the view name and field 0 the stylesheet path.
            find(d, JTextField.class, null, 1).setText("My " + k[0]);
            find(d, JTextField.class, null, 0).setText(k[1]);
            find(d, JRadioButton.class, k[0]).setSelected(true);
            click(d, "OK");
            tree(view("My " + k[0]), k[2], k[3]);
        }
    }

    @Test
    public void addAndEraseWatches() throws Exception {
        VXMLConfigIF c = gui.getViewConfigIF();
        tree(c, "instances", "Client", "n");
        select(c, node(c, "Client", "n"));
        action(GASAddWatch.getInstance());
        VXMLConfigWatch w = gui.getViewConfigWatch();
        // The watch view mirrors the watched row under the same process row, Client then n.
        tree(w, "watches", "Client", "n");
        action(GASEraseWatches.getInstance());
        // After erasing, the watch tree's root has no child nodes left.
        assertEquals(0, w.xmlView.getTree().getChildNodes().getLength());
    }

    @Test
    public void aWatchOnAnIndentedStateShowsTheWatchedRow() throws Exception {
        // Parsing indented XML keeps whitespace text nodes in the raw state. The watch is taken
        // from the state as filtered for the IF view and then applied to the raw state, and the
        // watched n row must still carry value 4.
        Element state = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
                "<state>\n <instances>\n  <Client>\n   <self><pid name=\"Client\" no=\"0\"/></self>\n"
                + "   <n value=\"4\"/>\n  </Client>\n </instances>\n</state>"))).getDocumentElement();
        XSLTWatchesFilter w = new XSLTWatchesFilter();
        w.addWatch(((Element) XSLTIfConfigFilter.getInstance().filter(state)).getElementsByTagName("n").item(0));
        Element watched = (Element) ((Element) w.filter(state)).getElementsByTagName("n").item(0);
        assertEquals("4", watched.getAttribute("value"));
    }

    @Test
    public void expandingAPidRowShowsThatProcess() throws Exception {
        final VXMLConfigIF c = gui.getViewConfigIF();
        tree(c, "instances", "Client", "server/pid");
        XTreeNode pid = node(c, "Client", "server/pid");
        // Client is expanded first so that the pid row is visible. Expanding the pid row adds the
        // pointed-to process, Server, as its last child.
        expand(c, true, node(c, "Client"), pid);
        assertEquals("Server", ((XTreeNode) pid.getLastChild()).getName());
        int rows = pid.getChildCount();
        expand(c, false, pid);
        expand(c, true, pid);
        // Collapsing and expanding again must keep the same row count, so the Server rows are not
        // added a second time.
        assertEquals(rows, pid.getChildCount());
        assertEquals("Server", ((XTreeNode) pid.getLastChild()).getName());
    }

    @Test
    public void anObjectRowShowsThatObjectAndCollapsesBackToItsOwnRows() throws Exception {
        VXMLConfig u = view("UML objects");
        tree(u, "uml", "objects", "Client", "server", "object");
        XTreeNode object = node(u, "objects", "Client", "server", "object");
        // The path is expanded from the top down to the object row. Once expanded, that row's
        // first child is the Server object itself.
        expand(u, true, node(u, "objects"), node(u, "objects", "Client"), node(u, "objects", "Client", "server"), object);
        assertEquals("Server", ((XTreeNode) object.getChildAt(0)).getName());
        expand(u, false, object);
        // Collapsed, the row goes back to its own attribute row, id=Server0.
        assertEquals("id=Server0", ((XTreeNode) object.getChildAt(0)).getAttributes());
        expand(u, true, object);
        assertEquals("Server", ((XTreeNode) object.getChildAt(0)).getName());
    }

    /** Expands or collapses rows in turn, as clicks on their handles do. */
    static void expand(final VXMLSim v, final boolean expand, final XTreeNode... rows) throws Exception {
        edt(new Runnable() {
            public void run() {
                for (XTreeNode n : rows)
                    if (expand)
                        v.xmlView.treeView.expandPath(new TreePath(n.getPath()));
                    else
                        v.xmlView.treeView.collapsePath(new TreePath(n.getPath()));
            }
        });
    }

    @Test
    public void aStopConditionStopsTheRandomWalk() throws Exception {
        VXMLConfig c = view("Configuration");
        // The walk must stop at a state where n equals 1, as the check after the finally block
        // confirms.
        stopCondition(c, "//n/@value = 1");
        try {
            action(GASRun.getInstance());
            message("Reached stop in view <Configuration>");
            message("Reached stop in view <Configuration>");
            assertEquals(GASRun.RUN, GASRun.getInstance()._mode);
        } finally {
            // Cleared in finally so that later random walks are not stopped by this condition.
            stopCondition(c, "");
        }
        assertEquals("1", ((org.w3c.dom.Element) ((org.w3c.dom.Element) gui.model.GetState())
                .getElementsByTagName("n").item(0)).getAttribute("value"));
    }

    static void stopCondition(final VXMLSim v, final String xpath) throws Exception {
        edt(new Runnable() {
            public void run() {
                v.jStopConditions.setText(xpath);
                // The condition is read when the field loses focus, so each focus listener is
                // called directly with a FOCUS_LOST event.
                for (FocusListener l : v.jStopConditions.getFocusListeners())
                    l.focusLost(new FocusEvent(v.jStopConditions, FocusEvent.FOCUS_LOST));
            }
        });
    }

    /** A condition the stylesheet would not hold unescaped brings an error dialog, which blocks until the timeout. */
    @Test(timeout = 60000)
    public void aStopConditionMayUseLessThanAndAQuotedString() throws Exception {
        VXMLConfig c = view("Configuration");
        stopCondition(c, "//n/@value < 1 and name(/*) = 'instances'");
        try {
            // The state goes through the view's filter and then the stop tester; a result whose
            // root is named "true" means the condition held.
            assertEquals("true", c.stopConditionTester.filter(c.filter.filter(gui.model.GetState())).getNodeName());
        } finally {
            stopCondition(c, "");
        }
    }

    @Test
    public void quickSearchAndParentLevels() throws Exception {
        final VXMLConfigIF c = gui.getViewConfigIF();
        tree(c, "instances", "Client");
        final JTextField search = find(c.xmlView, JTextField.class, null);
        edt(new Runnable() {
            public void run() {
                // Pressing enter in the search field leaves only matching rows, so queue becomes
                // the first row under the root.
                search.setText("queue");
                search.postActionEvent();
            }
        });
        assertEquals("queue", ((XTreeNode) node(c).getChildAt(0)).getName());
        // "--" shows one parent level more, bringing back the Client row, and "++" goes back to
        // the queue row.
        click(c.xmlView, "--");
        assertEquals("Client", ((XTreeNode) node(c).getChildAt(0)).getName());
        click(c.xmlView, "++");
        assertEquals("queue", ((XTreeNode) node(c).getChildAt(0)).getName());
        edt(new Runnable() {
            public void run() {
                // The search is cleared at the end so that other tests see the full tree.
                search.setText("");
                search.postActionEvent();
            }
        });
    }

    @Test
    public void selectingATransitionSelectsItsSourceLine() throws Exception {
        selectTransition(0);
        // Selecting the first transition selects its line, including its indentation, in the
        // source view.
        assertEquals("    informal \"ask\";", gui.getViewIFSource().jTextArea.getSelectedText());
    }

    @Test
    public void clearTextOfTheOutputTab() throws Exception {
        gui.vTextOutput.jTextArea.setText("some output");
        // "Clear text" is an item of the output tab's popup menu.
        find(gui.vTextOutput.popup.getPopupMenu(), JMenuItem.class, "Clear text").doClick();
        assertEquals("", gui.vTextOutput.jTextArea.getText());
    }

    @Test
    public void twoStreamsShownAtOnceKeepTheirOwnText() throws Exception {
        // Chunk a reads first and counts aRead down; chunk b waits for that, reads and counts
        // bRead down; a waits for bRead. Both chunks are therefore read before either is shown,
        // and the two three-character chunks must give six characters with "aaa" kept whole.
        CountDownLatch none = new CountDownLatch(0), aRead = new CountDownLatch(1), bRead = new CountDownLatch(1);
        final VTextOutput out = new VTextOutput("Output", gui.model, gui);
        out.displayTextFromStream(chunk('a', none, aRead, bRead)); // b is read before a is shown
        out.displayTextFromStream(chunk('b', aRead, bRead, none));
        until("both chunks", new Callable<Boolean>() {
            public Boolean call() {
                return out.jTextArea.getText().length() == 6;
            }
        });
        assertTrue(out.jTextArea.getText(), out.jTextArea.getText().contains("aaa"));
    }

    /** A stream of "ccc": it waits for before, reads, counts read down, then waits for after. */
    static InputStream chunk(final char c, final CountDownLatch before, final CountDownLatch read, final CountDownLatch after) {
        return new InputStream() {
            // Each stream gives a single chunk, then -1.
            boolean done;

            public int read() {
                return -1;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                if (done)
                    return -1;
                done = true;
                try {
                    before.await();
                    // Writes exactly three bytes starting at off, so the caller's buffer must have
                    // room for three.
                    Arrays.fill(b, off, off + 3, (byte) c);
                    read.countDown();
                    after.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return 3;
            }
        };
    }

    @Test
    public void compileIfModelShowsABadLineInTheOutputTab() throws Exception {
        File bad = new File(dir, "bad.if");
        FileWriter w = new FileWriter(bad);
        w.write("system Bad;\nprocess P(1);\n  state s #start;\n    nextstate t;\n  endstate;\nendprocess;\n");
        w.close();
        menu("Compile", "Compile IF model");
        GDCompileIF d = window(GDCompileIF.class);
        find(d, JTextField.class, null).setText(bad.getPath());
        click(d, "OK");
        until("if2gen error", new Callable<Boolean>() {
            public Boolean call() {
                return gui.vTextOutput.jTextArea.getText().contains("bad.if:4: error: unknown state 't'");
            }
        });
    }

    @Test
    public void runIfSimulatorFromTheDialogThenKillIt() throws Exception {
        menu("Simulate", "Run IF simulator");
        GDRunIF d = window(GDRunIF.class);
        // Field 0 takes the executable and field 1 the port.
        find(d, JTextField.class, null, 0).setText(x.getPath());
        find(d, JTextField.class, null, 1).setText("15562");
        click(d, "OK");
        until("connection", new Callable<Boolean>() {
            public Boolean call() {
                return find(gui, javax.swing.JLabel.class, "Connection: 15562@localhost") != null;
            }
        });
        step("0/0");
        menu("Simulate", "Kill IF simulator");
        step("none/none");
        assertNull(gui.ifSim);
    }

    @Test
    public void runIfSimulatorWithAPortThatIsNoNumberKeepsTheDialogOpen() throws Exception {
        // The running process is kept so the test can check that the cancelled dialog left it
        // untouched.
        Process running = gui.ifSim;
        menu("Simulate", "Run IF simulator");
        GDRunIF d = window(GDRunIF.class);
        find(d, JTextField.class, null, 0).setText(x.getPath());
        find(d, JTextField.class, null, 1).setText("15x");
        click(d, "OK");
        // A port that is not a number keeps the dialog open after OK and leaves no command built.
        assertTrue(d.isShowing());
        assertNull(d.getSIFCommand());
        click(d, "Cancel");
        edt(new Runnable() { // lets the menu handler finish
            public void run() {
            }
        });
        assertSame(running, gui.ifSim);
        step("0/0");
    }

    @Test
    public void attachToASimulatorOrReportARefusedPort() throws Exception {
        // A second simulator, started by hand on 15563, for attaching to an existing process.
        Process p = new ProcessBuilder(x.getPath(), "-xml:15563").start();
        try {
            attach(15563);
            until("connection", new Callable<Boolean>() {
                public Boolean call() {
                    return find(gui, javax.swing.JLabel.class, "Connection: 15563@localhost") != null;
                }
            });
            // A freed port has nothing listening, so the next attach must fail with an I/O error.
            ServerSocket s = new ServerSocket(0);
            s.close();
            attach(s.getLocalPort());
            message("I/O error:");
            // After the failed attach, the label still shows 15563 and a fire still works, so a
            // failed attach keeps the existing connection.
            assertNotNull(find(gui, javax.swing.JLabel.class, "Connection: 15563@localhost"));
            gui.model.Fire(0);
            step("1/1");
        } finally {
            p.destroy();
            // Closing leaves the GUI unconnected, so the next init respawns the simulator on
            // 15555.
            gui.model.Close();
        }
    }

    static void attach(int port) throws Exception {
        menu("Simulate", "Attach to IF simulator");
        GDAttachDialog d = window(GDAttachDialog.class);
        // Only the port field is set; field 0 keeps its value.
        find(d, JTextField.class, null, 1).setText("" + port);
        click(d, "OK");
    }
}
