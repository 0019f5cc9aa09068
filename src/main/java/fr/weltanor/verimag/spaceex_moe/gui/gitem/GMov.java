package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElementMov;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxPosition;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * {@code GMov} : abstract base class for all graphical elements that are
 * movables and that have an editable position (stored in a {@link SxElementMov}).
 * 
 * This class builds a "ghost" that represents the default position
 * (relative to the parent if it has one).
 * 
 */
public abstract class GMov extends GItem implements IHighlightable {
	/**
	 * Tag added to every GMov in the constructor.
	 */
	public static final String GMOV_TAG_STRING = "Mov";
    static final int DEFAULT_SIZE_MIDDLEGHOST = 25;
    static final Color MIDDLEGHOST_COLOR = new Color(192,48,0);
    
    /** The {@code SxElementMov} represented by this graphical object */
    private SxElementMov _elemMov;
    
 	// Strategie de positionnement
	/** The default position: may be absolute or relative to the graphical parent */
    private Point2D _defaultPosition = null;
    
    /** A shape representing the default position */
    private CShape _ghost = null;
    
    /** If it is true, the graphical object will be
     * moved automatically toward its default position */
    private boolean _isMagnetized = false;
	
    public GMov( Canvas canvas, SxElementMov elemMov ) {
        super(canvas);
        assert (elemMov != null);
        _elemMov = elemMov;
        this.addTag(GMOV_TAG_STRING);
    }
    
    /**
     * Create the ghost representing the default position
     */
    private void buildGhost(double x, double y, double size) {
    	// The ghost starts hidden and is not pickable, so it never takes clicks meant for the
    	// item.
    	_ghost = canvas.newEllipse(0,0,size,size);
    	_ghost.setDrawable(false)
    		.setPickable(false)
    		.setTransparencyFill(0.3f)
    		.setOutlined(false)
    		.setFillPaint(MIDDLEGHOST_COLOR);
    	// (x, y) is relative to the parent's reference point. For example, parent minX 100, width
    	// 200 and referenceX 0.5 add 200 to x.
    	if ( parent != null ) {
    		_ghost.setParent(parent);
    		x += parent.getMinX() + parent.getReferenceX()*parent.getWidth();
    		y += parent.getMinY() + parent.getReferenceY()*parent.getHeight();
    	}
        _ghost.translateTo(x, y);
    }

    /**
     * Only builds the ghost; unlike setDefaultPosition, it leaves _defaultPosition unchanged.
     */
    public GMov buildDefaultPosition(double x, double y, double size) {
        buildGhost(x, y, size);
        return this;
    }
    public GMov buildDefaultPosition(double x, double y) {
        return buildDefaultPosition(x, y, DEFAULT_SIZE_MIDDLEGHOST);
    }
    
    public void updateDefaultPosition(double x, double y) {
    	if (_ghost == null)
    		buildDefaultPosition(x, y, DEFAULT_SIZE_MIDDLEGHOST);
    	else {
    		// (x, y) is relative to the parent's reference point, as in buildGhost.
    		if ( parent != null ) {
    			x += parent.getMinX() + parent.getReferenceX()*parent.getWidth();
    			y += parent.getMinY() + parent.getReferenceY()*parent.getHeight();
    		}
    		_ghost.translateTo(x, y);
    	}
    }
    
    /**
     * @return {@code true} if the graphical object is in the ghost
     */
    public boolean isInGhost() {
        if (_ghost == null)
            return false;
        // contains returns null when the point is outside the shape.
        if (_ghost.contains(getCenterX(), getCenterY()) != null)
            return true;
        return false;
    }
    
    public void showGhost(boolean show) {
    	if (_ghost != null)
    		_ghost.setDrawable(show);
    }
 
    public void magnetizeToDefaultPosition(boolean flag) {
        _isMagnetized = flag;
    }

    public boolean isMagnetized() {
        return _isMagnetized;        
    }
    
    public void setDefaultPosition(double x, double y) {
        setDefaultPosition(x, y, DEFAULT_SIZE_MIDDLEGHOST);
    }
    
    public void setDefaultPosition(double x, double y, double size) {
        _defaultPosition = new Point2D.Double(x, y);    
        buildGhost(x, y, size);
    }
    
    void initPosition() {
        // Priority: the stored SxPosition, then _defaultPosition, and otherwise the item's own
        // width and height.
        double initialX = 0.0, initialY = 0.0;
        SxPosition position = _elemMov.getPosition();
        if (position != null) {
        	initialX = position.getX();
        	initialY = position.getY();
        	Utility.printDebug("found a defined sxposition for gMov '"+getItemName()+"' : ["+initialX+", "+initialY+"]");
        }
        else {
        	if (_defaultPosition != null) {
        		initialX = 	_defaultPosition.getX();
        		initialY = _defaultPosition.getY();
        	}
        	else {
        		initialX = getWidth();
        		initialY = getHeight();
        	}
        }
        initPosition(initialX, initialY);  
    }
    
    protected void initPosition(double x, double y) {
    	CShape parent = getParent();
    	// Inverse of setSxPosition: stored coordinates are relative to the parent's reference
    	// point.
    	if (parent != null) {
    		x += parent.getMinX() + parent.getReferenceX()*parent.getWidth();
    		y += parent.getMinY() + parent.getReferenceY()*parent.getHeight();
    		Utility.printDebug("initPosition with parent ("+parent.getMinX()+","+parent.getMinY()+")");
        }
        translateTo(x,y);
    }
    
    public void checkNegativePosition(boolean correction) {
    	  boolean wasInNegative = false;
    	  // The bounds are already in canvas coordinates, translation included.
    	  double xmin = getMinX();
	      if (xmin < 0) {
	         translateBy(-xmin, 0d);
	         wasInNegative = true;
	      }
	      double ymin = getMinY();
	      if (ymin < 0) {
	         translateBy(0d, -ymin);
	         wasInNegative = true;
	 	  }
	      // The model is updated only when a shift happened and correction is requested.
	      if (wasInNegative && correction)
	    	  setSxPosition();
    }
  
    @Override
    public void setSxPosition() {
		// Dropping the item inside the ghost snaps it to the default position and clears the
		// stored position, so the default applies on the next load.
		if (isInGhost()) {
			translateToDefaultPosition();
			_elemMov.removePosition();
			magnetizeToDefaultPosition(true);
		}
		else {
			double x = getMinX() + getReferenceX() * getWidth();
			double y = getMinY() + getReferenceY() * getHeight();

			if (parent != null) {
				x -= parent.getMinX() + parent.getReferenceX() * parent.getWidth();
				y -= parent.getMinY() + parent.getReferenceY() * parent.getHeight();
			}
			_elemMov.setPosition(x, y);
			magnetizeToDefaultPosition(false);
		}
    }
    
	/**
	 * Only reached when isInGhost is true, which needs _ghost to be non-null.
	 */
	private void translateToDefaultPosition() {
		translateTo(_ghost.getCenterX(), _ghost.getCenterY());
	}
}
