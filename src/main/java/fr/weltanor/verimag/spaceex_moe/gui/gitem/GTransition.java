package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.extswing.ExtJTextArea;
import fr.weltanor.verimag.spaceex_moe.extswing.ExtJTextField;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxPosition;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxTransition;
import fr.lri.swingstates.canvas.CElement;
import fr.lri.swingstates.canvas.CPolyLine;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

/**
 * Edge of a base component, from the border of its source location to the border of its target
 * location, through the waypoints before the middle point, the middle point and the waypoints
 * after it. The item's own shape is the middle-point handle; the label hangs from it. Handles show
 * only while the transition is selected. A middle point with no stored position follows its
 * default place (it is "magnetized"), which its ghost shows while it is dragged.
 */
public class GTransition extends GItem {
	static final double MIDDLE_SIZE = 10;
	static final double ARROW_LENGTH = 10, ARROW_HALF_WIDTH = 5;
	/** Distance between a self loop's default middle point and its location's corner */
	static final double SELF_GAP = 30;
	/** Label offset from the middle point, used when the model gives none */
	static final double LABEL_X = 12, LABEL_Y = 12;
	static final int BEZIER_STEPS = 12;
	static final BasicStroke HIGHTLINE_STROKE = new BasicStroke(8);

	private SxTransition _transition;
	private GLocation _source;
	private GLocation _target;
	private CPolyLine _path;
	private CPolyLine _arrow;
	/** Wide faint copy of the path, shown while the label is highlighted (GLabel) */
	CPolyLine _hightline;
	private CShape _middleGhost;
	private GLabel _glabel;
	private TagHandleTransition _tagHandle;
	private List<GWaypoint> _wpBefore = new ArrayList<GWaypoint>();
	private List<GWaypoint> _wpAfter = new ArrayList<GWaypoint>();
	private boolean _magnetized;
	private boolean _selected = false;
	private boolean _ghostShown = false;
	private boolean _updating = false;
	private boolean _removed = false;

	public GTransition(Canvas canvas, SxTransition transition, GLocation source, GLocation target) {
		super(canvas, MIDDLE_SIZE, MIDDLE_SIZE);
		_transition = transition;
		_source = source;
		_target = target;
		_tagHandle = new TagHandleTransition(canvas, this);
		setDefaultFillColor(GMov.MIDDLEGHOST_COLOR);
		addTag(PanelComponent.MIDDLEPOINT);
		addTag(_tagHandle);
		addTag(defaultHandle);
		setDrawable(false);
		setPickable(false);

		_hightline = canvas.newPolyLine(0, 0);
		_hightline.setFilled(false);
		_hightline.setStroke(HIGHTLINE_STROKE);
		_hightline.setOutlinePaint(HIGHLIGHT_FILL_COLOR);
		_hightline.setPickable(false);
		_hightline.setDrawable(false);

		_path = canvas.newPolyLine(0, 0);
		_path.setFilled(false);
		_path.addTag(tagSelectItem);
		_path.addTag(new TagHighlight(canvas, this));
		_path.addTag(PanelComponentBase.WAYPATH);

		_arrow = canvas.newPolyLine(0, 0);
		_arrow.setFillPaint(Color.BLACK);
		_arrow.addTag(tagSelectItem);

		_middleGhost = canvas.newEllipse(0, 0, GMov.DEFAULT_SIZE_MIDDLEGHOST, GMov.DEFAULT_SIZE_MIDDLEGHOST);
		_middleGhost.setDrawable(false).setPickable(false).setTransparencyFill(0.3f).setOutlined(false)
				.setFillPaint(GMov.MIDDLEGHOST_COLOR);

		buildWaypoints();
		SxPosition mp = transition.getMiddlePointPosition();
		_magnetized = (mp == null);
		Point2D m = (mp == null) ? getDefaultMiddle() : new Point2D.Double(mp.getX(), mp.getY());
		moveMiddleTo(m.getX(), m.getY());

		// GLabel needs a position element: a new one is placed beside the middle point.
		if (transition.getLabelElementMovResiz() == null)
			transition.setLabelPosition(LABEL_X, LABEL_Y);
		_glabel = new GLabel(canvas, transition.getLabelElementMovResiz(), this, this);

		source.addTransitionOut(this);
		target.addTransitionIn(this);
		update();
		aboveAll();
	}

	public SxTransition getTransition() {
		return _transition;
	}

	public boolean isSelf() {
		return _source == _target;
	}

	/**
	 * Moves the middle handle without taking the waypoints along.
	 */
	private void moveMiddleTo(double x, double y) {
		_updating = true;
		translateTo(x, y);
		_updating = false;
	}

	/**
	 * Rebuilds the waypoint handles from the model.
	 */
	private void buildWaypoints() {
		for (GWaypoint wp : allWaypoints())
			wp.remove();
		_wpBefore.clear();
		_wpAfter.clear();
		for (Point2D p : _transition.getWayPointsBefore())
			_wpBefore.add(buildWaypoint(p));
		for (Point2D p : _transition.getWayPointsAfter())
			_wpAfter.add(buildWaypoint(p));
	}

	private GWaypoint buildWaypoint(Point2D p) {
		GWaypoint wp = new GWaypoint(canvas, this, p.getX(), p.getY());
		wp.addTag(_tagHandle);
		// Tag-level settings only reach the shapes already tagged, so a new handle copies the
		// current selection state itself.
		wp.addTag(defaultHandle);
		wp.setDrawable(_selected);
		wp.setPickable(_selected);
		return wp;
	}

	private List<GWaypoint> allWaypoints() {
		List<GWaypoint> l = new ArrayList<GWaypoint>(_wpBefore);
		l.addAll(_wpAfter);
		return l;
	}

	private static Point2D center(CShape s) {
		return new Point2D.Double(s.getCenterX(), s.getCenterY());
	}

	/**
	 * Default middle point: halfway between the last point before it and the first point after it
	 * (location centres or waypoints). A self loop's is outside the location's top-right corner,
	 * or its bottom-right corner when there is no room above.
	 */
	private Point2D getDefaultMiddle() {
		if (isSelf()) {
			double y = _source.getMinY() - SELF_GAP;
			if (y < GMov.DEFAULT_SIZE_MIDDLEGHOST)
				y = _source.getMaxY() + SELF_GAP;
			return new Point2D.Double(_source.getMaxX() + SELF_GAP, y);
		}
		Point2D a = _wpBefore.isEmpty() ? center(_source) : center(_wpBefore.get(_wpBefore.size() - 1));
		Point2D b = _wpAfter.isEmpty() ? center(_target) : center(_wpAfter.get(0));
		return new Point2D.Double((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
	}

	/**
	 * @return the points the edge goes through, from the source border to the target border
	 */
	private List<Point2D> getControlPoints() {
		List<Point2D> inner = new ArrayList<Point2D>();
		for (GWaypoint wp : _wpBefore)
			inner.add(center(wp));
		Point2D m = center(this);
		inner.add(m);
		for (GWaypoint wp : _wpAfter)
			inner.add(center(wp));
		List<Point2D> pts = new ArrayList<Point2D>();
		if (isSelf() && inner.size() == 1) {
			// Loop leaving the top or bottom side and coming back on the left or right side.
			double cx = _source.getCenterX(), cy = _source.getCenterY();
			double w = _source.getWidth() / 2, h = _source.getHeight() / 2;
			double sx = (m.getX() < cx) ? -1 : 1, sy = (m.getY() < cy) ? -1 : 1;
			Point2D start = new Point2D.Double(cx + sx * w / 2, cy + sy * h);
			Point2D end = new Point2D.Double(cx + sx * w, cy + sy * h / 2);
			pts.add(start);
			pts.add(new Point2D.Double(start.getX(), m.getY()));
			pts.add(m);
			pts.add(new Point2D.Double(m.getX(), end.getY()));
			pts.add(end);
			return pts;
		}
		Point2D first = inner.get(0), last = inner.get(inner.size() - 1);
		pts.add(_source.getPerimeterPoint(first.getX(), first.getY()));
		pts.addAll(inner);
		pts.add(_target.getPerimeterPoint(last.getX(), last.getY()));
		return pts;
	}

	/**
	 * Catmull-Rom curve through the given points, as a list of short segments.
	 */
	private static List<Point2D> smooth(List<Point2D> p) {
		List<Point2D> res = new ArrayList<Point2D>();
		int n = p.size();
		res.add(p.get(0));
		for (int i = 0; i < n - 1; i++) {
			Point2D p0 = p.get(Math.max(i - 1, 0)), p1 = p.get(i), p2 = p.get(i + 1), p3 = p.get(Math.min(i + 2, n - 1));
			for (int k = 1; k <= BEZIER_STEPS; k++) {
				double t = (double) k / BEZIER_STEPS, t2 = t * t, t3 = t2 * t;
				double x = 0.5 * (2 * p1.getX() + (p2.getX() - p0.getX()) * t
						+ (2 * p0.getX() - 5 * p1.getX() + 4 * p2.getX() - p3.getX()) * t2
						+ (3 * p1.getX() - p0.getX() - 3 * p2.getX() + p3.getX()) * t3);
				double y = 0.5 * (2 * p1.getY() + (p2.getY() - p0.getY()) * t
						+ (2 * p0.getY() - 5 * p1.getY() + 4 * p2.getY() - p3.getY()) * t2
						+ (3 * p1.getY() - p0.getY() - 3 * p2.getY() + p3.getY()) * t3);
				res.add(new Point2D.Double(x, y));
			}
		}
		return res;
	}

	private static void draw(CPolyLine line, List<Point2D> pts) {
		line.reset(pts.get(0).getX(), pts.get(0).getY());
		for (int i = 1; i < pts.size(); i++)
			line.lineTo(pts.get(i).getX(), pts.get(i).getY());
	}

	/**
	 * Redraws the edge from the current places of the locations and handles. A magnetized middle
	 * point is first put back on its default place.
	 */
	public void update() {
		if (_removed)
			return;
		Point2D dm = getDefaultMiddle();
		_middleGhost.translateTo(dm.getX(), dm.getY());
		if (_magnetized)
			moveMiddleTo(dm.getX(), dm.getY());
		List<Point2D> pts = getControlPoints();
		if (_transition.isBezier())
			pts = smooth(pts);
		draw(_path, pts);
		draw(_hightline, pts);
		// arrow head at the target end
		Point2D tip = pts.get(pts.size() - 1), from = pts.get(pts.size() - 2);
		double dx = tip.getX() - from.getX(), dy = tip.getY() - from.getY();
		double len = Math.sqrt(dx * dx + dy * dy);
		if (len == 0)
			len = 1;
		dx /= len;
		dy /= len;
		double bx = tip.getX() - dx * ARROW_LENGTH, by = tip.getY() - dy * ARROW_LENGTH;
		_arrow.reset(tip.getX(), tip.getY());
		_arrow.lineTo(bx - dy * ARROW_HALF_WIDTH, by + dx * ARROW_HALF_WIDTH);
		_arrow.lineTo(bx + dy * ARROW_HALF_WIDTH, by - dx * ARROW_HALF_WIDTH);
		_arrow.lineTo(tip.getX(), tip.getY());
	}

	/**
	 * Moving the transition with a selection also moves its waypoints. The middle handle alone moves
	 * while it is dragged (its ghost is shown) and while it is placed by update.
	 */
	@Override
	public GTransition translateBy(double dx, double dy) {
		super.translateBy(dx, dy);
		if (!_updating && !_ghostShown) {
			for (GWaypoint wp : allWaypoints())
				wp.translateBy(dx, dy);
			update();
		}
		return this;
	}

	/**
	 * Adds a waypoint at (x, y) on the part of the edge nearest to it, before or after the middle
	 * point.
	 */
	public void addWaypoint(double x, double y) {
		List<Point2D> pts = new ArrayList<Point2D>();
		pts.add(center(_source));
		for (GWaypoint wp : _wpBefore)
			pts.add(center(wp));
		pts.add(center(this));
		for (GWaypoint wp : _wpAfter)
			pts.add(center(wp));
		pts.add(center(_target));
		int best = 0;
		double bestd = Double.MAX_VALUE;
		for (int i = 0; i < pts.size() - 1; i++) {
			double d = Line2D.ptSegDistSq(pts.get(i).getX(), pts.get(i).getY(), pts.get(i + 1).getX(), pts.get(i + 1).getY(), x, y);
			if (d < bestd) {
				bestd = d;
				best = i;
			}
		}
		// Segment i ends at the middle point when i equals the number of waypoints before it.
		if (best <= _wpBefore.size())
			_transition.addWayPointBefore(best, x, y);
		else
			_transition.addWayPointAfter(best - _wpBefore.size() - 1, x, y);
		buildWaypoints();
		update();
		aboveAll();
	}

	public void removeWaypoint(GWaypoint wp) {
		int i = _wpBefore.indexOf(wp);
		if (i >= 0)
			_transition.removeWayPointBefore(i);
		else if ((i = _wpAfter.indexOf(wp)) >= 0)
			_transition.removeWayPointAfter(i);
		buildWaypoints();
		update();
	}

	/**
	 * Stores the waypoint handles' places in the model.
	 */
	public void updateSxWaypoints() {
		List<Point2D> l = new ArrayList<Point2D>();
		for (GWaypoint wp : _wpBefore)
			l.add(center(wp));
		_transition.updateWayPointsBefore(l);
		l = new ArrayList<Point2D>();
		for (GWaypoint wp : _wpAfter)
			l.add(center(wp));
		_transition.updateWayPointsAfter(l);
	}

	/**
	 * Stores the middle point's place. Dropped on its ghost, the middle point goes back to its
	 * default place and the model keeps no position for it.
	 */
	public void setMiddlepointPosition() {
		if (_middleGhost.contains(getCenterX(), getCenterY()) != null) {
			_transition.removeMiddlePoint();
			_magnetized = true;
			update();
		} else {
			_transition.setMiddlePointPosition(getCenterX(), getCenterY());
			_magnetized = false;
		}
	}

	public void showMiddleGhost() {
		_ghostShown = true;
		_middleGhost.setDrawable(true);
		_middleGhost.aboveAll();
		aboveAll();
	}

	/**
	 * Ends a middle-point drag: the magnet is back on when the model has no middle position.
	 */
	public void hideMiddleGhost() {
		_ghostShown = false;
		_middleGhost.setDrawable(false);
		_magnetized = (_transition.getMiddlePointPosition() == null);
	}

	public void magnetizeMiddlePoint(boolean on) {
		_magnetized = on;
	}

	@Override
	public CElement aboveAll() {
		_hightline.aboveAll();
		_path.aboveAll();
		_arrow.aboveAll();
		super.aboveAll();
		for (GWaypoint wp : allWaypoints())
			wp.aboveAll();
		if (_glabel != null)
			_glabel.aboveAll();
		return this;
	}

	@Override
	public void select() {
		super.select();
		_selected = true;
		_path.setStroke(SELECTED_BASICSTROCKE);
	}

	@Override
	public void deselect() {
		super.deselect();
		_selected = false;
		_path.setStroke(UNSELECTED_BASICSTROCKE);
	}

	@Override
	public void highlight(boolean on) {
		super.highlight(on);
		_glabel.highlight(on);
	}

	/**
	 * Stores the places after the transition was moved with a selection.
	 */
	@Override
	public void setSxPosition() {
		updateSxWaypoints();
		if (!_magnetized)
			_transition.setMiddlePointPosition(getCenterX(), getCenterY());
	}

	/**
	 * Removes the model transition and every shape; a second call does nothing.
	 */
	@Override
	public void removeGItem(SxComponent sxcomponent) {
		if (_removed)
			return;
		_removed = true;
		// Also out of the panel's item lists, for a removal started from the label.
		((GCanvas) canvas).getOwner().remove(this);
		((SxComponentBase) sxcomponent).remove(_transition);
		_source.removeOut(this);
		_target.removeIn(this);
		_glabel.removeGItem(sxcomponent);
		for (GWaypoint wp : allWaypoints())
			wp.remove();
		_path.remove();
		_arrow.remove();
		_hightline.remove();
		_middleGhost.remove();
		remove();
	}

	@Override
	public SxElement getNote() {
		return _transition.getNote();
	}

	@Override
	public void setNote(String note) {
		_transition.setNote(note);
	}

	@Override
	public String getItemName() {
		return "transition " + _transition.getLabel();
	}

	@Override
	public String getTitleNote() {
		return getItemName();
	}

	@Override
	public String getXml() {
		return _transition.getXml();
	}

	@Override
	public JPanel getPanelEdit(boolean editable) {
		_panelEdit = new PanelEditTransition(editable);
		return _panelEdit;
	}

	/**
	 * Side panel: label, guard and assignment, applied on Enter (label) and when a field loses the
	 * focus.
	 */
	@SuppressWarnings("serial")
	private class PanelEditTransition extends JPanel implements FocusListener {
		private ExtJTextField _labelField;
		private ExtJTextArea _guardArea;
		private ExtJTextArea _assignArea;

		/** An invalid label is refused by the model, and the field shows the kept one again. */
		private void applyLabel(String text) {
			_transition.setLabel(text);
			_labelField.setText(_transition.getLabel());
			_glabel.setLabelText(_transition.getLabel());
		}

		private JPanel titled(String title, Component comp) {
			JPanel p = new JPanel(new BorderLayout());
			TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title);
			tb.setTitleJustification(TitledBorder.LEFT);
			p.setBorder(tb);
			p.add(comp, BorderLayout.CENTER);
			return p;
		}

		PanelEditTransition(boolean editable) {
			TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "transition");
			tb.setTitleJustification(TitledBorder.LEFT);
			setBorder(tb);
			_labelField = new ExtJTextField(_transition.getLabel());
			_labelField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					applyLabel(_labelField.getText());
				}
			});
			_guardArea = new ExtJTextArea(_transition.getGuard(), 3, 15);
			_assignArea = new ExtJTextArea(_transition.getAssignment(), 3, 15);
			JTextComponent[] fields = { _labelField, _guardArea, _assignArea };
			for (JTextComponent f : fields) {
				f.setEnabled(editable);
				f.addFocusListener(this);
			}
			_guardArea.setLineWrap(true);
			_assignArea.setLineWrap(true);
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(titled("label", _labelField), c);
			c.fill = GridBagConstraints.BOTH;
			c.weighty = 1.0;
			add(titled("guard", new JScrollPane(_guardArea)), c);
			add(titled("assignment", new JScrollPane(_assignArea)), c);
			validate();
		}

		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			Component comp = e.getComponent();
			if (comp == _labelField) {
				applyLabel(_labelField.getText());
			} else if (comp == _guardArea) {
				_transition.setGuard(_guardArea.getText());
				_glabel.setGuardText(_transition.getGuard());
			} else if (comp == _assignArea) {
				_transition.setAssignment(_assignArea.getText());
				_glabel.setAssignmentText(_transition.getAssignment());
			}
		}
	}
}
