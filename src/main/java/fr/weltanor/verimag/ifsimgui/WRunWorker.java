package fr.weltanor.verimag.ifsimgui;

import javax.swing.JOptionPane;

class WRunWorker extends Thread {

    volatile boolean _terminate = false;

    public WRunWorker() {
    }

    /**
     * Fires random transitions until terminate() is called. A simulator error shows a dialog and
     * stops the walk.
     */
    public void run() {
        while (!_terminate)
            try {
                GIFSimGUI.getInstance().getViewTransitions().fireRandomTransition();
            } catch (EIFSimException e) {
                JOptionPane.showMessageDialog(GIFSimGUI.getInstance(),
                        e.getMessage(),
                        "Simulator error",
                        JOptionPane.ERROR_MESSAGE);
                GASRun.getInstance().terminate();
            }
    }

    public void terminate() {
        _terminate = true;
    }
}
