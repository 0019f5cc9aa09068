package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMapLink;
import fr.lri.swingstates.canvas.CExtensionalTag;
import fr.lri.swingstates.canvas.CPolyLine;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.BasicStroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * @brief This class represents the link between a GMap and a GParamPoint.
 */
public abstract class GMapLink extends CPolyLine implements IHighlightable {

	// classtag
	public static final String GMAPLINK_TAG_STRING = "link";

	/**
	 * Offset in pixels between the clicked position and a newly added point, across the clicked
	 * segment.
	 */
	protected static int DELTASEG = 10;
	static final BasicStroke HIGHLINE_STROCKE = new BasicStroke(4);
	static final BasicStroke HIGHLINE_STROCKE_SELECTED = new BasicStroke(8);

	/** the GMap associated with the GMapLink */
	protected GMap _gmap;

	/** the GParamPoint associated with the GMapLink */
	protected GParamPoint _gparamPoint;

	/** the polyline used to highlight the GMapLink */
	protected CPolyLine _hightline;

	/** the tag handle */
	protected CExtensionalTag tagHandle;

	/**
	 * Constructor.
	 * 
	 * @param canvas
	 *            the associated canvas
	 * @param gmap
	 *            the associated GMap
	 * @param gparamPoint
	 *            the associated GParamPoint
	 */
	public GMapLink(GMap gmap, GParamPoint gparamPoint, Canvas canvas) {
		// The link goes on the canvas before the highlight line, which is created next to it.
		canvas.addShape(this); // add the gmapLink to the canvas
		_gmap = gmap;
		CShape start = _gmap.getConnector();

		setFilled(false);
		setDrawable(true);

		// The highlight starts at the connector centre, so the GMap must already have built its
		// connector.
		_hightline = canvas.newPolyLine(start.getCenterX(), start.getCenterY());
		setGParamPoint(gparamPoint);
		updateHlightline();
		// The highlight stays hidden until highlight(true).
		_hightline.setDrawable(false);
		belowAll();

		tagHandle = new TagHandleLink(canvas, this);
		addTag(tagHandle);
		addTag(new TagHighlight(canvas, this));
	}

	/**
	 * Unlink the gmapLink from his associated gparamPoint. After this method is
	 * called, the link seems to be "moving in the air".
	 */
	public final void removeParamPoint() {
		_gparamPoint = null;
		_gmap.updateLink();
	}

	/**
	 * Set the GParamPoint of the GMapLink.
	 * 
	 * @param gparamPoint
	 *            the gparamPoint
	 */
	public void setGParamPoint(GParamPoint gparamPoint) {
		// The old point is detached only when a different point replaces it.
		if (_gparamPoint != null && gparamPoint != _gparamPoint) {
			_gparamPoint.remove(this);
		}

		_gparamPoint = gparamPoint;
		if (_gparamPoint != null) {
			_gparamPoint.add(this);
		}
	}

	/**
	 * Check if x is in a closed interval defined by its two boundaries values not
	 * knowing which is the minimum value of the interval.
	 * 
	 * @param x  the value to check
	 * @param i1 the first boundary value
	 * @param i2 the second boundary value
	 * 
	 * @return <code>true</code> if x lies between the two boundaries
	 */
	private final boolean isInInterval(double x, double i1, double i2) {
		// For example, x=5 with bounds 8 and 2 gives true, and x=9 gives false, whatever the bound
		// order.
		return x <= i1 ? x >= i2 : x <= i2;
	}

	/**
	 * Get the id of the segment closest to the given point. Segments alternate
	 * between horizontal and vertical, starting with a horizontal one.
	 * 
	 * @param diagX the X-coordinate of the point
	 * @param diagY the Y-coordinate of the point
	 * 
	 * @return the segment id
	 */
	public final int getSegmentId(double diagX, double diagY) {
		// Segment ids start at 1; if the path has only its start point, 0 is returned.
		int ibest = 0;
		double bestdist2 = Double.MAX_VALUE;

		double distance2 = 0;
		float[] coords = new float[6];
		boolean isHorizontal = true;

		// iterate over the segment to find the closest one;
		PathIterator iter = ((GeneralPath) shape).getPathIterator(null);
		// The first element is the start point, not a segment.
		iter.currentSegment(coords);
		iter.next();
		double xi = coords[0], yi = coords[1];
		int iseg = 1;
		while (!iter.isDone()) {
			iter.currentSegment(coords);
			double xp = coords[0], yp = coords[1];

			// Distance is measured only across the segment. Past either end, the smaller offset of
			// the two ends is used, not the Euclidean distance.
			if (isHorizontal) {
				if (isInInterval(diagX, xi, xp)) {
					distance2 = (yi - diagY) * (yi - diagY);
				} else {
					distance2 = Math.min((yi - diagY) * (yi - diagY), (yp - diagY) * (yp - diagY));
				}
			} else {
				if (isInInterval(diagY, yi, yp)) {
					distance2 = (xi - diagX) * (xi - diagX);
				} else {
					distance2 = Math.min((xi - diagX) * (xi - diagX), (xp - diagX) * (xp - diagX));
				}
			}

			// On a tie, a later moveable segment wins, so a drag acts on something that can move.
			if (distance2 < bestdist2) { // the current segment is closer than the previous best one
				bestdist2 = distance2;
				ibest = iseg;

			} 
			else if (distance2 == bestdist2) {
				// when the distances are equal,
				// we choose the segment that can be moved.
				if (isMoveable(iseg)) {
					ibest = iseg;
				}
			}

			xi = xp;
			yi = yp;
			iter.next();
			iseg++;
			
			isHorizontal = !isHorizontal;
		}

		return ibest;
	}

	/**
	 * Remove the link points which used for nothing.
	 * 
	 * @return true if at least a link point has been removed, false otherwise.
	 */
	abstract public boolean cleanLink();

	/**
	 * Add a point to the GMapLink
	 * 
	 * @param ptid the segment where to add the point
	 * @param xd   the X-value of the point
	 * @param yd   the Y-value of the point
	 */
	abstract public void addPoint(int ptid, double xd, double yd);

	/**
	 * Remove the point of a segment.
	 * 
	 * @param ptid the segment whose point is removed.
	 */
	abstract public void removePoint(int ptid);

	/**
	 * Move the point of a segment by (translationX, translationY)
	 * 
	 * @param iseg         the id of the segment that should be modified
	 * @param translationX the X-value of the translation
	 * @param translationY the Y-value of translation.
	 */
	abstract public void translateBy(int iseg, double translationX, double translationY);

	/**
	 * Update the GMapLink position using the SxMapLink.
	 */
	abstract public void redrawLink();

	/**
	 * Remove the GMapLink and its highlight line from the canvas.
	 */
	@Override
	public final CShape remove() {
		// The highlight line is removed as well, otherwise it would stay on the canvas.
		setGParamPoint(null); // the point drops the link too
		_hightline.remove();
		return super.remove();
	}

	/**
	 * Select the GMapLink.
	 */
	public final void select() {
		setStroke(ISelectable.SELECTED_BASICSTROCKE);
		// A selected link is drawn just below its parameter point instead of below everything.
		below(_gparamPoint);
		
		_hightline.setStroke(HIGHLINE_STROCKE_SELECTED);
	}

	/**
	 * Deselect the GMapLink.
	 */
	public final void deselect() {
		setStroke(ISelectable.UNSELECTED_BASICSTROCKE);
		belowAll();

		_hightline.setStroke(HIGHLINE_STROCKE);
	}

	/**
	 * Highlight the GMapLink.
	 * 
	 * @param on <code>true</code> to highlight, <code>false</code> otherwise.
	 */
	@Override
	public final void highlight(boolean on) {
		_hightline.setDrawable(on);
	}

	/**
	 * get the GMap which starts the GMapLink.
	 * 
	 * @return the gmap
	 */
	public final GMap getGMap() {
		return _gmap;
	}

	/**
	 * Get the number of points of the map link.
	 * 
	 * @return the number of points, 0 if there is no map link.
	 */
	public final int size() {
		int s = 0;
		SxMapLink maplink = _gmap.getMap().getMapLink();
		if (maplink != null) {
			s += maplink.size();
		}
		return s;
	}

	/**
	 * Maps a segment id to a point index: segments 1 and 2 give 0, segments 3 and 4 give 1.
	 */
	protected final int getPointId(int linkid) {
		return (linkid - 1) / 2;
	}

	/**
	 * Check if a segment is moveable or not.
	 * <p>
	 * Non moveable segment are stuck to the start point
	 * 
	 * @param iseg the segment id
	 * @return <code>true</code> if the segment can be move, <code>false</code>
	 *         otherwise.
	 */
	public final boolean isMoveable(int iseg) {
		// With n points there are 2n+2 segments. The first, leaving the connector, and the last,
		// entering the parameter, are fixed, so only 2 to 2n+1 move.
		if (iseg > 1 && iseg <= 2 * size() + 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check if a segment is vertical or horizontal.
	 * 
	 * @param iseg the segment to check
	 * @return <code>true</code> if the segment is horizontal
	 */
	public final boolean isHorizontalSegment(int iseg) {
		// Odd segment ids are horizontal and even ones are vertical.
		if ((iseg - 1) % 2 == 0) {
			return true;
		} else {
			return false;
		}
	}

	public final void setSxLink() {
		// Redundant points are cleaned before the link is written to the model, so they are never
		// saved.
		boolean aptisremoved = cleanLink();

		SxMapLink maplink = _gmap.getMap().getMapLink();
		if (maplink != null) {
			maplink.setSxLink();
		}

		if (aptisremoved) {
			redrawLink();
		}
	}

	/**
	 * Copy the current link shape into the {@link #_hightline} polyline.
	 */
	protected final void updateHlightline() {
		boolean wasDrawable = _hightline.isDrawable();

		copyTo(_hightline);
		_hightline.setTransparencyOutline((float) 0.1);
		_hightline.setStroke(HIGHLINE_STROCKE);
		_hightline.belowAll();
		// The copy is drawn wide and faint, offset by (-2, 2) behind the link.
		_hightline.translateBy(-2, 2);
		
		// Copying the shape must not change whether the highlight is shown.
		_hightline.setDrawable(wasDrawable);

	}
}
