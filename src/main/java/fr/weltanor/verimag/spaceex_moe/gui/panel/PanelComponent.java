/*
 * An abstract Swing panel that draws one SxComponent on a SwingStates canvas and lets the user
 * select, drag, copy and area-select its graphical items. The constructor builds the layout, fills
 * the parameter box, attaches four state machines to the canvas and then registers the panel as a
 * listener of the component. The move and selection machines share _multiSelected and _allGItem,
 * and most selection changes go through selectMultiItem, which refreshes the side panels through
 * updateParamAndNotePanel. Model events reach componentUpdated and are passed to the abstract
 * hooks that subclasses implement, such as addLocation, addTransition, removeBind and
 * copySelection.
 */
package fr.weltanor.verimag.spaceex_moe.gui.panel;

import fr.weltanor.verimag.spaceex_moe.gui.gitem.ComponentGParams;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GBind;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GCanvas;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GItem;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GLabel;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GMov;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GMovResiz;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GParam;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GParamPoint;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.GSelection;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.IHighlightable;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.IMovable;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.ISelectable;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.TagHandleTransition;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.TagHighlight;
import fr.weltanor.verimag.spaceex_moe.gui.gitem.TagSelectItem;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxBind;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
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
 *
 * @brief Panel which represent a SxComponent.
 * 
 */
public abstract  class PanelComponent extends JPanel implements SxComponentListener {

	/** Whether the panel is double buffered. */
	private static final boolean IS_DOUBLE_BUFFERED = false;

	/** In panel edit, it is splitted with canvas, panel param, note */
	private static final boolean SPLITPanelEDIT = true;

	/**
	 * The move machine sets MOVE_CURSOR when it enters a drag state, and the idle state puts
	 * DEFAULT_CURSOR back.
	 */
	static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);
	static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);

	/** Key modifier to copy the selection, depending on the platform */
	static final int DEFAULT_COPY_GITEM_KEY = 2;
	/**
	 * These codes are passed as the modifier argument of the copy press transition in the move
	 * machine.
	 */
	static final int MACOS_COPY_GITEM_KEY = 3;

	/**
	 * Chosen once, when the class loads, from the platform test in Utility.
	 */
	static final int COPY_GITEM_KEY =  //
			Utility.isMac() ? MACOS_COPY_GITEM_KEY : DEFAULT_COPY_GITEM_KEY;

	/**
	 * Thin dashed outline for the preview rectangle that follows the pointer while a selection is
	 * being copied.
	 */
	static final BasicStroke SELECTED_BASICSTROCKE = //
			new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
					10.0f, new float[] { 7.0f, 5.0f }, 0.0f);

	/**
	 * Uses the same 7-on, 5-off dash pattern as SELECTED_BASICSTROCKE, but the line is twice as
	 * wide.
	 */
	static final BasicStroke DASH_STROKE = //
			new BasicStroke(2.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
					10.0f, new float[] { 7.0f, 5.0f }, 0.0f);

	/** SXcomponent represented by the panel */
	protected final SxComponent _component;

	/** multi-Selected items */
	protected GSelection<GItem> _multiSelected = new GSelection<GItem>();

	/** List of all items in canvas */
	protected List<GItem> _allGItem = new ArrayList<GItem>();

	/** Canvas used to paint components elements. */
	protected GCanvas _canvas;

	/** Container of the edit part and the note panel */
	JSplitPane _splitPaneEditAndNote;

	/** Panel which contains the note */
	PanelNote _panelNote;

	/**
	 * The view position and viewport height of this scroll pane keep the mouse-position text
	 * pinned to the lower-left corner of the visible area.
	 */
	protected JScrollPane _canvasJScrollPane;

	private JPanel _editPanel = new JPanel(new BorderLayout());

	/**
	 * the split panel to display selection panel:
	 * 
	 * <ul>
	 * <li>Invariant panel display empty selection</li>
	 * <li>Selection can be update by single or multi selection</li>
	 * </ul>
	 */
	protected PanelEditSelection _panelEditSelection = new PanelEditSelection();

	/** Component params box */
	protected ComponentGParams _paramsBox;

	/** List of state machine to manage the canvas editing */
	protected CStateMachine _smSelector;
	/**
	 * Drives dragging, copying and area selection. It is attached at the end of the constructor,
	 * after the SWITCHLOCALITEM and MIDDLEPOINT tags exist on the canvas.
	 */
	protected CStateMachine _smMove;

	/**
	 * Canvas text showing the pointer coordinates. It is rewritten by the trace machine and moved
	 * by the scroll and resize listeners.
	 */
	private CText mouseposition;

	/**
	 * Tag names created on the canvas in the constructor. The move machine tests MIDDLEPOINT on a
	 * pressed transition handle to choose between moving the middle point and moving an ordinary
	 * waypoint.
	 */
	public static final String SWITCHLOCALITEM = "switchlocalItem";
	public static final String MIDDLEPOINT = "middlepoint";

	/**
	 * @param component
	 * @param withParamPoint
	 */
	public PanelComponent(//
			final SxComponent component, //
			boolean withParamPoint) {

		// Uses BorderLayout, and IS_DOUBLE_BUFFERED turns double buffering off.
		super(new BorderLayout(), IS_DOUBLE_BUFFERED);

		this._component = component;

		// Combines the component id with the runtime subclass name, so two panel kinds showing the
		// same component get different names. The name also appears in the event trace of
		// componentUpdated.
		setName(component.getId() + this.getClass().getSimpleName());

		JComponent edit_component;
		{
			// Canvas part.
			this._canvas = new GCanvas(this);
			// This starting size holds only until updateCanvasBBox resizes the canvas to fit its
			// content.
			this._canvas.setPreferredSize(new Dimension(1000, 2000));

			this._canvas.setAntialiased(true);

			this._canvasJScrollPane = new JScrollPane(this._canvas);

			JSplitPane splitPaneCanvasAndParam = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, //
					this._canvasJScrollPane, this._panelEditSelection);

			// A weight of 0.9 gives 90% of any extra width to the canvas side and 10% to the
			// selection panel.
			splitPaneCanvasAndParam.setResizeWeight(0.9);
			splitPaneCanvasAndParam.setOneTouchExpandable(true);
			splitPaneCanvasAndParam.setContinuousLayout(true);

			edit_component = splitPaneCanvasAndParam;

		}

		this._panelNote = new PanelNote(this._component);
		this._splitPaneEditAndNote = new JSplitPane(JSplitPane.VERTICAL_SPLIT,//
				edit_component, this._panelNote);
		// The edit area gets 90% of any extra height, and the note panel gets the rest.
		this._splitPaneEditAndNote.setResizeWeight(0.9);
		this._splitPaneEditAndNote.setOneTouchExpandable(true);
		this._splitPaneEditAndNote.setContinuousLayout(true);
		JComponent note_component = this._splitPaneEditAndNote;

		add(note_component);

		this._panelNote = new PanelNote(this._component);
		this._splitPaneEditAndNote = new JSplitPane(JSplitPane.VERTICAL_SPLIT,//
				edit_component, this._panelNote);
		this._splitPaneEditAndNote.setResizeWeight(0.9);
		this._splitPaneEditAndNote.setOneTouchExpandable(true);
		this._splitPaneEditAndNote.setContinuousLayout(true);

		note_component = this._splitPaneEditAndNote;
		add(note_component);

		// Component box of parameters
		this._paramsBox = new ComponentGParams(this._canvas, component, withParamPoint);
		this._paramsBox.setGlued(true);
		// Each existing parameter gets a GParam in the box. When it has a param point, addGParam
		// registers that point through add(), which also selects it alone, so a later call in the
		// constructor clears the selection again.
		for (SxParam param : this._component.getParams()) {
			addGParam(this._paramsBox.addParam(param));
		}

		// The selection machine is attached before the move machine. It decides what is selected,
		// while the move machine acts on what is already selected.
		this._smSelector = buildCSMachineSelection();
		this._smSelector.attachTo(this._canvas);

		this._smMove = buildCSMachineMoveDuplicate();

		CStateMachine highlightCSMachine = buildCSMachineHighlight();
		highlightCSMachine.attachTo(_canvas);

		// The reference point (0,1) is the text's lower-left corner, so translateTo places that
		// corner at the given point.
		this.mouseposition = this._canvas.newText(0, 0, "");
		this.mouseposition.setReferencePoint(0, 1);
		CStateMachine traceMousePositionCSMachine = buildCSMachineTrace();
		traceMousePositionCSMachine.attachTo(_canvas);;

		// Initial placement only. The two listeners below move the text again whenever the view
		// scrolls or an ancestor is resized.
		this.mouseposition.translateTo(0, this._canvasJScrollPane.getHeight() - 1);

		// Puts the text 2 pixels inside the lower-left corner of the visible area. For example, a
		// view at (100,300) with a viewport height of 400 puts it at (102,698).
		final AdjustmentListener listener = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				JViewport viewport = PanelComponent.this._canvasJScrollPane.getViewport();
				Point scrolledTo = viewport.getViewPosition();
				PanelComponent.this.mouseposition.translateTo(scrolledTo.x + 2, scrolledTo.y
						+ PanelComponent.this._canvasJScrollPane.getViewport().getSize().height - 2);

			}
		};

		this._canvasJScrollPane.getHorizontalScrollBar().addAdjustmentListener(listener);
		this._canvasJScrollPane.getVerticalScrollBar().addAdjustmentListener(listener);

		this._canvasJScrollPane.addHierarchyBoundsListener(new HierarchyBoundsListener() {

			@Override
			public void ancestorResized(HierarchyEvent e) {
				// Does the same placement as the scroll listener, so the label stays at the bottom
				// edge when the window changes size.
				if (e.getID() == HierarchyEvent.ANCESTOR_RESIZED) {
					JViewport viewport = PanelComponent.this._canvasJScrollPane.getViewport();
					Point scrolledTo = viewport.getViewPosition();
					PanelComponent.this.mouseposition.translateTo(scrolledTo.x + 2, scrolledTo.y
							+ PanelComponent.this._canvasJScrollPane.getViewport().getSize().height - 2);
				}

			}
			@Override
			public void ancestorMoved(HierarchyEvent e) {
			}
		});

		// Clears the selection left by add() during the parameter loop and refreshes the side
		// panels. If nothing is selected, nothing happens.
		selectMultiItem(null, false);
		// Registered only after the canvas and the params box exist, because componentUpdated uses
		// both.
		this._component.addListener(this);

		// Creates the tags on the canvas before the move machine, which checks MIDDLEPOINT, and
		// the switch-local machine from GParam are attached.
		_canvas.newTag(SWITCHLOCALITEM);
		_canvas.newTag(MIDDLEPOINT);
		this._smMove.attachTo(_canvas);
		_canvas.attachSM(GParam.getSwitchLocalSM(), true);

	}

	/**
	 * @return the selection
	 */
	public GSelection<GItem> getSelection() {
		// Returns the field itself, so callers see later selection changes and can change the
		// selection directly.
		return _multiSelected;
	}

	/**
	 * dx and dy are the total offset the copy preview was dragged between press and release,
	 * already clamped to stay at or above zero.
	 */
	protected abstract void copySelection(double dx, double dy);

	protected abstract void updateLinks();

	protected abstract void removeBind(SxBind bind);

	protected abstract void updateParamAndNotePanel();

	protected abstract void addLocation(final SxLocation location);

	protected abstract void addTransition(final SxTransition transition);

	public SxComponent getComponent() {
		return this._component;
	}

	/**
	 * Items listed in _allGItem are scanned by area selection. Adding an item also makes it the
	 * only selected item.
	 */
	protected void add(GItem gitem) {
		this._allGItem.add(gitem);

		selectMultiItem(gitem, false);
	}

	/**
	 * Drops the item from both lists without calling deselect() on it and without refreshing the
	 * side panels.
	 */
	protected void remove(GItem gitem) {
		this._multiSelected.remove(gitem);
		this._allGItem.remove(gitem);
	}

	/**
	 * Adds a GParam to the panel.
	 * 
	 * @param gparam
	 *            cannot be null
	 */
	private void addGParam(GParam gparam) {
		// Only parameters that have a param point get an item on the canvas.
		GParamPoint gpp = gparam.getParamPoint();
		if (gpp != null) {
			add(gpp);
		}
	}

	/**
	 * Removes a GParam from the panel, if not present, do nothing.
	 * 
	 * @param gparam
	 *            cannot be null
	 */
	private void removeGParam(GParam gparam) {
		GParamPoint gpp = gparam.getParamPoint();
		if (gpp != null) {
			remove(gpp);
		}
	}

	/**
	 * Makes the canvas 5% larger than the bounding box of its shapes; for example, an 800×600 box
	 * gives 840×630. The viewport view is set again and validated so the scrollbars pick up the
	 * new size.
	 */
	protected void updateCanvasBBox() {
		// Update canvas' Preferred size
		CRectangle bbox = this._canvas.getBoundingBox();
		this._canvas.setPreferredSize(new Dimension((int) Math.round(1.05 * bbox.getWidth()),//
				(int) Math.round(1.05 * bbox.getHeight())));
		this._canvasJScrollPane.setViewportView(this._canvas);
		this._canvasJScrollPane.validate();
	}

	/**
	 * Build the state machine displaying the mouse position
	 */
	private CStateMachine buildCSMachineTrace() {

		// Has a single idle state. Every mouse movement loops back to idle, writes the coordinates
		// into the text and raises the text above all other shapes so it is never hidden.
		return new CStateMachine() {
			public State idle = // 
					new State() {
						// ........................................................IDLE

						Transition showMousePosition = new MouseOnPosition(">> idle") {
							public void action() {
								PanelComponent.this.mouseposition.setText("x="+this.getPoint().getX()+", y=" + this.getPoint().getY() );
								PanelComponent.this.mouseposition.aboveAll();
							}

						};
					}; // end idle
		}; // end CStateMachine;
	}

	/**
	 * Build the state machine for highlighted
	 */
	private CStateMachine buildCSMachineHighlight() {

		// Entering or leaving a shape tagged "highlightable", or a TagHighlight tag, turns
		// highlighting on or off. The machine never leaves idle.
		return new CStateMachine() {
			public State idle = // 
					new State() {
						// ........................................................IDLE

						Transition highlightItem = new EnterOnTag("highlightable", ">> idle") {

							public void action() {

								// Shapes carrying the "highlightable" tag are treated as
								// IHighlightable. The null check skips events that have no shape.
								CShape csh = (CShape) getShape();
								if (csh != null) {
									((IHighlightable) csh).highlight(true);
								}
							}

						};

						// Tag-level highlighting lets a TagHighlight object change several shapes
						// at once, not just the one under the pointer.
						Transition highlightTag = new EnterOnTag (TagHighlight.class, ">> idle") {

							public void action() {
								((TagHighlight) getTag()).highlight(true);
							}
						};
						
						Transition unhighlightTag = new LeaveOnTag(TagHighlight.class, ">> idle") {

							public void action() {
								((TagHighlight) getTag()).highlight(false);
							}
						};
						
						Transition unhighlightItem = new LeaveOnTag("highlightable", ">> idle") {

							public void action() {

								CShape csh = (CShape) getShape();
								if (csh != null) {
									((IHighlightable) csh).highlight(false);
								}
							}

						};

					}; // end idle
		}; // end CStateMachine;
	}

	/**
	 * Build the state machine of move and copy
	 */
	private CStateMachine buildCSMachineMoveDuplicate() {

		// Idle press transitions record which item was hit and the press point, then pick a drag
		// state. Drags in that state translate shapes, the release returns to idle, and each
		// state's leave writes the new position back to the model, but only if the pointer really
		// moved.
		return new CStateMachine() {

			// The last item pressed of each kind. An idle press transition sets it and the
			// matching drag state reads it.
			GMovResiz gmovResiz = null;
			GMov gmov = null;

			CShape cshape = null;
			IMovable movable = null;

			// The start values hold the press point and the prev values hold the last point
			// actually applied. The code compares them on release or leave to decide whether the
			// model position must change.
			double startMouseX;
			double startMouseY;
			double prevMouseX;
			double prevMouseY;

			double deltaX;
			double deltaY;

			// The transition handle being dragged. The waypointMoved tag marks its shape for the
			// length of the drag.
			TagHandleTransition aTagHandleTransition = null;
			private CNamedTag waypointMoved = new CNamedTag("waypointMoved");
			// One rectangle is used both as the area-selection box and as the copy preview. It is
			// added to the canvas at the start of the gesture and removed at the end.
			private CRectangle areaSelect = null;
			private Point2D areaSelectStart = null;

			// Clamps the pointer at zero, takes the change since prev, and sets either axis to
			// zero when moving would put the shape's minimum coordinate below zero. For example,
			// with prevMouseX 50, the pointer at 30 and shape minX 10, dx is −20, and 10−20<0
			// gives deltaX 0.
			private void updateDxDy(Point2D ptmouse, CShape shape) {

				double newMouseX = Math.max(0, ptmouse.getX());
				double newMouseY = Math.max(0, ptmouse.getY());

				double dx = newMouseX - prevMouseX;
				double dy = newMouseY - prevMouseY;

				// Prevent the shape from going into negative values
				deltaX = shape.getMinX() + dx < 0 ? 0 : dx;
				deltaY = shape.getMinY() + dy < 0 ? 0 : dy;

			}

			/**
			 * translate a filled shape only a positive value (x,y) : x >= 0 &&
			 * y >= 0
			 */
			private void translateByWayPointOnlyInPositive(Point2D ptmouse,
					CShape shape) {

				// Unlike the plain version below, this one also redraws the owning transition
				// after each step, so its path follows the handle.
				updateDxDy(ptmouse, shape);

				if (deltaX != 0 || deltaY != 0) {
					shape.translateBy(deltaX, deltaY);
					aTagHandleTransition.getTransition().update();
				}
				// prev moves forward by the delta actually applied, not by the raw pointer, so a
				// blocked axis keeps its old reference and the shape does not jump when the
				// pointer comes back.
				prevMouseX += deltaX;
				prevMouseY += deltaY;
			}

			/**
			 * translate a filled shape only a positive value (x,y) : x >= 0 &&
			 * y >= 0
			 */
			private void translateByOnlyInPositive(Point2D ptmouse, CShape shape) {

				updateDxDy(ptmouse, shape);

				if (deltaX != 0 || deltaY != 0) {
					shape.translateBy(deltaX, deltaY);
				}

				prevMouseX += deltaX;
				prevMouseY += deltaY;
			}

			// ........................................................IDLE
			public State idle = //
			new State() {

				// Each return to idle restores the default cursor and gives the canvas keyboard
				// focus back.
				public void enter() {
					setCursor(DEFAULT_CURSOR);
					_canvas.requestFocusInWindow();
				}

				// A copy press on an item counts only when the item is a GMovResiz that is already
				// selected. If the guard fails, the press goes on to the transitions declared
				// after this one.
				Transition pressCONTROLBUTTON1TagSelectItem = //
				new PressOnTag(TagSelectItem.class, 1, COPY_GITEM_KEY, //
						">> dragCopySelection") {

					public boolean guard() {

						final CShape cs = (CShape) getShape();
						if (cs instanceof GMovResiz) {
							gmovResiz = (GMovResiz) cs;
							return _multiSelected.contains(gmovResiz);
						}

						return false;
					}

					public void action() {
						Utility.printDebug("-- pressCONTROLBUTTON1TagSelectItem -->");
						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
					}
				};

				// Pressing an item that is already selected drags the whole selection. The
				// selected items, and then the pressed one, are raised so they draw above
				// everything else during the drag.
				Transition onMouseDownGMovResizSelected = new PressOnTag("gMovResiz", 1,
						">> dragSelectedGMov") {

					public boolean guard() {
						gmovResiz = (GMovResiz) this.getShape();
						return _multiSelected.contains(gmovResiz);
					}

					public void action() {
						gmovResiz = (GMovResiz) this.getShape();
						for (GItem gi : _multiSelected) {
							gi.aboveAll();
						}

						gmovResiz.aboveAll();

						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
					}
				};

				// Does the same as the GMovResiz case for items tagged "Mov". Unselected ones fall
				// through to the single-item drag below.
				Transition onMouseDownGMOVSelected = new PressOnTag("Mov", 1,
						">> dragSelectedGMov") {

					public boolean guard() {
						gmov = (GMov) getShape();
						return _multiSelected.contains(gmov);
					}

					public void action() {
						gmov = (GMov) this.getShape();
						for (GItem gi : _multiSelected) {
							gi.aboveAll();
						}

						gmov.aboveAll();

						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
					}
				};

				// Reached only when the pressed GMovResiz is not selected, because the selected
				// case is declared earlier. Only this one item moves.
				Transition onMouseDownGmovResiz = new PressOnTag(
						"gMovResiz", 1, ">> dragSingleGmovResiz") {

					public void action() {

						Utility.printDebug("-- onMouseDownGmovResiz -->");
						gmovResiz = (GMovResiz) this.getShape();
						gmovResiz.aboveAll();

						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
					}
				};

				// A middle-point handle shows a ghost and loses its magnetization while being
				// dragged. Ordinary waypoints just get the waypointMoved tag.
				Transition pressONTagHandleTransition = new PressOnTag(
						TagHandleTransition.class, 1, ">> dragTransitionWayPoint") {

					public void action() {
						Utility.printDebug("-- pressONTagHandleTransition -->");
						aTagHandleTransition = (TagHandleTransition) getTag();
						cshape = (CShape) getShape();
						cshape.addTag(waypointMoved);

						if (cshape.hasTag(MIDDLEPOINT)) {
							aTagHandleTransition.getTransition().showMiddleGhost();
							aTagHandleTransition.getTransition().magnetizeMiddlePoint(false);
						}
						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
					}
				};

				// The ghost stays at the old place and magnetization is off until the state is
				// left.
				Transition onMouseDownGmov = new PressOnTag("Mov", 1, ">> dragSingleGmov") {

					public void action() {

						gmov = (GMov) this.getShape();
						for (GItem gi : _multiSelected) {
							gi.aboveAll();
						}

						gmov.aboveAll();

						gmov.showGhost(true);
						gmov.magnetizeToDefaultPosition(false);

						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
					}
				};

				// A fallback for any other shape tagged "movable". Only the IMovable interface is
				// used from here on.
				Transition onMouseDownMovable = new PressOnTag("movable", 1, ">> dragMovable") {

					public void action() {

						movable = (IMovable) this.getShape();
						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
					}
				};

				// Transitions are tried in declaration order and these two match any press, so
				// they come after the presses on tags.
				Transition moveShape = new PressOnShape(BUTTON1) {

					// Consumes a press on any untagged shape and stays idle, so area selection
					// starts only from the empty background.
					public void action() {
					}
				};

				/**
				 * Area selection: each item touched by the area is added to
				 * the selection, each item no longer touched is removed.
				 */
				Transition areaSelection = new Press(BUTTON1, ">> dragSelectionArea") {
					public void action() {

						// The rectangle starts with zero size at the press point and grows as the
						// drag goes on.
						areaSelectStart = (Point2D) getPoint();

						areaSelect = new CRectangle(areaSelectStart, 0, 0);
						areaSelect.setFillPaint(GLabel.HIGHLIGHT_LABEL_COLOR);
						areaSelect.setOutlinePaint(GLabel.HIGHLIGHT_LABEL_COLOR);
						areaSelect.setTransparencyFill(0.1f);
						areaSelect.setOutlined(true);
						areaSelect.setReferencePoint(0, 0);
						// Kept below all other shapes so the faint box does not cover the items
						// being picked.
						areaSelect.belowAll();
						_canvas.addShape(areaSelect);

					}
				};
			}; // end idle

			// ..................................... DRAGMOVABLE
			public State dragMovable = //
			new State() {
				// Every beforeMove call here is matched by an afterMove call in leave, whether or
				// not the shape moved.
				public void enter() {
					Utility.printDebug(">> dragMovable");
					movable.beforeMove();
					setCursor(MOVE_CURSOR);
				}

				Transition onMouseUp = //
				new Release(BUTTON1, ">> idle") {
					public void action() {
						// The drag may have pushed content past the old edge, so the canvas is
						// grown to fit.
						updateCanvasBBox();
					}
				};

				Transition onMouseMove = //
				new Drag(BUTTON1) {
					public void action() {
						translateByOnlyInPositive(getPoint(), movable.getCShape());
					}
				};

				// The model position is written only if the applied movement is not zero.
				public void leave() {
					if (prevMouseX != startMouseX || prevMouseY != startMouseY) {
						movable.setSxPosition();
					}
					movable.afterMove();
				}
			}; // end dragmovable state

			// ..................................... DRAGSINGLEGMOV
			public State dragSingleGmov = //
			new State() {
				// The item is drawn at 0.6 opacity during the drag, and leave restores full
				// opacity.
				public void enter() {
					Utility.printDebug(">> dragSingleGmov");
					gmov.setTransparencyFill(0.6f);
					setCursor(MOVE_CURSOR);
				}

				Transition onMouseUp = //
				new Release(BUTTON1, ">> idle") {
					public void action() {
						updateCanvasBBox();
					}
				};

				Transition onMouseMove = //
				new Drag(BUTTON1) {
					public void action() {
						// Moves only the pressed GMov. The clamping keeps its minimum corner at
						// zero or more.
						translateByOnlyInPositive(getPoint(), gmov);
					}
				};

				// Writes the model position only after a real move, then hides the ghost and
				// restores opacity in every case.
				public void leave() {
					if (prevMouseX != startMouseX || prevMouseY != startMouseY) {
						gmov.setSxPosition();
					}
					gmov.showGhost(false);
					gmov.setTransparencyFill(1f);
				}
			}; // end dragGMov state

			// ..................................... DRAG SINGLE WAYPOINT
			public State dragTransitionWayPoint = //
			new State() {
				public void enter() {
					Utility.printDebug(">> dragTransitionWayPoint");
				}

				Transition move = new Drag(BUTTON1) {

					public void action() {
						// Each drag step moves the handle and redraws the transition.
						translateByWayPointOnlyInPositive(getPoint(), cshape);
					}
				};

				Transition endMove = //
				new Release(BUTTON1, ">> idle") {
					// Applies the final pointer point first, so no movement is lost between the
					// last drag event and the release.
					public void action() {
						// Do the last translation
						translateByWayPointOnlyInPositive(getPoint(), cshape);
						if (prevMouseX != startMouseX || prevMouseY != startMouseY) {
							// A middle-point handle updates the middle point position, and other
							// handles rewrite the waypoint list of the model transition. Neither
							// runs if the handle ended where it started.
							if (cshape.hasTag(MIDDLEPOINT)) {
								aTagHandleTransition.getTransition().setMiddlepointPosition();
							} else {
								aTagHandleTransition.getTransition().updateSxWaypoints();
							}
							aTagHandleTransition.getTransition().update();
						}

						// These cleanups run even without a move, so the ghost and the
						// waypointMoved tag never outlive the drag.
						aTagHandleTransition.getTransition().hideMiddleGhost();
						cshape.removeTag(waypointMoved);
						updateCanvasBBox();
					}
				};
			}; // end dragSingleWayPoint state

			// ..................................... DRAG SINGLE GMOVRESIZ
			public State dragSingleGmovResiz = //
			new State() {
				public void enter() {
					Utility.printDebug(">> dragSingleGmovResiz");
					// Does the same as dragSingleGmov but with no ghost or magnetization.
					gmovResiz.setTransparencyFill(0.6f);
					setCursor(MOVE_CURSOR);
				}

				Transition onMouseUp = //
				new Release(BUTTON1, ">> idle") {
					public void action() {
						updateCanvasBBox();
					}
				};

				Transition onMouseMove = //
				new Drag(BUTTON1) {
					public void action() {
						translateByOnlyInPositive(getPoint(), gmovResiz);
					}
				};

				public void leave() {
					if (prevMouseX != startMouseX || prevMouseY != startMouseY) {
						gmovResiz.setSxPosition();
					}
					gmovResiz.setTransparencyFill(1f);
				}
			}; // end dragGMovResiz state

			// ..................................... DRAG SELECTED GMOV
			public State dragSelectedGMov = //
			new State() {
				public void enter() {
					// The whole selection is drawn at 0.6 opacity while it is dragged.
					for (GItem gi : _multiSelected) {
						gi.setTransparencyFill(0.6f);
					}
					Utility.printDebug(">> dragSelectedGMov " + _multiSelected.size()
							+ " selected gitem(s) in canvas)");
					setCursor(MOVE_CURSOR);
				}

				Transition onMouseUp = //
				new Release(BUTTON1, ">> idle") {
					public void action() {
						updateCanvasBBox();
					}
				};

				Transition onMouseMove = //
				new Drag(BUTTON1) {
					public void action() {

						double newMouseX = getPoint().getX();
						double newMouseY = getPoint().getY();

						// ensure that all items are in positive area
						newMouseX = newMouseX < 0 ? 0 : newMouseX;
						newMouseY = newMouseY < 0 ? 0 : newMouseY;

						double dx = newMouseX - prevMouseX;
						double dy = newMouseY - prevMouseY;

						// A single item whose minimum corner would go below zero cancels that axis
						// for every item, so the group moves as a block. For example, with minX
						// values 5 and 40 and dx −10, the first item gives −5, so dx becomes 0 for
						// all.
						for (GItem gi : _multiSelected) {
							CRectangle gibbox = gi.getBoundingBox();
							dx = ((gibbox.getMinX() + dx) < 0) ? 0 : dx;
							dy = ((gibbox.getMinY() + dy) < 0) ? 0 : dy;
						}

						if ((dx == 0) & (dy == 0)) {
							// nothing to move
						} else {
							for (GItem gi : _multiSelected) {
								gi.translateBy(dx, dy);
							}
						}

						// As in updateDxDy, prev moves forward only by the movement actually
						// applied.
						prevMouseX += dx;
						prevMouseY += dy;

					}
				};

				public void leave() {
					// Checked once, so that either every item or no item gets its model position
					// written.
					boolean ismoved = (prevMouseX != startMouseX || prevMouseY != startMouseY);

					for (GItem gi : _multiSelected) {
						if (ismoved) {
							gi.setSxPosition();
						}
						gi.setTransparencyFill(1f);
					}
				}
			}; // end dragSelectedGMov state

			// ..................................... DRAG SELECTION
			public State dragSelectionArea = //
			new State() {
				public void enter() {
					// The log shows how many items area selection will test.
					Utility.printDebug(">> dragSelectionArea (" + _allGItem.size()
							+ " gitem(s) in canvas)");
				}

				Transition stop = //
				new Release(BUTTON1, ">> idle") {
					public void action() {
						// Only the rectangle is removed; the selection built during the drag
						// stays.
						_canvas.removeShape(areaSelect);
						Utility.printDebug(">> dragSelectionArea Release BUTTON1: "
								+ _multiSelected.size() + " selected gitem(s) in canvas)");
					}
				};

				Transition move = new Drag(BUTTON1) {

					public void action() {

						final double x0 = areaSelectStart.getX();
						final double y0 = areaSelectStart.getY();

						double xi = getPoint().getX();
						double yi = getPoint().getY();

						// ensure that all items are in positive area
						xi = xi < 0 ? 0 : xi;
						yi = yi < 0 ? 0 : yi;

						// The two corners are sorted so that dragging in any direction makes a
						// valid box. For example, a start at (100,100) and a pointer at (40,160)
						// give the diagonal (40,100) to (100,160).
						areaSelect.setDiagonal(Math.min(x0, xi), Math.min(
								y0, yi), Math.max(x0, xi), Math.max(y0, yi));

						// On each drag step, items that touch the box and are not selected are
						// toggled in. Items that no longer touch it are collected here and toggled
						// out after the scan.
						ArrayList<GItem> nointersect = new ArrayList<GItem>();

						for (GItem gi : _allGItem) {

							CShape cs = gi.intersects(areaSelect);

							if (cs == null) {
								nointersect.add(gi);
							} else if (!_multiSelected.contains(gi)) {
								selectMultiItem(gi, true);
							}

						}

						for (GItem gi : nointersect) {
							// The contains check makes sure selectMultiItem's toggle removes the
							// item and never adds it.
							if (_multiSelected.contains(gi)) {
								selectMultiItem(gi, true);
							}
						}
					}
				};
			}; // end selectionarea state

			// ..................................... DRAGCOPYSELECTION
			public State dragCopySelection = new State() {

				public void enter() {

					Utility.printDebug(">> dragCopySelection");

					// Needs a non-empty selection. The idle guard only enters this state when the
					// pressed item is in the selection.
					CRectangle bbox = _multiSelected.get(0).getBoundingBox();
					double xmin = bbox.getMinX();
					double ymin = bbox.getMinY();
					double xmax = bbox.getMaxX();
					double ymax = bbox.getMaxY();

					// The box is seeded with the first item and then grown to enclose every
					// selected item. For example, (10,10)-(50,40) and (30,60)-(90,80) give an
					// 80×70 box at (10,10).
					for (GItem gi : _multiSelected) {
						bbox = gi.getBoundingBox();

						xmin = Math.min(bbox.getMinX(), xmin);
						ymin = Math.min(bbox.getMinY(), ymin);

						xmax = Math.max(bbox.getMaxX(), xmax);
						ymax = Math.max(bbox.getMaxY(), ymax);
					}

					areaSelect = new CRectangle(xmin, ymin, xmax - xmin, ymax
							- ymin);

					areaSelect.setFilled(false);
					areaSelect.setOutlined(true);
					areaSelect.setReferencePoint(0, 0);
					areaSelect.setStroke(SELECTED_BASICSTROCKE);
					areaSelect.belowAll();
					_canvas.addShape(areaSelect);

				}

				Transition stop = //
				new Release(BUTTON1, ">> idle") {
					public void action() {

						_canvas.removeShape(areaSelect);
						// The copy offset is the total clamped movement of the preview. The
						// original items never moved during the drag.
						copySelection(prevMouseX - startMouseX, prevMouseY
								- startMouseY);
					}
				};

				Transition move = new Drag(BUTTON1) {

					public void action() {
						// Only the preview rectangle follows the pointer, and it also cannot go
						// below zero.
						translateByOnlyInPositive(getPoint(), areaSelect);
					}
				};

			}; // end copy selection state
		}; // end CStateMachine;
	}

	/**
	 * Build the state machine for selection or open panel box.
	 */
	private CStateMachine buildCSMachineSelection() {

		// Has a single state. Each press is matched by the first transition that fits, and only
		// some of them change the selection.
		return new CStateMachine() {
			public State start = // 
					new State() {
						// ........................................................IDLE
						
						Transition pressCONTROLBUTTON1Item = new PressOnTag(
								TagSelectItem.class, BUTTON1, 2) {
						};

						// A button-3 press on an item only logs and leaves the selection
						// unchanged.
						Transition pressBUTTON3Item = new PressOnTag(TagSelectItem.class, BUTTON3) {

							public void action() {

								Utility.printDebug(">> pressBUTTON3Item ");
							}

						};

						// A button-1 press with modifier code 1 raises the item and toggles it in
						// or out of the selection.
						Transition pressSHIFTBUTTON1Item = new PressOnTag(
								TagSelectItem.class, BUTTON1, 1) {

							public void action() {

								Utility.printDebug(">> pressSHIFTBUTTON1 on TagSelectItem ");
								TagSelectItem tag = (TagSelectItem) getTag();
								tag.getItem().aboveAll();
								selectMultiItem(tag.getItem(), true);
							}

						};

						// A plain press selects the item alone unless it is already selected, so
						// pressing a member of a multi-selection keeps the group for the move
						// machine.
						Transition pressBUTTON1Item = new PressOnTag(
								TagSelectItem.class, BUTTON1) {

							public void action() {

								Utility.printDebug(">> pressBUTTON1 on TagSelectItem ");
								TagSelectItem tag = (TagSelectItem) getTag();
								tag.getItem().aboveAll();
								if (!_multiSelected.contains(tag.getItem())) {
									selectMultiItem(tag.getItem(), false);
								}

								// double click on a bind focuses its template component
								if (getMouseEvent().getClickCount() == 2) {
									// A double click on a bind asks the owning model to focus the
									// bind's template component.
									if (tag.getItem() instanceof GBind) {
										GBind gbind = (GBind) tag.getItem();
										_component.getSspaceex()
												.componentAskFocused(
														gbind.getBind().getTemplateComponent());
									}

								}

							}

						};

						// A press on any shape that is not an item consumes the event, so the
						// selection is not cleared.
						Transition pressOnAnyShape = new PressOnShape(BUTTON1) {

							public void action() {
								Utility.printDebug(">> pressBUTTON1 on anyShape ");
							}

						};
						
						// A button-1 press with modifier code 1 on the background keeps the
						// current selection.
						Transition pressButton1SHIFTOnBackground = new Press(BUTTON1, 1){
							public void action() {
								Utility.printDebug(">> pressBUTTON1 + SHIFT on Background ");
							}

						};


						// Any other press on empty canvas clears the selection.
						Transition pressOnBackground = new Press() {
							public void action() {
								Utility.printDebug(">> press()  ");
								selectMultiItem(null, false);
							}
						};

					}; // end idle	
		}; // end CStateMachine;
	} // end buildCSMachineSelection ...

	/**
	 * Deselects a gitem.
	 * 
	 * @param gitem
	 *            GItem to deselect.
	 */
	protected void deselectMultiItem(GItem gitem) {

		// A null item is ignored. Otherwise the item is removed from the list and the side panels
		// are refreshed.
		if (gitem != null) {
			_multiSelected.remove(gitem);

			updateParamAndNotePanel();
		}
	}

	protected void deselectAll() {
		// Empties the list and refreshes the panels, but does not call deselect() on the items.
		_multiSelected.clear();
		updateParamAndNotePanel();
	}

	/**
	 * Selects a gitem and shows/hides panel.
	 * 
	 * @param gitem
	 *            GItem to select, if null deselect all
	 * @param multi
	 *            true: join selection; false : replace selection
	 */
	protected void selectMultiItem(GItem gitem, boolean multi) {

		Utility.printDebug(">> selectMultiItem: " + "gitem=" + gitem
				+ ", multi is" + multi);
		// Null means clear everything. The panels are refreshed only if something was selected
		// before.
		if (gitem == null) {
			if (!_multiSelected.isEmpty()) {
				for (ISelectable gi : _multiSelected) {
					gi.deselect();
				}
				_multiSelected.clear();
				updateParamAndNotePanel();
			}
			return;
		}
		
		// replace mode
		if (!multi) {
			// Replace mode deselects everything else and always refreshes the panels, even when
			// the same item is chosen again.
			for (ISelectable gi : _multiSelected) {
				gi.deselect();
			}

			_multiSelected.clear();
			_multiSelected.add(gitem);
			gitem.select();
			updateParamAndNotePanel();

			return;
		}

		

		// Multi mode toggles the item: one already in the selection is removed and deselected.
		if (_multiSelected.contains(gitem)) {
			_multiSelected.remove(gitem);
			gitem.deselect();
		} else {
			// A GParam never shares the selection. If a lone GParam is selected, it is dropped
			// when another item joins, and selecting a GParam clears the rest. For example, {p}
			// plus location L gives {L}, and {A,B} plus GParam p gives {p}.
			if (_multiSelected.size() == 1) {
				ISelectable gi = _multiSelected.get(0);
				if (gi instanceof GParam) {
					_multiSelected.remove(gi);
					gi.deselect();
				}
			}

			if (gitem instanceof GParam) {
				for (ISelectable gi : _multiSelected) {
					gi.deselect();
				}
				_multiSelected.clear();
			}
		
			_multiSelected.add(gitem);
			gitem.select();
		}
		updateParamAndNotePanel();
	}

	/**
	 * @param name
	 * @return the GParam of the given name
	 */
	public GParam getGParam(final String name) {
		// Looks up the parameter by name in the parameter box.
		return this._paramsBox.getGParam(name);
	}

	public void componentUpdated(SxComponentEvent e) {

		// Logs the panel name, the event id and the id of the source component before handling the
		// event.
		Utility.printEvent(//
				e, // 
				" panelComponent '" + this.getName() //
						+ "', received event '" + e.getId()//
						+ "' from  '" + e.getSource().getId() + "'");
		// Process it
		switch (e.getId()) {

		case BIND_REMOVED:
			removeBind( (SxBind) e.getInfo() );
			break;

		case PARAM_ADDED:
			addGParam ( this._paramsBox.addParam( (SxParam) e.getInfo()) );
			break;

		case PARAM_REMOVED:
			// The GParam is taken out of the box, and then its canvas point is removed. After
			// that, links in other panels are updated and the canvas is resized to its remaining
			// content.
			GParam gparam = this._paramsBox.remove(((SxParam) e.getInfo()).getName());

			removeGParam(gparam);
			gparam.removeGItem(_component);
			updateLinks(); // remove links in other
			updateCanvasBBox();
			break;

			
		case LOCATION_ADDED:
			addLocation((SxLocation) e.getInfo());
			break;

		case TRANSITION_ADDED:
			addTransition((SxTransition) e.getInfo());
			break;

		// Events with any other id are ignored by this panel.
		default:
			break;
		} // Switch
	}
}
