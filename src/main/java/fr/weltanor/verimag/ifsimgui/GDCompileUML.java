/*
 * Collects a UML model file, the tool that produced it and translation options in a dialog, and on
 * OK turns them into two shell command strings plus a working directory for each. The OK handler
 * first builds a uml2if command that ends with the model path, then an if2gen command that names
 * the IF file only by its last name component and pairs it with that file's directory. The caller
 * reads the results through isOK, getSCommand, getSIFCommand, getWD and getIFWD after the dialog
 * has been disposed. Until OK is pressed on an existing model file, the command and directory
 * fields stay null. Both browse buttons start in GIFSimGUI.lastVisitedDir and update it.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class GDCompileUML
        extends JDialog
{
    /**
     * initComponents must run first because initMyComponents and setDefaultButton use the widgets
     * it creates. Making OK the default button lets Enter in a text field trigger the OK handler.
     * With modal true, showing the dialog blocks the caller until one of the handlers disposes it.
     */
    public GDCompileUML(Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        initMyComponents();
        getRootPane().setDefaultButton(jOKButton);
    }

    /**
     * Lays the dialog out as a single GridBagLayout column: row 0 holds the model file, row 1 the
     * UML-to-IF options, row 2 the IF options and row 3 the OK and Cancel buttons. Selection
     * defaults and the radio button group are set afterwards by initMyComponents, not here.
     */
    private void initComponents()
//GEN-BEGIN:initComponents
    {
        buttonGroup = new ButtonGroup();
        jPanel7 = new JPanel();
        jLabel1 = new JLabel();
        jFileNameTextField = new JTextField();
        jChooseFileButton = new JButton();
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        jPanel8 = new JPanel();
        jRoseRadioButton1 = new JRadioButton();
        jRhapRadioButton = new JRadioButton();
        jPanel9 = new JPanel();
        jQualCheckBox = new JCheckBox();
        jVALCheckBox = new JCheckBox();
        jIgnoreTCCheckBox = new JCheckBox();
        jForceNowCheckBox = new JCheckBox();
        jInsistCheckBox = new JCheckBox();
        jPanel2 = new JPanel();
        jU2IOptionsPanel = new JPanel();
        jPanel3 = new JPanel();
        jLabel3 = new JLabel();
        jIFFileTextField = new JTextField();
        jIFFIleChooseButton = new JButton();
        jPanel4 = new JPanel();
        jLabel4 = new JLabel();
        jContinuousTimeCheckBox = new JCheckBox();
        jPanel5 = new JPanel();
        jOKButton = new JButton();
        jCancelButton = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setResizable(false);
        // Closing from the title bar goes through closeDialog. Like Cancel, it leaves bOK false.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        jPanel7.setBorder(new EtchedBorder());
        jPanel7.setMaximumSize(new Dimension(32767, 40));
        jPanel7.setMinimumSize(new Dimension(235, 30));
        jPanel7.setPreferredSize(new Dimension(435, 40));
        jLabel1.setText("UML model file");
        jLabel1.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        jPanel7.add(jLabel1);

        jFileNameTextField.setMinimumSize(new Dimension(40, 20));
        jFileNameTextField.setPreferredSize(new Dimension(240, 20));
        jPanel7.add(jFileNameTextField);

        jChooseFileButton.setText("browse...");
        jChooseFileButton.setToolTipText("Choose file");
        jChooseFileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jChooseFileButtonActionPerformed(evt);
            }
        });

        jPanel7.add(jChooseFileButton);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 15;
        gridBagConstraints1.insets = new Insets(14, 9, 0, 0);
        getContentPane().add(jPanel7, gridBagConstraints1);

        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));
        jPanel1.setBorder(new EtchedBorder());
        jLabel2.setForeground(new Color(255, 102, 102));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("UML-to-IF options");
        jLabel2.setAlignmentY(0.0F);
        jLabel2.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        jLabel2.setMaximumSize(new Dimension(10000, 18));
        jLabel2.setMinimumSize(new Dimension(10000, 18));
        jLabel2.setPreferredSize(new Dimension(10, 18));
        jPanel1.add(jLabel2);

        jPanel8.setPreferredSize(new Dimension(226, 1));
        jRoseRadioButton1.setText("Rose model");
        jPanel8.add(jRoseRadioButton1);

        jRhapRadioButton.setText("Rhapsody model");
        jPanel8.add(jRhapRadioButton);

        jPanel1.add(jPanel8);

        jQualCheckBox.setText("generate qualified names");
        jPanel9.add(jQualCheckBox);

        jVALCheckBox.setText("validate XML");
        jPanel9.add(jVALCheckBox);

        jIgnoreTCCheckBox.setText("ignore time constraints");
        jPanel9.add(jIgnoreTCCheckBox);

        jForceNowCheckBox.setText("force generation of NOW");
        jPanel9.add(jForceNowCheckBox);

        jInsistCheckBox.setText("insist upon errors");
        jPanel9.add(jInsistCheckBox);

        jPanel1.add(jPanel9);

        jPanel2.setBorder(new EmptyBorder(new Insets(1, 1, 1, 1)));
        jPanel2.setPreferredSize(new Dimension(399, 4));
        jU2IOptionsPanel.setLayout(new GridLayout(2, 2));

        jPanel2.add(jU2IOptionsPanel);

        jPanel2.add(jPanel3);

        jLabel3.setText("IF file");
        jPanel2.add(jLabel3);

        jIFFileTextField.setPreferredSize(new Dimension(240, 20));
        jPanel2.add(jIFFileTextField);

        jIFFIleChooseButton.setText("browse...");
        jIFFIleChooseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jIFFIleChooseButtonActionPerformed(evt);
            }
        });

        jPanel2.add(jIFFIleChooseButton);

        jPanel1.add(jPanel2);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        // GridBag adds ipadx and ipady to the component's minimum size, so this row is 298 pixels
        // narrower and 121 pixels taller than its content alone would ask for.
        gridBagConstraints1.ipadx = -298;
        gridBagConstraints1.ipady = 121;
        gridBagConstraints1.insets = new Insets(14, 9, 0, 0);
        getContentPane().add(jPanel1, gridBagConstraints1);

        jPanel4.setLayout(new BoxLayout(jPanel4, BoxLayout.Y_AXIS));
        jPanel4.setBorder(new EtchedBorder());
        jLabel4.setForeground(new Color(255, 51, 51));
        jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel4.setText("IF options");
        jLabel4.setMaximumSize(new Dimension(54000, 16));
        jLabel4.setMinimumSize(new Dimension(54000, 16));
        jPanel4.add(jLabel4);

        jContinuousTimeCheckBox.setText("Continuous time");
        jPanel4.add(jContinuousTimeCheckBox);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 329;
        gridBagConstraints1.ipady = 8;
        gridBagConstraints1.insets = new Insets(10, 9, 0, 0);
        getContentPane().add(jPanel4, gridBagConstraints1);

        jPanel5.setMinimumSize(new Dimension(139, 10));
        jPanel5.setPreferredSize(new Dimension(139, 1));
        jOKButton.setText("OK");
        jOKButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jOKButtonActionPerformed(evt);
            }
        });

        jPanel5.add(jOKButton);

        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jCancelButtonActionPerformed(evt);
            }
        });

        jPanel5.add(jCancelButton);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.ipadx = 311;
        gridBagConstraints1.ipady = 43;
        gridBagConstraints1.insets = new Insets(10, 9, 0, 0);
        getContentPane().add(jPanel5, gridBagConstraints1);

        pack();
    }//GEN-END:initComponents

    /**
     * Leaves bOK false and the command fields as they were, so isOK tells the caller that nothing
     * was chosen.
     */
    private void jCancelButtonActionPerformed(ActionEvent evt)
    {
        setVisible(false);
        dispose();
    }
    /**
     * These fields hold what the OK handler produces: sCommand and fWD for the uml2if run, and
     * sIFCommand and fIFWD for the if2gen run.
     */
    protected String sCommand = null;
    protected String sIFCommand = null;
    protected File fWD = null;
    protected File fIFWD = null;
    /**
     * OK sets this before checking that the model file exists. A true value therefore does not by
     * itself mean that the commands were built.
     */
    protected boolean bOK = false;
    private JLabel jLabel4;
    private JCheckBox jInsistCheckBox;
    private JTextField jFileNameTextField;
    private ButtonGroup buttonGroup;
    private JPanel jPanel4;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JCheckBox jContinuousTimeCheckBox;
    private JCheckBox jVALCheckBox;
    private JPanel jPanel3;
    private JLabel jLabel2;
    private JButton jChooseFileButton;
    private JCheckBox jIgnoreTCCheckBox;
    private JRadioButton jRhapRadioButton;
    private JPanel jPanel2;
    private JPanel jPanel5;
    private JButton jOKButton;
    private JPanel jPanel8;
    private JButton jCancelButton;
    private JCheckBox jForceNowCheckBox;
    private JCheckBox jQualCheckBox;
    private JPanel jPanel7;
    private JTextField jIFFileTextField;
    private JPanel jPanel1;
    private JButton jIFFIleChooseButton;
    private JRadioButton jRoseRadioButton1;
    private JPanel jU2IOptionsPanel;
    private JPanel jPanel9;

    public boolean isOK()
    {
        return bOK;
    }

    public File getWD()
    {
        return fWD;
    }

    /**
     * This is the directory holding the IF file. getSIFCommand names that file relative to this
     * directory, so the command only finds it when run here.
     */
    public File getIFWD()
    {
        return fIFWD;
    }

    public String getSCommand()
    {
        return sCommand;
    }

    public String getSIFCommand()
    {
        return sIFCommand;
    }

    /**
     * Builds both commands only when the typed model path exists. The path is used as typed, so a
     * relative one resolves against the process's current directory. In every case the dialog
     * closes at the end.
     */
    private void jOKButtonActionPerformed(ActionEvent evt)
    {
        bOK = true;
        File umlf = new File(jFileNameTextField.getText());
        if (umlf.exists())
        {
            StringBuffer command = new StringBuffer();
            // Builds a command like "bash uml2if -rose -nqn /d/m.xml". Flags come first and the
            // model path always comes last.
            command.append("bash uml2if ");
            // The button group keeps one of the two radios selected, so the command gets one of
            // -rhapsody and -rose.
            if (jRhapRadioButton.isSelected())
                command.append("-rhapsody ");
            if (jRoseRadioButton1.isSelected())
                command.append("-rose ");
            // Runtime.exec splits the command at whitespace without a shell, so paths go in
            // unquoted and a path containing a space cannot be passed.
            if ((jIFFileTextField.getText() != null) && (!jIFFileTextField.getText().trim().equals("")))
                command.append(new StringBuffer("-o ").append(jIFFileTextField.getText()).append(" ").toString());
            if (jVALCheckBox.isSelected())
                command.append("-val ");
            // This box works in reverse: -nqn is added only when qualified names are not wanted.
            // Since the box starts checked, the default command has no -nqn.
            if (!jQualCheckBox.isSelected())
                command.append("-nqn ");
            if (jIgnoreTCCheckBox.isSelected())
                command.append("-nc ");
            if (jForceNowCheckBox.isSelected())
                command.append("-now ");
            if (jInsistCheckBox.isSelected())
                command.append("-insist ");
            command.append(jFileNameTextField.getText());
            sCommand = command.toString();

            // For a bare name such as "m.xml", getParentFile is null, so "." is used as the
            // working directory.
            fWD = umlf.getParentFile() != null ? umlf.getParentFile() : new File(".");

            command = new StringBuffer();
            // The second command takes only -tdbm as an option, set by the Continuous time box,
            // followed by the IF file name.
            command.append("bash if2gen ");
            if (jContinuousTimeCheckBox.isSelected())
                command.append("-tdbm ");
            String IFFileName = null;
            // Like the -o test above, this one trims: a field of only blanks gives no -o, and here
            // the IF name is derived from the model file name.
            if ((jIFFileTextField.getText() != null) && (!jIFFileTextField.getText().trim().equals("")))
                IFFileName = jIFFileTextField.getText();
            else
            {
                // replace() rewrites every ".xml" in the file name, not just a suffix, and leaves
                // the directories alone. So "m.xml" becomes "m.if" and "a.xml.bak" becomes
                // "a.if.bak". A name without ".xml" gets ".if" appended, so "m.mdl" becomes "m.mdl.if".
                if (umlf.getName().indexOf(".xml") >= 0)
                    IFFileName = new File(umlf.getParentFile(), umlf.getName().replace(".xml", ".if")).getPath();
                else
                    IFFileName = new StringBuffer(String.valueOf(jFileNameTextField.getText())).append(".if").toString();
            }
            // Only the last name component goes into the command. With the IF file "/d/out/m.if",
            // the command is "bash if2gen m.if" and fIFWD is "/d/out". A bare name falls back to
            // ".".
            File IFFile = new File(IFFileName);
            command.append(IFFile.getName());
            
            sIFCommand = command.toString();
            fIFWD = IFFile.getParentFile() != null ? IFFile.getParentFile() : new File(".");

        }
        // This runs outside the if block, so a missing model file also closes the dialog. In that
        // case sCommand and sIFCommand stay null.
        setVisible(false);
        dispose();
    }

    /**
     * A save dialog lets the user name an IF file that does not exist yet. On approval the
     * absolute path goes into the field and the file's folder becomes GIFSimGUI.lastVisitedDir,
     * the shared starting folder for later choosers. On cancel nothing changes.
     */
    private void jIFFIleChooseButtonActionPerformed(ActionEvent evt)
    {
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(GIFSimGUI.lastVisitedDir);
        int ret = fc.showSaveDialog(GIFSimGUI.getInstance());
        if (ret == JFileChooser.APPROVE_OPTION)
        {
            jIFFileTextField.setText(fc.getSelectedFile().getAbsolutePath());
            GIFSimGUI.lastVisitedDir = fc.getSelectedFile().getParentFile();
        }
    }

    /**
     * Adding both radios to one ButtonGroup makes them mutually exclusive. Rose is preselected and
     * qualified names start on; every other option starts off.
     */
    private void initMyComponents()
    {
        buttonGroup.add(jRoseRadioButton1);
        buttonGroup.add(jRhapRadioButton);
        jRoseRadioButton1.setSelected(true);
        jRhapRadioButton.setSelected(false);
        jQualCheckBox.setSelected(true);
        jVALCheckBox.setSelected(false);
        jForceNowCheckBox.setSelected(false);
        jIgnoreTCCheckBox.setSelected(false);
        jInsistCheckBox.setSelected(false);
        jContinuousTimeCheckBox.setSelected(false);

    }

    /**
     * An open dialog picks the model file. On approval the absolute path goes into the field and
     * the file's folder becomes GIFSimGUI.lastVisitedDir, as with the IF file chooser.
     */
    private void jChooseFileButtonActionPerformed(ActionEvent evt)
    {
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(GIFSimGUI.lastVisitedDir);
        int ret = fc.showOpenDialog(GIFSimGUI.getInstance());
        if (ret == JFileChooser.APPROVE_OPTION)
        {
            jFileNameTextField.setText(fc.getSelectedFile().getAbsolutePath());
            GIFSimGUI.lastVisitedDir = fc.getSelectedFile().getParentFile();
        }
    }

    /**
     * Handles the window's close button the same way as Cancel: the dialog is hidden and disposed
     * without touching bOK.
     */
    private void closeDialog(WindowEvent evt)
//GEN-FIRST:event_closeDialog
    {
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog

    /**
     * Opens the dialog on its own with a throwaway parent frame. Because the dialog is modal, show
     * returns only after it is disposed, and the results are not read.
     */
    public static void main(String args[])
    {
        new GDCompileUML(new JFrame(), true).show();
    }
}
