/*
 * Swing dialog that collects a simulator host and TCP port in two text fields prefilled with
 * localhost and 15555, laid out above an OK and Cancel row. The constructor builds the widgets,
 * then makes OK the default button so Enter submits. The OK handler is the only code that copies
 * field text into server and port, and only after the port parses. Every exit path hides and
 * disposes the dialog.
 */
package fr.weltanor.verimag.ifsimgui;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Attach to IF simulator dialog. */
public class GDAttachDialog extends JDialog {
	/**
	 * Dialog that asks for the host and TCP port of a running simulator. Read the result
	 * through getCanceled(), getServer() and getPort() once it closes.
	 */
	public GDAttachDialog(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		initMyComponents();

		// set OK  as default
		getRootPane().setDefaultButton(jOKButton);
	}

    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jServerTextField = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jTCPPortTextField = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        jOKButton = new javax.swing.JButton();
        jCancelButton = new javax.swing.JButton();

        // Three rows, filled in the order the panels are added below: host, port, then the
        // buttons.
        getContentPane().setLayout(new java.awt.GridLayout(3, 1));

        setTitle("Attach to IF simulator");
        setResizable(false);
        // Closing from the window frame goes through closeDialog, which disposes without touching
        // _canceled.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel2.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel3.setText("IF simulator host");
        jPanel2.add(jLabel3);

        jServerTextField.setText("localhost");
        jServerTextField.setPreferredSize(new java.awt.Dimension(240, 20));
        jPanel2.add(jServerTextField);

        getContentPane().add(jPanel2);

        jPanel4.setBorder(new javax.swing.border.EtchedBorder());
        jLabel4.setForeground(new java.awt.Color(255, 51, 51));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel4.setText("connection");
        jLabel4.setPreferredSize(new java.awt.Dimension(142, 16));
        jPanel4.add(jLabel4);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("TCP port");
        jLabel1.setPreferredSize(new java.awt.Dimension(89, 16));
        jPanel4.add(jLabel1);

        // This matches the port field's default, so pressing OK without editing yields 15555
        // either way.
        jTCPPortTextField.setText("15555");
        jTCPPortTextField.setPreferredSize(new java.awt.Dimension(139, 20));
        jPanel4.add(jTCPPortTextField);

        getContentPane().add(jPanel4);

        jOKButton.setText("OK");
        jOKButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jOKButtonActionPerformed(evt);
            }
        });

        jPanel5.add(jOKButton);

        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCancelButtonActionPerformed(evt);
            }
        });

        jPanel5.add(jCancelButton);

        getContentPane().add(jPanel5);

        // With setResizable(false), the preferred sizes set above fix the final size of the
        // dialog.
        pack();
    }//GEN-END:initComponents

    private void jCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCancelButtonActionPerformed
    	setVisible(false);
		dispose();
    }//GEN-LAST:event_jCancelButtonActionPerformed

    private JPanel jPanel2;
    private JLabel jLabel3;
    private JTextField jServerTextField;
    private JPanel jPanel4;
    private JLabel jLabel4;
    private JLabel jLabel1;
    private JTextField jTCPPortTextField;
    private JPanel jPanel5;
    private JButton jOKButton;
    private JButton jCancelButton;

    /**
     * Only OK clears _canceled; Cancel and closing the window leave it true.
     */
    protected boolean _canceled = true;
    /**
     * After Cancel these still hold their defaults (localhost, 15555), so callers must test
     * getCanceled() before using them.
     */
    protected String server = "localhost";
    protected int port = 15555;

    public boolean getCanceled(){
    	return _canceled;
    }

    public String getServer(){
    	return server;
    }

    public int getPort(){
    	return port;
    }

    private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jOKButtonActionPerformed
    	// A port that is not a number keeps the dialog open.
    	try {
	    	// Any int parses, for example -1 or 70000, since no range check is done here.
	    	// Surrounding blanks are trimmed first, so " 15555 " gives 15555.
	    	port = Integer.parseInt(jTCPPortTextField.getText().trim());
    	} catch (NumberFormatException ex) {
    		// Selecting the rejected text lets the next keystrokes replace it.
    		jTCPPortTextField.selectAll();
    		return;
    	}
    	// The host is only trimmed, not validated, so an empty field is stored as an empty string.
    	server = jServerTextField.getText().trim();
    	// This runs only after both fields are stored, so a failed parse leaves server, port and
    	// _canceled untouched.
    	_canceled = false;
    	setVisible(false);
		dispose();
    }//GEN-LAST:event_jOKButtonActionPerformed

	private void initMyComponents(){
	}

	/** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
    	setVisible(false);
		dispose();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
    	// Because the dialog is modal, setVisible(true) blocks until the dialog is closed.
    	new GDAttachDialog(new JFrame(), true).setVisible(true);
    }
}
