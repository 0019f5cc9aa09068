package fr.weltanor.verimag.spaceex_moe.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drives one model editor window in tests as a user would: tree, menus, toolbars and the dialogs
 * they open. Needs a display (Xvfb).
 */
class NavigatorFixture {
	static final String EXAMPLE = "examples/model.xml";

	Navigator nav;
	Nui ui;
	JTree tree;
	EditTabbedPane tabs;

	NavigatorFixture(final File model) {
		edt(new Runnable() {
			public void run() {
				nav = new Navigator(model);
			}
		});
		ui = (Nui) field("_mainUi");
		tree = (JTree) field("_tree");
		tabs = (EditTabbedPane) field("_editTabbedPane");
	}

	/** A copy of the example model in a new temporary folder. */
	static File exampleCopy() throws Exception {
		Path dir = Files.createTempDirectory("moe");
		return Files.copy(Paths.get(EXAMPLE), dir.resolve("model.xml"), StandardCopyOption.REPLACE_EXISTING).toFile();
	}

	Object field(String name) {
		try {
			Field f = Navigator.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(nav);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void edt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until the events queued so far are handled. */
	static void flush() {
		edt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Closes the window and forgets its documents, without any prompt. */
	void dispose() {
		edt(new Runnable() {
			public void run() {
				ui.dispose();
				ListIterator<ModDoc> it = ModDoc.getIterator();
				while (it.hasNext()) {
					it.next();
					it.remove();
				}
			}
		});
	}

	/** The tree node showing this text (document file name or component id), or null. */
	DefaultMutableTreeNode node(String text) {
		Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
			if (text.equals(String.valueOf(n.getUserObject())))
				return n;
		}
		return null;
	}

	/** The texts of the children of a node, or of the documents for null. */
	List<String> children(String text) {
		DefaultMutableTreeNode n = (text == null) ? (DefaultMutableTreeNode) tree.getModel().getRoot() : node(text);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < n.getChildCount(); i++)
			l.add(String.valueOf(((DefaultMutableTreeNode) n.getChildAt(i)).getUserObject()));
		return l;
	}

	void select(final String text) {
		final DefaultMutableTreeNode n = node(text);
		assertNotNull(text, n);
		edt(new Runnable() {
			public void run() {
				tree.setSelectionPath(new TreePath(n.getPath()));
			}
		});
	}

	SxComponent component(String id) {
		return ((NaviTreeNodeObj) node(id).getUserObject()).getComponent();
	}

	/** Opens the component's editor tab. */
	void open(final String id) {
		edt(new Runnable() {
			public void run() {
				tabs.insert(component(id));
			}
		});
	}

	static <T extends Component> T find(Container c, Class<T> cls, String text) {
		for (Component child : (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (cls.isInstance(child) && (text == null || text.equals(textOf(child))))
				return cls.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, cls, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** A button's text, or its tool tip when it shows no text (toolbar buttons). */
	private static String textOf(Component c) {
		if (!(c instanceof AbstractButton))
			return null;
		String t = ((AbstractButton) c).getText();
		return (t == null || t.isEmpty()) ? ((AbstractButton) c).getToolTipText() : t;
	}

	/** Clicks a menu item of the menu bar, e.g. menu("File", "Close"), without waiting. */
	void menu(String menu, String item) {
		JMenu m = find(ui.getJMenuBar(), JMenu.class, menu);
		click(find(m, JMenuItem.class, item));
	}

	/** Clicks the toolbar button with this tool tip, without waiting. */
	void tool(String tooltip) {
		AbstractButton b = find(ui.getContentPane(), AbstractButton.class, tooltip);
		assertNotNull(tooltip, b);
		click(b);
	}

	static void click(final AbstractButton b) {
		assertNotNull(b);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Waits for the next dialog and returns it. */
	static JDialog dialog() {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		fail("no dialog");
		return null;
	}

	/** Waits for a message dialog and answers it with this button; returns its message. */
	static String answer(final String button) {
		final JDialog d = dialog();
		final AtomicReference<String> msg = new AtomicReference<String>();
		edt(new Runnable() {
			public void run() {
				msg.set(String.valueOf(find(d, JOptionPane.class, null).getMessage()));
				find(d, AbstractButton.class, button).doClick();
			}
		});
		flush();
		return msg.get();
	}

	/** Waits for an input dialog, types this text and presses OK. */
	static void input(final String text) {
		final JDialog d = dialog();
		edt(new Runnable() {
			public void run() {
				find(d, JTextComponent.class, null).setText(text);
				find(d, AbstractButton.class, "OK").doClick();
			}
		});
		flush();
	}

	/** Waits for a file chooser and picks this file. */
	static void choose(final File f) {
		final JDialog d = dialog();
		edt(new Runnable() {
			public void run() {
				JFileChooser fc = find(d, JFileChooser.class, null);
				fc.setSelectedFile(f);
				fc.approveSelection();
			}
		});
		flush();
	}
}
