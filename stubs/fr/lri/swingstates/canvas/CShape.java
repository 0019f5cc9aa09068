/*
 * Stand-in for fr.lri.swingstates.canvas.CShape, written from the model editor's calls only.
 * A shape is local geometry (the protected field shape) placed at an origin that is relative to
 * its parent's origin, so children follow their parent. Every query (getMinX, getCenterX,
 * getBoundingBox, contains, ...) and translateBy/translateTo work in canvas coordinates. Each
 * change repaints the canvas the shape is on.
 */
package fr.lri.swingstates.canvas;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.List;

public abstract class CShape implements CElement {
	/** Smallest width of the band around an outline in which a shape is picked. */
	static final float PICK_WIDTH = 5f;

	protected CShape parent;
	protected Shape shape;

	Canvas owner;
	double tx, ty;
	double rx = 0.5, ry = 0.5;
	Paint fillPaint = Color.WHITE, outlinePaint = Color.BLACK;
	Stroke stroke = new BasicStroke(1f);
	float fillAlpha = 1f, outlineAlpha = 1f;
	boolean filled = true, outlined = true, drawable = true, pickable = true;
	CShape clip;
	boolean bottom;
	final List<CTag> tags = new ArrayList<CTag>();

	protected CShape(Shape shape) {
		this.shape = shape;
	}

	double originX() {
		return tx + (parent == null ? 0 : parent.originX());
	}

	double originY() {
		return ty + (parent == null ? 0 : parent.originY());
	}

	Rectangle2D bounds() {
		Rectangle2D b = shape.getBounds2D();
		return new Rectangle2D.Double(b.getX() + originX(), b.getY() + originY(), b.getWidth(), b.getHeight());
	}

	Shape absShape() {
		return AffineTransform.getTranslateInstance(originX(), originY()).createTransformedShape(shape);
	}

	void changed() {
		if (owner != null)
			owner.repaint();
	}

	/* ---------- geometry ---------- */

	/** Moves by a delta in canvas coordinates. */
	public CShape translateBy(double dx, double dy) {
		tx += dx;
		ty += dy;
		changed();
		return this;
	}

	/**
	 * Moves the shape so that its reference point lands on (x, y). Open point: this goes through
	 * the overridable translateBy, so a subclass that redraws what hangs on it there (a location
	 * and its transitions) does so for both moves.
	 */
	public CShape translateTo(double x, double y) {
		Rectangle2D b = bounds();
		return translateBy(x - (b.getX() + rx * b.getWidth()), y - (b.getY() + ry * b.getHeight()));
	}

	/** Reference point as fractions of the bounding box; the centre (0.5, 0.5) by default. */
	public CShape setReferencePoint(double rx, double ry) {
		this.rx = rx;
		this.ry = ry;
		return this;
	}

	public double getReferenceX() {
		return rx;
	}

	public double getReferenceY() {
		return ry;
	}

	// Bounds are those of the geometry; the stroke width does not count.
	public double getMinX() {
		return bounds().getMinX();
	}

	public double getMinY() {
		return bounds().getMinY();
	}

	public double getMaxX() {
		return bounds().getMaxX();
	}

	public double getMaxY() {
		return bounds().getMaxY();
	}

	public double getCenterX() {
		return bounds().getCenterX();
	}

	public double getCenterY() {
		return bounds().getCenterY();
	}

	public double getWidth() {
		return shape.getBounds2D().getWidth();
	}

	public double getHeight() {
		return shape.getBounds2D().getHeight();
	}

	/** A new rectangle, on no canvas, of this shape's bounds in canvas coordinates. */
	public CRectangle getBoundingBox() {
		Rectangle2D b = bounds();
		return new CRectangle(b.getX(), b.getY(), b.getWidth(), b.getHeight());
	}

	/** This shape if the canvas point is on it (see hits), otherwise null. */
	public CShape contains(double x, double y) {
		return hits(x, y) ? this : null;
	}

	/** This shape if it overlaps the other shape's bounding box, otherwise null. */
	public CShape intersects(CShape other) {
		return absShape().intersects(other.bounds()) ? this : null;
	}

	/**
	 * Open point: translations are kept as the shape's origin, outside its transform, and the
	 * callers neither rotate nor scale; so the transform is the identity and adds nothing to the
	 * canvas coordinates that getMinX()/getMinY() already give.
	 */
	public AffineTransform getAbsTransform() {
		return new AffineTransform();
	}

	public AffineTransform getTransform() {
		return new AffineTransform();
	}

	/** The live local geometry: changing it (then repainting) changes the shape. */
	public Shape getShape() {
		return shape;
	}

	/* ---------- hierarchy ---------- */

	/**
	 * Open point: the child's origin becomes relative to the parent's origin as it is (no
	 * compensation), so a child placed at (0,0) then moved by (dx,dy) sits at the parent's origin
	 * plus (dx,dy). Only the position is shared: drawing settings, z-order, tags and removal stay
	 * per shape.
	 */
	public CShape setParent(CShape parent) {
		this.parent = parent;
		changed();
		return this;
	}

	public CShape getParent() {
		return parent;
	}

	public CShape addChild(CShape child) {
		child.parent = this;
		child.changed();
		return this;
	}

	/** Paints (and picks) this shape only inside the clip shape. */
	public CShape setClip(CShape clip) {
		this.clip = clip;
		changed();
		return this;
	}

	/* ---------- drawing ---------- */

	public CElement setFillPaint(Paint paint) {
		fillPaint = paint;
		changed();
		return this;
	}

	public CShape setOutlinePaint(Paint paint) {
		outlinePaint = paint;
		changed();
		return this;
	}

	public CShape setStroke(Stroke stroke) {
		this.stroke = stroke;
		changed();
		return this;
	}

	public CElement setDrawable(boolean drawable) {
		this.drawable = drawable;
		changed();
		return this;
	}

	public boolean isDrawable() {
		return drawable;
	}

	/** Open point: a shape that is not drawable is not picked either. */
	public CElement setPickable(boolean pickable) {
		this.pickable = pickable;
		return this;
	}

	public CElement setTransparencyFill(float alpha) {
		fillAlpha = alpha;
		changed();
		return this;
	}

	public CShape setTransparencyOutline(float alpha) {
		outlineAlpha = alpha;
		changed();
		return this;
	}

	public CElement setOutlined(boolean outlined) {
		this.outlined = outlined;
		changed();
		return this;
	}

	public CShape setFilled(boolean filled) {
		this.filled = filled;
		changed();
		return this;
	}

	/* ---------- z-order (each call moves this shape only) ---------- */

	public CElement aboveAll() {
		if (owner != null)
			owner.move(this, -1);
		return this;
	}

	/** Open point: on a shape not yet on a canvas, the request is kept and addShape puts it at
	 * the bottom. */
	public CElement belowAll() {
		if (owner != null)
			owner.move(this, 0);
		else
			bottom = true;
		return this;
	}

	/** Just below the other shape; nothing happens if it is null or on another canvas. */
	public CElement below(CShape other) {
		if (owner != null && other != null && other.owner == owner && other != this)
			owner.move(this, other);
		return this;
	}

	/* ---------- tags ---------- */

	public CShape addTag(CTag tag) {
		if (!tags.contains(tag)) {
			tags.add(tag);
			tag.shapes.add(this);
		}
		return this;
	}

	/** Adds the named tag (the canvas's one of that name) unless a tag of that name is here. */
	public CShape addTag(String name) {
		if (!hasTag(name))
			addTag(owner != null ? owner.newTag(name) : new CNamedTag(name));
		return this;
	}

	public CShape removeTag(CTag tag) {
		tags.remove(tag);
		tag.shapes.remove(this);
		return this;
	}

	public boolean hasTag(String name) {
		for (CTag t : tags)
			if (t instanceof CNamedTag && name.equals(((CNamedTag) t).getName()))
				return true;
		return false;
	}

	/* ---------- copy and removal ---------- */

	/**
	 * Makes the target a copy of this shape's geometry, position and drawing settings (drawable,
	 * filled and outlined included). Tags, parent, clip and z-order of the target stay.
	 */
	public CShape copyTo(CShape target) {
		Shape s = shape;
		if (s instanceof Path2D)
			s = (Shape) ((Path2D) s).clone();
		else if (s instanceof RectangularShape)
			s = (Shape) ((RectangularShape) s).clone();
		else if (s instanceof Line2D)
			s = (Shape) ((Line2D) s).clone();
		else
			s = new GeneralPath(s);
		target.shape = s;
		target.tx = tx;
		target.ty = ty;
		target.rx = rx;
		target.ry = ry;
		target.fillPaint = fillPaint;
		target.outlinePaint = outlinePaint;
		target.stroke = stroke;
		target.fillAlpha = fillAlpha;
		target.outlineAlpha = outlineAlpha;
		target.filled = filled;
		target.outlined = outlined;
		target.drawable = drawable;
		target.changed();
		return target;
	}

	/** Takes the shape off its canvas; a second call does nothing. */
	public CShape remove() {
		if (owner != null)
			owner.drop(this);
		return this;
	}

	/* ---------- painting and picking (used by Canvas) ---------- */

	void paint(Graphics2D g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			if (clip != null)
				g2.clip(clip.absShape());
			g2.translate(originX(), originY());
			draw(g2);
		} finally {
			g2.dispose();
		}
	}

	/** Draws the local geometry: the fill, then the outline. */
	void draw(Graphics2D g2) {
		if (filled) {
			g2.setComposite(alpha(fillAlpha));
			g2.setPaint(fillPaint);
			g2.fill(shape);
		}
		if (outlined) {
			g2.setComposite(alpha(outlineAlpha));
			g2.setPaint(outlinePaint);
			g2.setStroke(stroke);
			g2.draw(shape);
		}
	}

	static AlphaComposite alpha(float a) {
		return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, a)));
	}

	/**
	 * Geometry test at a canvas point. Open point (pick tolerance): a filled shape is hit inside
	 * it, whatever its transparency; an unfilled one (a link, a segment) along its outline, in a
	 * band as wide as its stroke and at least PICK_WIDTH.
	 */
	boolean hits(double x, double y) {
		double lx = x - originX(), ly = y - originY();
		if (filled && shape.contains(lx, ly))
			return true;
		if (filled && !outlined)
			return false;
		float w = stroke instanceof BasicStroke ? ((BasicStroke) stroke).getLineWidth() : 1f;
		return new BasicStroke(Math.max(w, PICK_WIDTH)).createStrokedShape(shape).contains(lx, ly);
	}
}
