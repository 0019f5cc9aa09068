package fr.weltanor.verimag.spaceex_moe.gui;

import fr.weltanor.verimag.spaceex_moe.gui.gitem.PanelComponent;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.PanelComponentBase;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.PanelComponentLite;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.PanelComponentNetwork;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentNetwork;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The edit area: one tab per open component, each headed by a ButtonTabLiteComp. A component has
 * at most one tab.
 */
@SuppressWarnings("serial")
public class EditTabbedPane extends JTabbedPane {

	public EditTabbedPane() {
		super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	/**
	 * @return the component shown by a tab's content, or null
	 */
	private static SxComponent getSxComponent(Component comp) {
		if (comp instanceof PanelComponent)
			return ((PanelComponent) comp).getComponent();
		if (comp instanceof PanelComponentLite)
			return ((PanelComponentLite) comp).getSxComponent();
		return null;
	}

	/**
	 * @return the index of the tab of this component, -1 if it has none
	 */
	private int indexOf(SxComponent component) {
		for (int i = 0; i < getTabCount(); i++) {
			if (getSxComponent(getComponentAt(i)) == component)
				return i;
		}
		return -1;
	}

	/**
	 * Opens an editor tab for the component, unless it already has one, and selects it.
	 */
	public void insert(SxComponent component) {
		int i = indexOf(component);
		if (i == -1) {
			JPanel panel;
			if (component instanceof SxComponentNetwork)
				panel = new PanelComponentNetwork((SxComponentNetwork) component, component.getSspaceex());
			else
				panel = new PanelComponentBase((SxComponentBase) component, component.getSspaceex());
			addTab(component.getId(), panel);
			i = getTabCount() - 1;
			setTabComponentAt(i, new ButtonTabLiteComp(this, panel, component));
		}
		setSelectedIndex(i);
	}

	/**
	 * Selects the component's tab if it is open.
	 */
	public void select(SxComponent component) {
		int i = indexOf(component);
		if (i != -1)
			setSelectedIndex(i);
	}

	/**
	 * Closes the component's tab if it is open, as its close button does.
	 */
	public void remove(SxComponent component) {
		int i = indexOf(component);
		if (i != -1) {
			Component panel = getComponentAt(i);
			Component header = getTabComponentAt(i);
			((JPanel) panel).removeAll();
			remove(i);
			if (panel instanceof PanelComponent)
				component.removeListener((PanelComponent) panel);
			if (header instanceof ButtonTabLiteComp)
				component.removeListener((ButtonTabLiteComp) header);
		}
	}

	/**
	 * @return the component of the selected tab, or null when no tab is open
	 */
	public SxComponent getSelectedSxComponent() {
		return getSxComponent(getSelectedComponent());
	}
}
