package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMapLink;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * Orthogonal link: from the connector centre, each stored point adds a horizontal then a vertical
 * segment, and two more segments reach the parameter point.
 */
public class GMapLinkAbs extends GMapLink {

	/**
	 * Constructor
	 * 
	 * @param canvas      Canvas where to draw the GMapLink
	 * @param gmap        The graphical map associated with the link
	 * @param gparamPoint The graphical parametric point associated with the link
	 */
	public GMapLinkAbs(GMap gmap, GParamPoint gparamPoint, Canvas canvas) {
		super(gmap, gparamPoint, canvas);
	}

	@Override
	public void addPoint(int segmentid, double xd, double yd) {
		SxMapLink maplink = _gmap.getMap().getMapLink();

		// The first added point creates the model link.
		if (maplink == null) {
			if (isHorizontalSegment(segmentid)) {
				_gmap.getMap().buildMapLink(xd, yd + DELTASEG);
			} else {
				_gmap.getMap().buildMapLink(xd + DELTASEG, yd);
			}
		} else {
			if (isHorizontalSegment(segmentid)) {
				maplink.addPoint(getPointId(segmentid), xd, yd + DELTASEG);
			} else {
				maplink.addPoint(getPointId(segmentid), xd + DELTASEG, yd);
			}
		}

		redrawLink();
	}

	@Override
	public void removePoint(int segmentid) {
		SxMapLink maplink = _gmap.getMap().getMapLink();

		if (maplink != null) {
			int pointid = getPointId(segmentid);
			if (isHorizontalSegment(segmentid)) {
				// Horizontal segment 2k+1 takes its y from point k-1. For example, segment 3 maps
				// to point 0.
				pointid--;
			}

			// The final vertical segment maps to index size(), which has no point to remove.
			if (pointid < this.size()) {
				maplink.removePoint(pointid);
			}
		}

		redrawLink();
	}

	@Override
	public boolean cleanLink() {
		boolean aPtHasBeenRemoved = false;

		SxMapLink maplink = _gmap.getMap().getMapLink();
		if (maplink != null) {

			float[] coords = new float[6];
			PathIterator iter = ((GeneralPath) shape).getPathIterator(null);
			iter.currentSegment(coords);
			iter.next();
			double xi = coords[0], yi = coords[1];
			int iseg = 1;
			// The path is not redrawn until the end, so each removed point shifts the model's
			// segment ids of the later corners down by two.
			int shift = 0;
			while (!iter.isDone()) {
				iter.next();
				iseg++;
				// A corner on the same row as the last kept corner makes its own point redundant;
				// one on the same column makes the last kept corner's point redundant, and the
				// corner becomes the last kept one.
				if (!iter.isDone()) { // only if there is a point after the segment.
					iter.currentSegment(coords);
					double xp = coords[0], yp = coords[1];
					if (yi == yp) {
						if (isMoveable(iseg - shift)) {
							maplink.removePoint(getPointId(iseg - shift));
							shift += 2;
							aPtHasBeenRemoved = true;
						}
					} else if (xi == xp) {
						if (isMoveable(iseg - shift - 2)) {
							maplink.removePoint(getPointId(iseg - shift) - 1);
							shift += 2;
							aPtHasBeenRemoved = true;
						}
						yi = yp;
					} else {
						xi = xp;
						yi = yp;
					}
					iter.next();
					iseg++;
				}
			}

			if (aPtHasBeenRemoved) {
				redrawLink();
			}
		}

		return aPtHasBeenRemoved;
	}

	@Override
	public void redrawLink() {
		CShape start = _gmap.getConnector();
		CShape end = _gparamPoint;

		// The path always restarts from the connector centre, so stale points vanish.
		reset(start.getCenterX(), start.getCenterY());

		// build the links and the "accroches" point
		double yi = start.getCenterY(); // current y-position
		// Without a parameter point the path is just the start point.
		if (_gparamPoint != null) {

			SxMapLink maplink = _gmap.getMap().getMapLink();
			if (maplink != null) {

				Iterator<Point2D> iter = maplink.iterator();
				while (iter.hasNext()) {
					Point2D p = iter.next();
					double xp = p.getX(), yp = p.getY();
					lineTo(xp, yi);
					lineTo(xp, yp);
					yi = yp;
				}
			}

			// lastpoint -> param
			lineTo(end.getCenterX(), yi);
			lineTo(end.getCenterX(), end.getCenterY());
		}

		updateHlightline();
	}

	@Override
	public void translateBy(int iseg, double translationX, double translationY) {
		if (isMoveable(iseg)) {
			int ipt = getPointId(iseg);
			if (isHorizontalSegment(iseg)) {
				ipt--;
			}

			SxMapLink maplink = _gmap.getMap().getMapLink();
			// isMoveable passing implies size() > 0, so the model link exists here.
			Point2D p = maplink.getPoint(ipt);
			maplink.setPoint(ipt, p.getX() + translationX, p.getY() + translationY);

			redrawLink();
		}
	}
}
