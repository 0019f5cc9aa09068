/*
 * Draws a link from a map's connector to a parameter point as a polyline of horizontal and
 * vertical legs. The bends are stored in the SxMapLink as offsets, each relative to the previous
 * bend: first a horizontal leg by x, then a vertical leg by y. The editing methods change those
 * offsets through a segment id and then call redrawLink to rebuild the path. cleanLink prunes
 * bends that add no turn.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMapLink;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * Relative line.
 */
public class GMapLinkRel extends GMapLink {

    public GMapLinkRel(GMap gmap, GParamPoint gparamPoint, Canvas canvas) {
        super(gmap, gparamPoint, canvas);
    }

    @Override
    public void translateBy(int linkid, double deltaX, double deltaY) {
        // noop
    }

    public void translateBy(double deltaX, double deltaY, int linkid) {
        if (!isMoveable(linkid)) {
            return;
        }
        // The shifted id selects a bend and an axis: linkid 3 gives id 2 (even) and moves bend 0
        // in y, while linkid 4 gives id 3 (odd) and moves bend 1 in x.
        int id = linkid - 1;
        SxMapLink maplink = _gmap.getMap().getMapLink();
        if (maplink != null) {
            if (id % 2 == 0) { // vertical
                int ip = id / 2 - 1;
                java.awt.geom.Point2D p = maplink.getPoint(ip);
                maplink.setPoint(ip, p.getX(), p.getY() + deltaY);
            }
            else { // horizontal
                int ip = id / 2;
                java.awt.geom.Point2D p = maplink.getPoint(ip);
                maplink.setPoint(ip, p.getX() + deltaX, p.getY());
            }
            // Offsets are relative, so the change also shifts every later bend, and only the
            // closing legs to the end point absorb it.
            redrawLink();
        }
    }

    @Override
    public void redrawLink() {
        CShape start = _gmap.getConnector();
        CShape end = _gparamPoint;
        double xi = start.getCenterX();
        double yi = start.getCenterY();
        reset(xi, yi);
        if (_gparamPoint != null) {
            // With no end shape nothing is drawn after reset, so only the start point remains.
            double xj = xi;
            double yj = yi;
            if (end != null) {
                SxMapLink maplink = _gmap.getMap().getMapLink();
                if (maplink != null) {
                    Iterator<java.awt.geom.Point2D>  iter = maplink.iterator();
                    while (iter.hasNext()) {
                        Point2D p = iter.next();
                        xj = xi + p.getX();
                        yj += p.getY();
                        lineTo(xj, yi);
                        lineTo(xj, yj);
                        xi = xj;
                        yi = yj;
                    }
                }
                // The closing legs go horizontally to the end's x and then vertically to its y,
                // whatever the stored offsets add up to.
                xj = end.getCenterX();
                yj = end.getCenterY();
                lineTo(xj, yi);
                lineTo(xj, yj);
            }
        }
        updateHlightline();
    }

    @Override
    public boolean cleanLink() {
        boolean aPtHasBeenRemoved = false;
        SxMapLink maplink = _gmap.getMap().getMapLink();
        if (maplink != null) {
            Iterator<java.awt.geom.Point2D>  iter = maplink.iterator();
            Point2D p = null;
            double dh = 0.0;
            // offsets of the bend just dropped: they go to the next bend, so later bends keep
            // their places
            double cx = 0.0, cy = 0.0;
            while (iter.hasNext()) {
                p = iter.next();
                // For example, bends (0,10) and (20,5) leave a single bend (20,15), so the
                // absolute path is unchanged.
                p.setLocation(p.getX() + cx, p.getY() + cy);
                cx = 0.0;  cy = 0.0;
                // dh sums the kept bends only, so it ends at the last kept bend's x.
                if (p.getX() == 0.0 ) {   cy = p.getY();  iter.remove();  aPtHasBeenRemoved = true;  }
                else if (p.getY() == 0.0)  {   cx = p.getX();  iter.remove();  aPtHasBeenRemoved = true;  }
                else dh += p.getX();
            }
            if (maplink.size() > 0) {
                // A match means the closing horizontal leg would have zero length, so the last
                // bend is dropped. The test uses exact double equality.
                if (_gmap.getConnector().getCenterX() + dh == _gparamPoint.getCenterX()) {
                    maplink.removePoint(maplink.size() - 1);
                    aPtHasBeenRemoved = true;
                }
            }
            return aPtHasBeenRemoved;
        }
        else {
            return aPtHasBeenRemoved;
        }
    }

    @Override
    public void addPoint(int linkid, double x, double y) {
        SxMapLink maplink = _gmap.getMap().getMapLink();
        if (maplink != null) {
            if (linkid == 2 * size() + 2) {  // added point after last point of map link
                Iterator<java.awt.geom.Point2D>  iter = maplink.iterator();
                double hpos = _gmap.getConnector().getCenterX();
                double vpos = _gmap.getConnector().getCenterY();
                while (iter.hasNext()) {
                    Point2D pi = iter.next();
                    hpos += pi.getX();
                    vpos += pi.getY();
                }
                // The new bend ends DELTASEG to the right of the end point's x and at the clicked
                // y.
                double dh = _gparamPoint.getCenterX() - hpos + DELTASEG;
                double dv = y - vpos;
                maplink.addPoint(size(), dh, dv);
            }
            else {
                int idpoint = getPointId( linkid );
                java.awt.geom.Point2D ptonclick = maplink.getPoint(idpoint);
                if (isHorizontalSegment(linkid)) {
                    // hpos becomes the absolute x where this bend's horizontal leg starts, so dh
                    // splits that leg at the click.
                    double hpos = _gmap.getConnector().getCenterX();
                    for (int i = 0; i < idpoint; i++) {
                        hpos += maplink.getPoint(i).getX();
                    }
                    double dh = x - hpos;
                    // The shortened bend and the inserted one (dh, DELTASEG) still sum to the old
                    // offsets, so later bends stay in place.
                    maplink.setPoint(idpoint, ptonclick.getX() - dh, ptonclick.getY() - DELTASEG);
                    maplink.addPoint(idpoint, dh, DELTASEG);
                }
                else { /* vertical segment */
                    // vpos is the absolute y at the end of this bend's vertical leg, so the loop
                    // includes idpoint.
                    double vpos = _gmap.getConnector().getCenterY();
                    for (int i = 0; i <= idpoint; i++) {
                        vpos += maplink.getPoint(i).getY();
                    }
                    // Example: connector y 100, bend (30,50) and click y 120 give vpos 150 and dv
                    // 30, so the bend becomes (30,20) and (DELTASEG,30) is inserted. The y total
                    // is kept, but later bends move right by DELTASEG.
                    double dv = vpos - y;
                    maplink.setPoint(idpoint, ptonclick.getX(), ptonclick.getY() - dv);
                    maplink.addPoint(idpoint+1, DELTASEG, dv);
                }
            }
            maplink.setSxLink();
        }
        else {
            // With no bends yet, the first bend is built from the click, offset by DELTASEG toward
            // the parameter point on the clicked axis.
            double dh = x - _gmap.getConnector().getCenterX();
            if (linkid == 1) {  /* vertical segment */
                int signedv = (_gparamPoint.getCenterY() > _gmap.getConnector().getCenterY())? +1 : -1;
                _gmap.getMap().buildMapLink(dh, signedv*DELTASEG);
            }
            else { /* horizontal segment */
                int signedh = (_gparamPoint.getCenterX() > _gmap.getConnector().getCenterX())? +1 : -1;
                double dv = y - _gmap.getConnector().getCenterY();
                _gmap.getMap().buildMapLink(dh-signedh*DELTASEG, dv);
            }
        }
        redrawLink();
    }

    @Override
    public void removePoint(int linkid) {
        SxMapLink maplink = _gmap.getMap().getMapLink();
        if (maplink != null) {
            // Inverse of the id mapping: linkid 4 or 5 removes bend 1.
            maplink.removePoint(linkid/2 - 1);
            redrawLink();
        }
    }
}
