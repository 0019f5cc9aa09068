package fr.weltanor.verimag.ifsimgui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Shared steps of the IF GUI tests: the stand-in toolset in a scratch folder, and Swing look-ups. */
class IfTestKit {
    /**
     * A scratch folder holding a copy of examples/ and small if2gen/uml2if scripts that run the
     * repository's stand-ins (the GUI runs "bash if2gen" in the model's folder).
     */
    static File scratch() throws Exception {
        File dir = Files.createTempDirectory("ifgui").toFile();
        for (File f : new File("examples").listFiles())
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        for (String tool : new String[] {"if2gen", "uml2if"}) {
            PrintWriter w = new PrintWriter(new File(dir, tool));
            w.println("exec bash " + new File("stubs/iftoolset/bin/" + tool).getAbsolutePath() + " \"$@\"");
            w.close();
        }
        return dir;
    }

    /** Runs "bash if2gen model.if" in dir and returns the model.x it wrote. */
    static File compile(File dir, String model) throws Exception {
        Process p = new ProcessBuilder("bash", "if2gen", model).directory(dir).inheritIO().start();
        if (p.waitFor() != 0)
            throw new AssertionError("if2gen failed on " + model);
        return new File(dir, model.replace(".if", ".x"));
    }

    static void until(String what, Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (c.call())
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Clicks a menu item of the frame (later, as its dialog may block the event thread). */
    static void menu(javax.swing.JFrame f, String menu, String item) {
        final JMenuItem i = find(find(f.getJMenuBar(), JMenu.class, menu), JMenuItem.class, item);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                i.doClick();
            }
        });
    }

    static void click(Container c, String button) throws Exception {
        final AbstractButton b = find(c, AbstractButton.class, button);
        edt(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    static String text(Component c) {
        return c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText()
                : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
    }

    /** The n-th (0-based) component of class cls under c whose text starts with prefix (any text if null). */
    static <T extends Component> T find(Container c, Class<T> cls, String prefix, int n) {
        Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component k : kids) {
            String t = text(k);
            if (cls.isInstance(k) && (prefix == null || t != null && t.startsWith(prefix)) && n-- == 0)
                return cls.cast(k);
            if (k instanceof Container) {
                T f = find((Container) k, cls, prefix, n);
                if (f != null)
                    return f;
                n -= count((Container) k, cls, prefix);
            }
        }
        return null;
    }

    static int count(Container c, Class<?> cls, String prefix) {
        int n = 0;
        Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component k : kids) {
            String t = text(k);
            if (cls.isInstance(k) && (prefix == null || t != null && t.startsWith(prefix)))
                n++;
            if (k instanceof Container)
                n += count((Container) k, cls, prefix);
        }
        return n;
    }

    static <T extends Component> T find(Container c, Class<T> cls, String prefix) {
        return find(c, cls, prefix, 0);
    }

    /** Waits for a showing window of class cls. */
    static <T extends Window> T window(final Class<T> cls) throws Exception {
        final Window[] found = new Window[1];
        until(cls.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (cls.isInstance(w) && w.isShowing())
                        found[0] = w;
                return found[0] != null;
            }
        });
        return cls.cast(found[0]);
    }

    /** Waits for a message dialog whose text contains part, closes it and returns its text. */
    static String message(final String part) throws Exception {
        final String[] msg = new String[1];
        until("message " + part, new Callable<Boolean>() {
            public Boolean call() {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing()) {
                        JOptionPane o = find((JDialog) w, JOptionPane.class, null);
                        if (o != null && String.valueOf(o.getMessage()).contains(part)) {
                            msg[0] = String.valueOf(o.getMessage());
                            w.dispose();
                        }
                    }
                return msg[0] != null;
            }
        });
        return msg[0];
    }
}
