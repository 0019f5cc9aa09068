/*
 * Provides a Swing panel that edits one SxParam's name and placement and keeps the display in step
 * with the parameter. Edits to the name field go through applyName, either when the user presses
 * Enter or when the field loses focus. applyName checks the new name's syntax, then checks that it
 * is unique in the owning component, before it renames the parameter. The panel registers itself
 * as the parameter's listener at the end of construction. From then on, name events redraw the
 * field and the border, and a removal event unregisters the panel and detaches it from its
 * container.
 */
package fr.weltanor.verimag.spaceex_moe.gui.panel;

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
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class PanelEditParamName extends JPanel implements SxParamListener, FocusListener {

    /**
     * The parameter under edit. It is assigned once in the constructor, and every handler below
     * reads it or writes to it.
     */
    private SxParam _param;

    private JTextField _nameText;

    /**
     * The items come from SxParam.PLACEMENT_CHOICES, so a placement that is not among them cannot
     * be shown as selected.
     */
    private JComboBox _placementChooser = new JComboBox(SxParam.PLACEMENT_CHOICES);

    private void updatePlacement()
    {
        _placementChooser.setSelectedItem(_param.getPlacement());
    }

    /**
     * Rewrites the field text and the panel's own outer border title, which shows the name
     * followed by getInfoString in parentheses.
     */
    private void updateNameTextField()
    {
        _nameText.setText(_param.getName());
        TitledBorder titleborder = BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(EtchedBorder.LOWERED), _param.getName() + " (" + _param.getInfoString() + ")");
        titleborder.setTitleJustification(TitledBorder.LEFT);
        setBorder(titleborder);
    }

    /**
     * Does nothing unless the text differs from the current name. Syntax is checked before
     * uniqueness. On success it only calls setName and leaves the field as typed. Both rejection
     * paths log a warning and put the old name back into the field.
     */
    public void applyName(String newName)
    {
        String paramName = _param.getName();
        SxComponent component = _param.getComponent();

        if(!newName.equals(paramName))
            if(!SxName.isValid(newName))
            {
                Utility.printWarn("in component '" + component.getId() + "', '" + newName + "' is not a valid param's name >>> name unchanged '"
                        + paramName + "'");
                // After the field is reverted, a later focus-loss call sees the old name and
                // returns at the equality check.
                _nameText.setText(paramName);
            }
            else if(!component.isParamNameExists(newName))
                _param.setName(newName);
            else
            {
                Utility.printWarn("in component '" + component.getId() + "' there is already a parameter named '" + newName + "': >>> name unchanged '"
                        + paramName + "'");
                _nameText.setText(_param.getName());
            }
    }

    public PanelEditParamName(SxParam param)
    {
        super();
        _param = param;

        _nameText = new JTextField(_param.getName());
        // A JTextField's action command defaults to its text, so pressing Enter commits what is
        // currently typed.
        _nameText.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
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
        // With this listener, leaving the field by tab or click also commits the edit. If Enter
        // has already committed it, the second call is a no-op because the name now equals the
        // text.
        _nameText.addFocusListener(this);

        // The field already holds the name from its constructor, so this call mainly installs the
        // outer titled border.
        updateNameTextField();

        JPanel panelGraphicalFeat = new JPanel(new GridLayout(0, 1));
        titleborder = BorderFactory
                .createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "graphical feat.");
        titleborder.setTitleJustification(TitledBorder.LEFT);
        panelGraphicalFeat.setBorder(titleborder);

        JPanel panelPlacement = new JPanel(new BorderLayout(2, 0));
        JLabel placeLabel = new JLabel("placement", SwingConstants.RIGHT);

        {
            {
                // The selection is set before the action listener is added, so this initial value
                // is not written back to the parameter.
                _placementChooser.setSelectedItem(_param.getPlacement());
            }
            _placementChooser.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    JComboBox cb = (JComboBox) e.getSource();
                    String placement = (String) cb.getSelectedItem();
                    // Any selection change after this point, whether by the user or by code, is
                    // written straight into the parameter.
                    _param.setPlacement(placement);
                }
            });
            panelPlacement.add(_placementChooser, BorderLayout.CENTER);
        }

        panelPlacement.add(placeLabel, BorderLayout.BEFORE_LINE_BEGINS);

        panelGraphicalFeat.add(panelPlacement);

        /*
         * MAIN LAYOUT
         */

        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        this.add(panelName, c);
        // gridy is set to 1 and then incremented, so the graphical panel lands in row 2 and the
        // strut in row 3. Row 1 stays empty.
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.gridy++;
        this.add(panelGraphicalFeat, c);
        c.gridy++;
        // The strut's vertical weight of 1.0 takes all the extra height, which keeps the two
        // panels packed at the top. Its 100-pixel width sets a floor on the column's preferred
        // width.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.VERTICAL;
        this.add(Box.createHorizontalStrut(100), c);

        // The panel subscribes only after every widget exists, so event handlers never touch a
        // field that is still null.
        _param.addListener(this);
        validate();
    }

    public void paramUpdated(SxParamEvent e)
    {
        Utility.printEvent(e, "in PanelEditParamNameLocal param '" + _param.getName() + "' received event '" + e.getId());
        // Any event id other than REMOVED or NAME_UPDATED is logged and then ignored.
        switch(e.getId())
        {
        // Unregisters, then leaves its container if it is still in one.
        case REMOVED:
            _param.removeListener(this);
            if (getParent() != null) getParent().remove(this);
            break;
        case NAME_UPDATED:
            updateNameTextField();
            break;
        default:
            break;
        }
    }

    public void focusGained(FocusEvent e)
    {
    }

    /**
     * The source is compared with the name field, so focus events from other components never
     * trigger a rename.
     */
    public void focusLost(FocusEvent e)
    {
        Component comp = e.getComponent();
        if (comp == _nameText)
            applyName(_nameText.getText());
    }

}
