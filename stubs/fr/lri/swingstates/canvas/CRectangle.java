/*
 * Stand-in for fr.lri.swingstates.canvas.CRectangle, written from the model editor's calls only:
 * a rectangle, rounded when given arc sizes. It works off any canvas too (bounding boxes).
 */
package fr.lri.swingstates.canvas;

import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

public class CRectangle extends CShape {
	public CRectangle() {
		this(0, 0, 0, 0);
	}

	public CRectangle(double x, double y, double w, double h) {
		this(x, y, w, h, 0, 0);
	}

	/** A rounded rectangle; arcW and arcH are the width and height of the corner arcs. */
	public CRectangle(double x, double y, double w, double h, double arcW, double arcH) {
		super(new RoundRectangle2D.Double(x, y, w, h, arcW, arcH));
	}

	public CRectangle(Point2D topLeft, double w, double h) {
		this(topLeft.getX(), topLeft.getY(), w, h);
	}

	/**
	 * New geometry relative to the shape's own origin: the origin (its translation) stays, so a
	 * rectangle built at (0,0) and moved keeps its top-left corner through setBoundingBox(0,0,w,h).
	 */
	public CRectangle setBoundingBox(double x, double y, double w, double h) {
		box(x, y, w, h);
		return this;
	}

	/** Spans exactly the two corners, given in canvas coordinates. */
	public CRectangle setDiagonal(double x1, double y1, double x2, double y2) {
		box(Math.min(x1, x2) - originX(), Math.min(y1, y2) - originY(), Math.abs(x2 - x1), Math.abs(y2 - y1));
		return this;
	}

	private void box(double x, double y, double w, double h) {
		double aw = 0, ah = 0;
		if (shape instanceof RoundRectangle2D) {
			aw = ((RoundRectangle2D) shape).getArcWidth();
			ah = ((RoundRectangle2D) shape).getArcHeight();
		}
		shape = new RoundRectangle2D.Double(x, y, w, h, aw, ah);
		changed();
	}
}
