package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxBind;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMap;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxBindEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxBindListener;
import fr.lri.swingstates.canvas.CElement;
import fr.lri.swingstates.canvas.CText;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Box of a bind in a network component: its name and template on top, then one GMap per
 * variable or label map, uncontrolled ones and labels in the left column and controlled ones in
 * the right column. Constant maps are edited in the side panel only. The maps are laid out again
 * when the box is resized or the bind's maps change.
 */
public class GBind extends GMovResiz implements SxBindListener {
	public static final String GBIND_TAG_STRING = "bind";
	static final Font TITLE_FONT = new Font("verdana", Font.BOLD, 11);
	private static final FontRenderContext FRC = new FontRenderContext(null, false, false);
	static final double TITLE_H = 20, PAD = 8, GAP = 4, MIN_COL_W = 70;
	static final Color FILL_COLOR = new Color(250, 250, 235);

	private SxBind _bind;
	private PanelComponentNetwork _owner;
	private CText _title;
	private List<GMap> _gmapsUnCtrl = new ArrayList<GMap>();
	private List<GMap> _gmapsCtrl = new ArrayList<GMap>();
	private List<PanelEditMapConstant> _panelsConstant = new ArrayList<PanelEditMapConstant>();
	private boolean _removed = false;

	public GBind(Canvas canvas, SxBind bind, PanelComponentNetwork owner) {
		super(canvas, bind);
		_bind = bind;
		_owner = owner;
		addTag(GBIND_TAG_STRING);
		setDefaultFillColor(FILL_COLOR);
		buildMaps();
		initPosition();
		_title = canvas.newText(0, 0, getTitle(), TITLE_FONT);
		_title.setReferencePoint(0, 0);
		addChild(_title);
		_title.setClip(this);
		_title.setPickable(false);
		layout();
		bind.addListener(this);
	}

	private String getTitle() {
		return _bind.getAs() + " : " + _bind.getTemplateId();
	}

	/**
	 * Builds a GMap for each variable or label map and a side panel for each constant map, and
	 * sets the default size from them.
	 */
	private void buildMaps() {
		double colw = MIN_COL_W;
		for (SxMap map : _bind.getMaps()) {
			if (map.isConstant()) {
				_panelsConstant.add(PanelEditMapConstant.buildPanelEditMapConstant(map));
			} else {
				GMap gmap = new GMap(canvas, map, _owner);
				addChild(gmap);
				if (map.isALabel() || !map.isControlled())
					_gmapsUnCtrl.add(gmap);
				else
					_gmapsCtrl.add(gmap);
				colw = Math.max(colw, GMap.font_key.getStringBounds(map.getKey(), FRC).getWidth() + 2 * GMap.POINT_W + 6);
			}
		}
		double titlew = TITLE_FONT.getStringBounds(getTitle(), FRC).getWidth() + 2 * PAD;
		setDefaultWidth(Math.max(2 * colw + 3 * PAD, titlew));
		setDefaultHeight(TITLE_H + Math.max(_gmapsUnCtrl.size(), _gmapsCtrl.size()) * (GMap.HEIGHT + GAP) + PAD);
	}

	private void removeMaps() {
		for (GMap gmap : getAllGMaps())
			gmap.removeGItem(_bind.getNetwork());
		_gmapsUnCtrl.clear();
		_gmapsCtrl.clear();
		_panelsConstant.clear();
	}

	private List<GMap> getAllGMaps() {
		List<GMap> l = new ArrayList<GMap>(_gmapsUnCtrl);
		l.addAll(_gmapsCtrl);
		return l;
	}

	/**
	 * Places the title and the two columns of maps inside the box, then redraws their links.
	 */
	private void layout() {
		_title.translateTo(getMinX() + PAD, getMinY() + 4);
		double colw = (getWidth() - 3 * PAD) / 2;
		layoutColumn(_gmapsUnCtrl, getMinX() + PAD, colw);
		layoutColumn(_gmapsCtrl, getMinX() + 2 * PAD + colw, colw);
		drawLinks();
	}

	private void layoutColumn(List<GMap> gmaps, double x, double colw) {
		double y = getMinY() + TITLE_H;
		for (GMap gmap : gmaps) {
			gmap.setBoundingBox(0, 0, colw, GMap.HEIGHT);
			gmap.translateTo(x + colw / 2, y + GMap.HEIGHT / 2.0);
			y += GMap.HEIGHT + GAP;
		}
	}

	private void drawLinks() {
		for (GMap gmap : getAllGMaps())
			gmap.updateLink();
	}

	public SxBind getBind() {
		return _bind;
	}

	/**
	 * Links each map again to the parameter it names, e.g. after a parameter was renamed.
	 */
	public void updateLinks() {
		for (GMap gmap : getAllGMaps())
			gmap.linktoParam(gmap.getMap().getLinkValue());
	}

	public Iterable<PanelEditMapConstant> getPanelsEditMapConstant() {
		return _panelsConstant;
	}

	public Iterable<GMap> getGmapsUnCtrl() {
		return _gmapsUnCtrl;
	}

	public Iterable<GMap> getGmapsCtrl() {
		return _gmapsCtrl;
	}

	public void bindUpdated(SxBindEvent e) {
		switch (e.getId()) {
		case AS_UPDATED:
		case TEMPLATE_COMPONENT_ID_UPDATED:
			_title.setText(getTitle());
			break;
		case MAP_ADDED:
		case MAP_REMOVED:
		case MAPS_ORDER_UPDATED:
		case MAP_CONTROLED_UPDATED:
			_owner._multiSelected.removeAll(getAllGMaps());
			removeMaps();
			buildMaps();
			if (_bind.getDimension() == null)
				resizeTo(getWidthDefault(), getDefaultHeight());
			layout();
			aboveAll();
			// the side panel shows the new maps
			_owner.updateParamAndNotePanel();
			break;
		default:
			break;
		}
	}

	@Override
	public GBind translateBy(double dx, double dy) {
		super.translateBy(dx, dy);
		if (_title != null)
			drawLinks();
		return this;
	}

	@Override
	public void resizeTo(double width, double height) {
		super.resizeTo(width, height);
		layout();
	}

	@Override
	public void mirrorResizeTo(double dw, double dh) {
		super.mirrorResizeTo(dw, dh);
		layout();
	}

	@Override
	public CElement aboveAll() {
		super.aboveAll();
		_title.aboveAll();
		for (GMap gmap : getAllGMaps())
			gmap.aboveAll();
		return this;
	}

	@Override
	public GBind setTransparencyFill(float alpha) {
		super.setTransparencyFill(alpha);
		_title.setTransparencyFill(alpha);
		for (GMap gmap : getAllGMaps())
			gmap.setTransparencyFill(alpha);
		return this;
	}

	@Override
	public JPanel getPanelEdit(boolean isBase) {
		_panelEdit = new PanelEditBind(this);
		return _panelEdit;
	}

	/**
	 * Removes the shapes only: the model bind is already gone, or stays when its tab is closed. A
	 * second call does nothing.
	 */
	@Override
	public void removeGItem(SxComponent sxcomponent) {
		if (_removed)
			return;
		_removed = true;
		_bind.removeListener(this);
		removeMaps();
		_title.remove();
		super.removeGItem(sxcomponent);
	}

	@Override
	public SxElement getNote() {
		return _bind.getNote();
	}

	@Override
	public void setNote(String note) {
		_bind.setNote(note);
	}

	@Override
	public String getItemName() {
		return "bind " + _bind.getAs();
	}

	@Override
	public String getTitleNote() {
		return getItemName();
	}

	@Override
	public String getXml() {
		return _bind.getXml();
	}
}
