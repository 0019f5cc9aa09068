package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;
import fr.lri.swingstates.canvas.CExtensionalTag;
import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.Color;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

/**
 * Superclass for all diagrammatic items.
 * 
 * Defined using langSwingStates (so shapes) but doe not assume a CReferential
 *
 */
public abstract class GItem extends CRectangle implements ISelectable, IHighlightable {
	
    public enum TypeShape {
        SEGMENT, RECTANGLE, ROUNDRECTANGLE, ELLIPSE, POLYLINE, IMAGE, TEXT
    }

    /** reference point on a shape: on the corner (0,0) */
    public static final Point2D POINT_REF_TOP_LEFT = new Point2D.Double(0, 0);
    /** reference point on a shape: on the corner (0.5,0.5) */
    public static final Point2D POINT_REF_CENTER = new Point2D.Double(0.5, 0.5);
    /** reference point on a shape: the opposite corner of (0,0) */
    public static final Point2D POINT_REF_BOTTOM_RIGHT = new Point2D.Double(1, 1);

    /* colors */
    static final Color DEFAULT_FILL_COLOR = Color.WHITE;

    /**
     * Per-item colours. highlight() switches the fill between these two, so changing one only
     * affects its own state.
     */
    private Color _defaultFillColor = DEFAULT_FILL_COLOR;
    private Color _highlightFillColor = HIGHLIGHT_FILL_COLOR;

    /** used by diagrammatic editing */
    protected boolean isHighlighted = false;
    public static final int ARCWH = 10;

    /** not the same as a GReferential (NOT a CReferential) */
    protected Canvas canvas;
    protected CExtensionalTag defaultHandle;
    protected TagSelectItem tagSelectItem;
    protected JPanel _panelEdit;



    /* *********************************
     * 			Constructors
     * *********************************/

    /**
     * Default constructor.
     * 
     * @param c
     *            the RefComponent for all this diagrammatic item.
     */
    public GItem(Canvas c) {
        init(c);
    }

    /**
     * Constructor specifying the width and height of the bounding box.
     * 
     * @param c
     *            the RefComponent for all this diagrammatic item.
     * @param width
     *            width of the bounding box.
     * @param height
     *            height of the bounding box.
     */
    public GItem(Canvas c, double width, double height) {
        // Rounded rectangle anchored at (0,0), with ARCWH used for both the arc width and the arc
        // height.
        super(0, 0, width, height, ARCWH, ARCWH);
        init(c);
    }

    /**
     * Adds this item to the RefComponent as well as its default handle that
     * will be used for selection. Sets its attributes.
     * 
     * @param c
     *            the RefComponent for all this diagrammatic item.
     */
    private void init(Canvas c) {
        this.canvas = c;
        // The shape joins the canvas before the handle and tags are created, so every tag below is
        // attached to a shape already on this canvas.
        c.addShape(this);
        setFillPaint(_defaultFillColor);

        // A fresh anonymous tag for each item, so every item's handle is distinct from every other
        // handle.
        this.defaultHandle = new CExtensionalTag(canvas) {};
        this.tagSelectItem = new TagSelectItem(canvas, this);
        defaultHandle.setTransparencyFill(0.2f);
        // The handle starts hidden and unpickable. select() turns both on and deselect() turns
        // both off again.
        defaultHandle.setDrawable(false).setPickable(false);
        this.setFillPaint(_defaultFillColor);

        // This links the shape back to its item for selection. setTagItem can later point it at
        // another item.
        this.addTag(tagSelectItem);
        // String tag that marks this shape as a candidate for highlighting.
        this.addTag("highlightable");
    }

    /**
     * @return the diagrammatic item's default handle.
     */
    public CExtensionalTag getDefaultHandle() {
        return defaultHandle;
    }

    /**
     * Sets the TagSelectItem to the given GItem.
     * 
     * @param item
     *            the GItem on which the TagSelectItem is set.
     */
    protected void setTagItem(GItem item) {
        // Subclasses use this so a click on this shape selects a different item.
        tagSelectItem.setItem(item);
    }



    
    /* *********************************
     * 			Methods
     * *********************************/
    
    /**
     * @return the SxElement where the note can be placed
     */
    public abstract SxElement getNote();

    /**
     * Sets the note in the relative SxElement
     * 
     * @param note
     *            the note to put in the SxElement
     */
    public abstract void setNote(String note);

    
    /***************** Select ******************/
    @Override
    public void select() {
        // The handle becomes visible and pickable only while the item is selected.
        defaultHandle.setDrawable(true);
        defaultHandle.setPickable(true);
        setStroke(SELECTED_BASICSTROCKE);
    }

    @Override
    public void deselect() {
        defaultHandle.setDrawable(false);
        defaultHandle.setPickable(false);
        setStroke(UNSELECTED_BASICSTROCKE);
    }

    /**
     * @return the default color of this diagrammatic item when not selected.
     */
    public Color getDefaultFillColor() {
        return _defaultFillColor;
    }

    /**
     * Gives a default color to this diagrammatic item.
     * 
     * @param color
     *            the color to set
     * @return this diagrammatic item.
     */
    public GItem setDefaultFillColor(Color color) {
        // Applied to the fill at once. An item that is highlighted when this is called shows the
        // new default colour until highlight(true) runs again.
        this._defaultFillColor = color;
        this.setFillPaint(_defaultFillColor);
        return this;

    }

    
    /**************** Highlight ***********************/

    /**
     * Highlight this diagrammatic item if argument set to true (dehighlight
     * otherwise).
     */
    @Override
    public void highlight(boolean on) {
        // Only the fill changes here. Stroke and handle keep their selection state.
        if (on) {
            this.setFillPaint(_highlightFillColor);
        } else {
            this.setFillPaint(_defaultFillColor);
        }
    }

    /**
     * @return the color this diagrammatic item has when highlighted.
     */
    public Color getHighlightFillColor() {
        return _highlightFillColor;
    }

    /**
     * Gives a color to this diagrammatic item when it is highlighted.
     * 
     * @param color
     *            the color to set.
     * @return this diagrammatic item.
     */
    public GItem setHighlightFillColor(Color color) {
        // Unlike setDefaultFillColor, this does not repaint. The colour appears on the next
        // highlight(true).
        this._highlightFillColor = color;
        return this;

    }

    
    /***************** Abstract Methods ***************************/
    public abstract String getTitleNote();

    /**
     * Forces subclasses to set an item name
     */
    public abstract String getItemName();

    /**
     * Forces subclasses to set a JPanel
     * 
     * @param isBase whether the panel is requested for the base component
     * @return the JPanel that should be placed in the edit window
     */
    public abstract JPanel getPanelEdit(boolean isBase);

    /**
     * Removes this GItem
     * 
     * @param sxParent
     *            the parent SxElement that is removed as well
     */
    public abstract void removeGItem(SxComponent sxParent);

    /**
     * @return the XML version of this element
     */
    public abstract String getXml();

    /**
     * Stores the position that is actually visible on the canvas
     */
    public abstract void setSxPosition();


}
