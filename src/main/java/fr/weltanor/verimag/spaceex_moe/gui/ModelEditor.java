/*
 * Starts the editor: main schedules createAndShowGUI on the Swing event dispatch thread. That
 * method turns logging on and selects the Metal look and feel. It then logs the version, the JVM,
 * OS and user environment, and each command-line argument. Finally it builds a Navigator, passing
 * the first argument as the initial model file, or null when there is none.
 */
package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.utils.Project;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public final class ModelEditor {

    /**
     * Private so no instance can be made from outside; the class holds only static startup code.
     */
    private ModelEditor() {}

    /**
     * Create the GUI and show it. For thread safety, this method
     * should be invoked from the event dispatch thread.
     *
     * @param args  passed command line arguments
     */
    private static void createAndShowGUI(final String[] args) {
        // Turns logging on before the environment report below is printed.
        Utility.setLogEnable(true);
        String UImanager_errormsg = "";
        try {
            // Set before any component is built, so the Navigator created at the end uses Metal;
            // if this fails, the exception is only printed and startup goes on with the current
            // look and feel.
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
            UImanager_errormsg += (" UnsupportedLookAndFeelException: " + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        Utility.printMsg("SpaceEx Model Editor ver. " + Project.getVersion()
                + " (" + "$Revision: d1a4abbcf337 $" + ")");

        Utility.printMsg("Java version: " + System.getProperty("java.version")
                + ", vendor: " + System.getProperty("java.vendor"));
        Utility.printMsg("Java home: " + System.getProperty("java.home"));
        Utility.printMsg("Java class path: " + System.getProperty("java.class.path"));
        Utility.printMsg("OS name: " + System.getProperty("os.name")
                + ", version: " + System.getProperty("os.version")
                + ", arch: " + System.getProperty("os.arch")
                + ", family: " + Utility.getFamilyOperatingSystem());
        Utility.printMsg("User account name: " + System.getProperty("user.name")
                + ", home dir: " + System.getProperty("user.home")
                + ", work dir: " + System.getProperty("user.dir"));

        //---- current LAF manager
        Utility.printDebug(UIManager.getLookAndFeel().getClass().getName()
                + ": " + UIManager.getLookAndFeel().getDescription());
        // Logs the count, then each argument with its index, e.g. "args[0]: model.xml".
        Utility.printMsg(args.length + " passed command-line arguments");
        for (int i = 0; i < args.length; i++) {
            Utility.printMsg("args[" + i + "]: " + args[i]);
        }

        File initialmodelfile = null;
        // Only the first argument is used, as the initial model file; with no arguments
        // initialmodelfile stays null and Navigator receives null, and extra arguments are only
        // logged.
        if (args.length >= 1) {
            initialmodelfile = new File(args[0]);
        }
        // The Navigator is not kept in a variable; it is built here on the event dispatch thread
        // because createAndShowGUI runs through invokeLater.
        new Navigator(initialmodelfile);
    }

    /**
     * Entry point.
     *
     * @param args  command line arguments
     */
    public static void main(final String[] args) {
        // Schedule a job for the event dispatching thread:
        // creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Runs later on the event dispatch thread; main itself returns at once.
                createAndShowGUI(args);
            }
        });
    }
}
