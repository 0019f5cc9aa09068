/*
 * Opens each of four dialogs through its own static main, called by reflection on a new thread
 * because main may not return. The test waits for a window of that class and disposes it before
 * trying the next dialog.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.Window;
import java.lang.reflect.Method;

import org.junit.Test;

/** Each dialog's own main opens that dialog. */
public class DialogMainsTest {
    @Test
    public void eachMainOpensItsOwnDialog() throws Exception {
        Class<?>[] dialogs = {GDRunIF.class, GDCompileIF.class, GDCompileUML.class, GDAddStateViewDialog.class};
        for (Class<?> c : dialogs) {
            final Method main = c.getMethod("main", String[].class);
            new Thread() {
                public void run() {
                    try {
                        // The cast to Object passes the empty array as main's single String[]
                        // argument rather than spreading it as varargs.
                        main.invoke(null, (Object) new String[0]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
            @SuppressWarnings("unchecked")
            Window w = IfTestKit.window((Class<Window>) c);
            w.dispose();
        }
    }
}
