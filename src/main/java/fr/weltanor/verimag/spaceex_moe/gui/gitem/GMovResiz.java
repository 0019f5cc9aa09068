package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxDimension;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElementMovResiz;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxPosition;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;
import fr.lri.swingstates.canvas.CElement;
import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.geom.Point2D;

/**
 * Represent graphical object that are both movables and resizeable
 * by dragging a GResizer.
 * 
 * The {@code GResizer}, default size and minimal size are stored.
 * A graphical object whose {@code SxElementMovResiz} has no position
 * is drawn with its default size.
 * 
 * A {@code GMovResiz} is highlightable, with the "highlightable" tag.
 */

public abstract class GMovResiz extends GItem {
	public static final String GMOVRESIZ_TAG_STRING = "gMovResiz";
    /** Default values */
    protected static final double WIDTH_MIN = 50.0,  HEIGHT_MIN = 50.0;
    protected static final double WIDTH_DEFAULT = 90.0, HEIGHT_DEFAULT = 70.0;

    private double _widthMin = WIDTH_MIN, _heightMin = HEIGHT_MIN;
    private double _widthDefault = WIDTH_DEFAULT, _heightDefault = HEIGHT_DEFAULT;
    
    /** The SxElementMovResiz. */
    private SxElementMovResiz _elemMovResiz;
    /** The graphical resizer */
    private GResizer _resizer;
    
    
    public GMovResiz(Canvas canvas, SxElementMovResiz elemMovResiz) {
        // The constructor uses the constants, not any later setDefaultWidth or setDefaultHeight
        // values.
        super(canvas, WIDTH_DEFAULT, HEIGHT_DEFAULT);
        _elemMovResiz = elemMovResiz;
        addTag("highlightable");
        addTag(GMOVRESIZ_TAG_STRING);
    }
    
    
    public double getMinWidth() { return _widthMin; }
    public void setMinWidth(double width) { _widthMin = width; }
    public double getMinHeight() { return _heightMin; }
    public void setMinHeight(double height) { _heightMin = height; }
    public double getWidthDefault() { return _widthDefault; }
    public void setDefaultWidth(double width) { _widthDefault = width; }
    public double getDefaultHeight() { return _heightDefault; }
    public void setDefaultHeight(double height) { _heightDefault = height; }
    
    public void setDefaultPosition(double x, double y) {
    	Utility.print2Do("setDefaultPosition should be defined in GMov");
    }

    void initPosition() {
        double initialX = 0.0, initialY = 0.0;
        // The stored dimension is read only when a position exists; otherwise the default size is
        // used.
        double initialWidth = _widthDefault, initialHeight = _heightDefault;
        SxPosition position = _elemMovResiz.getPosition();
        if (position != null ) {
            // there is a position specified. Otherwise, it is at the default size
            initialX =  position.getX();
            initialY =  position.getY();
            SxDimension dimension = _elemMovResiz.getDimension();
            if (dimension != null) {
                initialWidth = dimension.getWidth();
                initialHeight = dimension.getHeight();
            }
          }
          else {      
            // Without a stored position, the item is placed at (default width, default height),
            // e.g. (90, 70).
            initialX = _widthDefault;
            initialY = _heightDefault;
          }
          setBoundingBox(0, 0, initialWidth, initialHeight);
          CShape parent = getParent();
          // Top-level items are pushed back to non-negative coordinates. Child items are offset
          // from their current place by the stored values.
          if (parent == null) {
        	  translateTo(initialX, initialY);
              double xmin = getMinX();
              if (xmin < 0)  translateBy(-xmin, 0d);
              double ymin = getMinY();
              if (ymin < 0)  translateBy(0d, -ymin);
          }
          else {
        	  super.translateBy(initialX, initialY);
          }
          // Each call creates and attaches a new resizer.
          buildResizer();
    }
    
	private void init() {
        buildResizer();   
    }

    protected void initPosition(double x, double y) {
        translateTo(x,y);
        init();
    }
    
    protected void initPosition(Point2D position) {       
        initPosition( position.getX(), position.getY() );
    }
    
    private void buildResizer() {
        _resizer = new GResizer(canvas, this);
        _resizer.setPickable(true);
        _resizer.setTransparencyFill(0);
        addChild(_resizer);
        _resizer.translateTo(getMaxX(), getMaxY());
        _resizer.addTag(defaultHandle);
    }
    
    @Override
    public void setSxPosition() {
    	double x, y;
    	// With a parent, the stored value is the top-left offset from the parent's top-left;
    	// without one, it is the centre.
    	if (getParent() != null) {
    		x = getMinX() - parent.getMinX();
    		y = getMinY() - parent.getMinY();
    	}
    	else {
    		x = getCenterX();
    		y = getCenterY();
    	}
        _elemMovResiz.setPosition(x, y);
    }

    public void setSxDimension() {
        double width = getWidth();
        double height = getHeight();
        // At exactly the default size the dimension is removed rather than stored. The comparison
        // is exact on doubles.
        if (width == _widthDefault && height == _heightDefault)
            _elemMovResiz.removeDimension();
        else
            _elemMovResiz.setDimension(width, height);
    }
    
    @Override
    public GMovResiz translateBy(double dx, double dy) {
    	super.translateBy(dx, dy);
        return this;
    }

    @Override
    public CElement aboveAll() {
        super.aboveAll();
        // The resizer is raised after this shape so it stays on top and remains grabbable.
        _resizer.aboveAll();
        return this;
    }
    
    @Override
    public GMovResiz setTransparencyFill(float alpha) {
        super.setTransparencyFill(alpha);
        // Overrides the 0 fill transparency set when the resizer is built.
        _resizer.setTransparencyFill(alpha);
        return this;
    }
    
    /**
     * Update the position of the resizer, after 
     * a resize.
     */
    private void updateResizerPosition() {
        _resizer.translateTo(getMaxX(), getMaxY());
    }
    
    /**
     * To be run after each resize transformation.
     */
    private void afterUpdateSize() {
    	updateResizerPosition();
    }

    public void resizeTo( double width, double height) {
    	// Each side is clamped to its minimum. The resizer then moves to the new bottom-right
    	// corner.
    	setBoundingBox(0, 0, width < _widthMin ? _widthMin : width, height < _heightMin ? _heightMin : height);
    	afterUpdateSize();
    }

    /**
     * Resize a graphical object by the same amount on each side.
     * If dw and dh are more than zero, it makes the 
     * object larger. If dw is zero and dh is less than
     * zero, then the width stay the same and the height decrease.
     * A change on an axis is ignored if it would go below the minimal
     * size or move the bounding box to negative coordinates.
     * @param dw resize width 
     * @param dh resize height
     */  
    public void mirrorResizeTo( double dw, double dh) {
        double width = getWidth(), height = getHeight();
        // Each side grows by dw or dh. For example, width 100 with dw 10 becomes 120, and the
        // shape shifts left by 10, so the centre stays put.
        double newWidth = width + 2.0 * dw, newHeight = height + 2.0 * dh; 
        boolean wchanged = true, hchanged = true;
        CRectangle bbox = getBoundingBox();
        // A change that would take the top-left corner below zero is cancelled on that axis only.
        if (bbox.getMinX() - dw < 0) {
            newWidth = width;
            dw = 0.0;
            wchanged = false;
          }
        if (bbox.getMinY() - dh < 0) {
            newHeight = height;
            dh = 0.0;
            hchanged = false;    
        }
        if (newWidth < _widthMin)  { newWidth=width;  dw=0.0;  wchanged = false; }
        if (newHeight < _heightMin) { newHeight = height;  dh = 0.0; hchanged = false; }        
        if (wchanged || hchanged)   
            setBoundingBox(0, 0, newWidth, newHeight);
        if (wchanged)    
            super.translateBy(-dw, 0d);
        if (hchanged)  
            super.translateBy(0d, -dh);
        if (wchanged || hchanged) afterUpdateSize();
    }

    /**
     * Removes the resizer and then this graphical object.
     */
    @Override
    public void  removeGItem(SxComponent sxcomponent) {
	      // The resizer is removed first so it is not left on the canvas.
	      _resizer.remove();
	      this.remove();
    }
}
