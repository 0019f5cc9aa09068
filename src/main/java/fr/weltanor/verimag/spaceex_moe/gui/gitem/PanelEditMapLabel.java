package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMap;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.utils.ComboSeparatorsRenderer;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Edits a label map. The only choice is which label parameter of the bind's network it links to,
 * or "new!" for a fresh one.
 */
public class PanelEditMapLabel extends JPanel {
	private SxMap _map;
	
	/**
	 * build the combobox which lists all possible label (in bind) to link with
	 * @return the panel holding the combo box
	 */
	JPanel buildPanelEditLink() {
		JPanel panel = new JPanel(new BorderLayout(2, 0));
		panel.setBackground(GMap.COLOR_LABEL);
		JLabel linkToLabel = new JLabel("linked to");
		final JComboBox linkChooser = new JComboBox();
		// show a separator after the "new!" entry
		linkChooser.setRenderer(new ComboSeparatorsRenderer(linkChooser.getRenderer()) {
			protected boolean addSeparatorAfter(JList list, Object value, int index) {
				return "new!".equals(value);
			}
		});
		
		// add all labels as possible links (or the actual link)
		linkChooser.addItem("new!"); // add generate new symbol option
		// The list is "new!" first, then every label parameter, plus the current link even if it
		// is not a label, so it stays selectable.
		for (SxParam param : _map.getBind().getNetwork().getParams()) {
			if (param.isALabel() || param.getName().equals(_map.getLinkValue())) {
				linkChooser.addItem(param.getName());
			}
		}
		// Selected before the listener is added, so the initial selection fires nothing.
		linkChooser.setSelectedItem(_map.getLinkValue());
		// set a listener on the new chosen map link
		linkChooser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				String linkstr = (String) cb.getSelectedItem();
				// Choosing the current link again is ignored. "new!" asks the map for a new link;
				// any other entry links to that parameter.
				if (!_map.getLinkValue().equals(linkstr)) {
					// change the map link (to new label or to the one selected)
					if ("new!".equals(linkstr)) {
						Utility.print2Do("updateLinks() change link '" + _map.getLinkValue() + "' to new label");
						_map.setNewLink();
					} else {
						Utility.print2Do("updateLinks() change link '" + _map.getLinkValue() + "' to '" + linkstr + "'");
						_map.setLinkValid(linkstr);
					}
				}
			}
		});
		panel.add(linkToLabel, BorderLayout.LINE_START);
		panel.add(linkChooser, BorderLayout.CENTER);

		return panel;
	}
	
	public PanelEditMapLabel(GMap gmap) {
		_map = gmap.getMap();
		
		// add a titled border with the key and templateParam
		TitledBorder titleborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),_map.getKey()+" ("+_map.getTemplateParam().getInfoString()+")");
		titleborder.setTitleJustification(TitledBorder.LEFT);
		setBorder(titleborder);
		
		setBackground(GMap.COLOR_LABEL);
		
		// add a component to select/change the label
		JPanel panelEditLink =  buildPanelEditLink();
		
		// One column: the link row, then a last row taking the spare height so the link row stays
		// at the top.
		setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        
        int cgridy = 0; // index of the current grid row
        
        /* first row: to edit the link */
        c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
        c.gridx = 0;  c.gridy = cgridy++;
        add(panelEditLink, c);
        
        /* last row: to add vertical space */
        c.gridy = cgridy++;  c.weighty = 1.0; c.fill = GridBagConstraints.VERTICAL;
        add(Box.createHorizontalStrut(100), c);
        
        validate();
	}
}
