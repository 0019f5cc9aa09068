/*
 * Shows a component's XML, read-only, in a scrolling XML text pane, and keeps the component so
 * callers can ask which one the panel displays.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.boplicity.xmleditor.XmlTextPane;

/**
 * Light, read-only tab content: the XML text of a component.
 */
@SuppressWarnings("serial")
public class PanelComponentLite extends JPanel {
	private SxComponent _component;

	public PanelComponentLite(SxComponent component) {
		super(new BorderLayout());
		_component = component;
		XmlTextPane xml = new XmlTextPane();
		xml.setEditable(false);
		// The text is copied once here; nothing here refreshes it when the component changes.
		xml.setText(component.getXml());
		add(new JScrollPane(xml), BorderLayout.CENTER);
	}

	public SxComponent getSxComponent() {
		return _component;
	}
}
