/*
 * Edits the name, local flag and placement of one SxParam, leaving out type, dynamics and the
 * controlled flag. Widget listeners write directly to the param, and paramUpdated refreshes the
 * name field and the local box when the param reports those changes. Name edits pass through
 * applyName on Enter and on focus loss, which checks validity and uniqueness within the owning
 * component. The panel starts listening only at the end of the constructor and stops on REMOVED.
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

/**
 * Parameters panel used in the context of Labels GUIs, e.g. Transition.
 * Contains only basic information and not the dynamics, type or controlled flag
 * 
 */
public class PanelEditParamLabel extends JPanel implements SxParamListener, FocusListener {

    /**
     * Set once in the constructor; every widget listener writes to it and every update method
     * reads from it.
     */
    private SxParam _param;
    private JTextField _nameText; // param name
    private JCheckBox _localButton; // local yes/no
    /**
     * Filled from SxParam.PLACEMENT_CHOICES; the constructor selects the param's current
     * placement.
     */
    private JComboBox _placementChooser = new JComboBox(SxParam.PLACEMENT_CHOICES);

    /**
     * Updates the name text field
     */
    private void updateNameTextField() {
        _nameText.setText(_param.getName());
    }

    private void updatePlacement() {
        _placementChooser.setSelectedItem(_param.getPlacement());
    }

    private void updateLocalCheckBox() {
        _localButton.setSelected(_param.isLocal());
    }

    /**
     *
     * @param newName
     */
    public void applyName(String newName) {
        // Keeps the old name, warning and restoring the field, when the new one fails
        // SxName.isValid or matches another parameter of the same component; otherwise renames.
        // Example: with params a and b, typing b restores a, while typing c calls setName("c"). A
        // name equal to the current one returns at once, so focus loss after Enter does nothing
        // more.
        String paramName = this._param.getName();
        SxComponent component = this._param.getComponent();

        if (!newName.equals(paramName)) {
            if (!SxName.isValid(newName)) {
                Utility.printWarn("in component '" + component.getId() + "', '" + newName + "' is not a valid param's name >>> name unchanged '" + paramName + "'");
                // reset the textField to its original value
                this._nameText.setText(paramName);
            } else if (!component.isParamNameExists(newName)) {
                this._param.setName(newName);
            } else {
                Utility.printWarn("in component '" + component.getId() + "' there is already a parameter named '" + newName + "': >>> name unchanged '" + paramName + "'");
                updateNameTextField();
            }
        }
    }

    /**
     *
     * @param param
     */
    public PanelEditParamLabel(SxParam param) {
        // Builds the name panel, then the placement panel with the local box, then lays them out.
        // It registers as listener last, so events reach only a complete panel.
        this._param = param;

        // panel title
        TitledBorder titleborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "param");
        titleborder.setTitleJustification(TitledBorder.LEFT);
        setBorder(titleborder);

        //
        // name
        //
        this._nameText = new JTextField(this._param.getName());
        this._nameText.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A JTextField's action command defaults to its text, so this hands over what was
                // typed.
                applyName(e.getActionCommand());
            }
        });

        this._nameText.setEnabled(true);
        // Focus loss also commits the name, so leaving the field without Enter still applies or
        // rejects it.
        this._nameText.addFocusListener(this);

        // --------------------------------------------------------------------
        // Panel namePanel
        // --------------------------------------------------------------------
        JPanel panelName = new JPanel(new BorderLayout());
        titleborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "name");
        titleborder.setTitleJustification(TitledBorder.LEFT);
        panelName.setBorder(titleborder);
        panelName.add(this._nameText, BorderLayout.CENTER);

        // --------------------------------------------------------------------
        // Panel Placement component
        // --------------------------------------------------------------------
        JPanel panelPlacement = new JPanel(new BorderLayout(2, 0));
        JLabel placeLabel = new JLabel("placement", SwingConstants.RIGHT);

        // Change this if we want to have different behavior
        _placementChooser.setSelectedItem(_param.getPlacement());
        // Added listener for chose event
        _placementChooser.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The source is the combo itself; its selected item is cast to String and stored
                // on each selection.
                JComboBox cb = (JComboBox) e.getSource();
                String placement = (String) cb.getSelectedItem();
                // Add placement poperty to parameter properties
                _param.setPlacement(placement);
            }
        });

        // put placement
        panelPlacement.add(_placementChooser, BorderLayout.AFTER_LINE_ENDS);
        // The combo sits at the line end and the right-aligned label in the center; the local box
        // is added at the line start further down.
        panelPlacement.add(placeLabel, BorderLayout.CENTER);

        // --------------------------------------------------------------------
        // local
        // --------------------------------------------------------------------
        _localButton = new JCheckBox("local");
        _localButton.setSelected(this._param.isLocal());
        _localButton.setToolTipText("true means non-interface variable; false means any composition of this component\n in another must specify the value of the variable");

        ActionListener alLocal = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Fires only on user clicks; setSelected in updateLocalCheckBox raises no action
                // event, so refreshing from the param never writes back.
                _param.setLocal(_localButton.isSelected());
            }
        };

        _localButton.addActionListener(alLocal);

        // for local flag
        updateLocalCheckBox();

        // --------------------------------------------------------------------
        // --------------------------------------------------------------------
        // Ajout des éléments au panel courant (panelParam)
        // --------------------------------------------------------------------
        // --------------------------------------------------------------------
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        //name
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        add(panelName, c);

        c.weighty = 0.0;
        c.gridx = 0;
        // gridy is set to 1 and then incremented before the add, leaving row 1 empty: name in row
        // 0, placement in row 2, filler in row 3.
        c.gridy = 1;
        c.weightx = 0.0;
        // add local to the placement panel
        c.gridy++;
        panelPlacement.add(_localButton, BorderLayout.BEFORE_LINE_BEGINS);
        // Add panel to gridbag ...
        add(panelPlacement, c);
        // Ajoute la pseudo droite hauteur c.weighty
        c.gridy++;
        // The filler row takes all extra height so the rows above stay at the top; the 100-pixel
        // strut sets a minimum width.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.VERTICAL;
        add(Box.createHorizontalStrut(100), c);

        // fin
        _param.addListener(this);
        validate();
    }

    /**
     * The gui updates itself from the param.
     *
     * @param e
     */
    public void paramUpdated(SxParamEvent e) {

        // Only NAME_UPDATED and LOCAL_UPDATED refresh widgets here; any other id apart from
        // REMOVED changes nothing.
        Utility.printEvent(e, "in PanelEditParam param '" + this._param.getName() + "' received event '" + e.getId());

        // ici _param est la source qui a déclanché l'evenement

        switch (e.getId()) {
            case REMOVED:
                // Stop listening before leaving the parent, if the panel is still shown in one.
                this._param.removeListener(this);
                if (this.getParent() != null) this.getParent().remove(this);
                break;
            case NAME_UPDATED:
                updateNameTextField();
                break;
            case LOCAL_UPDATED:
                updateLocalCheckBox();
                break;
            default:
                break;
        }
    }

    /**
     *
     * @param e
     */
    public void focusGained(FocusEvent e) {
    }

    /**
     *
     * @param e
     */
    public void focusLost(FocusEvent e) {
        // The check limits renames to focus loss on the name field, the one component this panel
        // listens to.
        Component comp = e.getComponent();
        if (comp == this._nameText) {
            applyName(this._nameText.getText());
        }

    }
}
