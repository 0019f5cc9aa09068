/*
 * Stand-in for fr.lri.swingstates.canvas.CSegment, written from the model editor's calls only: a
 * line whose live java.awt.geom.Line2D is returned by getShape(); it is read at every paint.
 */
package fr.lri.swingstates.canvas;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class CSegment extends CShape {
	public CSegment(Point2D p1, Point2D p2) {
		super(new Line2D.Double(p1, p2));
		filled = false;
	}
}
