/*
 * Shows a network component on a SwingStates canvas and lets the user edit it: one graphic box is
 * built for each bind of the network, next to the parameter box inherited from the parent panel.
 * Four state machines attached to the canvas handle right-click popup menus, dragging of resize
 * handles, dragging of link segments, and the cursor shown over links. Popup actions change the
 * model objects (binds, params, maps) and then refresh links and canvas bounds. The link-drag
 * machine suspends the cursor machine for the length of a drag and resumes it on release. Bind
 * graphics are kept in _gbinds as well as in the parent's item list, and both are updated together
 * when a bind is added or removed.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.gui.Ressource;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxBind;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentNetwork;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxTransition;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;
import fr.lri.swingstates.canvas.CShape;
import fr.lri.swingstates.canvas.CStateMachine;
import fr.lri.swingstates.canvas.transitions.EnterOnTag;
import fr.lri.swingstates.canvas.transitions.LeaveOnTag;
import fr.lri.swingstates.canvas.transitions.PressOnTag;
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
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class PanelComponentNetwork extends PanelComponent {
	// ---------------------------------------------------------------------------------
	public static final String VALUE_COMMAND_STRING = "value";
	public static final String LINK_COMMAND_STRING = "link";
	// ------------------------------------------------------------------------------------------------
	final private SxComponentNetwork _network;
	/**
	 * Graphic boxes for the network's binds. Entries are added only by buildGBind and dropped by
	 * removeGBind or removeAll, so this list matches the bind boxes held by the parent panel.
	 */
	private List<GBind> _gbinds = new ArrayList<GBind>();
	// ------------------------------------------------------------------------------------------------
	public final static String MOVABLEITEM = "movableItem";
	public final static String SWITCHLOCALITEM = "switchlocalItem";
	public final static String RESIZER = "resizer";
	// ---------------------------------------------------------------------------------
	private CStateMachine _smReziseBind;
	/**
	 * Kept in a field so the cursor machine below can be suspended and resumed by the link-drag
	 * machine.
	 */
	private CStateMachine _linkCSMachine;
	private CStateMachine _linkCursorCSMachine;
	// ------------------------------------------------------------------------------------------------

	public PanelComponentNetwork(SxComponentNetwork network, SxSspaceex sspaceex) {
		super(network, sspaceex, true);
		_network = network;
		setVisible(true);

		// Default layout for binds without a usable stored position: the first goes 100 units
		// right of the params box at y 10, and each later one moves 10 right and 30 down. For
		// example, index 2 lands at maxX+120, y 70.
		int index = 0;
		for (SxBind bind : _network.getBinds()) {
			double x = _paramsBox.getMaxX() + 100+ index * 10, y = 10 + index * 30;
			// A stored coordinate replaces the default only when it is non-negative, and x and y
			// are checked separately. A stored (-1, 50) therefore keeps the default x and uses y
			// 50.
			if (bind.getPosition() != null) {
				double xx = bind.getPosition().getX(), yy = bind.getPosition().getY();
				if (xx >= 0) x = xx;
				if (yy >= 0) y = yy;
			}
			addNewGBind(bind, x, y);
			index++;
		}
		// Bounds are recomputed once every bind box has been placed.
		updateCanvasBBox();
		_canvas.newTag(MOVABLEITEM);
		_canvas.newTag(SWITCHLOCALITEM);
		_canvas.newTag("highlightable");
		_canvas.newTag(RESIZER);

		// Each machine is built and then attached to the same canvas, so all four receive its
		// mouse events at the same time.
		CStateMachine popupMenuCSMachine = buildCSMachinePopUpMenu();
		_smReziseBind = buildCSMachineReziseBind();

		popupMenuCSMachine.attachTo(_canvas);
		_smReziseBind.attachTo(_canvas);

		_linkCSMachine = buildCSMachineLink();
		_linkCSMachine.attachTo(_canvas);

		_linkCursorCSMachine = buildCSMachineCursorLink();
		_linkCursorCSMachine.attachTo(_canvas);

		// Called with null before the side panels are refreshed, so those panels start from the
		// multi-selection state this call leaves.
		selectMultiItem(null, false);
		updateParamAndNotePanel();
		// Run after all bind boxes are placed, once for each parameter box.
		for (GParam gp : _paramsBox.getGParams()) {
			gp.checkNegativePosition();
		}
	}

	/**
	 * associe gmap au GParam de nom nameTo s'il existe dans _component, puis met a jour les liens
	 * 
	 * @param gmap
	 *            : element graphique (box labeller)
	 * @param nameTo
	 *            : nom du link
	 */
	public void linkTo(GMap gmap, String nameTo) {
		// Looks up the param by name in the params box. If no param matches, only a warning is
		// printed and gmap stays unlinked. Links and bounds are refreshed in both cases.
		Utility.printDebug("in component '" + _component.getId() + "' lookingfor GParam named '" + nameTo + "'");
		GParam gparam = _paramsBox.getGParam(nameTo);
		if (gparam != null) {
			gmap.linkTo(gparam);
			Utility.printDebug("in component '" + _component.getId() + "' find a GParam named '" + nameTo + "'");
		} else {
			Utility.printWarn("!!! in component '" + _component.getId() + "' DOESN'T find a GParam named '" + nameTo + "'");
		}
		updateLinks();
		updateCanvasBBox();
	}

	/**
	 * efface les elements graphiques du canvas + executer le removeall de la classe mere
	 */
	@Override
	public void removeAll() {
		// The parent clears its own items first. Each bind graphic is then passed to removeGItem
		// with the network, and the list is emptied so it holds no stale boxes.
		super.removeAll();
		for (GBind gb : _gbinds)
			gb.removeGItem(_network);
		_gbinds.clear();
		deselectAll();
	}

	/**
	 * _______________________________________________________________________________________________________________________ MENU
	 * LABEL________________________________________________________________________________________________________________________
	 */

	private CStateMachine buildCSMachinePopUpMenu() {

		// Holds one state with BUTTON3 presses only. Each press builds a fresh menu for the shape
		// or tag under the mouse and shows it at the event point, in the coordinates of the
		// component that received the event.
		return new CStateMachine() {

			// Replaced on every right-click, so a menu never outlives the press that built it.
			private JPopupMenu _popupMenu;

			private void maybeShowPopupMenuOnGraphItem(MouseEvent e) {
				_popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}

			/**
			 * CLICKDROIT : POPUPMENU
			 */
			public State start = new State() {
				Transition pressBUTTON3onGMapLink = new PressOnTag(TagHandleLink.class, BUTTON3) {
					public void action() {
						_popupMenu = buildPopupMenuOnGMapLink(((TagHandleLink) getTag()).getLink());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};

				// ------------------------- GMap
				Transition pressBUTTON3onGMap = new PressOnTag("map", BUTTON3) {
					@Override
					public void action() {
						_popupMenu = buildPopupMenuOnGMap((GMap) getShape());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};
				// ------------------------- GBind
				Transition pressBUTTON3onGBind = new PressOnTag("bind", BUTTON3) {
					public void action() {
						_popupMenu = buildPopupMenuOnGBind((GBind) getShape());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};
				Transition pressBUTTON3onGParam = new PressOnTag("gparam", BUTTON3) {
					public void action() {
						_popupMenu = buildPopupMenuOnGParam((GParam) getShape());
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};

				// ------------------------- CANVAS
				Transition pressBUTTON3onBackground = new Press(BUTTON3) {
					@Override
					public void action() {
						_popupMenu = buildPopupMenuOnCanvas();
						maybeShowPopupMenuOnGraphItem(getMouseEvent());
					}
				};

			};
		};
	}

	/**
	 * _____________________________________________________________________________________________________________ REZIZE BIND ______________________________________________________________________________________________________________
	 */

	private CStateMachine buildCSMachineReziseBind() {
		// Drags a resize handle. The press records the start point and start size, each drag
		// resizes the owning movable box, and leaving the resizing state writes the result back to
		// the model.
		return new CStateMachine() {
			private GMovResiz gmovresiz = null;
			private double initialW = 0, initialH = 0;
			private double prevMouseX, prevMouseY;
			// true means mirror mode, which resizes from deltas. false resizes from the size saved
			// at press.
			private boolean mirror = true;

			/**
			 * attente d'un clic sur un resizer
			 */
			public State idle = new State() {
				/**
				 * redimensionnement sans miroir (modificateur 1)
				 */
				Transition pressShiftOnResizer = new PressOnTag(RESIZER, BUTTON1, 1, ">> resizingState") {
					@Override
					public void action() {
						// The start point and start size feed both the drag math and the change
						// test in leave().
						prevMouseX = getPoint().getX();
						prevMouseY = getPoint().getY();
						gmovresiz = ((GResizer) getShape()).getGMovResiz();
						initialW = gmovresiz.getWidth();
						initialH = gmovresiz.getHeight();
						mirror = false;
					}
				};
				/**
				 * miroir
				 */
				Transition pressOnResizer = new PressOnTag(RESIZER, BUTTON1, ">> resizingState") {
					@Override
					public void action() {
						prevMouseX = getPoint().getX();
						prevMouseY = getPoint().getY();
						gmovresiz = ((GResizer) getShape()).getGMovResiz();
						initialW = gmovresiz.getWidth();
						initialH = gmovresiz.getHeight();
						mirror = true;
					}
				};
			};

			/**
			 * redimensionnement en cours
			 */
			public State resizingState = new State() {

				Transition onMouseUp = new Release(BUTTON1, ">> idle") {
					@Override
					public void action() {
						updateCanvasBBox();
					}
				};

				Transition onMouseMove = new Drag(BUTTON1) {
					@Override
					public void action() {
						double newMouseX = getPoint().getX(), newMouseY = getPoint().getY();
						// Mouse coordinates are clamped at 0 so a drag past the top or left edge
						// cannot produce negative sizes.
						newMouseX = (newMouseX < 0) ? 0 : newMouseX;
						newMouseY = (newMouseY < 0) ? 0 : newMouseY;
						// In mirror mode each drag applies only the step since the last event, and
						// the previous point then moves forward. In the other mode the previous
						// point stays at the press point, so the size is absolute. For example,
						// with initialW 100, a press at x 50 and a drag to x 80, resizeTo gets
						// width 130.
						if (mirror) {
							gmovresiz.mirrorResizeTo(newMouseX - prevMouseX, newMouseY - prevMouseY);
							prevMouseX = newMouseX;
							prevMouseY = newMouseY;
						} else {
							gmovresiz.resizeTo(initialW + newMouseX - prevMouseX, initialH + newMouseY - prevMouseY);
						}
					}
				};

				@Override
				public void leave() {
					// Runs when the release returns the machine to idle. The model is updated only
					// if the size differs from the size at press, and the position is written back
					// only in non-mirror mode.
					if (initialW != gmovresiz.getWidth() || initialH != gmovresiz.getHeight()) {

						if (!mirror) {
							gmovresiz.setSxPosition();
						}
						gmovresiz.setSxDimension();
					}
				}
			};

		};
	}

	/**
	 * to transform the cursor
	 */
	private CStateMachine buildCSMachineCursorLink() {
		// Changes the cursor while the mouse is over a link handle and restores it when the mouse
		// leaves. All transitions stay in idle.
		return new CStateMachine() {
			Cursor _restorCursor;
			int linkid;
			GMapLink glink = null;

			public State idle = new State() {
				Transition onLink = new EnterOnTag(TagHandleLink.class, 0, ">> idle") {
					@Override
					public boolean guard() {
						// The guard finds the segment under the mouse and lets the transition fire
						// only for movable segments, so fixed segments keep the normal cursor.
						glink = ((TagHandleLink) getTag()).getLink();
						linkid = glink.getSegmentId(getPoint().getX(), getPoint().getY());
						boolean ismoveable = glink.isMoveable(linkid);
						return ismoveable;
					}

					@Override
					public void action() {

						_restorCursor = getCursor();
						// A horizontal segment can only be moved up or down, so it gets the
						// vertical-resize cursor; any other segment gets the horizontal one.
						if (glink.isHorizontalSegment(linkid))
							setCursor(Ressource.CURSOR_VERTICAL_RESIZE);
						else
							setCursor(Ressource.CURSOR_HORIZONTAL_RESIZE);
					}
				};
				// With modifier 1 the cursor becomes a crosshair over any link segment, with no
				// movability check.
				Transition onLinkCtrl = new EnterOnTag(TagHandleLink.class, 1, ">> idle") {
					@Override
					public void action() {
						_restorCursor = getCursor();
						setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
					}
				};
				Transition outLink = new LeaveOnTag(TagHandleLink.class, ">> idle") {
					@Override
					public void action() {
						// Skipped while no cursor has been saved yet, so leaving before any enter
						// changes nothing.
						if (_restorCursor != null) {
							setCursor(_restorCursor);
						}
					}
				};
			};
		};
	}

	/**
	 * _____________________________________________________________________________________________________________ LINK __________________________________________________________________________________________________________________
	 */

	private CStateMachine buildCSMachineLink() {
		// Drags one segment of a map link. The press guard chooses the segment, each drag moves it
		// by a clamped delta, and the release stores the new route in the model.
		return new CStateMachine() {
			GMapLink glink = null;
			double startMouseX, startMouseY, prevMouseX, prevMouseY, deltaX, deltaY;
			int linkid;

			// Computes the drag step from the previous point, with the mouse clamped at 0. An axis
			// step is zeroed if it would push the shape's left or top edge below 0. For example,
			// with minX 5 and dx -8, deltaX becomes 0.
			private void updateDxDy(Point2D ptmouse, CShape shape) {
				double newMouseX = Math.max(0, ptmouse.getX());
				double newMouseY = Math.max(0, ptmouse.getY());
				double dx = newMouseX - prevMouseX;
				double dy = newMouseY - prevMouseY;
				deltaX = (shape.getMinX() + dx < 0) ? 0 : dx;
				deltaY = (shape.getMinY() + dy < 0) ? 0 : dy;
			}

			public State idle = new State() {
				Transition pressBUTTON1Link = new PressOnTag(TagHandleLink.class, BUTTON1, ">> dragLink") {

					@Override
					public boolean guard() {
						// The link, start point and segment id are set in the guard, before it is
						// known whether the press will be accepted. The guard accepts the press
						// only when the segment is movable.
						TagHandleLink tag = (TagHandleLink) getTag();
						glink = tag.getLink();
						startMouseX = prevMouseX = getPoint().getX();
						startMouseY = prevMouseY = getPoint().getY();
						linkid = glink.getSegmentId(startMouseX, startMouseY);
						boolean ismoveable = glink.isMoveable(linkid);
						return ismoveable;
					}

					@Override
					public void action() {
						// The cursor machine is suspended so it does not change the cursor while
						// the segment is being dragged.
						if (_linkCursorCSMachine.isActive()) _linkCursorCSMachine.suspend();
					}
				};
			};

			public State dragLink = new State() {
				@Override
				public void enter() {
					Utility.printDebug("dragLink LinkMap '" + glink.getGMap().getMap().getKey() + "' sgt_" + linkid);
				}

				Transition onMouseUp = new Release(BUTTON1, ">> idle") {
					@Override
					public void action() {

						// The model is written only if the segment actually moved, which is
						// detected from the accumulated previous point against the press point.
						if (prevMouseX != startMouseX || prevMouseY != startMouseY) {
							glink.setSxLink();
							updateCanvasBBox();
						}
						// Resumes the cursor machine that the press suspended.
						if (!_linkCursorCSMachine.isActive()) _linkCursorCSMachine.resume();

					}
				};
				Transition onMouseMove = new Drag(BUTTON1) {
					@Override
					public void action() {
						updateDxDy(getPoint(), glink);
						if (deltaX != 0 || deltaY != 0) {
							glink.translateBy(linkid, deltaX, deltaY);
						}
						// The previous point advances by the applied delta, not by the raw mouse
						// position. After a blocked step it stays where it was, and later steps
						// are measured from there.
						prevMouseX += deltaX;
						prevMouseY += deltaY;
					}
				};
			};

		};
	}

	/**
	 * Builds the bind menu: Rename asks for a new name, and Remove asks for confirmation before
	 * removing the bind from the network model.
	 */
	private JPopupMenu buildPopupMenuOnGBind(GBind gbind) {

		JPopupMenu pmenu = new JPopupMenu("MenuOnGBind");
		JMenuItem renameItem = new JMenuItem("Rename");
		JMenuItem removeItem = new JMenuItem("Remove");

		ActionListener alBindRename = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SxBind sxbind = gbind.getBind();
				String nameAS = sxbind.getAs();
				String res = JOptionPane.showInputDialog("Bind name:", nameAS);
				// A null result means the dialog was cancelled. A name already used by another
				// bind is rejected with a warning, and the old name is kept.
				if (res != null) {
					if (sxbind.getNetwork().isBindAsUnique(res))
						sxbind.setAs(res);
					else
						Utility.printWarn("a bind with name '" + res + "' already exist : " + ">>> unchanged name " + nameAS);
				}
			}
		};
		ActionListener alBindRemove = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SxBind sxbind = gbind.getBind();
				int choice = JOptionPane.showConfirmDialog(null, "Delete this bind?", sxbind.getAs(), JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.YES_OPTION) // 0 = yes ... 1=no, 2=cancel
					_network.remove(gbind.getBind());
			}
		};
		renameItem.addActionListener(alBindRename);
		removeItem.addActionListener(alBindRemove);
		pmenu.add(renameItem);
		pmenu.add(removeItem);
		return pmenu;

	}

	/**
	 * The segment is chosen from the mouse position when the menu is built. The captured click
	 * point is reused later, so Add Segment inserts the point where the user right-clicked.
	 */
	private JPopupMenu buildPopupMenuOnGMapLink(GMapLink glink) {
		JPopupMenu pmenu = new JPopupMenu("MenuOnGMapLink");
		JMenuItem addItem = new JMenuItem("Add Segment");
		JMenuItem removeItem = new JMenuItem("Remove Segment");
		Point pclick = _canvas.getMousePosition();
		int linkid = glink.getSegmentId(pclick.x, pclick.y);
		ActionListener alAddSegment = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				glink.addPoint(linkid, pclick.x, pclick.y);
			}
		};
		ActionListener alRemoveSegment = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				glink.removePoint(linkid);
			}
		};
		addItem.addActionListener(alAddSegment);
		pmenu.add(addItem);
		// Remove Segment is offered only for segments the link reports as movable.
		if (glink.isMoveable(linkid)) {
			removeItem.addActionListener(alRemoveSegment);
			pmenu.add(removeItem);
		}
		return pmenu;
	}

	/**
	 * Builds the canvas menu: an Add Bind submenu with one entry per component that
	 * getPotentialBindComponent returns for this network, and a Clean entry.
	 */
	private JPopupMenu buildPopupMenuOnCanvas() {
		JPopupMenu pmenu = new JPopupMenu("MenuOnCanvas");
		JMenu addmenu = new JMenu("Add Bind");
		Point pclick = _canvas.getMousePosition();
		JMenuItem removeUnlink = new JMenuItem("Clean");

		ActionListener alremoveUnlink = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Removes the network's unlinked params, then refreshes links and bounds.
				_network.removeUnlinkedParam();
				updateLinks();
				updateCanvasBBox();
			}
		};
		removeUnlink.addActionListener(alremoveUnlink);

		ActionListener alAddBind = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JMenuItem source = (JMenuItem) (e.getSource());
				// The item text is the component id, which selects what to bind. The new box is
				// placed at the point captured when the menu was built.
				PanelComponentNetwork.this.addNewBind(source.getText(), pclick.x, pclick.y);
				updateLinks();
				updateCanvasBBox();
			}
		};

		List<SxComponent> listComponent = _spaceex.getPotentialBindComponent(_network);

		for (SxComponent comp : listComponent) {
			JMenuItem menuItem = new JMenuItem(comp.getId());
			menuItem.addActionListener(alAddBind);
			addmenu.add(menuItem);
		}
		pmenu.add(addmenu);
		pmenu.add(removeUnlink);
		return pmenu;
	}

	/**
	 * Builds the param menu: Remove, Up, Down and Rename for one param box.
	 */
	private JPopupMenu buildPopupMenuOnGParam(GParam gparam) {
		JPopupMenu pmenu = new JPopupMenu("MenuOnParamBox");
		JMenuItem removeItem = new JMenuItem("Remove");
		JMenuItem upParam = new JMenuItem("Up");
		JMenuItem downParam = new JMenuItem("Down");
		JMenuItem renameItem = new JMenuItem("Rename");

		ActionListener alParamRename = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SxParam param = gparam.getParam();
				String oldName = param.getName();
				String newName = JOptionPane.showInputDialog("Param name:", oldName);
				// The name changes only if the dialog was not cancelled, but every bind box
				// refreshes its links either way.
				if (newName != null) param.setName(newName);

				// CHANGE LE NOM DE TOUT LES BIND
				for (GBind gbind : _gbinds) {
					gbind.updateLinks();
				}
			}
		};
		ActionListener alParamRemove = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SxParam param = gparam.getParam();
				_component.remove(param);
				for (GBind gbind : _gbinds) {
					gbind.updateLinks();
				}
				updateCanvasBBox();
			}
		};
		ActionListener alUpParam = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The box is moved only when the model reports the index change succeeded, which
				// keeps the box order in step with the param order. -1 moves up and 1 moves down.
				if (_component.changeIndex(gparam.getParam(), -1)) _paramsBox.upGParam(gparam);
			}
		};
		ActionListener alDownParam = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (_component.changeIndex(gparam.getParam(), 1)) _paramsBox.downGParam(gparam);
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
	 * Builds the map menu: "new!" first, then after a separator one entry per param of the
	 * component that the map may link to.
	 */
	private JPopupMenu buildPopupMenuOnGMap(GMap gmap) {
		JPopupMenu pmenu = new JPopupMenu("MenuOnGMap");

		ActionListener alLinkTo = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JMenuItem source = (JMenuItem) (e.getSource());
				// The item text is a param name, which is passed to the map as its link.
				gmap.getMap().setLinkValid(source.getText());
			}
		};

		ActionListener alLinkToNew = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				gmap.getMap().setNewLink();
			}
		};

		boolean isLabel = gmap.getMap().isALabel();
		JMenuItem newItem = new JMenuItem("new!");
		newItem.addActionListener(alLinkToNew);
		pmenu.add(newItem);
		pmenu.addSeparator();

		SxParam sxParamMap = gmap.getMap().getTemplateParam();
		for (SxParam param : _component.getParams()) {
			// A label map lists only label params. Any other map lists the params that its
			// template param reports as compatible.
			if ((isLabel && param.isALabel()) || (!isLabel && sxParamMap.isCompatible(param))) {
				JMenuItem menuItem = new JMenuItem(param.getName());
				menuItem.addActionListener(alLinkTo);
				pmenu.add(menuItem);
			}
		}
		return pmenu;
	}

	// *********************************************************************************
	// ________________________________ GRAPHIC ITEM_________________________________
	// *********************************************************************************
	// ---------------------------------------------------------------------------------
	// _____________________________________BIND________________________________________
	// ---------------------------------------------------------------------------------
	private void removeGBind(GBind gbind) {
		// Acts only if the box is in the list. It is then deselected, dropped from the parent's
		// items and passed to removeGItem, and links and bounds are refreshed.
		if (_gbinds.remove(gbind)) {
			Utility.printDebug("remove gbind " + gbind.getBind().getAs());
			deselectMultiItem(gbind);
			super.remove(gbind);
			gbind.removeGItem(_network);
			updateLinks();
			updateCanvasBBox();
		} else
			Utility.printDebug("no gbind " + gbind.getBind().getAs() + " founded to remove ");
	}

	/**
	 * Registers the new box both here and in the parent, so the two lists stay in step.
	 */
	private GBind buildGBind(SxBind bind) {
		GBind gbind = new GBind(_canvas, bind, this);
		_gbinds.add(gbind);
		super.add(gbind);

		return gbind;
	}

	private void addNewBind(String component_name, double x, double y) {
		// If the network returns no bind, no box is created.
		SxBind bind = _network.buidlNewBind(component_name, true);
		if (bind != null) addNewGBind(bind, x, y);
	}

	private void addNewGBind(SxBind bind, double x, double y) {
		GBind gbind = buildGBind(bind);
		// Moves the box first and then writes its position to the model. Boxes placed by the
		// constructor's default layout therefore also get stored positions.
		gbind.translateTo(x, y);
		gbind.setSxPosition();
		gbind.addTag(MOVABLEITEM);
		gbind.aboveAll();
		gbind.deselect();
		updateCanvasBBox();
	}

	// ---------------------------------------------------------------------------------/
	@Override
	protected void updateLinks() {
		// Network links are drawn from the params box, so refreshing it is enough.
		_paramsBox.updateLinks();
	}

	// ---------------------------------------------------------------------------------/

	@Override
	protected void removeBind(SxBind bind) {
		// Finds the box whose model bind is the same object, not an equal one. If several match,
		// the last one found is removed.
		Utility.printDebug("remove SxBind " + bind.getAs());
		GBind gbind2removed = null;
		for (GBind gbind : _gbinds) {
			if (gbind.getBind() == bind) gbind2removed = gbind;
		}
		if (gbind2removed != null) {
			removeGBind(gbind2removed);
		} else
			Utility.printWarn(" doesn't find bindBox that match with removed bind " + bind.getAs());
	}

	// ---------------------------------------------------------------------------------/
	@Override
	protected void addLocation(SxLocation location) {
		// --> NO LOCATION
	}

	// ---------------------------------------------------------------------------------/
	@Override
	protected void addTransition(SxTransition transition) {
		// --> NO TRANSITION
	}

	@Override
	protected void copySelection(double dltX, double dltY) {
		Utility.print2Do("// TODO Auto-generated method stub");
	}

	@Override
	protected void updateParamAndNotePanel() {
		// Both side panels show the current multi-selection, not a single item.
		_panelNote.setGraphicItem(_multiSelected);
		_panelEditSelection.editItem(_multiSelected, false);
	}

}
