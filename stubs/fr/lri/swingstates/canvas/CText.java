/*
 * Stand-in for fr.lri.swingstates.canvas.CText, written from the model editor's calls only: text
 * (one line per '\n') whose box comes from the font's metrics. The fill paint and fill
 * transparency are those of the glyphs; not outlined by default.
 */
package fr.lri.swingstates.canvas;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

public class CText extends CShape {
	static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
	private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

	private String text;
	private final Font font;
	private String[] lines;
	private LineMetrics metrics;

	/** Text whose box has its top-left corner at (x, y). */
	public CText(double x, double y, String text, Font font) {
		super(new Rectangle2D.Double());
		this.font = font == null ? DEFAULT_FONT : font;
		tx = x;
		ty = y;
		outlined = false;
		fillPaint = Color.BLACK;
		layout(text);
	}

	public CText setText(String text) {
		layout(text);
		changed();
		return this;
	}

	private void layout(String t) {
		text = t == null ? "" : t;
		lines = text.split("\n", -1);
		metrics = font.getLineMetrics("Ag", FRC);
		double w = 0;
		for (String l : lines)
			w = Math.max(w, font.getStringBounds(l, FRC).getWidth());
		shape = new Rectangle2D.Double(0, 0, w, lines.length * metrics.getHeight());
	}

	// Open point (an outlined text): the outline is a frame around the text's box.
	@Override
	void draw(Graphics2D g2) {
		if (filled) {
			g2.setComposite(alpha(fillAlpha));
			g2.setPaint(fillPaint);
			g2.setFont(font);
			for (int i = 0; i < lines.length; i++)
				g2.drawString(lines[i], 0f, metrics.getAscent() + i * metrics.getHeight());
		}
		if (outlined) {
			g2.setComposite(alpha(outlineAlpha));
			g2.setPaint(outlinePaint);
			g2.setStroke(stroke);
			g2.draw(shape);
		}
	}
}
