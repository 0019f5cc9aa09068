/*
 * Provides the canvas editor for one model component: it lays out a scrollable drawing canvas
 * beside a selection-editing panel, above a note panel, and puts a parameter box on the canvas for
 * the component's parameters. Several SwingStates machines are attached to the canvas: one changes
 * the selection, one highlights shapes under the pointer, one shows the pointer coordinates, one
 * drags, moves, area-selects or duplicates items, and a shared one switches parameters to local.
 * All of them share `_allGItem` and `_multiSelected`, and `selectMultiItem` is the central routine
 * that changes the selection and refreshes the side panels. As a listener of the component, the
 * panel reacts to parameter, bind, location and transition events, and hands the drawing-specific
 * work to the abstract methods that subclasses implement. Drags keep shapes at non-negative
 * coordinates, and they write a position back to the model only when the net movement is non-zero.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxBind;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxTransition;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxComponentListener;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;
import fr.lri.swingstates.canvas.CNamedTag;
import fr.lri.swingstates.canvas.CRectangle;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.CStateMachine;
import fr.lri.swingstates.canvas.CText;
import fr.lri.swingstates.canvas.transitions.EnterOnTag;
import fr.lri.swingstates.canvas.transitions.LeaveOnTag;
import fr.lri.swingstates.canvas.transitions.PressOnShape;
import fr.lri.swingstates.canvas.transitions.PressOnTag;
import fr.lri.swingstates.sm.State;
import fr.lri.swingstates.sm.Transition;
import fr.lri.swingstates.sm.transitions.Drag;
import fr.lri.swingstates.sm.transitions.MouseOnPosition;
import fr.lri.swingstates.sm.transitions.Press;
import fr.lri.swingstates.sm.transitions.Release;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;

/**
 * panel that place a gComponent on a canvas and can be selected in the top panel
 */
abstract public class PanelComponent extends JPanel implements
		SxComponentListener {

	/**
	 * Passed as the second argument of the `JPanel` constructor, so this panel itself is created
	 * without double buffering.
	 */
	private static final boolean IS_DOUBLE_BUFFERED = false;
	/**
	 * When true, the split pane that holds the edit area and the note panel is added as this
	 * panel's content.
	 */
	private static final boolean SPLITPanelEDIT = true;

	/**
	 * Cursors shared by the drag states: the move cursor is set when a drag state is entered, and
	 * the default cursor is set again whenever the move machine returns to idle.
	 */
	static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);
	static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

	static final int DEFAULT_COPY_GITEM_KEY = 2;
	static final int MACOS_COPY_GITEM_KEY = 3;
	/**
	 * Modifier code that must accompany a button-1 press on a selected item to start a duplicate
	 * drag rather than a move; the value is chosen per platform through `Utility.isMac`.
	 */
	static final int COPY_GITEM_KEY = Utility.isMac() ? MACOS_COPY_GITEM_KEY
			: DEFAULT_COPY_GITEM_KEY;

	/**
	 * One-pixel dashed stroke (7 units drawn, 5 skipped) used to outline the rectangle that
	 * follows the pointer during a duplicate drag.
	 */
	static final BasicStroke SELECTED_BASICSTROCKE = new BasicStroke(1.0f,
			BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{
					 7, 5 }, 0.0f);

	///////////   VARIABLES ///////////////////
	protected final SxComponent _component;
	/**
	 * Model root, used on a double click of a bind to ask for focus on the bind's template
	 * component.
	 */
	final SxSspaceex _spaceex;

	/**
	 * Current selection. It is changed through `selectMultiItem` and the related helpers, and a
	 * press on one selected item moves every member of it.
	 */
	protected GSelection<GItem>	_multiSelected = new GSelection<GItem>();

	/**
	 * Every item that area selection can test. `add` and `remove` keep it in step with the items
	 * placed on the canvas.
	 */
	protected List<GItem> _allGItem = new ArrayList<GItem>();
	protected GCanvas _canvas;

	JSplitPane _splitPaneEditAndNote; // top is edit bottom
	PanelNote _panelNote;

	protected JScrollPane _canvasJScrollPane;
	private JPanel _editPanel = new JPanel(new BorderLayout());
	protected PanelEditSelection _panelEditSelection = new PanelEditSelection();
	protected ComponentGParams _paramsBox;

	/**
	 * The selection machine, attached to the canvas right after the parameters are set up.
	 */
	protected CStateMachine _smSelector;
	/**
	 * The move/duplicate machine. It is built early but attached to the canvas last, after the
	 * tags it relies on have been created.
	 */
	protected CStateMachine _smMove;

	/**
	 * Text shape that shows the pointer coordinates; scroll and resize listeners keep it pinned
	 * near the lower-left corner of the visible area.
	 */
	private CText mouseposition;

	/**
	 * Tag names registered on the canvas in the constructor, before the move machine and the
	 * switch-local machine are attached.
	 */
	public static final String SWITCHLOCALITEM = "switchlocalItem";
	public static final String MIDDLEPOINT = "middlepoint";

	/**
	 * Builds the whole editor in a fixed order: layout, parameter items, state machines, mouse
	 * trace, model listener and tags; `withParamPoint` is handed to the parameter box.
	 */
	public PanelComponent(SxComponent component, SxSspaceex spaceex, boolean withParamPoint) {

		super(new BorderLayout(), IS_DOUBLE_BUFFERED);

		_spaceex = spaceex;
		_component = component;

		/*  set the canvas and the associated scroll pane */

		_canvas = new GCanvas(this);
		// Initial scroll area of 1000 by 2000. It stays in effect until `updateCanvasBBox`
		// replaces it with the bounds of the content.
		_canvas.setPreferredSize(new Dimension(1000, 2000));
		_canvas.setAntialiased(true);
		_canvasJScrollPane = new JScrollPane(_canvas);

		/* set the parameter panel */

		JSplitPane splitPaneCanvasAndParam = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, _canvasJScrollPane, _panelEditSelection);
		// A resize weight of 0.9 gives 90% of any extra width to the canvas and 10% to the
		// selection-editing panel.
		splitPaneCanvasAndParam.setResizeWeight(0.9);
		splitPaneCanvasAndParam.setOneTouchExpandable(true);
		splitPaneCanvasAndParam.setContinuousLayout(true);

		JComponent edit_component = splitPaneCanvasAndParam;

		/* ADD THE NOTE PANEL, creates the splitPane between the edit and the note panel */

		_panelNote = new PanelNote(_component);
		_splitPaneEditAndNote = new JSplitPane(JSplitPane.VERTICAL_SPLIT, edit_component, _panelNote);
		// In the same way, 90% of any extra height goes to the edit area and 10% to the note
		// panel.
		_splitPaneEditAndNote.setResizeWeight(0.9);
		_splitPaneEditAndNote.setOneTouchExpandable(true);
		_splitPaneEditAndNote.setContinuousLayout(true);

		if (SPLITPanelEDIT == true) {
			this.add(_splitPaneEditAndNote);
		}

		/* ADD THE NOTE PANEL, creates the splitPane between the edit and the note panel */
		_panelNote = new PanelNote(_component);
		_splitPaneEditAndNote = new JSplitPane(JSplitPane.VERTICAL_SPLIT, edit_component, _panelNote);
		_splitPaneEditAndNote.setResizeWeight(0.9);
		_splitPaneEditAndNote.setOneTouchExpandable(true);
		_splitPaneEditAndNote.setContinuousLayout(true);

		if (SPLITPanelEDIT == true) {
			this.add(_splitPaneEditAndNote);
		}

		/* add the parameter points to the gitems */
		_paramsBox = new ComponentGParams(_canvas, component, withParamPoint);
		_paramsBox.setGlued(true);
		// Each existing parameter gets a graphic parameter. Its point, if any, is added through
		// `add`, which also selects it, so after the loop the last point added is selected until
		// the clear call below.
		for (SxParam param : _component.getParams()) {
			addGParam(_paramsBox.addParam(param));
		}

		/* define the state machines */
		_smSelector = buildCSMachineSelection();
		// The selection machine is attached before the highlight and move machines.
		_smSelector.attachTo(_canvas);

		_smMove = buildCSMachineMoveDuplicate();

		CStateMachine highlightCSMachine = buildCSMachineHighlight();
		highlightCSMachine.attachTo(_canvas);

		/* mouse position trace, kept in the lower left corner of the viewport */

		mouseposition = _canvas.newText(0.0, 0.0, "");
		// Reference point (0,1) anchors the text at its bottom-left, so moving it to the
		// viewport's lower edge keeps the text above that edge rather than below it.
		mouseposition.setReferencePoint(0,1);

		CStateMachine traceMousePositionCSMachine = buildCSMachineTrace();
		traceMousePositionCSMachine.attachTo(_canvas);

		// Before layout the scroll pane's height is still 0, so this first position is
		// provisional; the listeners below set the real place once the pane is scrolled or
		// resized.
		mouseposition.translateTo(0, _canvasJScrollPane.getHeight()-1);

		AdjustmentListener listener=new  AdjustmentListener(){
			public void adjustmentValueChanged(AdjustmentEvent e) {
				JViewport viewport = _canvasJScrollPane.getViewport();
				Point scrolledTo = viewport.getViewPosition();
				// Places the text 2 pixels inside the left and bottom edges of the visible area.
				// For example, a view at (100, 300) with a viewport height of 400 puts the text at
				// (102, 698).
				mouseposition.translateTo(scrolledTo.x+2, scrolledTo.y+_canvasJScrollPane.getViewport().getSize().height-2);
			}
		};
		// The same listener is registered on both scroll bars, so scrolling on either axis moves
		// the text with the view.
		_canvasJScrollPane.getHorizontalScrollBar().addAdjustmentListener(listener);
		_canvasJScrollPane.getVerticalScrollBar().addAdjustmentListener(listener);


		_canvasJScrollPane.addHierarchyBoundsListener(new HierarchyBoundsListener(){

			@Override
			public void ancestorMoved(HierarchyEvent e) {
				;
			}

			@Override
			public void ancestorResized(HierarchyEvent e) {

				// Runs the same repositioning as the scroll listener whenever an ancestor is
				// resized, because the viewport height can change without any scrolling.
				if(e.getID()==HierarchyEvent.ANCESTOR_RESIZED){
					JViewport viewport = _canvasJScrollPane.getViewport();
					Point scrolledTo = viewport.getViewPosition();
					mouseposition.translateTo(scrolledTo.x+2, scrolledTo.y+_canvasJScrollPane.getViewport().getSize().height-2);
				}
			}

		});

		// Clears the selection left over from adding parameter points, and refreshes the parameter
		// and note panels through `selectMultiItem`.
		selectMultiItem(null, false);

		/* Set the component listener */

		_component.addListener(this);

		/* set the switch to local and move interactor */

		// first one to pick the switch local state machine
		_canvas.newTag(SWITCHLOCALITEM);
		_canvas.newTag(MIDDLEPOINT);
		// Attached only once the two tags above exist; the press handlers test shapes for
		// `MIDDLEPOINT`.
		_smMove.attachTo(_canvas);
		// The switch-local machine comes from `GParam` and is attached to this canvas as well.
		_canvas.attachSM(GParam.getSwitchLocalSM(), true);

	}

	/**
	 * Returns the selection object held by this panel, not a copy, so changes made by callers
	 * affect the editor's selection.
	 */
	public GSelection<GItem> getSelection(){
		return _multiSelected;
	}

	/**
	 * Receives the net offset of a duplicate drag, computed as `prevMouse - startMouse`. For
	 * example, a drag from (10,10) to (40,25) passes (30,15).
	 */
	protected abstract void copySelection(double currentRxrelative,
	        double currentRyrelative);

	/**
	 * Called after a parameter is removed, so that the drawing can refresh its links.
	 */
	protected abstract void updateLinks();

	protected abstract void removeBind(SxBind bind);

	/**
	 * Called by the selection helpers after the selection changes, to refresh the side panels.
	 */
	protected abstract void updateParamAndNotePanel();

	protected abstract void addLocation(SxLocation location);

	protected abstract void addTransition(SxTransition transition);

	public SxComponent getComponent() {
        return _component;
    }


	/**
	 * Records the item and makes it the only selected item.
	 */
	protected void add(GItem gitem) {
        _allGItem.add(gitem);

		selectMultiItem(gitem, false);	/* select the item */
	}
	
	/**
	 * Drops the item from both the selection and the tracked list directly; it does not call
	 * `deselect` on it and does not refresh the panels.
	 */
	protected void remove(GItem gitem) {
		_multiSelected.remove(gitem);
		_allGItem.remove(gitem);
	}
    
	/**
	 * A parameter with no point (null) gets no canvas item, so area selection and the selection
	 * panels never see it.
	 */
	private void addGParam(GParam gparam) {
		GParamPoint gpp = gparam.getParamPoint();
		if (gpp != null) {
			add(gpp);
		}
	}

	private void removeGParam(GParam gparam) {
		GParamPoint gpp = gparam.getParamPoint();
		if (gpp != null) {
			remove(gpp);
		}
	}

	/**
	 *  resize the canvas to its content bounding box
	 */
	protected void updateCanvasBBox(){
		// Sets the preferred size to 105% of the content bounds, so 800 by 600 becomes 840 by 630.
		// Setting the viewport view again and calling `validate` make the scroll pane pick up the
		// new size.
		CRectangle bbox = _canvas.getBoundingBox();
		_canvas.setPreferredSize(new Dimension((int)Math.round(1.05*bbox.getWidth()),
				(int)Math.round(1.05*bbox.getHeight())));
		_canvasJScrollPane.setViewportView(_canvas);
		_canvasJScrollPane.validate();
	}
	
	

	/**
	 *  statemachine that traces the mouse position
	 */
	private CStateMachine buildCSMachineTrace(){
		// A single looping state that runs on every pointer movement: it writes the coordinates
		// into the trace text and raises the text above all shapes so that no shape hides it.
		return new CStateMachine() {
			public State idle = new State() {  //start state
				Transition showMousePosition = new MouseOnPosition(">> idle") {
					public void action() {
                        mouseposition.setText(new StringBuilder("x=").append(this.getPoint().getX()).append(", y=").append(this.getPoint().getY()).toString());
						mouseposition.aboveAll();
					}	
				};
			};

		};
	}
	
	/**
	 *  statemachine that handles the highlighting
	 */
	private CStateMachine buildCSMachineHighlight(){
		// Turns highlight on when the pointer enters a shape tagged "highlightable" or a
		// `TagHighlight` tag, and off when it leaves. The casts have no check, so such shapes must
		// implement `IHighlightable`.
		return new CStateMachine() {
			public State idle = new State() {  //start state

				Transition highlightItem = new EnterOnTag("highlightable", ">> idle") {
					public void action() {

						CShape csh = this.getShape();
						if (csh!=null) {
							((IHighlightable)csh).highlight(true);
						}
					}	
				};

				Transition highlightTag = new EnterOnTag(TagHighlight.class, ">> idle") {
					public void action() {
						((TagHighlight)getTag()).highlight(true);
					}	
				};

				Transition unhighlightTag = new LeaveOnTag(TagHighlight.class, ">> idle") {
					public void action() {
						((TagHighlight)this.getTag()).highlight(false);
					}	
				};

				Transition unhighlightItem = new LeaveOnTag("highlightable", ">> idle") {
					public void action() {
						CShape csh = this.getShape();
						if (csh!=null) {
							((IHighlightable)csh).highlight(false);
						}
					}	
				};	

			};

		};
	}

	/**
	 * Builds the drag machine. Its fields carry the pressed object and the pointer positions
	 * across states. `startMouse` stays fixed for the whole drag, while `prevMouse` advances only
	 * by the delta actually applied, and each `leave` compares the two to decide whether the model
	 * needs the new position.
	 */
	private CStateMachine buildCSMachineMoveDuplicate(){
		return new CStateMachine() {
			GMovResiz gmovResiz=null;
			GMov gmov=null;
			CShape cshape=null;
			IMovable movable=null;
			double startMouseX, startMouseY;
			double prevMouseX, prevMouseY;
			double deltaX, deltaY;	
			TagHandleTransition aTagHandleTransition=null;
			private CNamedTag waypointMoved = new CNamedTag("waypointMoved");
			private CRectangle areaSelect=null;
			private Point2D areaSelectStart=null;

			// Clamps the pointer to non-negative coordinates and cancels any axis step that would
			// move the shape's minimum below 0. For example, with minX 5, prevMouseX 20 and the
			// pointer at 10, dx is -10, and 5 - 10 < 0 gives deltaX = 0.
			private void updateDxDy(Point2D ptmouse, CShape shape){
				double newMouseX = ptmouse.getX();	
				double newMouseY = ptmouse.getY();
				newMouseX = Math.max(0, newMouseX);
				newMouseY = Math.max(0, newMouseY);
				double dx = newMouseX - prevMouseX;
				double dy = newMouseY - prevMouseY;
				deltaX = (shape.getMinX() + dx < 0) ? 0 : dx;
				deltaY = (shape.getMinY() + dy < 0) ? 0 : dy;
			}
			
			// Same as the plain variant, but after a real move it also refreshes the owning
			// transition so that the drawn path follows the waypoint.
			private void translateByWayPointOnlyInPositive(Point2D ptmouse, CShape shape){
				updateDxDy(ptmouse, shape);
				
				if (deltaX != 0 || deltaY != 0){
				shape.translateBy(deltaX, deltaY);
				aTagHandleTransition.getTransition().update();
				}
				// Advancing by the applied delta rather than to the pointer means that, while the
				// shape is blocked at an edge, later moves are still measured from the point where
				// it stopped.
				prevMouseX += deltaX;
				prevMouseY += deltaY;
			}
			
			private void translateByOnlyInPositive(Point2D ptmouse, CShape shape){
				updateDxDy(ptmouse, shape);
				
				if (deltaX != 0 || deltaY != 0){
				shape.translateBy(deltaX, deltaY);
				}
				prevMouseX += deltaX;
				prevMouseY += deltaY;
			}
			
			// Start state; its handlers are tried in declaration order, so presses on selected
			// items come before the matching single-item presses.
			public State idle = new State() {  //start state

				@Override
				public void enter() { 
					PanelComponent.this.setCursor(DEFAULT_CURSOR);
					// Gives keyboard focus back to the canvas each time a drag ends.
					PanelComponent.this._canvas.requestFocusInWindow();
					
				}
				
				/* Control Button1 and a tag selected item */

				Transition pressCONTROLBUTTON1TagSelectItem = new PressOnTag(TagSelectItem.class, BUTTON1, COPY_GITEM_KEY, ">> dragCopySelection") {
					// Only a `GMovResiz` that is already selected can start a duplicate drag. This
					// guard also guarantees that `dragCopySelection` finds a non-empty selection.
					public boolean guard(){
						CShape cs = this.getShape();

						if (cs instanceof GMovResiz) {
							gmovResiz = (GMovResiz) cs;
							return PanelComponent.this._multiSelected.contains(gmovResiz);
						}
					return false;					
					}
					
					public void action() {
						Utility.printDebug("-- pressCONTROLBUTTON1TagSelectItem -->");						
						startMouseX = prevMouseX = this.getPoint().getX();
						startMouseY = prevMouseY = this.getPoint().getY();
					}
				};


				/* Mouse pressed on a selected GMovResiz */

				Transition onMouseDownGMovResizSelected = new PressOnTag("gMovResiz", BUTTON1, ">> dragSelectedGMov") {
					// The cast has no check, so any shape tagged "gMovResiz" must be a
					// `GMovResiz`; an unselected one falls through to the single-item drag below.
					public  boolean guard() {
						gmovResiz = (GMovResiz) this.getShape();
						return PanelComponent.this._multiSelected.contains(gmovResiz);
					}
					
					public void action() {
						gmovResiz = (GMovResiz) this.getShape();

						// Raises the whole selection, then the pressed item last so that it ends
						// up on top.
						for (GItem gi : PanelComponent.this._multiSelected){
							gi.aboveAll();
						}						
						gmovResiz.aboveAll();
						
						startMouseX = prevMouseX = this.getPoint().getX();
						startMouseY = prevMouseY = this.getPoint().getY();						
					}
				};

				/* Mouse pressed on a selected GMov */

				Transition onMouseDownGMOVSelected= new PressOnTag("Mov", BUTTON1, ">> dragSelectedGMov") {
					public  boolean guard() {
						gmov = (GMov) this.getShape();
						return PanelComponent.this._multiSelected.contains(gmov);
					}
					public void action() {
						gmov = (GMov) this.getShape();
						
						for (GItem gi : PanelComponent.this._multiSelected){
 							gi.aboveAll();							
						}	
						
						gmov.aboveAll();
						
						startMouseX = prevMouseX = this.getPoint().getX();
						startMouseY = prevMouseY = this.getPoint().getY();
						
					}
				};

				/* Mouse pressed GMovable Resize */

				Transition onMouseDownGmovResiz = new PressOnTag("gMovResiz", BUTTON1, ">> dragSingleGmovResiz") {
					public void action() {
						Utility.printDebug("-- onMouseDownGmovResiz -->");
						gmovResiz = (GMovResiz) this.getShape();
						gmovResiz.aboveAll();
						startMouseX = prevMouseX = this.getPoint().getX();
						startMouseY = prevMouseY = this.getPoint().getY();
					}
				};

				// Marks the pressed handle with the `waypointMoved` tag for the length of the
				// drag. A middle-point handle also shows its ghost and stops being magnetized
				// until it is released.
				Transition pressONTagHandleTransition = new PressOnTag(TagHandleTransition.class, BUTTON1, ">> dragTransitionWayPoint") {
					public void action() {
						Utility.printDebug("-- pressONTagHandleTransition -->");
						aTagHandleTransition = (TagHandleTransition) getTag();
						cshape = this.getShape();
						cshape.addTag(waypointMoved);
						if (cshape.hasTag(MIDDLEPOINT)){
							aTagHandleTransition.getTransition().showMiddleGhost();
							aTagHandleTransition.getTransition().magnetizeMiddlePoint(false);
						}

						startMouseX = prevMouseX = this.getPoint().getX();
						startMouseY = prevMouseY = this.getPoint().getY();
					}
				};

				// Reached when an unselected `GMov` is pressed. It shows the item's ghost and
				// turns off magnetizing to the default position while the item is dragged.
				Transition onMouseDownGmov = new PressOnTag("Mov", BUTTON1, ">> dragSingleGmov") {
					public void action() {
						gmov = (GMov) this.getShape();
						
						for (GItem gi : PanelComponent.this._multiSelected){
 							gi.aboveAll();							
						}	
						
						gmov.aboveAll();
						gmov.showGhost(true);
						gmov.magnetizeToDefaultPosition(false);
						startMouseX = prevMouseX = this.getPoint().getX();
						startMouseY = prevMouseY = this.getPoint().getY();
					}
				};


				// Handles any shape tagged "movable"; the shape must implement `IMovable`, and its
				// `getCShape` is the shape that gets translated.
				Transition onMouseDownMovable = new PressOnTag("movable", BUTTON1, ">> dragMovable") {
					public void action() {
						movable = (IMovable) this.getShape();
						startMouseX = prevMouseX = this.getPoint().getX();
						startMouseY = prevMouseY = this.getPoint().getY();
					}
				};

				/* Mouse pressed shape */

				// Transitions are tried in declaration order and these two match any press, so
				// they come after the presses on tags.
				Transition moveShape = new PressOnShape(BUTTON1) {
					public void action() {
					}
				};

				// Starts a zero-size rectangle at the press point, with fill and outline in the
				// highlight colour and a fill transparency of 0.1, placed below all shapes so that
				// it does not cover items.
				Transition areaSelection = new Press(BUTTON1, ">> dragSelectionArea") {
					public void action() {
						areaSelectStart= this.getPoint();
						areaSelect=new CRectangle(areaSelectStart, 0, 0);
						areaSelect.setFillPaint(GLabel.HIGHLIGHT_LABEL_COLOR);
						areaSelect.setOutlinePaint(GLabel.HIGHLIGHT_LABEL_COLOR);
						areaSelect.setTransparencyFill((float)(1/10.0));
						areaSelect.setOutlined(true);
						areaSelect.setReferencePoint(0,0);
						areaSelect.belowAll();
						_canvas.addShape(areaSelect);
					}
				};
			
			};



			public State dragMovable = new State() {

				public void enter() {
					Utility.printDebug(">> dragMovable");
					// `beforeMove` here and `afterMove` in `leave` bracket every movable drag,
					// including one that does not move the shape.
					movable.beforeMove();
					PanelComponent.this.setCursor(MOVE_CURSOR);
				}

				Transition onMouseUp = new Release(BUTTON1, ">> idle") {
					public void action() {
						updateCanvasBBox();
					}	
				};

				Transition onMouseMove = new Drag(BUTTON1) {
					public void action() {
						translateByOnlyInPositive(this.getPoint(), movable.getCShape());
                    }
				};

				public void leave() {
					// Because `prevMouse` advances only by applied deltas, equality means the net
					// movement is zero; a drag fully blocked at an edge leaves the two equal and
					// writes nothing to the model.
					if (prevMouseX != startMouseX || prevMouseY != startMouseY){
						movable.setSxPosition();
					}
					movable.afterMove();
				}

			};//end state dragMovable


			public State dragSingleGmov = new State() {

				public void enter() {
					Utility.printDebug(">> dragSingleGmov");
					// The fill becomes 60% opaque during the drag; `leave` sets it back to fully
					// opaque.
					gmov.setTransparencyFill((float)(0.6));
					PanelComponent.this.setCursor(MOVE_CURSOR);
				}

				Transition onMouseUp = new Release(BUTTON1, ">> idle") {
					public void action() {
						updateCanvasBBox();
					}	
				};

				Transition onMouseMove = new Drag(BUTTON1) {
					public void action() {
						translateByOnlyInPositive(this.getPoint(), gmov);
					}
				};

				public void leave() {
					if (prevMouseX != startMouseX || prevMouseY != startMouseY){
						gmov.setSxPosition();
					}

					gmov.showGhost(false);
					gmov.setTransparencyFill((float)(1));
				}
			};//end state dragSingleGmov



			public State dragTransitionWayPoint = new State() {

				public void enter() {
					Utility.printDebug(">> dragTransitionWayPoint");
				}

				Transition move = new Drag(BUTTON1) {
					public void action() {
						translateByWayPointOnlyInPositive(this.getPoint(), cshape);
					}	
				};

				// The release applies one final step, then stores either the middle-point position
				// or the waypoint list in the model if anything moved, and always hides the ghost
				// and removes the drag tag.
				Transition endMove = new Release(BUTTON1, ">> idle") {
					public void action() {
						translateByWayPointOnlyInPositive(this.getPoint(), cshape);

						if (prevMouseX != startMouseX || prevMouseY != startMouseY){
							if (cshape.hasTag(MIDDLEPOINT)){
								aTagHandleTransition.getTransition().setMiddlepointPosition();
							}
							else{
								aTagHandleTransition.getTransition().updateSxWaypoints();
							}
							aTagHandleTransition.getTransition().update();
						}

						aTagHandleTransition.getTransition().hideMiddleGhost();
						cshape.removeTag(waypointMoved);
						updateCanvasBBox();
					}	
				};
			};//end state dragTransitionWayPoint




			// Single-item drag for an unselected `GMovResiz`, with the same translucency and
			// write-back rules as the single `GMov` drag.
			public State dragSingleGmovResiz = new State() {

				public void enter() { 
					Utility.printDebug(">> dragSingleGmovResiz");
					gmovResiz.setTransparencyFill((float)(0.6));
					PanelComponent.this.setCursor(MOVE_CURSOR);
				}

				Transition onMouseUp = new Release(BUTTON1, ">> idle") {
					public void action() {
						updateCanvasBBox();
					}	
				};

				Transition onMouseMove = new Drag(BUTTON1) {
					public void action() {
						translateByOnlyInPositive(this.getPoint(), gmovResiz);
					}
				};

				public void leave() {

					if (prevMouseX != startMouseX || prevMouseY != startMouseY){
						gmovResiz.setSxPosition();
					}
					gmovResiz.setTransparencyFill((float)(1));
				}
			};//end state dragSingleGmovResiz



			// Moves every selected item by one shared delta, so the group keeps its layout.
			public State dragSelectedGMov = new State() {

				public void enter() {
					for (GItem gi : PanelComponent.this._multiSelected){
						gi.setTransparencyFill((float)(0.6));
					}
					Utility.printDebug(">> dragSelectedGMov "+PanelComponent.this._multiSelected.size()+" selected gitem(s) in canvas)");
					PanelComponent.this.setCursor(MOVE_CURSOR);
				}

				Transition onMouseUp = new Release(BUTTON1, ">> idle") {
					public void action() {
						updateCanvasBBox();
					}	
				};

				Transition onMouseMove = new Drag(BUTTON1) {
					public void action() {
						double newMouseX = this.getPoint().getX();	
						double newMouseY = this.getPoint().getY();
						newMouseX = (newMouseX < 0) ? 0 : newMouseX;
						newMouseY = (newMouseY < 0) ? 0 : newMouseY;
						double dx = newMouseX - prevMouseX;
						double dy = newMouseY - prevMouseY;

						// Each item's bounds can cancel the shared step, so the group stops as
						// soon as any member would cross 0. For example, with minX values 3 and 50
						// and dx = -10, dx becomes 0 for all.
						for (GItem gi : PanelComponent.this._multiSelected){
							CRectangle gibbox = gi.getBoundingBox();
							dx = (gibbox.getMinX() + dx < 0) ? 0 : dx;
							dy = (gibbox.getMinY() + dy < 0) ? 0 : dy;
						}
						if (dx == 0 & dy == 0){
							;
						}
						else{
							for (GItem gi : PanelComponent.this._multiSelected){
								gi.translateBy(dx, dy);
							}
						}
						// Advances only by the delta actually applied, in the same way as the
						// single-item helpers.
						prevMouseX += dx;
						prevMouseY += dy;
					}
				};

				public void leave() {
					boolean ismoved=false;
					if (prevMouseX != startMouseX || prevMouseY != startMouseY){
						ismoved=true;		
					}

					// Writes positions for all selected items, or for none, depending on the net
					// movement, and always restores full opacity.
					for (GItem gi : PanelComponent.this._multiSelected){
						if (ismoved){
							gi.setSxPosition();
						}	
						gi.setTransparencyFill((float)(1));
					}

				}
			};//end state dragSelectedGMov



			// Area selection: the selection is recomputed on every drag step rather than only on
			// release.
			public State dragSelectionArea = new State() {
				public void enter() {
					Utility.printDebug(">> dragSelectionArea (" +PanelComponent.this._allGItem.size()+ " gitem(s) in canvas)");
				}

				Transition stop = new Release(BUTTON1, ">> idle") {
					public void action() {
						_canvas.removeShape(areaSelect);
						Utility.printDebug(">> dragSelectionArea Release BUTTON1: " + PanelComponent.this._multiSelected.size() +" selected gitem(s) in canvas)");
					}
				};

				Transition move = new Drag(BUTTON1) {
					public void action() {
						double x0=areaSelectStart.getX();
						double y0=areaSelectStart.getY();
						double xi, yi;

						xi=this.getPoint().getX();
						yi=this.getPoint().getY();

						xi = (xi < 0) ? 0 : xi;
						yi = (yi < 0) ? 0 : yi;

						// Taking the min and max of both corners lets the rectangle grow in any
						// direction; a start of (100,100) with the pointer at (40,130) gives
						// (40,100)-(100,130).
						areaSelect.setDiagonal(Math.min(x0, xi), Math.min(y0, yi),
								Math.max(x0, xi),Math.max(y0, yi));
						ArrayList<GItem> nointersect = new ArrayList<GItem>();

						// Items that intersect the rectangle and are unselected are toggled in,
						// and selected items that no longer intersect are toggled out, through the
						// toggle mode of `selectMultiItem`, so its parameter rules also apply
						// here.
						for (GItem gi : PanelComponent.this._allGItem){
							CShape cs = gi.intersects(areaSelect);
							if ( cs == null)
								nointersect.add(gi);
							else{
								if (!PanelComponent.this._multiSelected.contains(gi))
							        PanelComponent.this.selectMultiItem(gi, true);
							}
						}
						for (GItem gi : nointersect){
							if (PanelComponent.this._multiSelected.contains(gi))
							    PanelComponent.this.selectMultiItem(gi, true);
						}
					}
				};
			};//end state dragSelectionArea

			public State dragCopySelection = new State() {

				public void enter() {
					Utility.printDebug(">> dragCopySelection");
					// The first element is read safely because the guard that leads here required
					// a selected item. The loop then grows its bounds into the union of the bounds
					// of all selected items.
					CRectangle bbox = PanelComponent.this._multiSelected.get(0).getBoundingBox();
					double xmin=bbox.getMinX();
					double ymin=bbox.getMinY();
					double xmax=bbox.getMaxX();
					double ymax=bbox.getMaxY();
					for (GItem gi : PanelComponent.this._multiSelected){
						bbox = gi.getBoundingBox();
						xmin=Math.min(bbox.getMinX(), xmin);
						ymin=Math.min(bbox.getMinY(), ymin);
						xmax=Math.max(bbox.getMaxX(), xmax);
						ymax=Math.max(bbox.getMaxY(), ymax);
					}

					areaSelect=new CRectangle(xmin, ymin, xmax-xmin, ymax-ymin);
					areaSelect.setFilled(false);
					areaSelect.setOutlined(true);
					areaSelect.setReferencePoint(0,0);
					areaSelect.setStroke(SELECTED_BASICSTROCKE);
					areaSelect.belowAll();
					_canvas.addShape(areaSelect);
				}

				Transition stop = new Release(BUTTON1, ">> idle") {
					public void action() {
						_canvas.removeShape(areaSelect);
						// Removes the outline and passes the net offset of the drag; because the
						// outline moved with edge clamping, that offset never pushes it past 0.
						copySelection(prevMouseX - startMouseX, prevMouseY - startMouseY);
					}
				};

				Transition move = new Drag(BUTTON1) {
					public void action() {					
						translateByOnlyInPositive(this.getPoint(), areaSelect);
					}
				};
			};//end state dragCopySelection

		};
	}

	/**
	 * Selection machine with one looping state; its handlers are tried in declaration order, so
	 * presses on items are handled before presses on plain shapes or the background.
	 */
	private CStateMachine buildCSMachineSelection(){
		return new CStateMachine() {
			public State start = new State() {  //start state

				/* Control button1 Item */

				Transition pressCONTROLBUTTON1Item = new PressOnTag(TagSelectItem.class, BUTTON1, 2) {
					// A press with modifier code 2 on an item is consumed without changing the
					// selection, so the later plain-press handler does not reset it.
					public void action() {
					}
				};

				/* SHIFT button1 Item */

				Transition pressSHIFTBUTTON1Item = new PressOnTag(TagSelectItem.class, BUTTON1, 1) {
					// Raises the item and toggles it in or out of the selection.
					public void action() {
						TagSelectItem tag = (TagSelectItem)getTag();
						tag.getItem().aboveAll();
						selectMultiItem(tag.getItem(), true);
					}
				};

				/* Just BUTTON1 item */

				Transition pressBUTTON1Item = new PressOnTag(TagSelectItem.class, BUTTON1) {
					// A plain press selects the item alone unless it is already selected, which
					// keeps a group selection intact for a group drag. A double click on a bind
					// asks the model to focus the bind's template component.
					public void action() {
						TagSelectItem tag = (TagSelectItem)getTag();
						tag.getItem().aboveAll();
						if (!PanelComponent.this._multiSelected.contains(tag.getItem()))
						    selectMultiItem(tag.getItem(), false);
						if ((this.getMouseEvent().getClickCount() == 2) && (tag.getItem() instanceof GBind)){
							GBind gbind = (GBind) tag.getItem();
							_spaceex.componentAskFocused(gbind.getBind().getTemplateComponent());
						}
					}
				};

				/* on any shape */

				Transition pressOnAnyShape = new PressOnShape(BUTTON1) {
				};

				/* Shift on background */

				Transition pressButton1SHIFTOnBackground = new Press(BUTTON1, 1) {
					// A press with modifier code 1 on the background is consumed, so the selection
					// is kept.
					public void action() {
					}
				};

				// Any other press clears the selection.
				Transition pressOnBackground = new Press() {
					public void action() {
						selectMultiItem(null, false);
					}
				};

			};
		};
	}



	/**
	 *  deselect a multi item
	 * @param gitem
	 */
	protected void deselectMultiItem(GItem gitem){
		// Null is ignored; otherwise the item is removed from the selection and the panels are
		// refreshed, but `deselect` is not called on the item.
		if (gitem != null) {
			_multiSelected.remove(gitem);
			updateParamAndNotePanel();
		}		
	}

	/**
	 * Empties the selection without calling `deselect` on its items, then refreshes the panels.
	 */
	protected void deselectAll(){
		_multiSelected.clear();
		updateParamAndNotePanel();
	}


	/**
	 *  select a multi item (just one if multi false, all selected if multi true, and ensure that a parameter is only selected alone)
	 * If gitem null, erase any selection
	 * 
	 * @param gitem
	 * @param multi
	 */
	protected void selectMultiItem(GItem gitem, boolean multi) {

		// With null and an empty selection the method returns early and skips the panel refresh;
		// otherwise every selected item is deselected and the selection is cleared.
		if (gitem == null) {					
			if (!_multiSelected.isEmpty()) {				
				for (ISelectable gi : _multiSelected){
					gi.deselect();
                }				
				_multiSelected.clear();
			} else {
				return;
			}
		} else {
			// Replace mode: the given item becomes the only selected item.
			if (!multi){
				for (ISelectable gi : _multiSelected){
					gi.deselect();
                }				
				_multiSelected.clear();				
				_multiSelected.add(gitem);
				gitem.select();
			} else {
				// Toggle mode: an item that is already selected is removed.
				if (_multiSelected.contains(gitem)){
					_multiSelected.remove(gitem);
					gitem.deselect();
				} else {
					// A parameter is never kept alongside other items. A lone selected parameter
					// is dropped when another item is added, and adding a parameter clears
					// everything else. For example, {A} plus parameter P gives {P}, and then
					// adding B gives {B}.
					if (_multiSelected.size() == 1) {
                        ISelectable gi = _multiSelected.get(0);
						if (gi instanceof GParam) {
							_multiSelected.remove(gi);
							gi.deselect();
						}
					}

					if (gitem instanceof GParam) {
						for (ISelectable gi : _multiSelected){
							gi.deselect();
                        }	
						_multiSelected.clear();			
					}
					_multiSelected.add(gitem);					
					gitem.select();					
				}
			}
		}	
		updateParamAndNotePanel();
	}





	/* ///////////////////////////////////////////////////////   */
	//------------------------- Public methods -------------- //

	public GParam getGParam(String name){
		// Looks the graphic parameter up by name in the parameter box.
		return _paramsBox.getGParam(name);
	}



    /**
     * Dispatches model events by id; ids not listed here are ignored.
     */
    @Override
    public void componentUpdated(SxComponentEvent e) {
		SxParam param;
		GParam gparam;

		Utility.printEvent(e, " panelComponent '" + this.getName() + "', received event '" + e.getId() + "' from  '" + e.getSource().getId() + "'");
		switch (e.getId()) {

		case BIND_REMOVED:	    			
            removeBind((SxBind) e.getInfo());
			break;

		case PARAM_ADDED:
            param = (SxParam) e.getInfo();
			// Adds the new parameter to the box and tracks its point, which also selects that
			// point.
			gparam = _paramsBox.addParam(param);
			addGParam(gparam);
			break;

		case PARAM_REMOVED:
            param = (SxParam) e.getInfo();
			// The box returns the removed graphic parameter. Its point is untracked, its items are
			// removed, and the links and the canvas bounds are refreshed.
			gparam = _paramsBox.remove(param.getName());
			removeGParam(gparam);
			gparam.removeGItem(_component);
			updateLinks();
			updateCanvasBBox();
			break;

		case LOCATION_ADDED:				
            addLocation((SxLocation) e.getInfo());
			break; 
        case TRANSITION_ADDED:
			addTransition((SxTransition) e.getInfo());
			break; 

		default:
			break;
		}

	}
	
}
