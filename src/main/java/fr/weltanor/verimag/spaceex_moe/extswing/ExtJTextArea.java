package fr.weltanor.verimag.spaceex_moe.extswing;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * An extension of JTextArea which includes a popup menu containing the standard viewport functions (cut, copy, paste,
 * delete, select all)
 */
@SuppressWarnings("serial")
public class ExtJTextArea extends JTextArea {

	public ExtJTextArea() {
		super();
		initialize();
	}

	public ExtJTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		initialize();
	}

	protected void initialize() {
		addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					requestFocus();
					dealWithMousePress(evt);
				}
			});
	}

	protected void dealWithMousePress(MouseEvent evt) {
		if (SwingUtilities.isRightMouseButton(evt)) {
			// Built on each right click, so the actions' enabled state follows the current text.
			JPopupMenu menu = new JPopupMenu();
			menu.add(new ActionCut(this));
			menu.add(new ActionCopy(this));
			menu.add(new ActionPaste(this));
			menu.add(new ActionDelete(this));
			menu.addSeparator();
			menu.add(new ActionSelectAll(this));

			Point pt = SwingUtilities.convertPoint(evt.getComponent(), evt.getPoint(), this);
			menu.show(this, pt.x, pt.y);
		}
	}
}
