/*
 * Decorates another list cell renderer: each cell comes from the delegate, and when the subclass's
 * addSeparatorAfter accepts that entry, the cell is wrapped in one shared panel with a separator
 * along its bottom edge.
 */
package fr.weltanor.verimag.spaceex_moe.utils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

/**
 * Wraps a combo box renderer and draws a separator under each entry for which
 * addSeparatorAfter returns true. The closed combo (index -1) shows no separator.
 */
public abstract class ComboSeparatorsRenderer implements ListCellRenderer {
    private ListCellRenderer delegate;
    private JPanel separatorPanel = new JPanel(new BorderLayout());
    private JSeparator separator = new JSeparator();

    public ComboSeparatorsRenderer(ListCellRenderer delegate) {
        this.delegate = delegate;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component comp = delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (index != -1 && addSeparatorAfter(list, value, index)) {
            // The same panel and separator are reused for every wrapped cell, so the component
            // from the previous wrapped cell must be removed first, or the panel would stack old
            // cells.
            separatorPanel.removeAll();
            separatorPanel.add(comp, BorderLayout.CENTER);
            separatorPanel.add(separator, BorderLayout.SOUTH);
            return separatorPanel;
        }
        return comp;
    }

    protected abstract boolean addSeparatorAfter(JList list, Object value, int index);
}
