/*
 * Edits one SxParam through Swing widgets: a name field, type and dynamics radio groups, a
 * controlled check box, and a placement combo with a local check box beside it. Each widget's
 * listener writes straight to a setter on the param. paramUpdated reads values back from the param
 * whenever it reports a change, so the param stays the source of truth. Name edits go through
 * applyName both on Enter and on focus loss. The constructor builds the local box before
 * initSymbol and starts listening only after every widget exists; on REMOVED the panel detaches
 * itself.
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
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PanelEditParamBase extends JPanel implements SxParamListener, FocusListener {

    /**
     * The param being edited, set once in the constructor; every widget listener writes to it and
     * every update method reads from it.
     */
    private SxParam _param;

    private JTextField _nameText; // param name
    private JCheckBox _localButton; // local yes/no
    private JPanel _typePanel; // type choices panel
    private JPanel _dynamicsPanel; // dynamic choices panel
    private JCheckBox _controlledButton; //controlled/uncontrolled
    private JRadioButton _typeIntButton; // int yes/no
    private JRadioButton _typeRealButton; // real yes/no
    private JRadioButton _dynConstButton; // dyn const
    private JRadioButton _dynAnyButton; // dyn any
    private JRadioButton _dynExplicitButton; // dyn explicit

    /**
     * Items come from SxParam.PLACEMENT_CHOICES; the constructor selects the param's current
     * placement, and the listener casts the chosen item to String before storing it.
     */
    private JComboBox _placementChooser = new JComboBox(SxParam.PLACEMENT_CHOICES);

    /**
     * Updates the name text field
     */
    private void updateNameTextField() {
        _nameText.setText(_param.getName());
    }

    /**
     * Updates the status of the radio buttons for the dynamics. Need to check
     * some constraints
     */
    private void updateDynButtons() {
        // Each button is selected when the dynamics string equals the action command it got in
        // initSymbol, so these literals and those commands must stay identical; for example "any"
        // marks only _dynAnyButton.
        _dynConstButton.setSelected(_param.getDynamics().equals("const"));
        _dynAnyButton.setSelected(_param.getDynamics().equals("any"));
        _dynExplicitButton.setSelected(_param.getDynamics().equals("explicit"));

        // When isConstant reports true, both the controlled and the local boxes are disabled,
        // though the controlled check mark is still refreshed below; any other case re-enables
        // both.
        if (_param.isConstant()) {
            // a constant is NOT controled
            _controlledButton.setEnabled(false);
        } else {
            _controlledButton.setEnabled(true);
        }

        // a constant is not local
        _localButton.setEnabled(!_param.isConstant());
        updateControledCheckBox();
    }

    /**
     * Called from updateDynButtons and for CONTROLED_UPDATED events, so a change of dynamics also
     * resyncs this check mark.
     */
    private void updateControledCheckBox() {
        _controlledButton.setSelected(_param.isControlled());
    }

    private void updatePlacement() {
        _placementChooser.setSelectedItem(_param.getPlacement());
    }

    /**
     * Same matching as for dynamics: "int" and "real" must equal the action commands given to the
     * type buttons in initSymbol.
     */
    private void updateTypeButtons() {
        _typeIntButton.setSelected(_param.getType().equals("int"));
        _typeRealButton.setSelected(_param.getType().equals("real"));
    }

    private void updateLocalCheckBox() {
        _localButton.setSelected(_param.isLocal());
    }

    /**
     *
     * @param newName
     */
    public void applyName(String newName) {
        // Keeps the old name, with a warning, when the new one fails SxName.isValid or is already
        // used by another parameter of the owning component. Example: param x in a component that
        // also has y; typing y restores x, typing z calls setName("z"). A name equal to the
        // current one returns at once, so focus loss right after Enter does nothing more.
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
                // Refreshes the field from the param, which gives the same visible result as the
                // invalid-name branch.
                updateNameTextField();
            }
        }
    }

    /**
     * called from the constructor
     */
    private void initSymbol() {

        // initSymbol must run after _localButton exists, because updateDynButtons at its end
        // enables or disables that box.
        _typeIntButton = new JRadioButton("int");
        _typeIntButton.setActionCommand("int");
        // The int choice is disabled, so users can only pick real, but an int param still shows
        // int as selected through updateTypeButtons.
        _typeIntButton.setEnabled(false);
        _typeIntButton.setToolTipText("(NOT YET IMPLEMENTED)");


        _typeRealButton = new JRadioButton("real");
        _typeRealButton.setActionCommand("real");
        // Runs only once both type buttons exist; calling it earlier would hit a null
        // _typeRealButton.
        updateTypeButtons();

        ButtonGroup typeGroup = new ButtonGroup();
        typeGroup.add(_typeIntButton);
        typeGroup.add(_typeRealButton);

        // One listener serves both buttons and passes the clicked button's action command as the
        // new type, so setType receives "int" or "real".
        ActionListener alType = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                _param.setType(e.getActionCommand());
            }
        };

        _typeIntButton.addActionListener(alType);
        _typeRealButton.addActionListener(alType);


        //Put the type in a column in a paneland make it look pretty.
        _typePanel = new JPanel(new GridLayout(0, 1));
        _typePanel.add(_typeIntButton);
        _typePanel.add(_typeRealButton);
        TitledBorder titleborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "type");
        titleborder.setTitleJustification(TitledBorder.LEFT);
        _typePanel.setBorder(titleborder);

        updateTypeButtons();

        // --------------------------------------------------------------------
        // -------------------------dynamics --------------------------------
        // ---------------------------------------------------------------------

        _dynConstButton = new JRadioButton("const");
        _dynConstButton.setActionCommand("const");
        _dynConstButton.setToolTipText("non-evolving");

        _dynAnyButton = new JRadioButton("any");
        _dynAnyButton.setActionCommand("any");
        _dynAnyButton.setToolTipText("can evolve in any way");

        _dynExplicitButton = new JRadioButton("explicit");
        _dynExplicitButton.setActionCommand("explicit");
        _dynExplicitButton.setToolTipText("dynamics are always specified in (NOT YET IMPLEMENTED)");
        // Explicit is disabled like int: it can display a param's explicit dynamics but cannot be
        // chosen.
        _dynExplicitButton.setEnabled(false);

        ButtonGroup dynamicsGroup = new ButtonGroup();
        dynamicsGroup.add(_dynConstButton);
        dynamicsGroup.add(_dynAnyButton);
        dynamicsGroup.add(_dynExplicitButton);

        // As for the type, the button's action command ("const", "any" or "explicit") becomes the
        // new dynamics value.
        ActionListener alDynamics = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                _param.setDynamics(e.getActionCommand());
            }
        };

        _dynConstButton.addActionListener(alDynamics);
        _dynAnyButton.addActionListener(alDynamics);
        _dynExplicitButton.addActionListener(alDynamics);

        //Put the dynamics in a column in a paneand make it look pretty.
        _dynamicsPanel = new JPanel(new GridLayout(0, 1));
        _dynamicsPanel.add(_dynConstButton);
        _dynamicsPanel.add(_dynAnyButton);
        _dynamicsPanel.add(_dynExplicitButton);
        titleborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "dynamics");
        titleborder.setTitleJustification(TitledBorder.LEFT);
        _dynamicsPanel.setBorder(titleborder);

        // ----------------------------------------------------------------------------------------
        // controlled check box
        // ---------------------------------------------------------------------------------------
        this._controlledButton = new JCheckBox("controlled");
        _controlledButton.setToolTipText("variables can be controlled or uncontrolled, which determines how they behave in parallel composition. Controlled if unspecified. (not defined for const)");

        // Copies the check state into the param on user clicks only; setSelected from
        // updateControledCheckBox raises no action event.
        ActionListener alControlled = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (_controlledButton.isSelected()) {
                    _param.setControlled(true);
                } else {
                    _param.setControlled(false);
                }
            }
        };

        _controlledButton.addActionListener(alControlled);

        // Initial enabled state; the updateDynButtons call that follows applies the same rule and
        // also sets the check mark and the local box.
        _controlledButton.setEnabled(!_param.isConstant());

        // put dynamics
        updateDynButtons();
    }

    /**
     *
     * @param param
     */
    public PanelEditParamBase(SxParam param) {
        // Steps run in a fixed order: name field, placement, local box, then initSymbol (which
        // needs the local box), then layout, and last the listener registration, so no param event
        // reaches a half-built panel.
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
                // For a JTextField the action command defaults to its text, so this passes what
                // the user typed.
                applyName(e.getActionCommand());
            }
        });

        this._nameText.setEnabled(true);
        // Committing on focus loss means leaving the field without pressing Enter still applies or
        // rejects the name.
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
                // The source is the combo itself; its selected item is cast to String and handed
                // to setPlacement on every selection.
                JComboBox cb = (JComboBox) e.getSource();
                String placement = (String) cb.getSelectedItem();
                // Add placement property to parameter properties
                _param.setPlacement(placement);
            }
        });

        // put placement
        panelPlacement.add(_placementChooser, BorderLayout.AFTER_LINE_ENDS);
        // The combo sits at the line end and the right-aligned label fills the center, so the
        // label text ends next to the combo; the local box is added at the line start further
        // down.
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


        // Create and initiate
        // radioButtons for symbol
        //
        this.initSymbol();

        // Re-reads the local flag after initSymbol, which may have just disabled this box for a
        // constant param.
        updateLocalCheckBox();

        // --------------------------------------------------------------------
        // --------------------------------------------------------------------
        // Ajout des éléments au panel courant (panelParam)
        // --------------------------------------------------------------------
        // --------------------------------------------------------------------
        setLayout(new GridBagLayout());
        // One constraints object is reused for every add: REMAINDER width gives each child its own
        // row, and only gridy, fill and the weights change between adds.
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
        // gridy is set to 1 and then incremented before the first add, so row 1 stays empty: name
        // 0, dynamics 2, type 3, controlled 4, placement 5, filler 6.
        c.gridy = 1;
        c.weightx = 0.0;
        // dynamics
        c.gridy++;
        add(_dynamicsPanel, c);
        // type
        c.gridy++;
        add(_typePanel, c);
        // controled
        c.gridy++;
        add(this._controlledButton, c);
        // add local to the placement panel
        panelPlacement.add(_localButton, BorderLayout.BEFORE_LINE_BEGINS);
        // Add placement panel to gridbag
        c.gridy++;
        add(panelPlacement, c);
        // Ajoute la pseudo droite hauteur c.weighty
        c.gridy++;
        // The filler row takes all extra height (weighty 1.0) and pushes the rows above to the
        // top; the 100-pixel strut sets a minimum width.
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

        // Only the widgets tied to the event's id are refreshed; ids not listed fall to default
        // and change nothing.
        Utility.printEvent(e, "in PanelEditParam param '" + this._param.getName() + "' received event '" + e.getId());

        // ici _param est la source qui a déclanché l'evenement

        switch (e.getId()) {
            case REMOVED:
                // Stop listening first, so the removed param no longer calls back; then leave the
                // parent if the panel is still shown in one.
                this._param.removeListener(this);
                if (this.getParent() != null) this.getParent().remove(this);
                break;
            case NAME_UPDATED:
                updateNameTextField();
                break;
            case TYPE_UPDATED:
                updateTypeButtons();
                break;
            case DYN_UPDATED:
                updateDynButtons();
                break;
            case LOCAL_UPDATED:
                updateLocalCheckBox();
                break;
            case CONTROLED_UPDATED:
                updateControledCheckBox();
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
        // Only the name field is registered with this listener, and the check keeps any other
        // source from triggering a rename.
        Component comp = e.getComponent();
        if (comp == this._nameText) {
            applyName(this._nameText.getText());
        }

    }
}
