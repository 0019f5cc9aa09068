/*
 * Stand-in for the third-party XML editor pane used by the model editor's XML preview: a
 * JTextPane that shows XML text, with the markup (tags and their attributes) in blue. Written
 * from the preview's calls (no-arg constructor, setEditable, setText).
 */
package net.boplicity.xmleditor;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@SuppressWarnings("serial")
public class XmlTextPane extends JTextPane {

	public XmlTextPane() {
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
	}

	@Override
	public void setText(String text) {
		if (text != null)
			text = text.replace("\r\n", "\n");
		super.setText(text);
		if (text == null)
			return;
		SimpleAttributeSet markup = new SimpleAttributeSet();
		StyleConstants.setForeground(markup, Color.BLUE);
		StyledDocument doc = getStyledDocument();
		int start = text.indexOf('<');
		while (start >= 0) {
			int end = text.indexOf('>', start);
			if (end < 0)
				break;
			doc.setCharacterAttributes(start, end - start + 1, markup, false);
			start = text.indexOf('<', end);
		}
		setCaretPosition(0);
	}
}
