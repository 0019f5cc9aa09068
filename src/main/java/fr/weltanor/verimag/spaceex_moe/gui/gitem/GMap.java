package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMap;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxMapEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxMapListener;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;
import fr.lri.swingstates.canvas.CElement;
import fr.lri.swingstates.canvas.CPolyLine;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.CText;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Graphical view of an SxMap: a label box, a connector shape beside it and, when the map points to
 * a known parameter, a GMapLink to that parameter's point. It redraws itself from SxMap events.
 */
public class GMap extends GItem implements SxMapListener {

	// dimension of the map label
	public static final int HEIGHT = 20;
	public static final int POINT_W = 8;
	public static final int CONNECTOR_HALF_HEIGHT = 4;
	public static final int CONNECTOR_HALF_WIDTH = 5;

	/** Font for the map label */
	public static Font font_key = new Font("verdana", Font.ITALIC, 12);

	/*
	 * Display mode for the label
	 */
	public static final Color COLOR_LABEL = new Color(220, 221, 242);
	public static final Color COLOR_MAPSYMBOL = new Color(215, 215, 215);
	public static final Color COLOR_CSTSYMBOL = new Color(177, 198, 161);
	public static final Color COLOR_WARNING = Color.RED;

	public static final String GMAP_TAG_STRING = "map";

	/*
	 * ************************************************************************
	 * *** Global fields
	 */

	/** The SX representation of the map */
	private SxMap _map;

	/** Text of the Label */
	private CText _key;

	/** Connector that connects the label with the GParamPoint */
	private CPolyLine _connector;

	/** The glink attached to the map */
	private GMapLink _gmapLink;

	/** The graphical component that contains the map. */
	private PanelComponentNetwork _pnetwork;

	/**
	 * Constructor
	 * 
	 * @param canvas
	 *            Canvas where to draw the GMap
	 * @param map
	 *            Associated underlying map
	 * @param pnetwork
	 *            The PanelComponent that contains the map
	 */
	public GMap(Canvas canvas, SxMap map, PanelComponentNetwork pnetwork) {
		// Initial box is 60 wide and HEIGHT high; the key and connector are later placed relative
		// to this box.
		super(canvas, 60, HEIGHT);

		// init fields
		_map = map;
		_pnetwork = pnetwork;
		// Must run after _map and _pnetwork are set, since init reads both.
		init();

		// add listeners and tags
		_map.addListener(this);
		addTag(GMAP_TAG_STRING);
		addTag("highlightable");
	}

	/**
	 * Get the associated SX map.
	 * 
	 * @return the associated SX map.
	 */
	public SxMap getMap() {
		return _map;
	}

	/**
	 * Get the connector drawn next to the map.
	 * 
	 * @return the connector.
	 */
	public CShape getConnector() {
		return _connector;
	}

	/**
	 * Build the connector drawn next to the map.
	 * 
	 * @return the connector
	 */
	private CPolyLine buildConnector() {
		CPolyLine res = canvas.newPolyLine(0, 0);
		addChild(res);
		return res;
	}

	/**
	 * Update the connector position.
	 */
	private void updateConnector() {
		// Placement is compared against "east" and "west"; anything else, "auto" included, takes
		// the default branch, and a null placement would throw.
		String placement = _map.getTemplateParam().getPlacement();

		// Resetting clears the previous outline so repeated updates do not pile up points.
		_connector.reset(0, 0);
		// Labels get an arrow; with "east" its left middle sits on the right edge, otherwise its
		// right middle sits on the left edge.
		if (_map.isALabel()) {
			// draw an arrow
			_connector.lineTo(-CONNECTOR_HALF_WIDTH, -CONNECTOR_HALF_HEIGHT);
			_connector.lineTo(-2 * CONNECTOR_HALF_WIDTH, 0);
			_connector.lineTo(-CONNECTOR_HALF_WIDTH, CONNECTOR_HALF_HEIGHT);
			_connector.lineTo(0, 0);
			if (placement.equals("east")) {
				_connector.setReferencePoint(0., 0.5);
				_connector.translateTo(getMaxX(), getCenterY());
			} else {
				_connector.setReferencePoint(1., 0.5);
				_connector.translateTo(getMinX(), getCenterY());
			}
		} else if (_map.isControlled()) {
			// Controlled maps get a triangle pointing left only for "west"; every other placement
			// gets a right triangle on the right edge.
			if (placement.equals("west")) {
				// draw a left triangle
				_connector.lineTo(0, -CONNECTOR_HALF_HEIGHT);
				_connector.lineTo(-2 * CONNECTOR_HALF_WIDTH, 0);
				_connector.lineTo(0, CONNECTOR_HALF_HEIGHT);
				_connector.setReferencePoint(1., 0.5);
				_connector.translateTo(getMinX(), getCenterY());
			} else {
				// draw a right triangle
				_connector.lineTo(-2 * CONNECTOR_HALF_WIDTH, -CONNECTOR_HALF_HEIGHT);
				_connector.lineTo(-2 * CONNECTOR_HALF_WIDTH, CONNECTOR_HALF_HEIGHT);
				_connector.lineTo(0, 0);
				_connector.setReferencePoint(0., 0.5);
				_connector.translateTo(getMaxX(), getCenterY());
			}
		} else {
			// Other maps keep a single-point connector that only serves as the link's anchor.
			if (placement.equals("east")) {
				_connector.setReferencePoint(0., 0.5);
				_connector.translateTo(getMaxX(), getCenterY());
			} else {
				_connector.setReferencePoint(1., 0.5);
				_connector.translateTo(getMinX(), getCenterY());
			}
		}
	}

	/**
	 * Initialize the GMap.
	 */
	private void init() {
		// initialize the connector and construct it
		_connector = buildConnector();
		// The connector must exist before the link is built, because GMapLink starts from its
		// centre.
		updateConnector();

		// initialize the key
		_key = canvas.newText(0, 0, "", font_key); // the text to display
		// The key is placed from the bounding box already set by the super constructor.
		updateKey();

		// set the label as child of the event zone
		// to be able to easily catch mouse actions
		_key.setParent(this);
		_key.setClip(this);
		_key.setPickable(false); // mouse catch actions on the GItemAbs

		// add the GMap to the canvas
		canvas.addShape(this);

		// now the GItemAbs structure is created we apply style
		super.setTransparencyFill((float) 0.);
		setOutlined(false);
		setFilled(true);
		setPickable(true);

		// build link only if the map symbols a parameter
		if (_map.isASymbolMap()) {
			// With no matching parameter no link is built, and updateLink stays a no-op.
			GParam gparam = _pnetwork.getGParam(_map.getLinkValue());
			if (gparam != null) {
				_gmapLink = new GMapLinkAbs(this, gparam.getParamPoint(), canvas);
				updateLink();
			}
		}

		// Runs last, because it paints both the key and the connector.
		setWarning(_map.isWarning());
	}

	/**
	 * Link the GMap to a GParam then builds the MapLink
	 * 
	 * @param param_name
	 *            the name of the parameter to link to
	 */
	public void linktoParam(String param_name) {
		// "unmapped?" stands for no target, so no link is requested.
		if (!param_name.equals("unmapped?")) {
			_pnetwork.linkTo(this, param_name);
		}
	}

	/**
	 * Link the GMap to a GParam then builds the MapLink
	 * 
	 * @param gparam
	 *            the param to link to
	 */
	public void linkTo(GParam gparam) {
		// An existing link is reused; setGParamPoint detaches it from its previous point.
		if (_gmapLink == null) {
			_gmapLink = new GMapLinkAbs(this, gparam.getParamPoint(), canvas);
		} else {
			_gmapLink.setGParamPoint(gparam.getParamPoint());
		}
		updateLink();
	}

	/**
	 * Update the GMapLink.
	 */
	public void updateLink() {
		if (_gmapLink != null) {
			_gmapLink.redrawLink();
		}
	}

	/**
	 * Update the label.
	 */
	public void updateKey() {
		_key.setText(_map.getKey());

		// Text is left-aligned for labels and uncontrolled maps and right-aligned for controlled
		// ones, inset 3 px.
		if (_map.isALabel() || !_map.isControlled()) {
			_key.setReferencePoint(0, 0);
			_key.translateTo(getMinX() + 3, getMinY() + 3);
		} else {
			_key.setReferencePoint(1, 0);
			_key.translateTo(getMaxX() - 3, getMinY() + 3);
		}
	}

	/**
	 * Set the GMap appearance to "warning" appearance if the associate SxMap is not
	 * compatible with the associated GParam or if the map point to a non existing
	 * object.
	 * 
	 */
	private void updateWarning() {
		setWarning(_map.isWarning());
	}

	/**
	 * Set the GMap appearance to "warning" appearance if the associate SxMap is not
	 * compatible with the associated GParam or if the map point to a non existing
	 * object.
	 * 
	 */
	public void setWarning(boolean warning) {
		Utility.printDebug("setWarning to " + warning);
		if (warning) {
			_connector.setOutlinePaint(COLOR_WARNING);
			_connector.setFillPaint(COLOR_WARNING);
			_key.setFillPaint(COLOR_WARNING);
		} else {
			_connector.setOutlinePaint(Color.BLACK);
			_connector.setFillPaint(Color.LIGHT_GRAY);
			_key.setFillPaint(Color.BLACK);
		}
	}

	// ************************************************************************
	// *** Graphical style

	@Override
	public CElement setTransparencyFill(float alpha) {
		_key.setTransparencyFill(alpha);
		_connector.setTransparencyFill(alpha);
		return this;
	}

	/**
	 * Change the depth of every element of the GMap to front.
	 */
	@Override
	public CElement aboveAll() {
		super.aboveAll();
		_key.aboveAll();
		_connector.aboveAll();

		return this;
	}

	/**
	 * Highlight the GMap: outline the key
	 * 
	 * @param on
	 *            <code>true</code> to highlight, <code>false</code> otherwise
	 */
	@Override
	public void highlight(boolean on) {
		_key.setOutlined(on);
	}

	/**
	 * Select the GMap
	 */
	@Override
	public void select() {
		// change the border
		setOutlined(true);
		super.select();
	}

	/**
	 * Deselect the GMap
	 */
	@Override
	public void deselect() {
		// change the border
		setOutlined(false);
		super.deselect();
	}

	/**
	 * Change the bounding box of the GMap.
	 */
	@Override
	public GMap setBoundingBox(double minx, double miny, double width, double height) {
		super.setBoundingBox(minx, miny, width, height);

		String placement = _map.getTemplateParam().getPlacement();
		// The key and connector move to the right edge for "east", or for a controlled non-label
		// with "auto". The connector is moved, not reshaped.
		if (placement.equals("east") || (!_map.isALabel() && _map.isControlled() && placement.equals("auto"))) {
			_key.setReferencePoint(1, 0);
			_key.translateTo(getMaxX() - 3, getMinY() + 3);
			_connector.translateTo(getMaxX(), getCenterY());
		} else {
			_key.setReferencePoint(0, 0);
			_key.translateTo(getMinX() + 3, getMinY() + 3);
			_connector.translateTo(getMinX(), getCenterY());
		}

		return this;
	}

	/**
	 * Ask the user for a new scalar value of the map. An empty answer gives
	 * "undefined", a cancelled dialog gives null.
	 */
	public String editScalarValue() {
		// An empty answer becomes "undefined"; null from a cancelled dialog is passed through.
		String value = JOptionPane.showInputDialog("Edit " + _map.getKey() + " value:", _map.getScalarValue());
		if (value != null && value.equals("")) {
			value = "undefined";
		}
		return value;
	}

	/*
	 * ************************************************************************
	 * *** Implements IPossesSx
	 */

	@Override
	public void removeGItem(SxComponent componentItem) {
		// remove from sx
		_map.removeListener(this); // remove the listener to the model

		// remove from cs
		_key.remove(); // remove the text from the canvas
		if (_connector != null) {
			_connector.remove();
		}
		if (_gmapLink != null) {
			_gmapLink.remove();
		}
		remove(); // remove the container GMap
	}

	@Override
	public String getItemName() {
		return "map " + _map.getKey();
	}

	@Override
	public SxElement getNote() {
		return null;
	}

	@Override
	public String getTitleNote() {
		return null;
	}

	@Override
	public String getXml() {
		return null;
	}

	@Override
	public void setNote(String string) {
	}

	@Override
	public void setSxPosition() {

	}

	@Override
	public JPanel getPanelEdit(boolean isBase) {
		// Constant maps that are not labels get no new panel, and the previous _panelEdit is
		// returned, possibly null.
		if (_map.isALabel()) {
			_panelEdit = new PanelEditMapLabel(this);
		} else if (!_map.isConstant()) {
			_panelEdit = new PanelEditMapVar(this);
		}
		return _panelEdit;
	}

	/*
	 * ************************************************************************
	 * *** SxMap management
	 */

	/**
	 * Receive events from the underlying SxMap.
	 */
	@Override
	public void mapUpdated(SxMapEvent e) {
		Utility.printEvent(e,
				"Gmap received event '" + e.getId() + "'" + " from  '" + e.getSource().getKey() + "' (" + this + ")");
		// Only these three events change the view; all others are ignored.
		switch (e.getId()) {
		case MAP_COMPATIBILITY_UPDATED:
			updateWarning();
			break;
		case LINK_UPDATED:
			linktoParam(_map.getLinkValue());
			updateWarning();
			break;
		case KEYNAME_UPDATED:
			updateKey();
			break;
		default:
			break;
		}
	}

	public void buildMapLink(double dh, int dv) {
		_map.buildMapLink(dh, dv);
	}
}
