/*
 * Panel that edits the note of a component or of a single selected item, using a CardLayout to
 * switch between a text area and a list of selected names. A document listener marks the text as
 * modified. When setGraphicItem moves to a new single target, updateNote first saves any pending
 * text to the previous target. The listener is detached while the new note is loaded, so loading
 * it does not count as an edit.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.extswing.ExtJTextArea;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;

import java.awt.CardLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PanelNote extends JPanel {

	private static boolean LINE_WRAPPING = true;
	private static boolean WRAP_STYLE_WORD = true;
	private static final String PREFIX_TITLE = "note: ";
	private ExtJTextArea _noteTextarea = new ExtJTextArea();
	private JScrollPane _scrollNoteText = new JScrollPane(_noteTextarea);
	private JPanel _multiselectionPanel = new JPanel();
	private JScrollPane _scrollMulti = new JScrollPane(_multiselectionPanel);
	private JPanel _cards = new JPanel(new CardLayout());
	private static String CARD_MULTI = "multi";
	private static String CARD_TEXT = "nomulti";
	private SxComponent _component;
	private GItem _graphicalItem;
	/**
	 * Dirty flag set by typing; it decides whether updateNote writes anything back.
	 */
	private boolean _ismodified = false;
	private MyDocumentListener _documentListener = new MyDocumentListener();

	
	class MyDocumentListener implements DocumentListener {

		public void insertUpdate(DocumentEvent e) {
			_ismodified = true;
		}

		public void removeUpdate(DocumentEvent e) {
			_ismodified = true;
		}

		/**
		 * Attribute-only changes are not treated as edits to the note text.
		 */
		public void changedUpdate(DocumentEvent e) {

		}
	}

	/**
	 * Panel editing the note of the component, or of the selected graphical item if there is one.<br/>
	 * When several items are selected, their names are listed instead of the text area.
	 */
	public PanelNote(SxComponent component) {
		super();

		TitledBorder titleborder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), PREFIX_TITLE);
		titleborder.setTitleJustification(TitledBorder.LEFT);
		this.setBorder(titleborder);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		_multiselectionPanel.setLayout(new BoxLayout(_multiselectionPanel, BoxLayout.Y_AXIS));
		_ismodified = false;
		_component = component;

		_noteTextarea.setLineWrap(LINE_WRAPPING);
		_noteTextarea.setWrapStyleWord(WRAP_STYLE_WORD);
		_noteTextarea.getDocument().addDocumentListener(_documentListener);
		_noteTextarea.setRows(4);
		_noteTextarea.invalidate();
		_graphicalItem = null;

		_cards.add(_scrollMulti, CARD_MULTI);
		_cards.add(_scrollNoteText, CARD_TEXT);
		this.add(_cards);
		this.validate();

	}

	/**
	 * Writes the text to the current item, or to the component when no item is set, and only if it
	 * was edited; it then clears the flag.
	 */
	private synchronized void updateNote() {
		if (_ismodified) {
			if (_graphicalItem == null)
				_component.setNote(getNote());
			else
				_graphicalItem.setNote(getNote());
			_ismodified = false;
		}
	}

	public void setGraphicItem(GSelection<GItem> selection) {
		String selectedcard = CARD_MULTI;
		// With several items selected, only the name list is rebuilt. The current target and any
		// pending edit stay as they are until a later single selection saves them.
		if (selection.size() > 1) {
			_multiselectionPanel.removeAll();
			((TitledBorder) (this.getBorder())).setTitle(PREFIX_TITLE + "multi-selection");
			for (GItem gi : selection) {
				JLabel p = new JLabel(" " + gi.getItemName(),SwingConstants.LEFT);
				p.setOpaque(false);
				_multiselectionPanel.add(p);
			}
			_scrollMulti.validate();
		} else {
			GItem newGitem = null;
			SxElement sxnote = null;
			// An empty selection makes get(0) throw; the exception is swallowed and null is left,
			// so the component's own note is edited.
			try {
				newGitem = selection.get(0);
			} catch (IndexOutOfBoundsException e) {
			}
			if (selection.size() > 1) {
				newGitem = null;
			}
			// Saves pending edits to the old target before the target changes; otherwise they
			// would be written to the new one.
			updateNote();
			// Detaching the listener keeps the setNote call below from marking the freshly loaded
			// text as modified.
			_noteTextarea.getDocument().removeDocumentListener(_documentListener);
			_graphicalItem = newGitem;

			if (_graphicalItem == null) {
				((TitledBorder) (this.getBorder())).setTitle(PREFIX_TITLE + "component " + _component.getId());
				sxnote = _component.getNote();
			} else {
				((TitledBorder) (this.getBorder())).setTitle(PREFIX_TITLE + _graphicalItem.getTitleNote());
				sxnote = _graphicalItem.getNote();
			}
			// A missing note shows as empty text; it is only written back if the user then types.
			if (sxnote != null) {
				setNote(sxnote.getText());
			} else {
				setNote("");
			}
			selectedcard = CARD_TEXT;
			_noteTextarea.getDocument().addDocumentListener(_documentListener);
		}
		CardLayout cl = (CardLayout) (_cards.getLayout());
		cl.show(_cards, selectedcard);
		this.repaint();
		this.validate();
	}

	public String getNote() {
		return _noteTextarea.getText();
	}

	private void setNote(String note) {
		_noteTextarea.setText(note);
	}

}
