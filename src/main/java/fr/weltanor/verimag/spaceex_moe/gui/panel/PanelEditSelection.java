/*
 * Shows the current selection of graphical items in a fixed-width scrolling side panel. Each
 * editItem call clears the inner panel and rebuilds it: a placeholder label when nothing is
 * selected, a list of names for several items, or the single item's own edit panel.
 */
package fr.weltanor.verimag.spaceex_moe.gui.panel;

import fr.weltanor.verimag.spaceex_moe.gui.gitem.GItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelEditSelection extends JPanel {

    /**
     * The preferred width is 208 pixels, and the same value gives a 208×208 minimum size.
     */
    final static int DIM_WIDTH = 208;

    final static String TITLE = "info";

    final static String NO_SELECTION = "no selection";

    public final static String MULTI_SELECTION = "multi-selection";

    JScrollPane _jScrollPane;

    JPanel thepanel;

    public PanelEditSelection()
    {
        super(new BorderLayout());

        // Only the width is overridden; the preferred height computed by the layout is kept.
        Dimension infoSize = getPreferredSize();
        infoSize.width = DIM_WIDTH;
        setPreferredSize(infoSize);

        Dimension minimumSize = new Dimension(DIM_WIDTH, DIM_WIDTH);
        setMinimumSize(minimumSize);

        thepanel = new JPanel();
        thepanel.setLayout(new BoxLayout(thepanel, BoxLayout.Y_AXIS));

        // Fills the inner panel with the "no selection" label before it is wrapped in the scroll
        // pane.
        editItem(null, false);

        _jScrollPane = new JScrollPane(thepanel);
        add(_jScrollPane);

        validate();
    }

    public void editItem(List<GItem> multiselection, boolean isBase)
    {
        // Clearing first keeps successive selections from stacking their content.
        thepanel.removeAll();

        // A null list and an empty list both produce the "no selection" label.
        if(multiselection == null)
        {
            thepanel.add(new JLabel(NO_SELECTION));
        }
        else if(multiselection.isEmpty())
        {
            thepanel.add(new JLabel(NO_SELECTION));
        }
        else if(multiselection.size() != 1)
        {
            JLabel p = new JLabel(MULTI_SELECTION + ":");
            p.setOpaque(false);
            thepanel.add(p);
            for(GItem gi : multiselection)
            {
                // Each selected item gets one line with a leading space, its element name and its
                // item name.
                p = new JLabel(" " + gi.getElementName() + " " + gi.getItemName());
                p.setOpaque(false);
                thepanel.add(p);
            }
        }
        else
        {
            // isBase is only used here and is passed on to the item, which builds its own editor.
            thepanel.add(multiselection.get(0).getPanelEdit(isBase));
        }

        // Children change at runtime, so the panel has to be validated and repainted for the new
        // content to appear.
        validate();
        repaint();
    }
}
