/*
 * Dialog that creates a new configuration view from a name and a view kind. The three radio
 * buttons share one button group, so at most one kind is chosen. OK builds an IF, UML or
 * XSLT-based custom view bound to the GUI's model, registers it with the GUI and refreshes it.
 * Browse fills the XSLT path from a file chooser, and Cancel marks the dialog as cancelled.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class GDAddStateViewDialog extends JDialog
{
  /**
   * Set true only by the Cancel button; OK and the window's close box both leave it false.
   */
  public boolean cancelled = false;
  /**
   * Builds the widgets first and then groups the radio buttons, because the group needs the button
   * objects that initComponents creates. Making OK the default button lets Enter confirm the
   * dialog.
   */
  public GDAddStateViewDialog(Frame parent, boolean modal)
  {
    super(parent, modal);
    initComponents();
    buttonGroup1.add(jIFViewRadioButton);
    buttonGroup1.add(jUMLViewRadioButton);
    buttonGroup1.add(jCustomViewRadioButton);
    getRootPane().setDefaultButton(jOKButton);
  }
  
  /**
   * Creates and places each widget in a GridBagLayout: the name row is at gridy 0, the kind panel
   * at gridy 2 and the buttons at gridy 4, with blank labels as spacers.
   */
  private void initComponents()
  {
    buttonGroup1 = new ButtonGroup();
    jOKButton = new JButton();
    jCancelButton = new JButton();
    jLabel1 = new JLabel();
    jPanel1 = new JPanel();
    jIFViewRadioButton = new JRadioButton();
    jUMLViewRadioButton = new JRadioButton();
    jCustomViewRadioButton = new JRadioButton();
    jFileLabel = new JLabel();
    jFileTextField = new JTextField();
    jBrowseButton = new JButton();
    jLabel2 = new JLabel();
    jViewNameTextField = new JTextField();
    jLabel3 = new JLabel();
    GridBagConstraints gridBagConstraints;
    
    getContentPane().setLayout(new GridBagLayout());
    
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        closeDialog(evt);
      }
    });
    
    jOKButton.setText("OK");
    jOKButton.addActionListener(new ActionListener()
    {
      
      public void actionPerformed(ActionEvent evt)
      {
        jOKButtonActionPerformed(evt);
      }
    });
    
    // OK sits in column 2 and Cancel in column 3 of the button row; insets are top, left, bottom,
    // right, so OK gets 5 px of space above it and 28 px to its left.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(5, 28, 0, 0);
    getContentPane().add(jOKButton, gridBagConstraints);
    
    jCancelButton.setText("Cancel");
    jCancelButton.addActionListener(new ActionListener()
    {
      
      public void actionPerformed(ActionEvent evt)
      {
        jCancelButtonActionPerformed(evt);
      }
    });
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(5, 13, 0, 0);
    getContentPane().add(jCancelButton, gridBagConstraints);
    
    // A single-space label serves as an invisible spacer; ipadx 8 adds 8 pixels to its preferred
    // width so that it holds column 4 open.
    jLabel1.setText(" ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 8;
    gridBagConstraints.insets = new Insets(75, 1, 0, 0);
    getContentPane().add(jLabel1, gridBagConstraints);
    
    // Inner grid for the three kind choices and the XSLT file row; its coordinates are separate
    // from those of the content pane.
    jPanel1.setLayout(new GridBagLayout());
    
    jPanel1.setBorder(new EtchedBorder());
    
    jIFViewRadioButton.setText("IF view");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(10, 10, 0, 0);
    jPanel1.add(jIFViewRadioButton, gridBagConstraints);
    
    jUMLViewRadioButton.setText("UML View");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(10, 53, 0, 0);
    jPanel1.add(jUMLViewRadioButton, gridBagConstraints);
    
    // Custom view shares row 2 of the panel with the file label, the file field and the browse
    // button, since only the custom view is built with the XSLT path.
    jCustomViewRadioButton.setText("Custom view");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(7, 10, 0, 0);
    jPanel1.add(jCustomViewRadioButton, gridBagConstraints);
    
    jFileLabel.setText("XSLT file:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipady = 5;
    gridBagConstraints.insets = new Insets(9, 9, 0, 0);
    jPanel1.add(jFileLabel, gridBagConstraints);
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // ipadx 182 adds 182 pixels to the path field's preferred width so that a long path stays
    // visible.
    gridBagConstraints.ipadx = 182;
    gridBagConstraints.insets = new Insets(11, 13, 0, 0);
    jPanel1.add(jFileTextField, gridBagConstraints);
    
    jBrowseButton.setText("browse...");
    jBrowseButton.addActionListener(new ActionListener()
    {
      
      public void actionPerformed(ActionEvent evt)
      {
        jBrowseButtonActionPerformed(evt);
      }
    });
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 3;
    gridBagConstraints.insets = new Insets(7, 5, 0, 0);
    jPanel1.add(jBrowseButton, gridBagConstraints);
    
    // The panel spans six content-pane columns from column 0, between the name row above and the
    // button row below.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 6;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 5;
    gridBagConstraints.ipady = 7;
    gridBagConstraints.insets = new Insets(9, 8, 0, 0);
    getContentPane().add(jPanel1, gridBagConstraints);
    
    jLabel2.setText("View name:");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(10, 8, 0, 0);
    getContentPane().add(jLabel2, gridBagConstraints);
    
    jViewNameTextField.addFocusListener(new FocusAdapter()
    {
      public void focusLost(FocusEvent evt)
      {
        jViewNameTextFieldFocusLost(evt);
      }
    });
    
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridheight = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // The name field gets 206 extra pixels over its preferred width and spans rows 0 and 1.
    gridBagConstraints.ipadx = 206;
    gridBagConstraints.insets = new Insets(8, 17, 0, 0);
    getContentPane().add(jViewNameTextField, gridBagConstraints);
    
    jLabel3.setText(" ");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.gridheight = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 8;
    gridBagConstraints.insets = new Insets(25, 11, 0, 0);
    getContentPane().add(jLabel3, gridBagConstraints);
    
    // pack sizes the dialog from the preferred sizes, including the ipadx padding, so it must run
    // after all components are added.
    pack();
  }
  
  
  private void jViewNameTextFieldFocusLost(FocusEvent evt)
  {
    
  }
  
  
  
  /**
   * Records the cancel in cancelled, then hides and releases the window without creating anything.
   */
  private void jCancelButtonActionPerformed(ActionEvent evt)
  {
    cancelled = true;
    setVisible(false);
    dispose();
  }
  
  
  
  /**
   * Hides the dialog, then builds the view that matches the selected radio button, using the raw
   * name text and the GUI's model and frame. For Custom, the XSLT path is trimmed, so " /a.xsl "
   * becomes "/a.xsl", while the name is passed untrimmed. With no button selected, v stays null
   * and the dialog just closes.
   */
  private void jOKButtonActionPerformed(ActionEvent evt)
  {
    setVisible(false);
    VSim v = null;
    if(jIFViewRadioButton.isSelected()) v = new VXMLConfigIF(jViewNameTextField.getText(), GIFSimGUI.getInstance().getModel(), GIFSimGUI.getInstance());
    else if(jUMLViewRadioButton.isSelected()) v = new VXMLConfigUML(jViewNameTextField.getText(), GIFSimGUI.getInstance().getModel(), GIFSimGUI.getInstance());
    else if(jCustomViewRadioButton.isSelected()) v = new VXMLConfigCustom(jViewNameTextField.getText(), GIFSimGUI.getInstance().getModel(), GIFSimGUI.getInstance(), jFileTextField.getText().trim());
    // Only a created view is added to the GUI, and it is refreshed once so it shows the current
    // state right away.
    if(v != null)
    {
      GIFSimGUI.getInstance().addConfigView(v);
      v.refresh();
    }
    dispose();
  }
  
  
  
  /**
   * Opens a save-mode file chooser parented on the main GUI frame; only an approved choice
   * replaces the path field with the absolute path, and cancelling keeps the old text.
   */
  private void jBrowseButtonActionPerformed(ActionEvent evt)
  {
    JFileChooser fc= new JFileChooser();
    int ret= fc.showSaveDialog(GIFSimGUI.getInstance());
    if(ret==JFileChooser.APPROVE_OPTION)
    {
      jFileTextField.setText( fc.getSelectedFile().getAbsolutePath());
    }
    
  }
  
  
  
  /**
   * Window-close handler with the same teardown as Cancel, except that cancelled stays false.
   */
  private void closeDialog(WindowEvent evt)
  {
    setVisible(false);
    dispose();
  }
  
  
  
  
  
  
  
  /**
   * Standalone entry that shows the dialog modally on a throwaway frame; pressing OK there still
   * goes through GIFSimGUI.getInstance().
   */
  public static void main(String args[])
  {
    (new GDAddStateViewDialog(new JFrame(), true)).show();
  }
  
  
  /**
   * Widgets built by initComponents; after layout, the handlers use only the radio buttons and the
   * two text fields.
   */
  private JRadioButton jUMLViewRadioButton;
  private JPanel jPanel1;
  private JRadioButton jCustomViewRadioButton;
  private JTextField jFileTextField;
  private JButton jBrowseButton;
  private ButtonGroup buttonGroup1;
  private JRadioButton jIFViewRadioButton;
  private JButton jOKButton;
  private JButton jCancelButton;
  private JTextField jViewNameTextField;
  private JLabel jFileLabel;
  private JLabel jLabel3;
  private JLabel jLabel2;
  private JLabel jLabel1;
  
}
