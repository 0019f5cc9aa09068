package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentNetwork;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxName;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Edits one bind: its name, then one row per constant map, per uncontrolled variable map and per
 * controlled variable map, in that order. Listens to focus so that a name typed without pressing
 * Enter is still applied.
 */
public class PanelEditBind extends JPanel implements FocusListener {
	private JTextField _nameText;
	private GBind _gbind;
	
	// apply a name when the user changes the default name
	private void applyName(String newName) {
		// Only a name that differs from the current one is applied. An invalid name, or one
		// already used by another bind in the same network, leaves the bind unchanged and puts the
		// current name back in the field.
		String asName = _gbind.getBind().getAs();
		SxComponentNetwork component = _gbind.getBind().getNetwork();
		if(!newName.equals(asName)) { // the name has changed
			if(!SxName.isValid(newName)) {
				Utility.printWarn("in component '"+component.getId()+"', '"+newName+"' is not a valid bind's name >>> name unchanged '"+asName+"'");
				_nameText.setText(asName);
			}
			else { // the new name is valid
				if(component.isBindAsUnique(newName)) {
					_gbind.getBind().setAs(newName);
				}
				else {
					Utility.printWarn("in component '"+component.getId()+"' there is already a bind named '"+newName+"': >>> name unchanged '"+asName+"'");
					_nameText.setText(asName);
				}
			}
		}
	}
	
	public PanelEditBind(GBind gbind) {
		_gbind = gbind;
		
		// add a titled border with the term "bind"
		TitledBorder titleborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"bind");
		titleborder.setTitleJustification(TitledBorder.LEFT);
		setBorder(titleborder);
		
		// set the name as an editable text field (filled with default name)
		_nameText = new JTextField(_gbind.getBind().getAs());
		_nameText.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no action command set, a text field reports its current text, so this is
				// the typed name.
				applyName(e.getActionCommand());
            }
        });
		_nameText.setEnabled(true);
		_nameText.addFocusListener(this);
		
		JPanel panelName = new JPanel(new BorderLayout());
		
		// add a label to specify it is a field to edit name
		titleborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),"name");
		titleborder.setTitleJustification(TitledBorder.LEFT);
		panelName.setBorder(titleborder);
        panelName.add(_nameText, BorderLayout.CENTER);
        
        // add a label to indicate which is the involved template
        JPanel paneltemplate = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JLabel templatejlabel = new JLabel("is a ");
        templatejlabel.setFont(templatejlabel.getFont().deriveFont(Font.ITALIC));
        paneltemplate.add(templatejlabel);
        templatejlabel = new JLabel(_gbind.getBind().getTemplateId());
        paneltemplate.add(templatejlabel);
        templatejlabel = new JLabel(" instantiation");
        templatejlabel.setFont(templatejlabel.getFont().deriveFont(Font.ITALIC));
        paneltemplate.add(templatejlabel);
        panelName.add(paneltemplate, BorderLayout.SOUTH);
		
        // One column: REMAINDER puts every component on its own full-width row.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        
        int cgridy = 0; // index of the current grid row
        
        /* first row: the name */
        c.gridx = 0;
        c.gridy = cgridy++;  c.weightx = 1;
        add(panelName, c);
        
        /* followings rows: constant parameters, variables, and CTRL variables */
        
        // add all map-constant
        for(PanelEditMapConstant pemc : _gbind.getPanelsEditMapConstant()) {
        	c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
            c.gridx = 0;  c.gridy = cgridy++;
            add(pemc, c);
        }
        
        // add all non ctrl variables
        for(GMap gmap : _gbind.getGmapsUnCtrl()) {
        	c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
            c.gridx = 0;  c.gridy = cgridy++;
            add(gmap.getPanelEdit(true), c);
        }
        
        // add all ctrl variables
        for(GMap gmap : _gbind.getGmapsCtrl()) {
        	c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
            c.gridx = 0;  c.gridy = cgridy++;
            add(gmap.getPanelEdit(true), c);
        }
        
        /* last row: to add vertical space */
        c.gridy = cgridy++;  c.weighty = 1.0; c.fill = GridBagConstraints.VERTICAL;
        // The last row takes all spare height (weighty 1), so the rows above stay packed at the
        // top. The 100-pixel strut gives the column a minimum width.
        add(Box.createHorizontalStrut(100), c);
        
        validate();
    }
	
	/*
	 * Implement FocusListener to get notified when the name's tf loses focus 
	 */

	@Override
	public void focusGained(FocusEvent e) {}

	@Override
	public void focusLost(FocusEvent e) {
		Component comp = e.getComponent();
		
		if(comp==_nameText) {
			// Pressing Enter and then leaving the field applies the name twice. The second call
			// sees an unchanged name and does nothing.
			applyName(_nameText.getText());
		}
	}

}
