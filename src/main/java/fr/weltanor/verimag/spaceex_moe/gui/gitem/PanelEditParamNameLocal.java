/*
 * Swing panel that edits one parameter's name, placement and local flag, and tracks that parameter
 * through its events. Name edits are committed on Enter or on focus loss through applyName, which
 * validates the name before renaming. The "local" check box and the placement combo write their
 * values straight to the parameter. The panel listens to the parameter once it is built. Name,
 * local-flag and "controled" updates refresh the matching widgets or the border title, and a
 * removal unsubscribes the panel and detaches it from its parent.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PanelEditParamNameLocal extends JPanel implements SxParamListener, FocusListener {

	private SxParam _param;
	private JTextField _nameText;
	private JCheckBox _localButton;
	
	private JComboBox _placementChooser = new JComboBox(SxParam.PLACEMENT_CHOICES);
	
	private void updatePlacement(){
		_placementChooser.setSelectedItem(_param.getPlacement());
	}
	
	/**
	 * Mirrors the parameter's local flag into the check box after a LOCAL_UPDATED event.
	 */
	private void updateLocalCheckBox() {
		_localButton.setSelected(_param.isLocal());
	}
	
	/**
	 * Titles the panel's border "name (info)" from the parameter. It is kept apart from the field
	 * reset so that a CONTROLED_UPDATED event can refresh the title without touching the text.
	 */
	private void updateTitle() {
		TitledBorder titleborder = BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				_param.getName() + " (" + _param.getInfoString() +")");
		titleborder.setTitleJustification(TitledBorder.LEFT);
		setBorder(titleborder);
	}

	private void updateNameTextField() {
		_nameText.setText(_param.getName());
		updateTitle();
	}

	/**
	 * Rejects an unchanged name silently, and warns on an invalid or duplicate name while
	 * resetting the field to the stored one. Only a name that passes both checks reaches setName.
	 */
	public void applyName(String newName) {
		String paramName = _param.getName();
		SxComponent component = _param.getComponent();
		// Enter and the following focus loss both submit the same text, so an unchanged name must
		// return quietly.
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
	
	
	public PanelEditParamNameLocal(SxParam param) {
		super();
		
		_param = param;

		_nameText = new JTextField(_param.getName());
		_nameText.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// A JTextField with no explicit action command reports its text as the command.
				applyName(e.getActionCommand());
			}
		});
		_nameText.setEnabled(true);
		_nameText.addFocusListener(this);

		JPanel panelName = new JPanel(new BorderLayout());
		TitledBorder titleborder = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.LOWERED), "name");
		titleborder.setTitleJustification(TitledBorder.LEFT);
		panelName.setBorder(titleborder);

		panelName.add(_nameText, BorderLayout.CENTER);

		// CheckBox local
		_localButton = new JCheckBox("local");
		_localButton.setSelected(_param.isLocal());
		_localButton.setToolTipText("true means non-interface variable; false means any composition of this component\n " +
				"in another must specify the value of the variable");
		// The check box's selected state is written to the parameter on every click; the tooltip
		// explains what true and false mean to users.
		ActionListener alLocal = new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				_param.setLocal(_localButton.isSelected());
			}
		};
		_localButton.addActionListener(alLocal);
		
		updateLocalCheckBox();
		updateNameTextField();
		
		
		// placement
		
		JPanel panelPlacement = new JPanel(new BorderLayout(2,0));
		
		JLabel placeLabel = new JLabel("placement", SwingConstants.RIGHT);
		
		// The selection is made before the listener exists, so construction does not push the
		// placement back into the parameter.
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
		
		// placement and local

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
		// cgridy starts at 2, so the combined local/placement row lands in row 2 and the strut in
		// row 3.
		int cgridy = c.gridy + 1;
		// The check box shares the placement row, placed at its leading edge, with the label in
		// the centre and the combo at the end.
		panelPlacement.add(_localButton, BorderLayout.LINE_START);
		c.gridy = cgridy++;
		add(panelPlacement,c);
		
		c.gridy = cgridy++;
		// weighty 1 lets the strut take all spare height, so the widgets above stay at the top.
		c.weighty = 1;
		c.fill = GridBagConstraints.VERTICAL;
		this.add(Box.createHorizontalStrut(100),c);
		
		_param.addListener(this);
		this.validate();

	}


	/**
	 * Only REMOVED, NAME_UPDATED, LOCAL_UPDATED and CONTROLED_UPDATED are acted on; any other id
	 * is only logged.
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
		case LOCAL_UPDATED :
			updateLocalCheckBox();
			break;
		case CONTROLED_UPDATED :
			updateTitle();
			break;
		}
	}

	/* FocusListener */
	public void focusGained(FocusEvent e) {//nothing to do
	}

	/**
	 * Leaving the name field commits its text just as Enter does.
	 */
	public void focusLost(FocusEvent e) {
		Component comp = e.getComponent();
		if ( comp == this._nameText ) {
			this.applyName(_nameText.getText());
		} 
	}

}
