/*
 * Stand-in for fr.lri.swingstates.canvas.CPolyLine, written from the model editor's calls only:
 * a path of straight lines kept in the protected field shape as a java.awt.geom.GeneralPath, in
 * the coordinates given to reset/lineTo. Filled (as if closed) by default.
 */
package fr.lri.swingstates.canvas;

import java.awt.geom.GeneralPath;

public class CPolyLine extends CShape {
	public CPolyLine() {
		super(new GeneralPath());
	}

	public CPolyLine(double x, double y) {
		this();
		path().moveTo(x, y);
	}

	/** Clears the path and starts it again at (x, y). */
	public CPolyLine reset(double x, double y) {
		GeneralPath p = path();
		p.reset();
		p.moveTo(x, y);
		changed();
		return this;
	}

	/** Adds a line to (x, y); on an empty path, starts it there. */
	public CPolyLine lineTo(double x, double y) {
		GeneralPath p = path();
		if (p.getCurrentPoint() == null)
			p.moveTo(x, y);
		else
			p.lineTo(x, y);
		changed();
		return this;
	}

	private GeneralPath path() {
		if (!(shape instanceof GeneralPath))
			shape = new GeneralPath(shape);
		return (GeneralPath) shape;
	}
}
