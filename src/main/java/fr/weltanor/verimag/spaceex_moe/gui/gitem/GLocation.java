/*
 * Draws a movable, resizable box on a canvas for an SxLocation. The box holds three text
 * rectangles (name, invariant and flow), a hidden connector at its centre, and lists of incoming
 * and outgoing GTransitions that are refreshed whenever the box moves or changes size. Geometry
 * helpers test whether a point lies in the box and find where a line from the centre toward an
 * outside point crosses the border. An inner Swing panel edits name, invariant and flow; each edit
 * is written to the SxLocation and to the matching text rectangle, and the text is then laid out
 * again. Each constructor must assign _location before init runs, because the text children are
 * built from it.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.extswing.ExtJTextArea;
import fr.weltanor.verimag.spaceex_moe.extswing.ExtJTextField;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxElement;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxName;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxPosition;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;
import fr.lri.swingstates.canvas.CElement;
import fr.lri.swingstates.canvas.Canvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

@SuppressWarnings("serial")
public class GLocation extends GMovResiz {
	final static Font NAME_FONT=new Font("verdana", Font.PLAIN, 11);
	final static Font INVARIANT_FONT= NAME_FONT;
	final static Font FLOW_FONT=NAME_FONT;
	/**
	 * Has a null transform and no antialiasing or fractional metrics; it is used only to measure
	 * the sample strings below, so the text heights are fixed once at class load.
	 */
	private static final FontRenderContext FRC=new FontRenderContext(null,false,false);
	/**
	 * Height of one line of name text, used as the fixed height of the name rectangle.
	 */
	final static double NAME_FONT_HEIGH=NAME_FONT.getStringBounds("FoogName", FRC).getHeight();
	private static final double INVARIANT_FONT_HEIGH=INVARIANT_FONT.getStringBounds("FoogInvariant", FRC).getHeight();
	private static final double FLOW_FONT_HEIGH=FLOW_FONT.getStringBounds("FoogFlow",FRC).getHeight();
	final static Color HIGHLIGHT_BACKGROUND_COLOR =new Color(255,204,255);
	final static Color HIGHLIGHT_NAME_COLOR =new Color(153,0,153);
	/**
	 * Padding in pixels between the box edge and the text rectangles, and between those
	 * rectangles.
	 */
	public static final int GAP=3;
	
	static final int WIDTH_MIN=50;
	static final int HEIGHT_MIN=50;
	/**
	 * The default size also sets the step for id-based placement and the margin used to clamp a
	 * dropped location.
	 */
	static final int WIDTH_DEFAULT=90;
	static final int HEIGHT_DEFAULT=70;
	
   /**
    * Adding text children reads _location, so this must run after the field is set;
    * setTransparencyFill is overridden, so alpha 1 also reaches the three text rectangles.
    */
   private void init() {
	   addTag("location");
	   buildNameInvariantFlow();
	   setTransparencyFill(1f);
	   }

    /**
     * Used when a location comes from the model. With no stored position, the id places it on a
     * diagonal: id 2 gives (120+180, 40+140) = (300, 180), which setSxPosition then writes back to
     * the model.
     */
    public GLocation(Canvas canvas_p,SxLocation location_p) {
	   super(canvas_p,location_p);
	   _location=location_p;
	   SxPosition p=_location.getPosition();
	   if(p!=null)
		   {
		   super.initPosition();
		   }
	   else
		   {
		   //xml file need compute initial position
		   Utility.printDebug("initial position compute from id");
		   double initialX=120+WIDTH_DEFAULT*_location.getId();
		   double initialY=40+HEIGHT_DEFAULT*_location.getId();
		   setDefaultPosition(initialX,initialY);
		   initPosition(initialX,initialY);
		   setSxPosition();
		   }
	   init();
	   }

    /**
     * The centre is clamped so the default-size box does not cross the left or top edge; the
     * halves use integer division, 45 and 35, so a drop at (10, 100) becomes (45, 100). The model
     * position is updated before the graphic is placed.
     */
    public GLocation(Canvas canvas_p,SxLocation location_p,Point2D position_p) {
	   super(canvas_p,location_p);
	   _location=location_p;
	   //avoid location out of border
	   double nx=position_p.getX();
	   double ny=position_p.getY();
	   if((nx-WIDTH_DEFAULT/2) <0)	nx=WIDTH_DEFAULT/2;
	   if((ny-HEIGHT_DEFAULT/2) <0)	ny=HEIGHT_DEFAULT/2;
	   Point2D nposition_p=new Point2D.Double(nx,ny);
	   _location.setPosition(nposition_p.getX(),nposition_p.getY());
	   super.initPosition(nposition_p);
	   init();
	   }
    
    /**
     * The initial widths are provisional; the closing call to
     * updateNameFlowInvariantPositionAndDim sets the real positions and sizes. The connector sits
     * at the centre, is not drawn and carries the defaultHandle tag.
     */
    private void buildNameInvariantFlow(){
    	 _rname=new GRectText(canvas,getWidth()-6,NAME_FONT_HEIGH,NAME_FONT);
    	 _rname.setHighlightColor(HIGHLIGHT_NAME_COLOR);
    	 _rname.setText(_location.getName());
    	 addChild(_rname);
    	 _rinvariant=new GRectText(canvas,getWidth()-6,INVARIANT_FONT_HEIGH,INVARIANT_FONT);
    	 _rinvariant.setText(_location.getInvariant());
    	 _rinvariant.setHighlightColor(HIGHLIGHT_NAME_COLOR);
    	 addChild(_rinvariant);
    	 _rflow=new GRectText(canvas,getWidth()-6,FLOW_FONT_HEIGH,FLOW_FONT);
    	 _rflow.setText(_location.getFlow());
    	 _rflow.setHighlightColor(HIGHLIGHT_NAME_COLOR);
    	 addChild(_rflow);
    	 //create conection port, all Gtransition in or out are connected at this point
    	 _conection_port= new GConnector(canvas,this);
    	 addChild(_conection_port);
    	 _conection_port.translateTo(getCenterX(),getCenterY());
    	 _conection_port.setDrawable(false);
    	 _conection_port.addTag(defaultHandle);
    	 updateNameFlowInvariantPositionAndDim();
       }

    /**
     * No duplicate check is made; a transition added twice is updated twice on every move.
     */
    public void addTransitionIn(GTransition graphicalBaseTransition_p){ 
        _in.add(graphicalBaseTransition_p);
    }
    
    public void addTransitionOut(GTransition graphicalBaseTransition_p){ 
        _out.add(graphicalBaseTransition_p);
    }
    	
    /**
     * super moves the box and its children; each attached transition then recomputes its shape
     * against the new position.
     */
    @Override
    public GLocation translateBy(double dx, double dy) {
    	super.translateBy(dx, dy);
    	for(GTransition tt_p : _in){
    	    tt_p.update();
    	}
    	for(GTransition tt_p : _out){
    	    tt_p.update();
    	}
    	return this;
    }
    
    /**
     * Raises the box first and then each child, so text and connector stay drawn over the box.
     */
    public CElement aboveAll(){
    	 super.aboveAll();
    	_rname.aboveAll();
    	_rflow.aboveAll();
    	_rinvariant.aboveAll();
    	_conection_port.aboveAll();
 		return this;
 	}
    
	 public GLocation setTransparencyFill(float alpha_p) {
	 	super.setTransparencyFill(alpha_p);
	 	_rname.setTransparencyFill(alpha_p);
	 	_rinvariant.setTransparencyFill(alpha_p);
	 	_rflow.setTransparencyFill(alpha_p);
	 	return this;
	 }
	 
    @Override
    public void highlight(boolean on) {
    	super.highlight(on);
    	_rname.highlight(on);
    	_rflow.highlight(on);
    	_rinvariant.highlight(on);
    }
    
    /**
     * The name sits 2*GAP below the top at its fixed height. The fixed padding (18 when GAP is 3)
     * and the name height are taken from the box height, and the rest is split between invariant
     * and flow in proportion to their getHeightSize. For example, 40 free with ih=1 and fh=3 gives
     * 10 and 30. If both are 0 they are set to 1, which avoids 0/0 and gives an even split. The
     * free height goes negative when the box is shorter than the name plus padding.
     */
    private void updateNameFlowInvariantPositionAndDim(){
    	double nameHeight=_rname.getHeight();
    	double free_height=getHeight()-(nameHeight+3+GAP+GAP+3+GAP+GAP);
    	_rname.translateTo(getMinX()+GAP, getMinY()+2*GAP);
        _rname.setBoundingBox(0,0,getWidth()-2*GAP,nameHeight);
       
        double ih=_rinvariant.getHeightSize();
        double fh=_rflow.getHeightSize();
        if(ih==0 && fh==0){
        	ih=1;
        	fh=1;
        }
        double rinvariantHeight=free_height*ih/(ih+fh);
        double rflowHeight=free_height*fh/(ih+fh);
        
    	_rinvariant.translateTo(getMinX()+GAP,_rname.getMaxY()+2*GAP);
        _rinvariant.setBoundingBox(0,0,getWidth()-2*GAP,rinvariantHeight);
       
    	_rflow.translateTo(getMinX()+GAP,_rinvariant.getMaxY()+GAP);
        _rflow.setBoundingBox(0,0,getWidth()-2*GAP,rflowHeight);
        
    }
    
    /**
     * Transitions are updated first. The connector is then moved by the offset between its centre
     * and the box centre, which recentres it after a resize, and the text is laid out again.
     */
    private void afterUpdateSize(){
        for(GTransition tt_p : _in){
        	tt_p.update();
        }
        for(GTransition tt_p : _out){
        	tt_p.update();
        }
        //update conection point
        _conection_port.translateBy(getCenterX()-_conection_port.getCenterX(),getCenterY()-_conection_port.getCenterY());
        updateNameFlowInvariantPositionAndDim();
    }
    
    @Override
    public void resizeTo(double width, double height) {
    	// super recomputes the dimension; the transitions, connector and text follow in
    	// afterUpdateSize.
    	super.resizeTo(width, height);//re-compute dimension
    	afterUpdateSize();
    	}
    
    @Override
    public void mirrorResizeTo(double dWidth_p, double dHeight_p) {
    	super.mirrorResizeTo(dWidth_p, dHeight_p);
    	afterUpdateSize();
    }
    
    /**
     * Once the model dimension is stored, outgoing self-loop transitions are updated and their
     * middle point is placed again; incoming transitions are not scanned here.
     */
    @Override
    public void setSxDimension() {
    	super.setSxDimension();
        for(GTransition tt_p : _out){
        	if(tt_p.isSelf()){
        		tt_p.update();
        		tt_p.setMiddlepointPosition();
        		}
        }
    }
    
    /**
     * Axis-aligned rectangle test on absolute offsets from the centre; points exactly on the
     * border count as inside.
     */
    public boolean isInside(double x_p, double y_p) {
	    double w=getWidth()/2;
	    double h=getHeight()/2;
	    double x0=getCenterX();
	    double y0=getCenterY();
	    double u=x_p-x0;
	    double v=y0-y_p;
	    u=(u<0? -u:u);
	    v=(v<0?-v:v);
	    
	    if(u <= w && v<= h){
	    	return true;
	    	}
	    return false;
	}
    
    
    /**
     * Returns the centre for a point inside the box. Otherwise it works in one quadrant with
     * absolute offsets, finds where the ray meets the border and mirrors the result back to the
     * point's side. Example: centre (100,100), w=45, h=35, point (200,120) gives u=100 and v=20;
     * 0.2 < 35/45, so the ray hits the side, giving xn=145 and yn=100+20*45/100=109, with no
     * mirroring.
     */
    public Point2D getPerimeterPoint(double x_p, double y_p) {
    	Point2D q=null;
	    double w=getWidth()/2;
	    double h=getHeight()/2;
	   
	    double x0=getCenterX();
	    double y0=getCenterY();
	    
	    double u=x_p-x0;
	    double v=y0-y_p;
	    u=(u<0? -u:u);
	    v=(v<0?-v:v);
	    
	    if(u <= w && v<= h){
	    	q=new Point2D.Double(x0,y0);
	    	}
	    else{
	    	//here point outside
	    	double xn,yn;
	    	// Pure horizontal or vertical offsets are handled apart, because the slope comparison
	    	// below divides by u and v.
	    	if(u==0){
	    		xn=x0;
	    		yn=y_p<y0? y0-h:y0+h;
	    		}
	    	else if(v==0){
	    		xn=x_p<x0? x0-w:x0+w;
	    		yn=y0;
	    		}
	    	else{
	    		//normal inter
	    		if(v/u<h/w) {
	    			xn=x0+w;
	    			yn=y0+v*w/u;
	    			}
	    		else {
	    			xn=x0+u*h/v;
	    			yn=y0+h;
	    		}
	    		// Reflects the point through the centre axis when the target lies left of or above
	    		// the centre.
	    		if(x_p<x0)xn=2*x0-xn;
	    		if(y_p<y0)yn=2*y0-yn;
	    	}
	    	
    		q=new Point2D.Double(xn,yn);
	    	}
	    
		return q;
	}
    
    public SxLocation getLocation(){
    	return _location;
    }
    
    public SxElement getNote(){
    	return _location.getNote();
    }
    
    public void setNote(String text_p){
    	_location.setNote(text_p);
    }
    
    public String getItemName(){
    	return ("location "+_location.getName());
    }
    
    public String getTitleNote(){
    	return getItemName();
    }
    
    /**
     * Builds a new list, incoming first; a transition held in both lists appears twice.
     */
    public LinkedList<GTransition>  getAllTransition(){
		LinkedList<GTransition> list_=new LinkedList<GTransition>(_in);
		list_.addAll(_out);
		return list_;
    }
    
    /**
     * Each transition is detached first, then the lists are cleared so no stale references remain.
     * The graphics are removed only if the model removal succeeds. A component that is not an
     * SxComponentBase throws ClassCastException at the cast.
     */
    public void removeGItem(SxComponent sxcomponent_p){
    	for(GTransition gt:_in ){
    		gt.removeGItem(sxcomponent_p);
    	}
    	for(GTransition gt:_out ){
    		gt.removeGItem(sxcomponent_p);
    	}
    	_in.clear();
    	_out.clear();
    	if(((SxComponentBase)sxcomponent_p).remove(_location)){
	 	   super.removeGItem(sxcomponent_p);
	 	   _rname.remove();
	 	   _rinvariant.remove();
	 	   _rflow.remove();
	 	   _conection_port.remove();
	       _conection_port.removeTag(defaultHandle);
	       remove();
    	   }
    	
    }
    
    /**
     * LinkedList.remove drops only the first occurrence.
     */
    public void removeOut(GTransition graphicalBaseTransition_p) {
        _out.remove(graphicalBaseTransition_p); 
    }
	
    public void removeIn(GTransition graphicalBaseTransition_p) {
        _in.remove(graphicalBaseTransition_p); 
    }


    private LinkedList<GTransition> _in=new LinkedList<GTransition>();
    private LinkedList<GTransition> _out=new LinkedList<GTransition>();
    private SxLocation _location;
    private GRectText _rname;
    private GRectText _rinvariant;
    private GRectText _rflow;
    private GConnector _conection_port;
    
    
    
    public String getXml(){
    	return _location.getXml();
    }
    

	/**
	 * Each call builds a new panel filled from the current model values.
	 */
	public  JPanel getPanelEdit(boolean editable){
		// create a new each time
		_panelEdit=new PanelEditLocation(editable);
		return _panelEdit;
	}
    
	
	  
	/**
	 * An inner class, so it reads and updates the enclosing location's model and text rectangles
	 * directly.
	 */
	private class PanelEditLocation extends JPanel implements FocusListener
	{
		 static final int INVARIANT_NBR_OF_LIGNE=4;
		 static final int INVARIANT_NBR_OF_CHARACTER=15;
		 static final int FLOW_NBR_OF_LINE=4;
		 static final int FLOW_NBR_OF_CHARACTER=15;
		 private ExtJTextField _nameJTextField;
		 private ExtJTextArea  _invariantJTextArea;
		 private ExtJTextArea  _flowJTextArea;
		 private JCheckBox _initialJCheckBox;

		 /**
		  * An invalid name resets the field to the current name, and an unchanged name returns
		  * early. The canvas layout is not redone here; the Enter listener does it.
		  */
		 private void applyName(String newName_p){
				if(!SxName.isValid(newName_p)){
					_nameJTextField.setText(_location.getName());
					return;
				}
				else if(newName_p.equals(_location.getName()))return;
				_location.setName(newName_p);
				_rname.setText(_location.getName());
				_nameJTextField.setText(_location.getName());
			}
		 
		 /**
		  * The text is stored without validation; layout is redone because its height share
		  * depends on the new text.
		  */
		 private void applyInvariant(String newInvariant_p){
			_location.setInvariant(newInvariant_p);
			_rinvariant.setText(newInvariant_p);
			updateNameFlowInvariantPositionAndDim();
		 }
		 
		 private void applyFlow(String newFlow_p){
			_location.setFlow(newFlow_p);
			_rflow.setText(newFlow_p);
			updateNameFlowInvariantPositionAndDim();
		 }

		 
		 //
		 // Constructors
		 //
		 
		 public PanelEditLocation(boolean editable_p)
		 {
		  // set border and layout manager
		  TitledBorder tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "location");
		  tb.setTitleJustification(TitledBorder.LEFT);
		  this.setBorder(tb);
		  // ------ name
		  _nameJTextField =new ExtJTextField(_location.getName());
		  // Pressing Enter fires this with the field text as the action command.
		  _nameJTextField.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) 
		  																		     { applyName(e.getActionCommand());
		  																		       updateNameFlowInvariantPositionAndDim();
		  																		    }});
		  _nameJTextField.setEnabled(editable_p);
		  _nameJTextField.addFocusListener(this);
		  JPanel panelName=new JPanel(new BorderLayout());
		  tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "name");
		  tb.setTitleJustification(TitledBorder.LEFT);
		  panelName.setBorder(tb);
		  panelName.add(_nameJTextField,BorderLayout.CENTER);
		  // ------ invariant
		  _invariantJTextArea =new  ExtJTextArea(_location.getInvariant(),INVARIANT_NBR_OF_LIGNE,INVARIANT_NBR_OF_CHARACTER);
		  _invariantJTextArea.setLineWrap(true);
		  _invariantJTextArea.setEnabled(editable_p);
		  _invariantJTextArea.addFocusListener(this);
		  _invariantJTextArea.setDragEnabled(true);
		  JPanel panelInvar=new JPanel(new BorderLayout());
		  tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "invariant");
		  tb.setTitleJustification(TitledBorder.LEFT);
		  panelInvar.setBorder(tb);
		  panelInvar.add(new JScrollPane(_invariantJTextArea),BorderLayout.CENTER);
		  
		  panelInvar.setToolTipText("$$ INVARIANT TIP $$");
		  // ------- flow
		  _flowJTextArea = new ExtJTextArea(_location.getFlow(),FLOW_NBR_OF_LINE,FLOW_NBR_OF_CHARACTER);
		  _flowJTextArea.setLineWrap(true);
		  _flowJTextArea.setEnabled(editable_p);
		  _flowJTextArea.addFocusListener(this);
		  _flowJTextArea.setDragEnabled(true);
		  JPanel panelFlow=new JPanel(new BorderLayout());
		  tb = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "flow");
		  tb.setTitleJustification(TitledBorder.LEFT);
		  panelFlow.setBorder(tb);
		  panelFlow.add(new JScrollPane(_flowJTextArea),BorderLayout.CENTER);
		  
		  panelFlow.setToolTipText("$$ FLOW TIP $$");
		  // ----- initial
		  _initialJCheckBox =new JCheckBox("initial");
		  _initialJCheckBox.setSelected(_location.isInitial());
		  _initialJCheckBox.setToolTipText("(NOT YET IMPLEMENTED)");
		  _initialJCheckBox.setEnabled(editable_p);
		  // Copies the selection into the model's initial flag; the checkbox is disabled below
		  // whatever editable_p is, so user clicks do not reach this listener.
		  ActionListener alInitial=new ActionListener() {
			  		public void actionPerformed(ActionEvent e) {
			  					if(_initialJCheckBox.isSelected()) 
			  														{ _location.setInitial(true);
			  														}
			  						  else		  					{ _location.setInitial(false);
			  						  									}
			  					   }
		  							};
		  _initialJCheckBox.addActionListener(alInitial);
		  _initialJCheckBox.setEnabled(false);
		  // add it all
		  this.setLayout(new GridBagLayout());
		  GridBagConstraints c = new GridBagConstraints();
		  c.fill =GridBagConstraints.HORIZONTAL;
		  c.weightx = 1.0;
		  c.gridx = 0;
		  c.gridy = 0;
		  this.add(panelName,c);
		  c.fill =GridBagConstraints.BOTH;// for more space
		  c.weightx=1.0;
		  c.weighty=1.0;
		  c.gridx =0;
		  c.gridy = 1;
		  this.add(panelInvar,c);
		  c.fill =GridBagConstraints.BOTH;
		  c.weighty=1.0;
		  c.weightx=1.0;
		  c.gridx = 0;
		  c.gridy= 2;
		  this.add(panelFlow,c);
		  c.fill =GridBagConstraints.HORIZONTAL;
		  c.weighty = 0.0;
		  c.gridx = 0;
		  c.gridy = 3;
		  this.add(_initialJCheckBox,c);
		  this.validate();
		 }

		@Override	 
		public void focusGained(FocusEvent arg0) { //do nothing
		}

		/**
		 * Commits the text of whichever editor lost focus, so edits apply without pressing Enter.
		 */
		@Override
		public void focusLost(FocusEvent e) {
			Component comp = e.getComponent();
			if(comp==_nameJTextField)       applyName(((JTextComponent)comp).getText());
			else if (comp==_flowJTextArea)  applyFlow(((JTextComponent)comp).getText());
			else if (comp==_invariantJTextArea) applyInvariant(((JTextComponent)comp).getText());
		}
	}
	
}
