/*
 * Swing dialog where the user picks an IF model file and may tick a continuous-time option. On OK
 * it builds a shell command line that runs if2gen on that file, and it records the directory the
 * command should run in. A caller creates the dialog and shows it, then reads isOK, getSIFCommand
 * and getIFWD after it closes. The command and directory are set only when the chosen path exists,
 * so isOK can be true while both getters return null. The browse button reads and updates the
 * last-visited directory that GIFSimGUI holds.
 */
package fr.weltanor.verimag.ifsimgui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * This dialog offers a choice of options to be passed to the
 * IF-to-Gen routine according to the input IF model.
 */
public class GDCompileIF extends javax.swing.JDialog {
  
  /** Creates new form GDCompileIF */
  public GDCompileIF(java.awt.Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    initMyComponents();
    
    // Pressing Enter anywhere in the dialog triggers the OK handler.
    this.getRootPane().setDefaultButton(jOKButton);
  }
  
  /** Builds the dialog components
   */
  private void initComponents() {//GEN-BEGIN:initComponents
    buttonGroup = new javax.swing.ButtonGroup();
    jPanel2 = new javax.swing.JPanel();
    jU2IOptionsPanel = new javax.swing.JPanel();
    jPanel3 = new javax.swing.JPanel();
    jLabel3 = new javax.swing.JLabel();
    jIFFileTextField = new javax.swing.JTextField();
    jIFFIleChooseButton = new javax.swing.JButton();
    jPanel4 = new javax.swing.JPanel();
    jLabel4 = new javax.swing.JLabel();
    jContinuousTimeCheckBox = new javax.swing.JCheckBox();
    jPanel5 = new javax.swing.JPanel();
    jOKButton = new javax.swing.JButton();
    jCancelButton = new javax.swing.JButton();

    // There are three rows: file selection, options, then the OK/Cancel buttons, added in that
    // order below.
    getContentPane().setLayout(new java.awt.GridLayout(3, 1));

    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    });

    jPanel2.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(1, 1, 1, 1)));
    jPanel2.setPreferredSize(new java.awt.Dimension(399, 4));
    jU2IOptionsPanel.setLayout(new java.awt.GridLayout(2, 2));

    // jU2IOptionsPanel and jPanel3 get no children here, so they only take up space in the row's
    // flow layout.
    jPanel2.add(jU2IOptionsPanel);

    jPanel2.add(jPanel3);

    jLabel3.setText("IF file");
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

    jPanel4.setLayout(new javax.swing.BoxLayout(jPanel4, javax.swing.BoxLayout.Y_AXIS));

    jPanel4.setBorder(new javax.swing.border.EtchedBorder());
    jLabel4.setForeground(new java.awt.Color(255, 51, 51));
    jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    jLabel4.setText("IF options");
    // The very wide minimum and maximum widths let the label span the whole vertical box, so its
    // centred alignment shows.
    jLabel4.setMaximumSize(new java.awt.Dimension(54000, 16));
    jLabel4.setMinimumSize(new java.awt.Dimension(54000, 16));
    jPanel4.add(jLabel4);

    jContinuousTimeCheckBox.setText("Continuous time");
    jPanel4.add(jContinuousTimeCheckBox);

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

    // The dialog is sized to its components' preferred sizes, and because it is not resizable this
    // stays its final size.
    pack();
  }//GEN-END:initComponents

  private void jCancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCancelButtonActionPerformed
    // Cancel leaves bOK false, so the caller treats the dialog as dismissed.
    setVisible(false);
    dispose();
  }//GEN-LAST:event_jCancelButtonActionPerformed
  
  /**
   * Declaration of variables
   */
  protected String sIFCommand=null;
  /**
   * This is the working directory for sIFCommand, because the command names the file only by its
   * short name.
   */
  protected java.io.File fIFWD=null;
  
  /**
   * This becomes true only through the OK button. Cancel and closing the window leave it false.
   */
  protected boolean bOK = false;
  private javax.swing.JLabel jLabel4;
  private javax.swing.ButtonGroup buttonGroup;
  private javax.swing.JPanel jPanel4;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JCheckBox jContinuousTimeCheckBox;
  private javax.swing.JPanel jPanel3;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JPanel jPanel5;
  private javax.swing.JButton jOKButton;
  private javax.swing.JButton jCancelButton;
  private javax.swing.JTextField jIFFileTextField;
  private javax.swing.JButton jIFFIleChooseButton;
  private javax.swing.JPanel jU2IOptionsPanel;
  
  /**
   * Is it OK ?
   */
  public boolean isOK(){ return bOK;}
  
  /**
   * Get the IF WD
   */
  public java.io.File getIFWD() { return this.fIFWD; }
  /**
   * Get the IF Command
   */
  public String getSIFCommand() { return this.sIFCommand; }
  
  
  private void jOKButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jOKButtonActionPerformed
    // This is set before the existence check, so OK with a missing or empty path still reports
    // true but leaves sIFCommand and fIFWD unset.
    this.bOK = true;
    
    // compute file
    File f = new File(this.jIFFileTextField.getText());
    
    // prepare IF command
    if(f.exists()){
      
      // compute IF command
      StringBuffer ifCommand = new StringBuffer();
      
      // if2gen
      ifCommand.append("bash if2gen ");
      // The trailing space separates the flag from the file name. For example, with the box ticked
      // and /models/a.if chosen, the result is "bash if2gen -tdbm a.if".
      if(this.jContinuousTimeCheckBox.isSelected()) ifCommand.append("-tdbm ");
      
      // filename
      ifCommand.append(f.getName());
      
      // Only the bare file name goes into the command, so it resolves only when run from fIFWD.
      sIFCommand = ifCommand.toString();
      
      // A bare relative name such as "a.if" has no parent, so the working directory falls back to
      // ".".
      fIFWD = f.getParentFile()!=null ? f.getParentFile(): new java.io.File(".");
    }
    
    
    setVisible(false);
    dispose();
  }//GEN-LAST:event_jOKButtonActionPerformed
  
  private void jIFFIleChooseButtonActionPerformed(java.awt.event.ActionEvent evt) {//lastst:event_jIFFileChooseButtonActionPerformed
    JFileChooser chooser = new JFileChooser();
    // lastVisitedDir is static and shared with the main window. If it is null, the chooser opens
    // in the user's default directory.
    chooser.setCurrentDirectory(GIFSimGUI.lastVisitedDir);
    if (chooser.showOpenDialog(GIFSimGUI.getInstance())==JFileChooser.APPROVE_OPTION) {
      // The absolute path is stored so that the File built on OK does not depend on the process's
      // current directory.
      this.jIFFileTextField.setText(chooser.getSelectedFile().getAbsolutePath());
      // The chosen file's folder is remembered so the next chooser opens there.
      GIFSimGUI.lastVisitedDir = chooser.getSelectedFile().getParentFile();
    }
    
  }//GEN-LAST:event_jIFFileChooseButtonActionPerformed
  
  /*
   * Initialize components
   */
  private void initMyComponents()
  {
    // Continuous time starts unticked, so the default command has no -tdbm flag.
    this.jContinuousTimeCheckBox.setSelected(false);
  }
  /** Closes the dialog */
  private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
    // Closing the window behaves like Cancel and leaves bOK false.
    setVisible(false);
    dispose();
  }//GEN-LAST:event_closeDialog
  
  
  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // Opens the dialog modally on a throwaway parent frame for standalone display. Its results are
    // never read.
    new GDCompileIF(new javax.swing.JFrame(), true).show();
  }
  
}
