/*
 * Holds the optional drawing route of a map as an ordered list of points, mirrored in the "link"
 * element as comma-separated text "x1,y1,x2,y2,...". Text is parsed into points on construction
 * and in setSegments. Adding or removing points rewrites the text through setSxLink, and when the
 * list becomes empty that method asks the owning map to drop the route.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import fr.weltanor.verimag.spaceex_moe.utils.Utility;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;

public class SxMapLink extends SxElement {
    private SxMap _map;
	private List<Point2D> _segments;

	public SxMapLink(SxMap map) {
		super("link");
        _segments = new ArrayList<Point2D>();
		_map = map;
	}
	public SxMapLink(Element anElement, SxMap map){
		super("link", anElement);
		_map = map;
		_segments = parseSegments(anElement.getText());

	}
	
	/**
	 * Creates text for XML element "link".
	 * 
	 * @return Text for <link> XML element
	 */
	private String creatElementText() {
		// Writes coordinates pairwise; for example, points (1,2) and (3,4) give "1.0,2.0,3.0,4.0",
		// and an empty list gives "".
		String elementText = "";
		if (!_segments.isEmpty()) {
            elementText = _segments.get(0).getX()+","+_segments.get(0).getY();
			for (int i = 1; i < _segments.size(); i++) {
                elementText += "," +_segments.get(i).getX()+ ","+_segments.get(i).getY();
			}
			return elementText;
		}
		return elementText;
	}
	
	/**
	 * Reads tokens two at a time. A bad x also consumes the next token so pairing stays aligned, a
	 * bad y drops its pair, and a trailing lone x is ignored. Example: "a,2,3,4" yields only
	 * (3,4).
	 */
	private List<Point2D> parseSegments(String text) {
		List<Point2D> listsegment = new ArrayList<Point2D>();
		StringTokenizer st = new StringTokenizer(text, ",");
		while (st.hasMoreTokens()) {
			Double h = null;
			try {
				h = Double.valueOf(st.nextToken());
			} catch (NumberFormatException e1) {
				Utility.printWarn("segment with Bad Number Format for h value >> Segment Ignored");
			}
			if (h != null) {
				if (st.hasMoreTokens()) {
					Double v = null;
					try {
						v = Double.valueOf(st.nextToken());
					} catch (NumberFormatException e) {
						Utility.printWarn("segment with Bad Number Format for v value >> Segment Ignored");
					}
					if (v != null) {
						listsegment.add(new Point2D.Double(h, v));
					}
				} else {
					Utility.printWarn("segment with undefined h value >> Ignored");
				}
			} else { // bad_format -> ignore
				if (st.hasMoreTokens()) {
					st.nextToken();
				}
			}

		}
		return listsegment;
	}


    public int size(){
        return _segments.size();
    }

	public Point2D getPoint(int index){
        return _segments.get(index);
    }

	/**
	 * Errors such as an out-of-range index are logged instead of thrown, and the text is then left
	 * unchanged.
	 */
	public SxMapLink addPoint( int index, Point2D p ) {
		try {
			_segments.add(index, p);
			setSxLink();
		} catch (Exception e) {
			Utility.printErr(e.getMessage() + " index: " + index);
		}
		return this;
	}
	
	public SxMapLink addPoint( int index, double x, double y ) {
		addPoint(index, new Point2D.Double(x,y));
		return this;
	}

	/**
	 * Removing the last point empties the list, and setSxLink then removes the route from its map.
	 */
	public SxMapLink removePoint(int index) {
		try {
            _segments.remove(index);
			setSxLink();
		} catch (Exception e) {
			Utility.printErr(e.getMessage() + " index: " + index);
		}
		return this;
	}
	
	public void remove(){
		detach();
	}

	// an empty segment list removes the link from its map
	public SxMapLink setSxLink() {
		// The whole text is regenerated from the list each time.
		if (_segments.size() != 0) { 
			Utility.printDebug(">> set ListSegment of map '"
					+ _map.getKey() + "'");
			this.element.setText(creatElementText());
		} else {
			Utility.printDebug(">> remove MapLink '"	+ _map.getKey() + "'");
			_map.removeMapLink();
		}
		return this;
	}
	
	public Iterator<Point2D> iterator() {
		return _segments.iterator();
	}

	/**
	 * Replaces the point in the list but leaves the element text as it is until the next
	 * setSxLink.
	 */
	public SxMapLink setPoint(int index, double x, double y){
		_segments.set(index, new Point2D.Double(x, y));
		return this;
	}

	public SxMapLink setSegments(String text){
		// The whole list is replaced, so earlier points are discarded.
		_segments = parseSegments(text);
		setSxLink();
		return this;
	}
}
