/*
 * Drives a CIFSimProxy against a simulator compiled from pingpong.if and listening on port 15561,
 * checking how the recorded scenario grows, is walked and is cut. All tests share one process and
 * one proxy. start spawns the process and connects once, stop destroys it, and init calls Init
 * before every test so each one begins at 0/0. The helper steps fires a sequence and at compares
 * "current/max". The last tests cover refused transitions, bad or missing scenario files and a
 * port with no listener.
 */
package fr.weltanor.verimag.ifsimgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.net.ConnectException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Scenario rules and error paths of the simulator proxy, against the stand-in simulator. */
public class CIFSimProxyTest {
    static Process sim;
    /**
     * Connected once in start and reused by every test, so the per-test Init is what keeps one
     * test's scenario out of the next.
     */
    static CIFSimProxy p = new CIFSimProxy();
    static File dir;

    @BeforeClass
    public static void start() throws Exception {
        dir = IfTestKit.scratch();
        File x = IfTestKit.compile(dir, "pingpong.if");
        sim = new ProcessBuilder(x.getPath(), "-xml:15561").start();
        p.Connect("localhost", 15561);
    }

    @AfterClass
    public static void stop() {
        sim.destroy();
    }

    @Before
    public void init() throws Exception {
        p.Init();
    }

    void steps(int... t) throws Exception {
        for (int i : t)
            p.Fire(i);
    }

    void at(int current, int max) {
        // Comparing one joined string reports both numbers on failure, for example expected "3/3"
        // but was "2/3".
        assertEquals(current + "/" + max, p.getScenarioCurrent() + "/" + p.getScenarioMax());
    }

    @Test
    public void undoRedoAndFireFollowOrCutTheScenario() throws Exception {
        at(0, 0);
        steps(0, 1, 0); // ask, the server answers, the client takes the pong
        at(3, 3);
        p.Undo();
        at(2, 3);
        p.ListTransitions();
        // After undoing to 2/3, the recorded next step is the third fire, transition 0.
        assertEquals(0, p.getScenarioNextStepTransitionNo());
        p.Redo();
        at(3, 3);
        p.Undo();
        p.Fire(0); // the recorded step: followed
        at(3, 3);
        p.Undo();
        p.Undo();
        // After two undos the position is 1/3 and the recorded next step is 1. Firing 0 differs,
        // so the scenario is cut after the new step: 1/3 becomes 2/2.
        p.Fire(0); // "give up" instead of the server's answer: the rest is cut
        at(2, 2);
    }

    @Test
    public void rewindReplayAndGotoStayInTheScenario() throws Exception {
        steps(0, 1, 0);
        p.Rewind();
        at(0, 3);
        p.Replay();
        at(3, 3);
        p.GotoStep(1);
        at(1, 3);
        // Both values lie outside 0..3 for a three-step scenario; each must throw and leave the
        // position at 1/3.
        for (int bad : new int[] {-1, 4})
            try {
                p.GotoStep(bad);
                fail("step " + bad);
            } catch (EIFSimException ex) {
                at(1, 3);
            }
    }

    @Test
    public void interruptPlayStopsAReplayAfterTheCurrentStep() throws Exception {
        steps(0, 1, 0);
        p.Rewind();
        IVSim stopAt2 = new IVSim() {
            public void refresh() {
                if (p.getScenarioCurrent() == 2)
                    p.interruptPlay();
            }
        };
        p.attachView(stopAt2);
        try {
            p.Replay();
        } finally {
            // Detached in finally because p is shared and a view left attached would stop later
            // replays at step 2.
            p.detachView(stopAt2);
        }
        at(2, 3);
    }

    @Test
    public void aTransitionTheSimulatorDoesNotListIsRefused() throws Exception {
        try {
            // 5 is not among the transitions listed for the initial state, so nothing is recorded
            // and the scenario stays at 0/0.
            p.Fire(5);
            fail();
        } catch (EIFSimException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("No transition 5"));
        }
        at(0, 0);
    }

    @Test
    public void aBadScenarioFileIsReportedWithItsLine() throws Exception {
        File f = new File(dir, "bad.scn");
        FileWriter w = new FileWriter(f);
        w.write("0\nfire\n");
        w.close();
        try {
            p.Play(f);
            fail();
        } catch (EIFSimException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().contains("line 2"));
        }
        try {
            p.Play(new File(dir, "none.scn"));
            fail();
        } catch (EIFSimException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("Cannot read scenario file"));
        }
    }

    @Test
    public void noSimulatorListening() throws Exception {
        // Binding port 0 picks a free port, and closing it again leaves a port with nothing
        // listening.
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        CIFSimProxy q = new CIFSimProxy();
        try {
            q.Connect("localhost", port);
            fail();
        } catch (ConnectException ex) {
            assertFalse(q.isConnected());
        }
        try {
            q.Init();
            fail();
        } catch (EIFSimException ex) {
            // After a failed Connect, Init throws and the proxy reports -1 as its current step.
            assertEquals(-1, q.getScenarioCurrent());
        }
    }
}
