package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.Color;

/**
 * A bend handle of a transition, tagged "waypoint". It is dragged through its TagHandleTransition
 * and shown only while the transition is selected.
 */
public class GWaypoint extends CRectangle {
	public static final String WAYPOINT_TAG_STRING = "waypoint";
	static final double SIZE = 8;

	private GTransition _gtransition;

	GWaypoint(Canvas canvas, GTransition gtransition, double x, double y) {
		super(0, 0, SIZE, SIZE);
		_gtransition = gtransition;
		canvas.addShape(this);
		setFillPaint(Color.BLUE);
		translateTo(x, y);
		addTag(WAYPOINT_TAG_STRING);
	}

	public GTransition getGTransition() {
		return _gtransition;
	}
}
