/*
 * Checks the commands that GDCompileUML builds from its fields and option buttons, then runs the
 * whole Compile UML path from the GUI menu. commands fills the model field (index 0) and the IF
 * file field (index 1), clicks the option buttons by label, confirms with OK, and joins the UML
 * command, the IF command and the two working directories. The second test starts the GUI without
 * a model, opens the dialog from the Compile menu and polls the output tab until both compile
 * steps have reported and lamp.x exists and can be executed.
 */
package fr.weltanor.verimag.ifsimgui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Test;

/** Compile > Compile UML model: the commands built from the options, and one run through the stand-ins. */
public class GDCompileUMLTest {
    static String commands(String model, String ifFile, String... clicks) throws Exception {
        GDCompileUML d = new GDCompileUML(new JFrame(), true);
        IfTestKit.find(d, JTextField.class, null, 0).setText(model);
        IfTestKit.find(d, JTextField.class, null, 1).setText(ifFile);
        for (String c : clicks)
            IfTestKit.click(d, c);
        IfTestKit.click(d, "OK");
        assertTrue(d.isOK());
        // Joining the four results with " | " lets one assertEquals check a whole option set.
        return d.getSCommand() + " | " + d.getSIFCommand() + " | " + d.getWD() + " | " + d.getIFWD();
    }

    @Test
    public void commandsOfEachOptionSet() throws Exception {
        File dir = IfTestKit.scratch();
        String m = new File(dir, "lamp.xml").getPath();
        // With defaults and an empty IF file, uml2if gets -rose, if2gen gets lamp.if (the model's
        // base name), and both commands run in the model's directory.
        assertEquals("bash uml2if -rose " + m + " | bash if2gen lamp.if | " + dir + " | " + dir, commands(m, ""));
        // The options map to flags in the order shown. "Continuous time" adds -tdbm to if2gen
        // only, and if2gen gets just the file name out.if because it runs in that file's
        // directory.
        assertEquals("bash uml2if -rhapsody -o " + dir + "/out.if -val -nqn -nc -now -insist " + m
                + " | bash if2gen -tdbm out.if | " + dir + " | " + dir,
                commands(m, dir + "/out.if", "Rhapsody model", "generate qualified names", "validate XML",
                        "ignore time constraints", "force generation of NOW", "insist upon errors", "Continuous time"));
        // For a model file that does not exist the dialog still reports OK, since commands asserts
        // isOK, yet all four values are null.
        assertEquals("null | null | null | null", commands(dir + "/none.xml", ""));
    }

    @Test
    public void compileUmlThenIfThroughTheStandIns() throws Exception {
        final File dir = IfTestKit.scratch();
        // The option is static and is set to null before main so that the GUI starts with no model
        // file.
        GIFSimGUI.OPT_IFSIMFILE = null;
        GIFSimGUI.main(new String[0]);
        final GIFSimGUI gui = GIFSimGUI.getInstance();
        try {
            IfTestKit.menu(gui, "Compile", "Compile UML model");
            GDCompileUML d = IfTestKit.window(GDCompileUML.class);
            IfTestKit.find(d, JTextField.class, null, 0).setText(new File(dir, "lamp.xml").getPath());
            IfTestKit.click(d, "OK");
            // Both outputs must be present, which means uml2if wrote lamp.if and if2gen then built
            // lamp.x from it.
            IfTestKit.until("lamp.x", new Callable<Boolean>() {
                public Boolean call() {
                    String out = gui.vTextOutput.jTextArea.getText();
                    return out.contains("uml2if: wrote " + new File(dir, "lamp.if")) && out.contains("wrote lamp.x")
                            && new File(dir, "lamp.x").canExecute();
                }
            });
        } finally {
            gui.dispose();
        }
    }
}
