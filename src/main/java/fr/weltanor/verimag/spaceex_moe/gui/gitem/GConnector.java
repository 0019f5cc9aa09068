package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.Canvas;

/**
 * The round port at the centre of a location, tagged "connector". Dragging it to a location draws
 * a new transition.
 */
public class GConnector extends CRectangle {
	public static final String CONNECTOR_TAG_STRING = "connector";
	static final double SIZE = 14;

	private GLocation _glocation;

	public GConnector(Canvas canvas, GLocation owner) {
		super(0, 0, SIZE, SIZE, SIZE, SIZE);
		_glocation = owner;
		canvas.addShape(this);
		setFillPaint(GMov.MIDDLEGHOST_COLOR);
		addTag(CONNECTOR_TAG_STRING);
	}

	public GLocation getGLocation() {
		return _glocation;
	}
}
