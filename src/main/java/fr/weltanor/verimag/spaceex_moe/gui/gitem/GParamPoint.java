package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The point of a network parameter where map links end. Its default place, beside the parameter's
 * row, is shown by its ghost; the parameter stores a place only once the point is moved away from
 * it. The attached links are redrawn whenever the point moves.
 */
public class GParamPoint extends GMov {
	static final double SIZE = 10;

	private GParam _gparam;
	private List<GMapLink> _links = new ArrayList<GMapLink>();
	private boolean _placed = false;

	public GParamPoint(Canvas canvas, GParam gparam) {
		super(canvas, gparam.getParam());
		_gparam = gparam;
		setBoundingBox(0, 0, SIZE, SIZE);
		setDefaultFillColor(Color.DARK_GRAY);
	}

	/**
	 * Sets the default place. The first call puts the point at its stored place or there; later
	 * calls move it only while the parameter has no stored place.
	 */
	void place(double x, double y) {
		if (!_placed) {
			_placed = true;
			setDefaultPosition(x, y);
			initPosition();
		} else {
			updateDefaultPosition(x, y);
			if (_gparam.getParam().getPosition() == null)
				translateTo(x, y);
		}
		redrawLinks();
	}

	public void add(GMapLink link) {
		if (!_links.contains(link))
			_links.add(link);
	}

	public void remove(GMapLink link) {
		_links.remove(link);
	}

	/**
	 * Redraws the attached links; a link that no longer ends here (it was removed) is dropped.
	 */
	void redrawLinks() {
		for (GMapLink link : new ArrayList<GMapLink>(_links)) {
			if (link._gparamPoint == this)
				link.redrawLink();
			else
				_links.remove(link);
		}
	}

	@Override
	public GParamPoint translateBy(double dx, double dy) {
		super.translateBy(dx, dy);
		if (_links != null)
			redrawLinks();
		return this;
	}

	@Override
	public void setSxPosition() {
		super.setSxPosition();
		redrawLinks();
	}

	/**
	 * Removes the point; its links are left without an end.
	 */
	@Override
	public void removeGItem(SxComponent sxcomponent) {
		List<GMapLink> links = new ArrayList<GMapLink>(_links);
		_links.clear();
		for (GMapLink link : links)
			link.removeParamPoint();
		showGhost(false);
		remove();
	}

	@Override
	public JPanel getPanelEdit(boolean isBase) {
		return _gparam.getPanelEdit(isBase);
	}

	@Override
	public SxElement getNote() {
		return _gparam.getNote();
	}

	@Override
	public void setNote(String note) {
		_gparam.setNote(note);
	}

	@Override
	public String getItemName() {
		return _gparam.getItemName();
	}

	@Override
	public String getTitleNote() {
		return _gparam.getTitleNote();
	}

	@Override
	public String getXml() {
		return _gparam.getXml();
	}
}
