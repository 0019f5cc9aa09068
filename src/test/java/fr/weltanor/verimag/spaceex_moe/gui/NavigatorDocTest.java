/*
 * Checks the document jobs of the Navigator window: starting with or without a file, and what New,
 * Open, Close, Close All, Save, Reload, Save As, the close box and Export to dot do to the tree of
 * documents and to files on disk. Each test builds its own NavigatorFixture, with null for a
 * window that has no file. Models come from exampleCopy, so saving and exporting write into a
 * temporary folder. Each dialog that a job opens is answered with answer or choose, which wait for
 * the dialog and then flush the event queue.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import static fr.weltanor.verimag.spaceex_moe.gui.NavigatorFixture.answer;
import static fr.weltanor.verimag.spaceex_moe.gui.NavigatorFixture.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JMenu;

import org.junit.After;
import org.junit.Test;

/**
 * Document jobs of the editor window: start, New, Open, Close, Close All, Reload, Save, Save As,
 * the close box and Export to dot.
 */
public class NavigatorDocTest {
	private NavigatorFixture f;

	@After
	public void tearDown() {
		// f is still null when a test fails before its fixture is built.
		if (f != null)
			f.dispose();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startsWithoutFileOnTheEmptyPage() {
		f = new NavigatorFixture(null);
		assertTrue(f.ui.isShowing());
		// children(null) lists the documents under the root, so an empty list means no document is
		// open.
		assertEquals(Collections.emptyList(), f.children(null));
		assertTrue(NavigatorFixture.find(f.ui.getContentPane(), EmptyTabbedPanel.class, null).isShowing());
		for (String m : new String[] { "File", "Edit", "Help", "Experimental" })
			assertNotNull(m, NavigatorFixture.find(f.ui.getJMenuBar(), JMenu.class, m));
	}

	@Test
	public void startsWithTheGivenFile() throws Exception {
		f = new NavigatorFixture(NavigatorFixture.exampleCopy());
		assertEquals(Arrays.asList("model.xml"), f.children(null));
		assertEquals(Arrays.asList("osc", "sys"), f.children("model.xml"));
	}

	@Test
	public void newAddsAnUntitledDocument() {
		f = new NavigatorFixture(null);
		f.menu("File", "New");
		NavigatorFixture.flush();
		assertEquals(1, f.children(null).size());
		// A new document is named with ModDoc's untitled prefix.
		assertTrue(f.children(null).get(0).startsWith(ModDoc.UNTITLED_FILE_NAME_PREFIX));
	}

	@Test
	public void openLoadsTheChosenFileOnlyOnce() throws Exception {
		File model = NavigatorFixture.exampleCopy();
		f = new NavigatorFixture(null);
		f.menu("File", "Open...");
		choose(model);
		assertEquals(Arrays.asList("osc", "sys"), f.children("model.xml"));
		// opened again: refused with a warning
		f.menu("File", "Open...");
		choose(model);
		// Opening the same file a second time brings up a warning, and the document count stays at
		// one.
		assertTrue(answer("OK").contains("already opened"));
		assertEquals(1, f.children(null).size());
	}

	@Test
	public void closeAsksToSaveAndCancelKeepsTheDocument() throws Exception {
		f = new NavigatorFixture(NavigatorFixture.exampleCopy());
		f.open("osc");
		f.select("osc");
		f.menu("File", "Close");
		// Cancel at the save prompt keeps the document; No closes it unsaved, together with its
		// tab.
		assertTrue(answer("Cancel").contains("Save changes?"));
		assertEquals(1, f.children(null).size());
		f.menu("File", "Close");
		answer("No");
		assertEquals(0, f.children(null).size());
		assertEquals(0, f.tabs.getTabCount());
	}

	@Test
	public void closeAllClosesEveryDocument() throws Exception {
		f = new NavigatorFixture(NavigatorFixture.exampleCopy());
		f.menu("File", "New");
		NavigatorFixture.flush();
		f.menu("File", "Close All");
		// One save prompt for each document: the example copy and the untitled one.
		answer("No");
		answer("No");
		assertEquals(0, f.children(null).size());
	}

	@Test
	public void saveWritesTheModelAndReloadReadsItBack() throws Exception {
		File model = NavigatorFixture.exampleCopy();
		f = new NavigatorFixture(model);
		f.select("sys");
		f.tool("Remove selected component");
		answer("Yes");
		f.tool("Save the model");
		NavigatorFixture.flush();
		// The removal was saved, so the file on disk no longer holds sys.
		assertFalse(read(model).contains("id=\"sys\""));
		// a change that is not saved is dropped by Reload
		f.select("osc");
		f.tool("Remove selected component");
		answer("Yes");
		// osc is removed only in memory.
		assertEquals(0, f.children("model.xml").size());
		f.tool("Reload the model file");
		answer("OK");
		// Reload reads back the saved file, which has osc but no longer sys.
		assertEquals(Arrays.asList("osc"), f.children("model.xml"));
	}

	@Test
	public void saveAsWritesANewFileWithTheExtension() throws Exception {
		File model = NavigatorFixture.exampleCopy();
		f = new NavigatorFixture(model);
		f.select("model.xml");
		f.tool("Save the model as a new copy.");
		// The name is picked without an extension; the file is written as copy.xml, and the
		// document in the tree takes that name.
		choose(new File(model.getParentFile(), "copy"));
		File copy = new File(model.getParentFile(), "copy.xml");
		assertTrue(read(copy).contains("id=\"osc\""));
		assertEquals(Arrays.asList("copy.xml"), f.children(null));
	}

	@Test
	public void closeBoxAsksToSaveAndCancelKeepsRunning() throws Exception {
		f = new NavigatorFixture(NavigatorFixture.exampleCopy());
		// as the window manager's close box does
		java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(f.ui, WindowEvent.WINDOW_CLOSING));
		assertTrue(answer("Cancel").contains("Save changes?"));
		// Cancel keeps the window showing and the document open.
		assertTrue(f.ui.isShowing());
		assertEquals(1, f.children(null).size());
	}

	@Test
	public void exportToDotWritesOneFilePerBaseComponent() throws Exception {
		File model = NavigatorFixture.exampleCopy();
		f = new NavigatorFixture(model);
		f.select("model.xml");
		f.menu("Experimental", "Export to dot");
		answer("OK");
		// Each exported file is named after the model and a component id and written next to the
		// model; osc gets one, sys gets none.
		File dot = new File(model.getParentFile(), "model_osc.dot");
		assertTrue(read(dot).contains("digraph osc"));
		assertFalse(new File(model.getParentFile(), "model_sys.dot").exists());
	}
}
