package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.Color;

/**
 * The grab square at the bottom-right corner of a resizable item, tagged "resizer". The owner
 * places it and shows it only while selected.
 */
public class GResizer extends CRectangle {
	public static final String RESIZER_TAG_STRING = "resizer";
	static final double SIZE = 8;

	private GMovResiz _gmovResiz;

	public GResizer(Canvas canvas, GMovResiz owner) {
		super(0, 0, SIZE, SIZE);
		_gmovResiz = owner;
		canvas.addShape(this);
		setFillPaint(Color.DARK_GRAY);
		addTag(RESIZER_TAG_STRING);
	}

	public GMovResiz getGMovResiz() {
		return _gmovResiz;
	}
}
