/*
 * Lets the user choose which event names an XSLTIfEventFilter keeps, using a multi-selection list
 * of XSLTIfEventFilter.eventNames. The constructor preselects the names already in the model's
 * filter. OK writes the current selection back with setFilter. Cancel or closing the window leaves
 * the model unchanged and sets the flag that getCanceled reports.
 */
package fr.weltanor.verimag.ifsimgui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class GDEventFilter
        extends JDialog
{   
    /**
     * This stays false after OK; only Cancel and the window close set it.
     */
    protected boolean _canceled = false;
    
    protected XSLTIfEventFilter _model;
    
    public GDEventFilter(Frame parent, boolean modal, XSLTIfEventFilter model)
    {
        super(parent, modal);
        _model = model;
        initComponents();

        // This model replaces the one-entry placeholder that initComponents installs, and it reads
        // the shared eventNames array directly.
        jFilterList.setModel(new AbstractListModel() {
            String[] strings = XSLTIfEventFilter.eventNames;
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });

        // Each filter entry is matched against eventNames by a linear search, and the matching row
        // is selected. An entry with no matching name selects nothing. Because OK saves only the
        // list selection, such an entry is dropped from the filter when the user presses OK.
        Collection filter = _model.getFilter();
        Iterator i = filter.iterator();
        while (i.hasNext())
        {
            String f = (String) i.next();
            for (int j = 0; j < XSLTIfEventFilter.eventNames.length; j++)
            {
                if (XSLTIfEventFilter.eventNames[j].equals(f))
                {
                    jFilterList.addSelectionInterval(j,j);
                    break;
                }
            }
        }
        // Ten visible rows fix the scroll pane's preferred size, and the second pack resizes the
        // dialog to fit it. Longer lists scroll.
        jFilterList.setVisibleRowCount(10);
        jScrollPane1.setPreferredSize(jFilterList.getPreferredScrollableViewportSize());
        getRootPane().setDefaultButton(jOKButton);
        pack();

    }
    private void initComponents()
    {
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jFilterList = new JList();
        jPanel2 = new JPanel();
        jOKButton = new JButton();
        jCancelButton = new JButton();

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));

        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        jFilterList.setBorder(new EtchedBorder());
        jFilterList.setModel(new AbstractListModel() {
            String[] strings = {"X"};
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jFilterList);

        jPanel1.add(jScrollPane1);

        getContentPane().add(jPanel1);

        jPanel2.setLayout(new BoxLayout(jPanel2, BoxLayout.Y_AXIS));

        jOKButton.setText("OK");
        jOKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jOKButtonActionPerformed(evt);
            }
        });

        jPanel2.add(jOKButton);

        jCancelButton.setText("Cancel");
        jCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCancelButtonActionPerformed(evt);
            }
        });

        jPanel2.add(jCancelButton);

        getContentPane().add(jPanel2);

        pack();
    }

    private void jCancelButtonActionPerformed(ActionEvent evt)
    {
        _canceled = true;
        setVisible(false);
        dispose();
    }

    private void jOKButtonActionPerformed(ActionEvent evt)
    {
        // getSelectedValues returns the chosen names in row order, so setFilter receives them in
        // eventNames order whatever order they were clicked in.
        Object[] selection = jFilterList.getSelectedValues();
        _model.setFilter(selection);
        setVisible(false);
        dispose();
    }

    private void closeDialog(WindowEvent evt)
    {
        _canceled = true;
        setVisible(false);
        dispose();
    }
    
    public boolean getCanceled()
    {
        return _canceled;
    }
    
    private JScrollPane jScrollPane1;
    private JPanel jPanel2;
    private JButton jOKButton;
    private JButton jCancelButton;
    private JPanel jPanel1;
    private JList jFilterList;
    
}
