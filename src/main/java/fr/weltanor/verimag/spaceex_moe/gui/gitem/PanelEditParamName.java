/*
 * Swing panel that edits one parameter's name and placement, and keeps itself in step with that
 * parameter. Text typed in the name field is committed on Enter or when the field loses focus;
 * both paths go through applyName, which checks the name and either restores the field or renames
 * the parameter. The panel subscribes to the parameter's events at the end of construction. A name
 * change then refreshes the field and the border title, and a removal unsubscribes the panel and
 * takes it out of its parent. The placement combo writes each selection straight back to the
 * parameter.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxName;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxParamListener;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PanelEditParamName extends JPanel implements SxParamListener, FocusListener {

	private SxParam _param;
	private JTextField _nameText;
	
	private JComboBox _placementChooser = new JComboBox(SxParam.PLACEMENT_CHOICES);
	
	
	private void updatePlacement(){
		_placementChooser.setSelectedItem(_param.getPlacement());
	}
	
	
	/**
	 * Rebuilds the panel's outer border so its title shows the current name followed by the
	 * parameter's info string in parentheses; it also resets the field text.
	 */
	private void updateNameTextField() {
		_nameText.setText(_param.getName());
		TitledBorder titleborder = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				_param.getName() + " (" + _param.getInfoString() +")");
		titleborder.setTitleJustification(TitledBorder.LEFT);
		setBorder(titleborder);

	}

	/**
	 * Commits a name only if it differs, is valid, and is not already used by another parameter of
	 * the owning component. On either rejection a warning is printed and the field is reset to the
	 * stored name, so the text shown never drifts from the model.
	 */
	public void applyName(String newName) {
		String paramName = _param.getName();
		SxComponent component = _param.getComponent();
		// Enter followed by focus loss commits the same text twice, so an unchanged name has to
		// stop here without a warning.
		if (newName.equals(paramName)) return;
		if ( ! SxName.isValid(newName) ) {
			Utility.printWarn(
					"in component '" + component.getId() + "', '" + newName +
					"' is not a valid param's name "
					+ ">>> name unchanged '" + paramName +"'");
			_nameText.setText(paramName);
		} else if ( component.isParamNameExists(newName) ) {
			Utility.printWarn(
					"in component '" + component.getId() + "' there is already a parameter named '" + newName + "': "
					+ ">>> name unchanged '" + paramName + "'");
			_nameText.setText(_param.getName());
		} else
			_param.setName(newName);
	}
	
	
	/**
	 * The order matters here. The field must exist before updateNameTextField runs, and the
	 * parameter listener is added last, once every component it refreshes is built.
	 */
	public PanelEditParamName(SxParam param) {
		super();
		
		_param = param;

		_nameText = new JTextField(_param.getName());
		// With no action command set, a JTextField reports its current text as the command, so
		// this passes the typed name.
		_nameText.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				applyName(e.getActionCommand());
			}
		});
		_nameText.setEnabled(true);

		JPanel panelName = new JPanel(new BorderLayout());
		TitledBorder titleborder = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED), "name");
		titleborder.setTitleJustification(TitledBorder.LEFT);
		panelName.setBorder(titleborder);

		panelName.add(_nameText, BorderLayout.CENTER);
		_nameText.addFocusListener(this);

		updateNameTextField();
		
		JPanel panelPlacement = new JPanel(new BorderLayout(2,0));
		
		JLabel placeLabel = new JLabel("placement", SwingConstants.RIGHT);
		
		// The initial selection is set before the listener is attached, so building the panel does
		// not write the placement back to the parameter.
		_placementChooser.setSelectedItem(_param.getPlacement());
		_placementChooser.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						JComboBox cb = (JComboBox)e.getSource();
						String placement = (String)cb.getSelectedItem();
						_param.setPlacement(placement);
					}
				}
		);

		panelPlacement.add(_placementChooser, BorderLayout.LINE_END);
		panelPlacement.add(placeLabel, BorderLayout.CENTER);
		
		// Single-column grid: row 0 holds the name box and takes all extra width (weightx 1).
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTHWEST;

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		add(panelName,c);
		
		c.weighty = 0;
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		// Starting from gridy 1, cgridy becomes 2, so the placement row goes to row 2 and cgridy
		// moves to 3.
		int cgridy = c.gridy + 1;
		c.gridy = cgridy++;
		add(panelPlacement,c);
		
		// The strut in row 3 has weighty 1 and soaks up spare height, keeping the rows above
		// pinned to the top; its width of 100 sets a minimum panel width.
		c.gridy = cgridy++;
		c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		this.add(Box.createHorizontalStrut(100),c);
		
		_param.addListener(this);
		this.validate();

	}


	/**
	 * Only REMOVED and NAME_UPDATED are handled; other event ids pass through without effect.
	 */
	public void paramUpdated(SxParamEvent e) {
		Utility.printEvent(e,"in PanelEditParamNameLocal param '" + _param.getName() + "' received event '" + e.getId());
		switch ( e.getId() ) {
		case REMOVED :
			_param.removeListener(this);
			// The panel unsubscribes, then leaves its parent if it is still shown in one.
			if (this.getParent() != null) this.getParent().remove(this);
			break;
		case NAME_UPDATED :
			updateNameTextField();
			break;
		}
	}

	/*FocusListener*/
	public void focusGained(FocusEvent e) {//nothing to do
	}
	/**
	 * Only the name field has this panel as its focus listener, but the source check keeps other
	 * components from committing names.
	 */
	public void focusLost(FocusEvent e) {
		Component comp = e.getComponent();
		if ( comp == this._nameText ) {
			this.applyName(_nameText.getText());
		}
	}
	

}
