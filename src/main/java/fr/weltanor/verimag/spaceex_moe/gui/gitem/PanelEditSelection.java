/*
 * Scrollable side panel with a fixed preferred width of 208 that shows what is selected. editItem
 * rebuilds the vertical content on each call. A null or empty list shows "no selection". Several
 * items show a "multi-selection:" header and one name label per item. Exactly one item shows that
 * item's own edit panel, built with the isBase flag passed through.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PanelEditSelection extends JPanel {
	static final int DIM_WIDTH = 208;
	static final String TITLE = "info";
	static final String NO_SELECTION = "no selection";
	public static final String MULTI_SELECTION = "multi-selection";

	JScrollPane _jScrollPane;
	JPanel thepanel;
	
	public PanelEditSelection() {
		super(new BorderLayout());

		// Only the width is forced; the preferred height stays whatever the layout computes.
		Dimension infoSize = this.getPreferredSize();
		infoSize.width = DIM_WIDTH;
		this.setPreferredSize(infoSize);
		Dimension minimumSize = new Dimension(DIM_WIDTH,DIM_WIDTH);
		this.setMinimumSize(minimumSize);
		
		thepanel = new JPanel();
		thepanel.setLayout(new BoxLayout(thepanel,BoxLayout.Y_AXIS));
		// Fills the inner panel before it is wrapped in the scroll pane, so the first view reads
		// "no selection".
		editItem(null,false);
		
		_jScrollPane = new JScrollPane(thepanel);
		add(_jScrollPane);
		this.validate();
	}

	public void editItem(List<GItem> multiselection, boolean isBase) {
		// Old content is dropped first, so repeated calls replace rather than append.
		thepanel.removeAll();
		if (multiselection == null) {
			
			thepanel.add(new JLabel(NO_SELECTION));
		
		} else if ( multiselection.isEmpty() ) {
			
			thepanel.add(new JLabel(NO_SELECTION));
		
		} else if (multiselection.size() != 1) {
			
			JLabel p = new JLabel(MULTI_SELECTION + ":");
			p.setOpaque(false);
			thepanel.add(p);
			
			for (GItem gi:multiselection){
				p = new JLabel(" "+gi.getItemName());
				p.setOpaque(false);
				thepanel.add(p);
			}
			
		} else {
			// The item builds its own editor panel; isBase is simply forwarded to it.
			thepanel.add(multiselection.get(0).getPanelEdit(isBase));
		}
		this.validate();
		this.repaint();
	}

}
