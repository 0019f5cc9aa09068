/*
 * Checks that ModDoc writes a model that reads back unchanged, both when an opened file is saved
 * in place and when a new document is saved through a file chooser. open links a ModDoc and the
 * SxSspaceex loaded from the same file in both directions, and each test reloads with it so the
 * saved XML can be compared with the XML in memory. For the new document, chooseInNextDialog
 * starts a polling thread before save is called, so that thread is already watching when the
 * chooser shows up.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import static org.junit.Assert.*;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxJDOMHandler;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Save and save-as through ModDoc, as Navigator's docSave/docSaveAs call them (needs a display). */
public class ModDocTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The SxSspaceex needs the ModDoc in its constructor, so the ModDoc is made first and only
     * gets its SxSspaceex afterwards through setSpaceex.
     */
    static SxSspaceex open(File f) {
        ModDoc mdoc = new ModDoc(f);
        SxSspaceex sx = new SxSspaceex(SxJDOMHandler.loadSpaceEx(f), mdoc);
        mdoc.setSpaceex(sx);
        return sx;
    }

    /** Plays the user: picks file in the next save dialog. */
    static void chooseInNextDialog(final File file) {
        // Polls every 50 ms, at most 400 times (about 20 seconds), and stops after the first
        // chooser it finds; if none shows up it ends without picking anything.
        new Thread() {
            public void run() {
                for (int i = 0; i < 400; i++) {
                    for (Window w : Window.getWindows()) {
                        // A dialog counts only when the first child of its content pane is a
                        // JFileChooser.
                        if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                            final JFileChooser fc = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                            // The chooser is touched on the event thread, as this polling thread
                            // is not that thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() { fc.setSelectedFile(file); fc.approveSelection(); }
                            });
                            return;
                        }
                    }
                    try { Thread.sleep(50); } catch (InterruptedException e) { return; }
                }
            }
        }.start();
    }

    @Test
    public void saveWritesWhatReloads() throws Exception {
        File f = tmp.newFile("m.xml");
        // REPLACE_EXISTING is needed because newFile has already created an empty m.xml.
        Files.copy(new File("examples/model.xml").toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        SxSspaceex sx = open(f);
        sx.getComponent("osc").setId("tank");
        sx.getModDoc().save();
        SxSspaceex back = open(f);
        // After the reload, the first component is the one renamed from osc.
        assertEquals("tank", back.getComponent(0).getId());
        assertEquals(sx.getXml(), back.getXml());
    }

    @Test
    public void saveAsOfNewDocumentAddsExtensionAndReloads() throws Exception {
        ModDoc mdoc = new ModDoc();
        SxSspaceex sx = new SxSspaceex(mdoc);
        mdoc.setSpaceex(sx);
        SxComponentBase b = sx.newComponentBase(sx.getNewComponentId(false));
        b.add(new SxLocation(b.genNewLocationId(), b.getNewLocationName("loc"), b));
        // The name is picked without an extension; the file check below expects save to write
        // saved.xml.
        chooseInNextDialog(new File(tmp.getRoot(), "saved"));
        mdoc.save();
        File f = new File(tmp.getRoot(), "saved.xml");
        assertEquals(f, mdoc.getFile());
        SxSspaceex back = open(f);
        assertEquals(sx.getXml(), back.getXml());
        // aut1 is the id that getNewComponentId gave the new base component, which holds the
        // single location added above.
        assertEquals(1, ((SxComponentBase) back.getComponent("aut1")).getLocations().size());
    }
}
