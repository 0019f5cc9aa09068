/*
 * Drives a Navigator over a fresh copy of the example model, whose document model.xml holds osc
 * and sys, and checks the component jobs of the toolbar, tree and tabs, and the Help menu's
 * windows. setUp builds a new NavigatorFixture for each test, and tearDown disposes it and drops
 * the open documents, so each test starts clean. Toolbar and menu clicks are only queued on the
 * event thread. Each click is therefore followed by input or answer, which wait for the dialog, or
 * by flush before the tree or tabs are checked.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import static fr.weltanor.verimag.spaceex_moe.gui.NavigatorFixture.answer;
import static fr.weltanor.verimag.spaceex_moe.gui.NavigatorFixture.input;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.weltanor.verimag.spaceex_moe.gui.gitem.PanelComponentBase;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.PanelComponentNetwork;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Component jobs of the navigator tree and its tabs, and the Help menu's views.
 */
public class NavigatorComponentTest {
	private NavigatorFixture f;

	@Before
	public void setUp() throws Exception {
		f = new NavigatorFixture(NavigatorFixture.exampleCopy());
	}

	@After
	public void tearDown() {
		f.dispose();
	}

	/**
	 * Null when no editor tab is selected, otherwise the id of the component in that tab.
	 */
	private String selectedTab() {
		return f.tabs.getSelectedSxComponent() == null ? null : f.tabs.getSelectedSxComponent().getId();
	}

	@Test
	public void newBaseComponentGetsAFirstLocationAndATab() {
		f.select("osc");
		f.tool("Add a new Base component");
		input("pump");
		assertEquals(Arrays.asList("osc", "pump", "sys"), f.children("model.xml"));
		assertEquals(1, ((SxComponentBase) f.component("pump")).getLocations().size());
		assertEquals("pump", selectedTab());
		assertTrue(f.tabs.getSelectedComponent() instanceof PanelComponentBase);
		// The window title ends with the id of the component being edited.
		assertTrue(f.ui.getTitle().endsWith(" - pump"));
		// a taken name falls back to the generated one
		f.tool("Add a new Base component");
		input("osc");
		// Four children: osc, pump, sys and the new component under its generated name, so osc is
		// not given twice.
		assertEquals(4, f.children("model.xml").size());
	}

	@Test
	public void newNetworkComponentOpensANetworkTab() {
		f.select("model.xml");
		f.tool("Add a new Network component");
		input("net");
		assertTrue(f.children("model.xml").contains("net"));
		assertTrue(f.tabs.getSelectedComponent() instanceof PanelComponentNetwork);
	}

	@Test
	public void duplicateUpAndDownReorderTheTree() {
		f.select("osc");
		f.tool("Duplicate current selected component");
		NavigatorFixture.flush();
		// The copy is named osc_copy1 and placed right after the original.
		assertEquals(Arrays.asList("osc", "osc_copy1", "sys"), f.children("model.xml"));
		f.select("osc_copy1");
		f.tool("Up component");
		NavigatorFixture.flush();
		assertEquals(Arrays.asList("osc_copy1", "osc", "sys"), f.children("model.xml"));
		// This first Down puts osc_copy1 back under osc; the second Down leaves the order as it
		// is.
		f.tool("Down component");
		// a base component does not go down past a network
		f.tool("Down component");
		NavigatorFixture.flush();
		assertEquals(Arrays.asList("osc", "osc_copy1", "sys"), f.children("model.xml"));
	}

	@Test
	public void removeAsksAndClosesTheTab() {
		f.open("osc");
		f.select("osc");
		f.tool("Remove selected component");
		// No keeps the component; only Yes removes it.
		answer("No");
		assertEquals(Arrays.asList("osc", "sys"), f.children("model.xml"));
		f.tool("Remove selected component");
		answer("Yes");
		assertEquals(Arrays.asList("sys"), f.children("model.xml"));
		// Removing osc also closes its open editor tab, leaving no tab.
		assertEquals(0, f.tabs.getTabCount());
	}

	@Test
	public void renameInPlaceRefusesInvalidAndTakenNames() {
		f.open("osc");
		// The same path is reused for all three renames below.
		final TreePath path = new TreePath(f.node("osc").getPath());
		// 9osc starts with a digit and sys is already taken, so only pendulum is applied, and the
		// tab title and window title follow it.
		for (final String name : new String[] { "9osc", "sys", "pendulum" })
			NavigatorFixture.edt(new Runnable() {
				public void run() {
					f.tree.getModel().valueForPathChanged(path, name);
				}
			});
		assertEquals(Arrays.asList("pendulum", "sys"), f.children("model.xml"));
		assertEquals("pendulum", f.tabs.getTitleAt(0));
		assertTrue(f.ui.getTitle().endsWith(" - pendulum"));
	}

	/**
	 * Sends a left-button press with the given click count straight to the tree, 5 pixels inside
	 * the row's bounds; a count of 2 acts as a double click.
	 */
	private void clickRow(final String id, final int clicks) {
		NavigatorFixture.edt(new Runnable() {
			public void run() {
				Rectangle r = f.tree.getPathBounds(new TreePath(f.node(id).getPath()));
				f.tree.dispatchEvent(new MouseEvent(f.tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
						r.x + 5, r.y + 5, clicks, false, MouseEvent.BUTTON1));
			}
		});
	}

	@Test
	public void doubleClickOpensSingleClickSelectsAndTheTitleFollows() {
		clickRow("osc", 1);
		assertEquals(0, f.tabs.getTabCount());
		clickRow("osc", 2);
		clickRow("sys", 2);
		assertEquals("sys", selectedTab());
		// A single click on a component whose tab is already open brings that tab forward.
		clickRow("osc", 1);
		assertEquals("osc", selectedTab());
		assertTrue(f.ui.getTitle().endsWith("model.xml - osc"));
	}

	@Test
	public void tabCloseButtonClosesTheTab() {
		f.open("osc");
		f.open("sys");
		final Component header = f.tabs.getTabComponentAt(0);
		// The close button of the first tab's header is found by its tool tip, because textOf
		// falls back to the tool tip when a button has no text.
		NavigatorFixture.click(NavigatorFixture.find((ButtonTabLiteComp) header, JButton.class, "Close editor"));
		NavigatorFixture.flush();
		assertEquals(1, f.tabs.getTabCount());
		assertEquals("sys", selectedTab());
	}

	@Test
	public void xmlPreviewFollowsTheTreeSelection() {
		f.select("osc");
		f.menu("Help", "XML preview");
		NavigatorFixture.flush();
		// The menu item toggles the static preview frame of Navigator: the first click shows it
		// and the second hides it.
		assertTrue(Navigator.xmlpreviewJFrame.isShowing());
		assertTrue(Navigator.xmlPreviewXmlEditor.getText().contains("id=\"osc\""));
		f.select("sys");
		assertTrue(Navigator.xmlPreviewXmlEditor.getText().contains("id=\"sys\""));
		f.menu("Help", "XML preview");
		NavigatorFixture.flush();
		assertFalse(Navigator.xmlpreviewJFrame.isShowing());
	}

	@Test
	public void logTogglesTheConsoleAndAboutShowsTheAboutBox() {
		f.menu("Help", "Log");
		NavigatorFixture.flush();
		Frame console = null;
		// The console frame is found by its title among every frame of the process.
		for (Frame fr : Frame.getFrames())
			if ("console".equals(fr.getTitle()))
				console = fr;
		assertTrue(console.isShowing());
		f.menu("Help", "Log");
		NavigatorFixture.flush();
		assertFalse(console.isShowing());
		f.menu("Help", "About");
		// dialog() waits for the About box, and answer closes it so that it cannot block tearDown.
		assertEquals("About", NavigatorFixture.dialog().getTitle());
		answer("OK");
	}
}
