/*
 * Stand-in for the ellipse shape of fr.lri.swingstates.canvas (the callers only reach it through
 * Canvas.newEllipse), written from the model editor's calls only.
 */
package fr.lri.swingstates.canvas;

import java.awt.geom.Ellipse2D;

public class CEllipse extends CShape {
	public CEllipse(double x, double y, double w, double h) {
		super(new Ellipse2D.Double(x, y, w, h));
	}
}
