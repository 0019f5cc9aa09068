package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.lri.swingstates.canvas.CNamedTag;
import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.CShape;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The box listing the parameters of a component, one GParam row per parameter in model order, in
 * the top-left corner of the canvas. In a network component each parameter also gets a point on
 * the right of the box, where map links end. A box that is not glued can be dragged (tag
 * "movable").
 */
public class ComponentGParams extends CRectangle implements IMovable {
	static final double X = 10, Y = 10, PAD = 4, ROW_H = 18, MIN_W = 120;
	/** Distance from the box to the parameter points */
	static final double POINT_GAP = 40;
	static final Color FILL_COLOR = new Color(240, 240, 240);

	private GCanvas _canvas;
	private boolean _withParamPoint;
	private List<GParam> _gparams = new ArrayList<GParam>();
	private boolean _glued = true;
	private CNamedTag _movableTag = new CNamedTag("movable");

	public ComponentGParams(GCanvas canvas, SxComponent component, boolean withParamPoint) {
		super(0, 0, MIN_W, 2 * PAD);
		_canvas = canvas;
		_withParamPoint = withParamPoint;
		canvas.addShape(this);
		setFillPaint(FILL_COLOR);
		setPickable(false);
		setReferencePoint(0, 0);
		translateTo(X, Y);
		setGlued(false);
	}

	/**
	 * A glued box stays where it is; otherwise it carries the "movable" tag.
	 */
	public void setGlued(boolean glued) {
		if (glued == _glued)
			return;
		_glued = glued;
		if (glued)
			removeTag(_movableTag);
		else
			addTag(_movableTag);
		setPickable(!glued);
	}

	public GParam addParam(SxParam param) {
		GParam gparam = new GParam(this, _canvas, param, _withParamPoint);
		addChild(gparam);
		_gparams.add(gparam);
		relayout();
		return gparam;
	}

	public GParam getGParam(String name) {
		for (GParam g : _gparams)
			if (g.getParam().getName().equals(name))
				return g;
		return null;
	}

	/**
	 * Takes the row of this parameter out of the box (the caller removes its shapes).
	 */
	public GParam remove(String name) {
		GParam g = getGParam(name);
		if (g != null) {
			_gparams.remove(g);
			relayout();
		}
		return g;
	}

	public Iterable<GParam> getGParams() {
		return _gparams;
	}

	public void upGParam(GParam gparam) {
		move(gparam, -1);
	}

	public void downGParam(GParam gparam) {
		move(gparam, 1);
	}

	private void move(GParam gparam, int delta) {
		int i = _gparams.indexOf(gparam);
		if (i >= 0 && i + delta >= 0 && i + delta < _gparams.size()) {
			_gparams.remove(i);
			_gparams.add(i + delta, gparam);
			relayout();
		}
	}

	/**
	 * Redraws the map links that end on the parameter points.
	 */
	public void updateLinks() {
		for (GParam g : _gparams)
			if (g.getParamPoint() != null)
				g.getParamPoint().redrawLinks();
	}

	/**
	 * Sizes the box to its rows and places them, then the parameter points that follow their
	 * default place.
	 */
	void relayout() {
		double w = MIN_W;
		for (GParam g : _gparams)
			w = Math.max(w, g.getTextWidth() + 2 * PAD);
		setBoundingBox(0, 0, w, PAD + _gparams.size() * (ROW_H + PAD));
		double y = getMinY() + PAD;
		for (GParam g : _gparams) {
			g.place(getMinX() + PAD, y, w - 2 * PAD, ROW_H);
			if (g.getParamPoint() != null)
				g.getParamPoint().place(getMaxX() + POINT_GAP, y + ROW_H / 2);
			y += ROW_H + PAD;
		}
	}

	/* IMovable */

	public void beforeMove() {
	}

	public void afterMove() {
		relayout();
		updateLinks();
	}

	public CShape getCShape() {
		return this;
	}

	/**
	 * The box has no place in the model.
	 */
	public void setSxPosition() {
	}
}
