/*
 * Starts the GUI with no arguments and checks that its window is showing, the status labels read
 * "Connection: none" and "Step: none/none", and no simulator process exists; the window is
 * disposed afterwards.
 */
package fr.weltanor.verimag.ifsimgui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

/** Starting the GUI with no argument: a window with no connection. */
public class GIFSimGUIStartTest {
    @Test
    public void startsWithNoArgument() throws Exception {
        GIFSimGUI.OPT_IFSIMFILE = null;
        GIFSimGUI.main(new String[0]);
        GIFSimGUI gui = GIFSimGUI.getInstance();
        try {
            assertTrue(gui.isShowing());
            assertNotNull(IfTestKit.find(gui, JLabel.class, "Connection: none"));
            assertNotNull(IfTestKit.find(gui, JLabel.class, "Step: none/none"));
            assertNull(gui.ifSim);
        } finally {
            gui.dispose();
        }
    }
}
