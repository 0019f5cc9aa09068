package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.gui.TitledBorderIcon;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMap;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.utils.ComboSeparatorsRenderer;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Edits a constant map either as a scalar value in a text field or as a link to a network
 * parameter in a combo box. Two radio buttons switch between the modes, and the map's isASymbolMap
 * flag records which one is active.
 */
public class PanelEditMapConstant extends PanelEditItem implements FocusListener {
	private final SxMap _map; // the map to edit
	private JPanel _panelEdit = new JPanel(new BorderLayout(0, 5)); // Center a link chooser or a value field
	private JComboBox _linkChooser;	 // list of constants to link (choose) with
	private JTextField _valueField; // field to edit the new scalar value
	private DefaultComboBoxModel _model;	// model for the combobox for the constants
	private Border _border;
	private TitledBorderIcon _titledBorder;
	
	/**
	 * @return the list of constants the map can link with (including the new-link!)<BR>
	 * used to fill the combobox
	 */
	private String[] fillComboBox() {
		// Index 0 is always "new!". It is followed by every constant parameter, plus the current
		// link even when it is not a constant, so the current link stays selectable.
		List<String> tempLc = new ArrayList<String>();
		tempLc.add("new!");
		for (SxParam param : _map.getBind().getNetwork().getParams()) {
			if (param.isConstant() || param.getName().equals(_map.getLinkValue())) {
				tempLc.add(param.getName());
			}
		}
		
		String[] resultArray = new String[tempLc.size()];
    	for (int i = 0; i < tempLc.size(); i++) {
        	resultArray[i] = tempLc.get(i);
    	}
    	
    	return resultArray;
	}
	
	/**
	 * true shows the icon and a red title; false hides the icon and restores a black title.
	 */
	public void setWarning(boolean on) {
		if(on) {
			_titledBorder.setTitleColor(Color.RED);
		}
		else {
			_titledBorder.setTitleColor(Color.BLACK);
		}
		_titledBorder.showIcon(on);
		repaint();
	}
	
	/**
	 * Build a combo box including all possible constant's values that the map can link with
	 */
	private void buildLinkChooser() {
		// Each call builds a fresh combo box; updatePanelEdit swaps it into the panel.
		_linkChooser = new JComboBox();
		
		// fill a model with possible values to link
		_model = new DefaultComboBoxModel(fillComboBox());

		// set the combobox
		_linkChooser.setModel(_model);

		// show a separator after the "new!" entry
		_linkChooser.setRenderer(new ComboSeparatorsRenderer(_linkChooser.getRenderer()) {
			protected boolean addSeparatorAfter(JList list, Object value, int index) {
				return "new!".equals(value);
			}
		});

		// select the actual value
		_linkChooser.setSelectedItem(_map.getLinkValue());
		// Registered after the initial selection, so setting the current link does not fire it.
		_linkChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String linkstr = (String) cb.getSelectedItem();
				// Reselecting the current link is ignored.
				if (!_map.getLinkValue().equals(linkstr)) { // something changes
					if ("new!".equals(linkstr)) { // change link to new constant
						Utility.print2Do("updateLinks() change link '"+_map.getLinkValue()+"' to new constant");
						// The model is rebuilt so the new link name appears in the list. The final
						// selection fires this listener again, where it matches the map's link and
						// is ignored.
						_map.setNewLink();
						_model = new DefaultComboBoxModel(fillComboBox());
						cb.removeAllItems();
						cb.setModel(_model);
						_linkChooser.setSelectedItem(_map.getLinkValue());
					}
					else { // change link *to* valid constant
						Utility.printDebug("updateLinks() change link '"+_map.getLinkValue()+"' to '"+cb.getSelectedItem()+"'");
						_map.setLinkValid(linkstr);
					}
				}
			}
		});
	}
	
	/**
	 * apply the value written in the field
	 */
	private void applyValue() {
		// Invalid text is replaced by the map's stored scalar value; only valid text reaches the
		// map. Runs both on Enter and on focus loss.
		String valueStr = _valueField.getText();
		if(!_map.isValidScalarValue(valueStr)) {
			Utility.printWarn(" '"+valueStr+"' is not a valid value for constant map "+_map.getKey());
			_valueField.setText(_map.getScalarValue());
		}
		else {
			_map.setScalarValue(_valueField.getText());
		}
	}
	
	/**
	 * Build a text field s.t. the scalar value can be changed interactively
	 */
	private void buildValueField() {
		// set the text field
		_valueField = new JTextField(_map.getScalarValue());
		_valueField.addFocusListener(this);
		_valueField.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				applyValue();
			}
		});
	}
	
	/**
	 * Update the {@link PanelEditMapConstant} to switch between the link vs value edition
	 * 
	 * @param toLink if set true, show a list of current constants in the parent bind, otherwise show a text field to edit the value
	 */
	private void updatePanelEdit(boolean toLink) {
		// Rebuilds the incoming editor from the map's current state and removes the other one. It
		// then validates so the layout follows the swap.
		if(toLink) {
			buildLinkChooser();
			_panelEdit.remove(_valueField);
			_panelEdit.add(_linkChooser, BorderLayout.CENTER);
		}
		else {
			buildValueField();
			_panelEdit.remove(_linkChooser);
			_panelEdit.add(_valueField, BorderLayout.CENTER);
		}
		
		this.validate();
	}

	public PanelEditMapConstant(SxMap map) {
		_map = map;
		
		_border = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
		_titledBorder = new TitledBorderIcon(_border, _map.getKey()+" ("+_map.getTemplateParam().getInfoString()+")", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, null, null);
		setBorder(_titledBorder);
		
		setBackground(GMap.COLOR_CSTSYMBOL);
		
		_panelEdit = new JPanel(new BorderLayout(2, 0));
		_panelEdit.setBackground(GMap.COLOR_CSTSYMBOL);
		
		// listener for switching links vs value in the panel edit
		ActionListener alSwitchValueLink = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Acts only when the mode really changes, so clicking the already selected button
				// does nothing. The commands come from setActionCommand below.
				if(e.getActionCommand().equals("link")) {
					if(!_map.isASymbolMap()) {
						_map.setIsASymbolMap(true);
						updatePanelEdit(true);
					}
				}
				else {
					if(_map.isASymbolMap()) {
						_map.setIsASymbolMap(false);
						updatePanelEdit(false);
					}
				}
			}
		};
		
		// buttons to switch between value vs link
		JRadioButton valueButton = new JRadioButton("value"); 
		JRadioButton linkButton = new JRadioButton("link"); 
		
		// left and right justifications
		valueButton.setHorizontalAlignment(SwingConstants.LEADING);
		valueButton.setHorizontalTextPosition(SwingConstants.LEADING);
		linkButton.setHorizontalAlignment(SwingConstants.TRAILING);
		linkButton.setHorizontalTextPosition(SwingConstants.TRAILING);
		
		linkButton.setMargin(new Insets(1,1,1,1));
		valueButton.setMargin(new Insets(1,1,1,1));
		
		linkButton.addActionListener(alSwitchValueLink);
		valueButton.addActionListener(alSwitchValueLink);
		
		valueButton.setActionCommand("value");
		linkButton.setActionCommand("link");
		
		// group the button together: to only one can be selected
		ButtonGroup group = new ButtonGroup();
	    group.add(valueButton);
	    group.add(linkButton);
	    
	    // select the right button
	    boolean isSymbol = _map.isASymbolMap();
	    // setSelected fires no ActionEvent, so this initial state does not trigger the switch
	    // listener.
	    valueButton.setSelected(!isSymbol);
	    linkButton.setSelected(isSymbol);
	    
	    valueButton.setBackground(GMap.COLOR_CSTSYMBOL);
	    linkButton.setBackground(GMap.COLOR_CSTSYMBOL);
	    
	    JPanel panelSwitch = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	    panelSwitch.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
	    panelSwitch.setBackground(GMap.COLOR_CSTSYMBOL);
	    panelSwitch.add(valueButton);
	    panelSwitch.add(linkButton);
	    
	    // The buttons sit at the line start. The centre holds either the link chooser or the value
	    // field, matching the selected button.
	    _panelEdit.add(panelSwitch, BorderLayout.LINE_START);
	    if(isSymbol) { // add a combo box with the links
	    	buildLinkChooser();
			_panelEdit.add(_linkChooser, BorderLayout.CENTER);
	    }
	    else {
	    	buildValueField();
			_panelEdit.add(_valueField, BorderLayout.CENTER);
	    }
	    
		setLayout(new GridBagLayout());
	        GridBagConstraints c = new GridBagConstraints();
	        c.fill = GridBagConstraints.HORIZONTAL;
	        c.gridwidth = GridBagConstraints.REMAINDER;
	        c.anchor = GridBagConstraints.NORTHWEST;
	        
	        int cgridy = 0; // index of the current grid row
	        
	        /* first row: to edit the link/value */
	        c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
    		c.gridx = 0;  c.gridy = cgridy++;
    		add(_panelEdit, c);
    		
	        /* last row: to add vertical space */
	        c.gridy = cgridy++;  c.weighty = 1.0; c.fill = GridBagConstraints.VERTICAL;
	        add(Box.createHorizontalStrut(100), c);
	        
	        validate();
	}
	
	public static PanelEditMapConstant buildPanelEditMapConstant(SxMap map) {
		return new PanelEditMapConstant(map);
	}

	/*
	 * Implement FocusListener to get notified when the value's tf loses focus 
	 */

	public void focusGained(FocusEvent e) {}

	public void focusLost(FocusEvent e) {
		Component comp = e.getComponent();
		
		if(comp==_valueField) {
			applyValue();
		}
	}

}
