package fr.weltanor.verimag.spaceex_moe.gui;

import static fr.weltanor.verimag.spaceex_moe.gui.NavigatorFixture.find;
import static fr.weltanor.verimag.spaceex_moe.gui.NavigatorFixture.flush;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.weltanor.verimag.spaceex_moe.extswing.ExtJTextArea;
import fr.weltanor.verimag.spaceex_moe.extswing.ExtJTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Text editing in the component editor: the Edit menu's Cut, Copy and Paste on the focused text
 * field, and the right-click menu of the text fields and areas.
 */
public class EditorTextTest {
	private NavigatorFixture f;

	@Before
	public void setUp() throws Exception {
		f = new NavigatorFixture(NavigatorFixture.exampleCopy());
		// a new base component shows its selected first location in the side panel
		f.select("model.xml");
		f.tool("Add a new Base component");
		NavigatorFixture.input("pump");
	}

	@After
	public void tearDown() {
		f.dispose();
	}

	/** The first text component of this class shown in the editor tab. */
	private JTextComponent shown(Class<? extends JTextComponent> cls) {
		return shown((Container) f.tabs.getSelectedComponent(), cls);
	}

	private static JTextComponent shown(Container c, Class<? extends JTextComponent> cls) {
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child) && child.isShowing())
				return (JTextComponent) child;
			if (child instanceof Container && shown((Container) child, cls) != null)
				return shown((Container) child, cls);
		}
		return null;
	}

	private static void set(final JTextComponent t, final String text, final boolean selectAll) {
		NavigatorFixture.edt(new Runnable() {
			public void run() {
				t.setText(text);
				if (selectAll)
					t.selectAll();
				else
					t.setCaretPosition(text.length());
			}
		});
	}

	@Test
	public void editMenuCutCopyPasteActOnTheFocusedField() throws Exception {
		JTextComponent note = shown(ExtJTextArea.class);
		// a click of the pointer gives it the keyboard focus
		Point p = note.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(p.x + 10, p.y + 10);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 0; i < 50 && !note.isFocusOwner(); i++)
			Thread.sleep(50);
		assertTrue(note.isFocusOwner());
		set(note, "abc", true);
		f.menu("Edit", "Cut");
		flush();
		assertEquals("", note.getText());
		f.menu("Edit", "Paste");
		flush();
		assertEquals("abc", note.getText());
		set(note, "abc", true);
		f.menu("Edit", "Copy");
		flush();
		set(note, "abc", false);
		f.menu("Edit", "Paste");
		flush();
		assertEquals("abcabc", note.getText());
	}

	/** Right-clicks the text component and returns the item of its menu. */
	private JMenuItem popupItem(final JTextComponent t, String item) {
		NavigatorFixture.edt(new Runnable() {
			public void run() {
				t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, true,
						MouseEvent.BUTTON3));
			}
		});
		for (Window w : Window.getWindows()) {
			JPopupMenu menu = find(w, JPopupMenu.class, null);
			if (menu != null && menu.isShowing())
				return find(menu, JMenuItem.class, item);
		}
		return null;
	}

	private void use(JTextComponent t, String item) {
		NavigatorFixture.click(popupItem(t, item));
		flush();
		flush();
	}

	@Test
	public void rightClickMenuOfFieldsAndAreasEditsTheText() {
		JTextComponent field = shown(ExtJTextField.class);
		JTextComponent area = shown(ExtJTextArea.class);
		for (JTextComponent t : new JTextComponent[] { field, area }) {
			set(t, "hello", false);
			// nothing selected: nothing to cut, copy or delete
			assertFalse(popupItem(t, "Cut").isEnabled());
			assertFalse(popupItem(t, "Delete").isEnabled());
			use(t, "Select All");
			assertEquals("hello", t.getSelectedText());
			use(t, "Copy");
			use(t, "Delete");
			assertEquals("", t.getText());
			use(t, "Paste");
			assertEquals("hello", t.getText());
			use(t, "Select All");
			use(t, "Cut");
			assertEquals("", t.getText());
		}
	}
}
