/*
 * Shows a component network on a canvas, drawing one box per bind of the network and letting the
 * user edit binds, parameters and map links with the mouse. The constructor places the boxes and
 * then attaches SwingStates machines to the canvas: one for right-click popup menus, one for
 * resizing boxes by their handles, one for dragging a connection between maps, and two for moving
 * link segments and changing the cursor over them. Menu and drag actions change the model objects
 * (network, binds, params, maps) and then refresh the drawn links and the canvas bounding box. The
 * _gbinds list holds the boxes currently drawn, and removeBind looks up a model bind's box in it.
 * While a connection is being dragged, the selector, move, resize and link-cursor machines are
 * suspended and resumed afterwards.
 */
package fr.weltanor.verimag.spaceex_moe.gui.panel;

import fr.weltanor.verimag.spaceex_moe.gui.Ressource;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GBind;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GMap;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GMapLink;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GMovResiz;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GParam;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GResizer;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.TagHandleLink;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxBind;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentNetwork;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMap;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxTransition;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;
import fr.lri.swingstates.canvas.CSegment;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.CStateMachine;
import fr.lri.swingstates.canvas.transitions.EnterOnTag;
import fr.lri.swingstates.canvas.transitions.LeaveOnTag;
import fr.lri.swingstates.canvas.transitions.PressOnTag;
import fr.lri.swingstates.canvas.transitions.ReleaseOnTag;
import fr.lri.swingstates.sm.State;
import fr.lri.swingstates.sm.Transition;
import fr.lri.swingstates.sm.transitions.Drag;
import fr.lri.swingstates.sm.transitions.Press;
import fr.lri.swingstates.sm.transitions.Release;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PanelComponentNetwork extends PanelComponent{
	
	public static final String VALUE_COMMAND_STRING = "value";
	public static final String LINK_COMMAND_STRING = "link";

	/**
	 * Boxes drawn for the network's binds; buildGBind adds to it, removeGBind and removeAll take
	 * from it, and removeBind searches it by identity.
	 */
	private List<GBind> _gbinds = new ArrayList<GBind>();

	/**
	 * Tag names registered on the canvas in the constructor; MOVABLEITEM is put on each new bind
	 * box, and RESIZER, CONNECTOR and MAP are the tags the state machines react to.
	 */
	public static final String MAP = "map";
	public static final String MOVABLEITEM = "movableItem";
	public static final String SWITCHLOCALITEM = "switchlocalItem";
	public static final String RESIZER = "resizer";
	public static final String CONNECTOR = "connector";
	
	/**
	 * Kept as fields so the connection machine can suspend and resume the resize and cursor
	 * machines, and the link machine can suspend the cursor machine.
	 */
	private CStateMachine _smReziseBind;
	private CStateMachine _linkCSMachine;
	private CStateMachine _linkCursorCSMachine;
	private CStateMachine _smConnection;



	
	public PanelComponentNetwork(SxComponentNetwork network){
		super(network,true);
		this.setVisible(true);

		// Default positions are staggered by index: bind 0 goes to (paramsBox maxX + 100, 10) and
		// bind 2 to (maxX + 120, 70). Each stored coordinate replaces its default only when it is
		// at least 0, so a stored position (-1, 50) keeps the default x and uses y = 50.
		int index = 0;
		for(SxBind sxBind :getSxCompNetwork().getBinds()){
			double x = (_paramsBox.getMaxX() + 100) + index*10;
			double y = (10 + index*30);
			if( sxBind.getPosition()!=null ){
				double xx = sxBind.getPosition().getX();
				double yy = sxBind.getPosition().getY();
				if(xx>=0){x=xx;}
				if(yy>=0){y=yy;}
			}
			addNewGBind(sxBind, x, y);
			index++;
		}
		updateCanvasBBox();

		// Tags are registered after the boxes are built and before the machines that match them
		// are attached.
		_canvas.newTag(MAP);
		_canvas.newTag(MOVABLEITEM);
		_canvas.newTag(SWITCHLOCALITEM);
		_canvas.newTag("highlightable");
		_canvas.newTag(RESIZER);
		_canvas.newTag(CONNECTOR);
						
		CStateMachine popupMenuCSMachine = buildCSMachinePopUpMenu();
		_smReziseBind     = buildCSMachineReziseBind();
		_smConnection     = buildCSMachineCreatMapLink();
		
		popupMenuCSMachine.attachTo(_canvas);
		_smReziseBind     .attachTo(_canvas);
		_smConnection     .attachTo(_canvas);
		
		
		_linkCSMachine = buildCSMachineLink();
		_linkCSMachine.attachTo(_canvas);

		_linkCursorCSMachine = buildCSMachineCursorLink();
		_linkCursorCSMachine.attachTo(_canvas);
	
		
		// The side panels are refreshed from the selection state after this call.
		selectMultiItem(null, false);
		updateParamAndNotePanel();
		for(GParam gp : _paramsBox.getGParams()){gp.checkNegativePosition();}
	}

	
	
	private SxComponentNetwork getSxCompNetwork() {
		return (SxComponentNetwork)_component;
	}

	/**
	 * Looks up the params-box entry with the given name and links the map to it, or logs a warning
	 * if there is none; in both cases links and the canvas bounds are refreshed afterwards.
	 */
	public void linkTo(GMap gmap, String nameTo) {
		Utility.printDebug("in component '"+_component.getId()+"' lookingfor GParam named '"+nameTo+"'");
		GParam gparam = _paramsBox.getGParam(nameTo);

		if(gparam!=null){
			gmap.linkTo(gparam);
			Utility.printDebug("in component '"+_component.getId()+"' find a GParam named '"+nameTo+"'");
		}else{
			Utility.printWarn("!!! in component '"+_component.getId()+"' DOESN'T find a GParam named '"+nameTo+"'");
		}
		updateLinks();
		updateCanvasBBox();
	}
	
	@Override
	public void removeAll(){
		
		// After the inherited clear, each box also removes its items with respect to the network,
		// and the list is emptied so removeBind no longer finds stale boxes.
		super.removeAll();
		for(GBind gb : _gbinds){ 
			gb.removeGItem(getSxCompNetwork()); 
		}
		_gbinds.clear();
		deselectAll();
	}

	/**
	 * Every right press builds a new menu for whatever was pressed and shows it at the event
	 * position, so menu contents always reflect the current model.
	 */
	private CStateMachine buildCSMachinePopUpMenu() {

		return new CStateMachine() {
			private JPopupMenu _popupMenu;

			private void maybeShowPopupMenuOnGraphItem(MouseEvent e) {
				_popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
			public State start = new State(){

				// The tag-specific presses are declared before the plain Press, so a press on a
				// link, map, bind or param gets that item's menu instead of the canvas menu.
				Transition pressBUTTON3onGMapLink = new PressOnTag(TagHandleLink.class, 3) {
					public void action() {
						_popupMenu = buildPopupMenuOnGMapLink(getMouseEvent(),((TagHandleLink)getTag()).getLink());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};

				Transition pressBUTTON3onGMap = new PressOnTag(MAP,3) {
					public void action() {
						_popupMenu = buildPopupMenuOnGMap((GMap)getShape());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};

				Transition pressBUTTON3onGBind = new PressOnTag("bind",3) {
					public void action() {
						_popupMenu = buildPopupMenuOnGBind((GBind)getShape());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};

				Transition pressBUTTON3onGParam = new PressOnTag("gparam",3) {
					public void action() {
						_popupMenu = buildPopupMenuOnGParam((GParam)getShape());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};
				
				Transition pressBUTTON3onBackground = new Press(3) {
					public void action() {
						_popupMenu = buildPopupMenuOnCanvas(getMouseEvent());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};
			};};
	}
	
	
	/**
	 * Resizes a box from its resizer handle: the press variant with the extra modifier argument
	 * resizes from the press point, and the plain press uses mirrored, step-by-step resizing.
	 */
	private CStateMachine buildCSMachineReziseBind() {
		return new CStateMachine() {
			private GMovResiz gmovresiz = null;
			private double initialW=0, initialH=0; 
			private double prevMouseX, prevMouseY;
			private boolean mirror=true;
			public State idle = new State(){
				Transition pressShiftOnResizer = new PressOnTag(RESIZER,1,1, ">> resizingState"){
					public void action() {
						prevMouseX = getPoint().getX();
						prevMouseY = getPoint().getY();
						
						gmovresiz = ((GResizer)getShape()).getGMovResiz();
						initialW = gmovresiz.getWidth();
						initialH = gmovresiz.getHeight();
						mirror = false;
					}
				};
				Transition pressOnResizer = new PressOnTag(RESIZER,1, ">> resizingState"){
					public void action() {
						prevMouseX = getPoint().getX();
						prevMouseY = getPoint().getY();
						
						gmovresiz = ((GResizer)getShape()).getGMovResiz();
						initialW = gmovresiz.getWidth();
						initialH = gmovresiz.getHeight();
						mirror = true;
					}
				};
			};
			
			
			public State resizingState = new State(){
				
				// The model is written only when the size actually changed; the non-mirror mode
				// also stores the position.
				public void leave() {
					if (initialW!=gmovresiz.getWidth() || initialH!=gmovresiz.getHeight() ) {
						if(!mirror){
							gmovresiz.setSxPosition();
						}
						gmovresiz.setSxDimension();
					}
				}
				
				Transition onMouseUp = new Release(1,">> idle"){
					public void action() {
						updateCanvasBBox();
					}
				};
				
				Transition onMouseMove = new Drag(1){
					public void action() {
						double newMouseX = getPoint().getX();
						double newMouseY = getPoint().getY();
						// The mouse is clamped to the canvas origin so a drag past the left or top
						// edge acts as a drag to 0.
						newMouseX = newMouseX<0? 0:newMouseX; 
						newMouseY = newMouseY<0? 0:newMouseY; 
						if(mirror){	
							// Mirror mode applies the change since the previous drag event and
							// then advances the reference: moves from x=50 to 60 to 80 give steps
							// of 10 and 20.
							gmovresiz.mirrorResizeTo((newMouseX-prevMouseX),(newMouseY-prevMouseY));
							prevMouseX = newMouseX;
							prevMouseY = newMouseY;
						}else{
							// Non-mirror mode keeps the press point as the reference, so with
							// initialW 100, a press at x=50 and a drag to 80 the call is
							// resizeTo(130, …).
							gmovresiz.resizeTo(initialW + (newMouseX-prevMouseX), initialH + (newMouseY-prevMouseY));
						}
					}
				};
			};
		};
	}
	
	/**
	 * Drags a dashed line from a map's connector to another map and links the two maps when the
	 * button is released over one.
	 */
	private CStateMachine buildCSMachineCreatMapLink() {
		return new CStateMachine() {

			private GMap _sm_source   = null;
			private GMap _sm_target = null;
			private Point2D _sm_startPoint;
			private CSegment _sm_segment  = null;
			
			
			/**
			 * suspend or resume a state machine during the connection in
			 * the canvas
			 */
			private void enableOtherCS(boolean enable){

					if(enable){
						if(!_smSelector        .isActive()){ _smSelector        .resume(); }
						if(!_smMove            .isActive()){ _smMove            .resume(); }
						if(!_smReziseBind      .isActive()){ _smReziseBind      .resume(); }
						if(!_linkCursorCSMachine.isActive()){ _linkCursorCSMachine.resume(); }
					}else{
						if(_smSelector        .isActive()){ _smSelector        .suspend(); }
						if(_smMove            .isActive()){ _smMove            .suspend(); }
						if(_smReziseBind      .isActive()){ _smReziseBind      .suspend(); }
						if(_linkCursorCSMachine.isActive()){ _linkCursorCSMachine.suspend(); }
					}
			}

			public State start = new State(){
				Transition pressConnector = new PressOnTag(CONNECTOR,1, ">> outsideConnector"){
					public void action() {
						enableOtherCS(false);
						
						// Other machines are suspended first so the press and drag are not also
						// read as a selection, move or resize.
						_sm_source = (GMap) getShape();
						_sm_target = null;
						_sm_startPoint = _sm_source.getConnectorStartPoint();
						_sm_segment = _canvas.newSegment(_sm_startPoint, getPoint());
						_sm_segment.setStroke(DASH_STROKE);
						// The segment is not pickable, so it is never the shape under the cursor
						// and the Enter and Leave transitions on MAP tags still see the maps
						// beneath it.
						_sm_segment.setPickable(false);
					}
				};
			};

			public State onConnector = new State(){
				Transition leaveOnConnector = new LeaveOnTag(MAP, ">> outsideConnector"){
					public void action() {
						_sm_target = null;
					}
				};
				Transition releaseOnConnector = new ReleaseOnTag(MAP,1, ">> start"){
					public void action() {
						Utility.print2Do("add Map connection from: "+_sm_source.getMap().getKey()+" to: "+ _sm_target.getMap().getKey() );
						
						SxMap mapTarget = _sm_target.getMap();
						SxMap mapSource = _sm_source.getMap();
						
						// Dropping on another map copies the target's link value to the source,
						// first giving the target a new link if it has none; incompatible
						// templates only log a warning. Dropping on the source itself gives it a
						// new link.
						if(!_sm_source.equals(_sm_target)){
							if(mapSource.getTemplateParam().isCompatible(mapTarget.getTemplateParam())){
								if(mapTarget.isUnmappedLink()){
									mapTarget.setNewLink();
								}
								mapSource.setLinkValid(mapTarget.getLinkValue());
							}else{
								Utility.printWarn("Connecting map : source and target are not compatible");
							}
						}else{
							mapSource.setNewLink();
						}
						// Every release ends the same way: the dashed segment is removed, both
						// ends are cleared and the suspended machines are resumed.
						_canvas.removeShape(_sm_segment);
						_sm_source = null;
						_sm_target = null;
						enableOtherCS(true);
					}
				};
				Transition move = new Drag(1){
					public void action() {
						((Line2D)_sm_segment.getShape()).setLine(_sm_startPoint,getPoint());
						_canvas.repaint();
					}
				};
			};

			public State outsideConnector = new State(){
				Transition enterOnConnector = new EnterOnTag(MAP, ">> onConnector"){
					public void action() {
						_sm_target = (GMap)getShape();
					}
				};
				// Releasing away from any map cancels the connection without changing the model.
				Transition releaseOutsideConnector = new Release(1, ">> start"){
					public void action() {
						_canvas.removeShape(_sm_segment);
						_sm_target = null;
						enableOtherCS(true);
					}
				};
				Transition move = new Drag(1){
					public void action() {
						((Line2D)_sm_segment.getShape()).setLine(_sm_startPoint,getPoint());
						_canvas.repaint();
					}
				};
			};
		};
	}
	
	
	/**
	 * Changes the cursor over link segments: without modifiers only moveable segments react,
	 * showing a vertical-resize cursor over horizontal segments and a horizontal-resize cursor
	 * otherwise; with the modifier the cursor becomes a crosshair. Leaving restores the cursor
	 * saved on entry.
	 */
	private CStateMachine buildCSMachineCursorLink() {

		return new CStateMachine() {
			Cursor _restorCursor;
			int    linkid;
			GMapLink glink = null;
			public State idle = new State(){

				Transition onLink     = new EnterOnTag(TagHandleLink.class, 0, ">> idle"){
					// The guard stores the link and segment id for the action and rejects segments
					// that cannot be moved, so their cursor is left alone.
					public boolean guard() {
						glink = ((TagHandleLink )getTag()).getLink();
						linkid = glink.getSegmentId(getPoint().getX(),getPoint().getY());
						boolean ismoveable = glink.isMoveable(linkid);
						return ismoveable;
					}
					public void action() {
						_restorCursor = getCursor();
						if(glink.isHorizontalSegment(linkid)){
							setCursor(Ressource.CURSOR_VERTICAL_RESIZE);
						}
						else{
							setCursor(Ressource.CURSOR_HORIZONTAL_RESIZE);
						}
					}
				};
				Transition onLinkCtrl = new EnterOnTag(TagHandleLink.class, 1, ">> idle"){
					public void action() {
						_restorCursor = getCursor();
						setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					}
				};
				Transition outLink      = new LeaveOnTag(TagHandleLink.class, ">> idle"){
					public void action() {
						if(_restorCursor!=null){
							setCursor(_restorCursor);
						}
					}
				};
			};
		};
	}
	
	
	/**
	 * Drags one segment of a map link; only segments the link reports as moveable can be grabbed.
	 */
	private CStateMachine buildCSMachineLink() {
		return new CStateMachine() {

			GMapLink glink = null;
			double startMouseX, startMouseY, prevMouseX, prevMouseY, deltaX, deltaY ;
			int    linkid;
			// Computes the step since the last accepted mouse point, with the mouse clamped at 0
			// and each axis zeroed if it would push the shape's min edge below 0: with minX 5 and
			// dx −8, deltaX is 0.
			private void updateDxDy(Point2D ptmouse, CShape shape) {
				double newMouseX = Math.max(0,  ptmouse.getX());
				double newMouseY = Math.max(0,  ptmouse.getY());
			    double dx = newMouseX - prevMouseX;
			    double dy = newMouseY - prevMouseY;
			    deltaX = (shape.getMinX()+dx)<0?0:dx;
			    deltaY = (shape.getMinY()+dy)<0?0:dy;
			}
			public State idle = new State(){

				Transition pressBUTTON1Link = new PressOnTag(TagHandleLink.class, 1, ">> dragLink"){
					// The guard records the start and previous points and the segment id;
					// returning false for a fixed segment keeps the machine idle.
					public boolean guard() {
						glink = ((TagHandleLink )getTag()).getLink();
						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
						linkid = glink.getSegmentId(startMouseX,startMouseY);
						boolean ismoveable = glink.isMoveable(linkid);
						return ismoveable;
					}
					public void action() {
						// The cursor machine is paused during the drag so entering and leaving
						// links does not swap the cursor; it is resumed on release.
						if(_linkCursorCSMachine.isActive()){ _linkCursorCSMachine.suspend(); }
					}
				};

			};
			public State dragLink = new State(){
				public void enter() {
					Utility.printDebug("dragLink LinkMap '"+glink.getGMap().getMap().getKey()+"' sgt_"+linkid);
				}
				Transition onMouseUp = new Release(1,">> idle"){
					public void action() {
						// The model link is written only if the segment moved from where the press
						// started.
						if(prevMouseX!=startMouseX || prevMouseY!=startMouseY ){
							glink.setSxLink();
							updateCanvasBBox();
						}
						if(!_linkCursorCSMachine.isActive()){ _linkCursorCSMachine.resume(); }
					}
				};
				Transition onMouseMove = new Drag(1){
					public void action() {
						updateDxDy(getPoint(),glink);
						if(deltaX!=0 || deltaY!=0){
							glink.translateBy(linkid, deltaX, deltaY);
						}
						// The reference advances by the step actually applied, not to the mouse
						// position, so a blocked move is measured again from the last accepted
						// point: with prev 10, mouse at 2 (blocked), then 12, the segment moves by
						// 2.
						prevMouseX += deltaX;
						prevMouseY += deltaY;
					}
				};

			};
		};
	}

	/**
	 * Rename keeps the old name if the dialog is cancelled or another bind in the network already
	 * uses the new name; Remove asks for confirmation and removes only the model bind here.
	 */
	private JPopupMenu buildPopupMenuOnGBind(final GBind gbind) {
		JPopupMenu pmenu = new JPopupMenu("MenuOnGBind");

		JMenuItem renameItem = new JMenuItem("Rename");
		JMenuItem removeItem = new JMenuItem("Remove");

		ActionListener alBindRename = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				SxBind  sxbind = gbind.getBind();
				String nameAS  = sxbind.getAs();
				String res = (String)JOptionPane.showInputDialog("Bind name:", nameAS);
				if (res != null) {

					if(sxbind.getNetwork().isBindAsUnique(res)){
						sxbind.setAs(res);

					}else{
						Utility.printWarn("a bind with name '"+res+"' already exist : >>> unchanged name "+nameAS);
					}
				}
			}
		};

		ActionListener alBindRemove = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				SxBind  sxbind = gbind.getBind();
				int choice = JOptionPane.showConfirmDialog(null, "Delete this bind?",
						sxbind.getAs(), JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.YES_OPTION) {					
					getSxCompNetwork().remove(gbind.getBind());
				}
			}
		};

		renameItem.addActionListener(alBindRename);
		removeItem.addActionListener(alBindRemove);

		pmenu.add(renameItem);
		pmenu.add(removeItem);

		return pmenu;
	}
	
	private JPopupMenu buildPopupMenuOnGMapLink(MouseEvent mevent, GMapLink glink){

		final JPopupMenu pmenu = new JPopupMenu("MenuOnGMapLink");

		JMenuItem addItem = new JMenuItem("Add Segment");
		JMenuItem removeItem = new JMenuItem("Remove Segment");

		Point   pclick= mevent.getPoint();
		// The segment id is computed once from the right-click point, and both menu actions use
		// that id and point.
		final int linkid = glink.getSegmentId(pclick.x, pclick.y);

		ActionListener alAddSegment = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				glink.addPoint(linkid,pclick.x,pclick.y);
			}
		};

		ActionListener alRemoveSegment = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				glink.removePoint(linkid);
			}
		};

		addItem.addActionListener(alAddSegment);
		pmenu.add(addItem);
		// Remove Segment is offered only for moveable segments; Add Segment is always offered.
		if(glink.isMoveable(linkid)){
			removeItem.addActionListener(alRemoveSegment);
			pmenu.add(removeItem);
		}
		return pmenu;
	}



	/**
	 * Builds the canvas menu: Add Bind lists each component the model reports as bindable into
	 * this network, and Clean removes unlinked parameters and redraws.
	 */
	private JPopupMenu buildPopupMenuOnCanvas(final MouseEvent mevent) {

		Point pclick= mevent.getPoint();

		JPopupMenu pmenu = new JPopupMenu("MenuOnCanvas");
		JMenu addmenu = new JMenu("Add Bind");
		JMenuItem removeUnlink = new JMenuItem("Clean");

		ActionListener alremoveUnlink = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				getSxCompNetwork().removeUnlinkedParam();		
				updateLinks();
				updateCanvasBBox();
			}
		};
		removeUnlink.addActionListener(alremoveUnlink);

		ActionListener alAddBind = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JMenuItem source = (JMenuItem)(e.getSource());
				Utility.printDebug("pressBUTTON3OnBackground network is "+getSxCompNetwork().getId()+", new Bind JMenuItem is "+source.getText());
				// One listener serves every submenu entry: the clicked item's text is the
				// component name and the right-click point is the new box's position.
				addNewBind(source.getText(), pclick.getX(),pclick.getY());
				updateLinks();
				updateCanvasBBox();
			}
		};

		List<SxComponent> listComponent = _component.getSspaceex().getPotentialBindComponent(getSxCompNetwork());
		for (SxComponent comp : listComponent){
			JMenuItem menuItem = new JMenuItem(comp.getId());
		    menuItem.addActionListener(alAddBind); 
		    addmenu.add(menuItem); 
		}
		pmenu.add(addmenu);
		pmenu.add(removeUnlink);

		return pmenu;

	}

	/**
	 * Builds the param menu; each action changes the model and then keeps the drawn boxes in step.
	 */
	private JPopupMenu buildPopupMenuOnGParam(final GParam gparam) {

		JPopupMenu pmenu = new JPopupMenu("MenuOnParamBox");

		JMenuItem removeItem    = new JMenuItem("Remove");
		JMenuItem upParam       = new JMenuItem("Up");
		JMenuItem downParam     = new JMenuItem("Down");
		JMenuItem renameItem    = new JMenuItem("Rename");

		ActionListener alParamRename = new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				SxParam  param   = gparam.getParam();
				String  oldName = param.getName();
				String newName = (String)JOptionPane.showInputDialog("Param name:",oldName);
				if (newName != null) {
					param.setName(newName); 
				}
				// Every bind refreshes its links after the dialog, including when it was
				// cancelled.
				for (GBind gbind: _gbinds){gbind.updateLinks();}
			}
		};

		ActionListener alParamRemove = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				SxParam  param   = gparam.getParam();
				_component.remove(param);
				for (GBind gbind: _gbinds){gbind.updateLinks();}
				updateCanvasBBox();
			}
		};

		ActionListener alUpParam = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The params box is reordered only when the model reports that the index changed,
				// keeping both orders the same at the first and last positions.
				if (_component.changeIndex(gparam.getParam(), -1)){
					_paramsBox.upGParam(gparam);
				}
			}
		};

		ActionListener alDownParam = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (_component.changeIndex(gparam.getParam(), +1)){
					_paramsBox.downGParam(gparam);
				}
			}
		};

		renameItem.addActionListener(alParamRename);
		removeItem.addActionListener(alParamRemove);
		upParam.addActionListener(alUpParam);
		downParam.addActionListener(alDownParam);

		pmenu.add(removeItem);
		pmenu.add(upParam);
		pmenu.add(downParam);
		pmenu.add(renameItem);

		return pmenu;
	}


	/**
	 * Builds the map menu: "new!" gives the map a new link, and each listed param name links the
	 * map to that param through the item's text.
	 */
	private JPopupMenu buildPopupMenuOnGMap(final GMap gmap) {
		final JPopupMenu pmenu = new JPopupMenu("MenuOnGMap");

		ActionListener alLinkTo = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JMenuItem source = (JMenuItem)(e.getSource());
				gmap.getMap().setLinkValid(source.getText());
			}
		};
		ActionListener alLinkToNew = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gmap.getMap().setNewLink();
			}
		};

		boolean  isLabel = gmap.getMap().isALabel();
		JMenuItem newItem = new JMenuItem("new!");
		newItem.addActionListener(alLinkToNew); 
		pmenu.add(newItem);
		pmenu.addSeparator();


		SxParam sxParamMap = gmap.getMap().getTemplateParam();
		for (SxParam param : _component.getParams()){
			// Label maps list only label params; other maps list params compatible with the map's
			// template param.
			if ((isLabel&&param.isALabel()) || ((!isLabel)&&sxParamMap.isCompatible(param))) {

				JMenuItem menuItem = new JMenuItem(param.getName());
				menuItem.addActionListener(alLinkTo); 
				pmenu.add(menuItem); 
			}
		}

		return pmenu;
	}

	/**
	 * Only a box still in the list is torn down: it is deselected, removed from the panel, its
	 * items removed with respect to the network, and then links and bounds are refreshed.
	 * Otherwise a debug message is printed.
	 */
	private void removeGBind(GBind gbind){
		if(_gbinds.remove(gbind)){
			Utility.printDebug("remove gbind "+gbind.getBind().getAs());
			deselectMultiItem(gbind);
			super.remove(gbind);
			gbind.removeGItem(getSxCompNetwork());
			updateLinks();
			updateCanvasBBox();
		}else{
			Utility.printDebug("no gbind "+gbind.getBind().getAs()+" founded to remove ");
		}
	}

	/**
	 * The new box is both tracked in _gbinds and added to the panel.
	 */
	private GBind  buildGBind(SxBind bind) {
		GBind gbind = new GBind(_canvas,bind,this);
		_gbinds.add(gbind);
		super.add(gbind);
		return gbind;
	}
	

	/**
	 * Asks the network to build a bind for the named component; a null result only logs a warning
	 * and draws nothing.
	 */
	private void addNewBind(String component_name, double x, double y) {

		SxBind bind = getSxCompNetwork().buidlNewBind(component_name,true);
		if(bind!=null){
			addNewGBind(bind, x, y);
		}else{
			Utility.printWarn("addNewBind("+component_name+", "+x+", "+y+") FAILLED");
		}
	}

	private void addNewGBind(SxBind bind, double x, double y){
		GBind gbind = buildGBind(bind);
		// The box is moved first and then its position is stored in the model, so the model holds
		// the placed coordinates.
		gbind.translateTo(x, y);
		gbind.setSxPosition();
		gbind.addTag(MOVABLEITEM);
		gbind.aboveAll();

		gbind.deselect();
		updateCanvasBBox();
	}


	@Override
	protected void addLocation(SxLocation location) {
	}

	@Override
	protected void addTransition(SxTransition transition) {
	}

	@Override
	protected void updateLinks(){
		_paramsBox.updateLinks();
	}

	@Override
	protected void removeBind(SxBind bind) {
		// Scans every box by identity; if several match, the last one found is removed, and none
		// found only logs a warning.
		Utility.printDebug("remove SxBind "+bind.getAs());
		GBind gbind2removed = null;
		for(GBind gbind : _gbinds){
			if(gbind.getBind()==bind){
				gbind2removed = gbind;
			}
		}
		if(gbind2removed!=null){ 
			removeGBind(gbind2removed);
		}else{
			Utility.printWarn(" doesn't find bindBox that match with removed bind "+bind.getAs());
		}
	}

	@Override
	protected void copySelection(double dltX, double dltY) {
		Utility.print2Do("// TODO Auto-generated method stub");
		
	}



	@Override
	protected void updateParamAndNotePanel() {
		// Both side panels receive the current multi-selection; the edit panel is passed false.
		_panelNote.setGraphicItem(_multiSelected);
		_panelEditSelection.editItem(_multiSelected,false);
	}


}
