/*
 * Modal dialog that collects the path of an IF simulator executable, a TCP port and a 'use source'
 * option, and turns them into a launch command. The browse button fills the path field through a
 * file chooser that shares its last directory with GIFSimGUI. OK checks the file and port, builds
 * sIFCommand and fIFWD, then closes; Cancel and the window close button only close. Callers show
 * the dialog and, once it returns, read isOK, getSIFCommand, getIFWD, getPort and
 * getIFSrcFileName.
 */
package fr.weltanor.verimag.ifsimgui;

import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Run IF dialog. */
public class GDRunIF extends JDialog {
	/**
	 * initComponents must run first because it creates jOKButton, which is then made the default
	 * button so that Enter in a text field triggers OK.
	 */
	public GDRunIF(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		initMyComponents();
		
		// set OK  as default
		getRootPane().setDefaultButton(jOKButton);
	}

    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jIFFileTextField = new javax.swing.JTextField();
        jIFFIleChooseButton = new javax.swing.JButton();
        jPanel4 = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jUseSrcCheckBox = new javax.swing.JCheckBox();
        jLabel1 = new javax.swing.JLabel();
        jTCPPortTextField = new javax.swing.JTextField();
        jPanel5 = new javax.swing.JPanel();
        jOKButton = new javax.swing.JButton();
        jCancelButton = new javax.swing.JButton();

        // Three rows, one for each panel added below: executable path, options, and the OK/Cancel
        // buttons.
        getContentPane().setLayout(new java.awt.GridLayout(3, 1));

        setResizable(false);
        // Closing from the title bar has the same effect as Cancel and leaves bOK false.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jPanel2.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
        jPanel2.setMinimumSize(new java.awt.Dimension(399, 38));
        jPanel2.setPreferredSize(new java.awt.Dimension(399, 4));
        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel3.setText("IF simulator (*.exe)");
        jPanel2.add(jLabel3);

        jIFFileTextField.setPreferredSize(new java.awt.Dimension(240, 20));
        jPanel2.add(jIFFileTextField);

        jIFFIleChooseButton.setText("browse...");
        jIFFIleChooseButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIFFIleChooseButtonActionPerformed(evt);
            }
        });

        jPanel2.add(jIFFIleChooseButton);

        getContentPane().add(jPanel2);

        jPanel4.setBorder(new javax.swing.border.EtchedBorder());
        jLabel4.setForeground(new java.awt.Color(255, 51, 51));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel4.setText("options");
        jLabel4.setMaximumSize(new java.awt.Dimension(54000, 16));
        jLabel4.setMinimumSize(new java.awt.Dimension(54000, 16));
        jLabel4.setPreferredSize(new java.awt.Dimension(142, 16));
        jPanel4.add(jLabel4);

        jLabel2.setText("use source");
        jPanel4.add(jLabel2);

        // Ticked by default, so the command gets -ln and getIFSrcFileName returns a path unless
        // the user unticks it.
        jUseSrcCheckBox.setSelected(true);
        jUseSrcCheckBox.setToolTipText("null");
        jPanel4.add(jUseSrcCheckBox);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("TCP port");
        jLabel1.setPreferredSize(new java.awt.Dimension(89, 16));
        jPanel4.add(jLabel1);

        // This default text matches the initial value of the port field, so pressing OK without
        // editing keeps port at 15555.
        jTCPPortTextField.setText("15555");
        jTCPPortTextField.setPreferredSize(new java.awt.Dimension(139, 20));
        jPanel4.add(jTCPPortTextField);

        getContentPane().add(jPanel4);

        jPanel5.setMinimumSize(new java.awt.Dimension(139, 10));
        jPanel5.setPreferredSize(new java.awt.Dimension(139, 1));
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

        pack();
    }//GEN-END:initComponents

	/**
	 * bOK, sIFCommand and fIFWD keep their initial values.
	 */
	private void jCancelButtonActionPerformed(java.awt.event.ActionEvent evt){
		setVisible(false);
		dispose();
	}

   
    private JLabel jLabel4;
    private JCheckBox jUseSrcCheckBox;
    private ButtonGroup buttonGroup;
    private JPanel jPanel4;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JPanel jPanel2;
    private JPanel jPanel5;
    private JButton jOKButton;
    private JButton jCancelButton;
    private JTextField jTCPPortTextField;
    private JTextField jIFFileTextField;
    private JButton jIFFIleChooseButton;
    
    /**
     * These keep their initial values unless OK is pressed with an existing file and a numeric
     * port.
     */
    protected String sIFCommand = null;
    protected File fIFWD = null;
    protected boolean bOK = false;
    protected int port = 15555;
    
    /**
	 * @return true if ok pressed
	 */
    public boolean isOK(){
    	return bOK;
    }
    
    public int getPort(){
    	return port;
    }
    
    public File getIFWD(){
    	return fIFWD;
    }
    
    public String getSIFCommand(){
    	return sIFCommand;
    }
    
    /**
     * Replaces a trailing .x or .exe with .if, and otherwise appends .if: 'm.x' gives 'm.if',
     * 'sim.exe' gives 'sim.if' and 'run' gives 'run.if'. The check is case-sensitive, so 'SIM.EXE'
     * gives 'SIM.EXE.if'.
     */
    public static String transfExeToIf(String exe){
    	if (exe.endsWith(".x"))
    		return exe.substring(0,exe.length()-2)+".if";
    	else if (exe.endsWith(".exe"))
    		return exe.substring(0,exe.length()-4)+".if";
    	else
    		return exe+".if";
    }
    
    /**
	 * @return null if unselected use source
	 */
    public String getIFSrcFileName(){
    	// Reads the fields when it is called, so it still works after the dialog is disposed and
    	// reflects the last text typed, whether or not OK was pressed.
    	if (!jUseSrcCheckBox.isSelected())
    		return null;
    	else
    		return transfExeToIf(jIFFileTextField.getText());
    }

    private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jOKButtonActionPerformed
    	// Set before the file check, so a path that does not exist still closes the dialog with
    	// isOK true while sIFCommand and fIFWD stay null; only a bad port clears it again.
    	bOK=true;
    	// is IF file OK ?
    	File ifFile = new File(jIFFileTextField.getText());
    	if (ifFile.exists()){
	    	// set the port; a port that is not a number keeps the dialog open, with nothing built
	    	// and OK not taken.
	    	try {
	    		port = Integer.parseInt(jTCPPortTextField.getText());
	    	} catch (NumberFormatException ex) {
	    		bOK=false;
	    		// Selects the rejected text and puts focus back on the field so the user can
	    		// retype it directly.
	    		jTCPPortTextField.selectAll();
	    		jTCPPortTextField.requestFocusInWindow();
	    		return;
	    	}
	    	// Example: path "m.x", port "15555", source ticked gives "m.x -xml:15555 -ln". A bare
	    	// file name has no parent, so the working directory falls back to ".".
	    	sIFCommand = jIFFileTextField.getText()+" -xml:"+jTCPPortTextField.getText();
	    	if (jUseSrcCheckBox.isSelected())
	    		sIFCommand+=" -ln";
	    	// set the working directory
	    	fIFWD = ifFile.getParentFile()!=null ? ifFile.getParentFile() : new File(".");
    	}
    	setVisible(false);
		dispose();
    }//GEN-LAST:event_jOKButtonActionPerformed

    private void jIFFIleChooseButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jIFFIleChooseButtonActionPerformed
    	JFileChooser fc = new JFileChooser();
		// Starts in the directory last stored in GIFSimGUI.lastVisitedDir, and the chooser is
		// shown over the main window rather than over this dialog.
		fc.setCurrentDirectory(GIFSimGUI.lastVisitedDir);
        int ret = fc.showOpenDialog(GIFSimGUI.getInstance());
        if (ret == JFileChooser.APPROVE_OPTION) {
        	// Storing an absolute path means that at OK the working directory becomes the file's
        	// folder rather than falling back to '.'.
        	jIFFileTextField.setText(fc.getSelectedFile().getAbsolutePath());
        	GIFSimGUI.lastVisitedDir = fc.getSelectedFile().getParentFile();
        }
    }//GEN-LAST:event_jIFFIleChooseButtonActionPerformed
	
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
    	// Opens the dialog modally on a new frame that is never shown, so the dialog can be tried
    	// on its own.
    	new GDRunIF(new JFrame(), true).show();
    }


}
