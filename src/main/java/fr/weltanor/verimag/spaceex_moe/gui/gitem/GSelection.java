package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import java.util.ArrayList;

/**
 * The selected items of a canvas, in selection order.
 */
@SuppressWarnings("serial")
public class GSelection<T extends GItem> extends ArrayList<T> {

	public GSelection() {
		super();
	}

	/**
	 * @return the XML of the selected items inside a "selection" element; items without XML are
	 *         skipped.
	 */
	public String getXml() {
		StringBuilder sb = new StringBuilder("<selection>");
		for (T gi : this) {
			String xml = gi.getXml();
			if (xml != null)
				sb.append(xml);
		}
		return sb.append("</selection>").toString();
	}
}
