package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CElement;
import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.CText;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

/**
 * A block of text clipped to an invisible frame: one CText per line, stacked from the frame's
 * top-left corner (its reference point). The frame and the lines are not pickable, so clicks reach
 * the item below.
 */
public class GRectText extends CRectangle implements IHighlightable {
	private static final FontRenderContext FRC = new FontRenderContext(null, false, false);

	private Canvas _canvas;
	private Font _font;
	private double _lineHeight;
	private String _text = "";
	private List<CText> _lines = new ArrayList<CText>();
	private Color _textColor = Color.BLACK;
	private Color _highlightColor = Color.BLACK;
	private boolean _highlighted = false;
	private float _alpha = 1f;

	public GRectText(Canvas canvas, double width, double height, Font font) {
		super(0, 0, width, height);
		_canvas = canvas;
		_font = font;
		_lineHeight = font.getStringBounds("Fg", FRC).getHeight();
		canvas.addShape(this);
		setReferencePoint(0, 0);
		setFilled(false);
		setOutlined(false);
		setPickable(false);
	}

	/**
	 * Replaces the text; each line of it gets its own CText.
	 */
	public void setText(String text) {
		_text = (text == null) ? "" : text;
		for (CText line : _lines)
			line.remove();
		_lines.clear();
		if (_text.length() == 0)
			return;
		double y = getMinY();
		for (String s : _text.split("\n", -1)) {
			CText line = _canvas.newText(0, 0, s, _font);
			line.setReferencePoint(0, 0);
			addChild(line);
			line.translateTo(getMinX() + 1, y);
			line.setClip(this);
			line.setPickable(false);
			line.setFillPaint(_highlighted ? _highlightColor : _textColor);
			line.setTransparencyFill(_alpha);
			_lines.add(line);
			y += _lineHeight;
		}
	}

	public void setHighlightColor(Color color) {
		_highlightColor = color;
	}

	/**
	 * @return the height the text needs: its number of lines times the line height, 0 when empty.
	 */
	public double getHeightSize() {
		return _lines.size() * _lineHeight;
	}

	@Override
	public void highlight(boolean on) {
		_highlighted = on;
		for (CText line : _lines)
			line.setFillPaint(on ? _highlightColor : _textColor);
	}

	@Override
	public GRectText setTransparencyFill(float alpha) {
		super.setTransparencyFill(alpha);
		_alpha = alpha;
		for (CText line : _lines)
			line.setTransparencyFill(alpha);
		return this;
	}

	@Override
	public CElement aboveAll() {
		super.aboveAll();
		for (CText line : _lines)
			line.aboveAll();
		return this;
	}

	@Override
	public CShape remove() {
		for (CText line : _lines)
			line.remove();
		return super.remove();
	}
}
