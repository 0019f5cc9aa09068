/*
 * Text field that opens a popup menu of cut, copy, paste, delete and select-all actions, all bound
 * to itself, on a right-button click. Every constructor ends with initialize, which installs the
 * mouse listener. Each click requests focus and then hands the event to dealWithMousePress, which
 * builds a new menu and shows it at the click point.
 */
package fr.weltanor.verimag.spaceex_moe.extswing;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

/**
 * An extension of JTextField which includes a popup menu containing the standard viewport functions (cut, copy, paste,
 * delete, select all)
 */
@SuppressWarnings("serial")
public class ExtJTextField extends JTextField {

	public ExtJTextField() {
		super();
		initialize();
	}

	public ExtJTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		initialize();
	}

	public ExtJTextField(int columns) {
		super(columns);
		initialize();
	}

	public ExtJTextField(String text) {
		super(text);
		initialize();
	}

	public ExtJTextField(String text, int columns) {
		super(text, columns);
		initialize();
	}

	/**
	 * Called by every constructor after the superclass is built, so a subclass that overrides it
	 * without calling super loses the popup.
	 */
	protected void initialize() {
		addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					// Focus moves to the field on any click, left or right, before the button is
					// checked.
					requestFocus();
					dealWithMousePress(evt);
				}
			});
	}

	protected void dealWithMousePress(MouseEvent evt) {
		// Left and middle clicks fall through with no menu, and each right click builds a fresh
		// menu.
		if (SwingUtilities.isRightMouseButton(evt)) {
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
