/*
 * Edits a hybrid-automaton base component on a SwingStates canvas, drawing its locations and
 * transitions as graph items. The constructor creates the canvas tags and builds and attaches
 * three state machines: one for resizing locations, one for dragging out a new transition, and one
 * for right-click menus and keys. It then builds a GLocation for each model location before any
 * GTransition, because transitions find their end locations by id in `_idglocations`. Menu
 * actions, deletions and copies change the model (`_base`, `_component`) and the inherited item
 * lists. Each of these paths then refreshes the side panels and the canvas bounds.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import fr.weltanor.verimag.spaceex_moe.sspaceex.SxBind;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxJDOMHandler;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxTransition;
import fr.weltanor.verimag.spaceex_moe.utils.TextTransfer;
import fr.weltanor.verimag.spaceex_moe.utils.Utility;
import fr.lri.swingstates.canvas.CSegment;
import fr.lri.swingstates.canvas.CStateMachine;
import fr.lri.swingstates.canvas.transitions.EnterOnTag;
import fr.lri.swingstates.canvas.transitions.LeaveOnTag;
import fr.lri.swingstates.canvas.transitions.PressOnTag;
import fr.lri.swingstates.canvas.transitions.ReleaseOnTag;
import fr.lri.swingstates.sm.State;
import fr.lri.swingstates.sm.Transition;
import fr.lri.swingstates.sm.transitions.Drag;
import fr.lri.swingstates.sm.transitions.KeyPress;
import fr.lri.swingstates.sm.transitions.Press;
import fr.lri.swingstates.sm.transitions.Release;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Canvas editor for a base component; it keeps an extra index from location id to graph location
 * so that transitions can be attached to their drawn ends.
 */
public class PanelComponentBase extends PanelComponent {

    private static final boolean SHOW_AXES = false;

    private static final boolean STATEMACHINEVISUALIZATION_ON = false;

    /**
     * Handled by the pop-up/key state machine: Delete removes the whole selection, N moves the
     * selection to the next item, and Escape clears it.
     */
    static final int DELETE_SELECTED_ITEM_KEY = KeyEvent.VK_DELETE;
        static final int SELECT_NEXT_ITEM_KEY = KeyEvent.VK_N;
        static final int DESELECT_ALL_KEY = KeyEvent.VK_ESCAPE;

    /**
     * Stroke 2 units wide, with dashes 7 long and gaps 5 long, used for the rubber-band segment
     * drawn while a new transition is dragged out.
     */
    static final BasicStroke DASH_STROKE = new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] { 7.0f, 5.0f }, 0.0f);
    private final SxComponentBase _base;
    /**
     * Keyed by the model location id. `addTransition` resolves both ends through this map, so
     * every location must be registered before its transitions are added. Deletion drops the entry
     * for a removed location.
     */
    private Map<Integer, GLocation> _idglocations = new HashMap<Integer, GLocation>();

    /**
     * Tag names that the state machines match on; the constructor creates canvas tags with the
     * same literal strings.
     */
    public static final String LOCATION = "location";
    public static final String RESIZER = "resizer";
    public static final String CONNECTOR = "connector";
    public static final String WAYPATH = "waypath";
    public static final String WAYPOINT = "waypoint";
    /**
     * Minimum paste offset. When both |dx| and |dy| are below 10, the offset is forced to (10,
     * 10), so the copy never lands exactly on the original. For example, dx=3 and dy=-4 become
     * (10, 10), while dx=12 and dy=0 are kept as they are.
     */
    private static final double MIN_DELTA_COPY = 10;

    /**
     * Kept as fields so the transition-creation machine can suspend the resize machine during its
     * drag and resume it afterwards.
     */
    private CStateMachine _smPopUpMenu;
    private CStateMachine _smReziseLocation;

    
    /**
     * Every item gets a "remove" entry. A transition that is not a self-loop also gets "add
     * waypoint" and a bezier toggle, and a parameter gets up/down entries. The listeners capture
     * the press event, so a waypoint is added where the right-click happened, not where the
     * pointer is when the entry is chosen.
     */
    private JPopupMenu buildPopupMenuOnGraphItem(final GItem gitem, final MouseEvent mevt) {
        JPopupMenu pmenu = new JPopupMenu();

        JMenuItem removeItem = new JMenuItem("remove " + gitem.getItemName());
        ActionListener alItemRemove = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSingleItem(gitem);
            }
        };
        removeItem.addActionListener(alItemRemove);
        pmenu.add(removeItem);

        if (gitem instanceof GTransition && !((GTransition) gitem).isSelf()) {
            pmenu.addSeparator();

            JMenuItem addWp = new JMenuItem("add waypoint");
            ActionListener aladdWp = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((GTransition) gitem).addWaypoint(mevt.getX(), mevt.getY());
                }
            };
            addWp.addActionListener(aladdWp);
            pmenu.add(addWp);

            final JCheckBoxMenuItem beziercb = new JCheckBoxMenuItem("Graphical bezier");
            // The check box starts from the model's bezier flag. Toggling it writes the flag back
            // and calls `update` so the curve is redrawn.
            beziercb.setSelected(((GTransition) gitem).getTransition().isBezier());
            ActionListener alBezier = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ((GTransition) gitem).getTransition().setBezier(beziercb.isSelected());
                    ((GTransition) gitem).update();
                }
            };
            beziercb.addActionListener(alBezier);
            pmenu.add(beziercb);
        }

        if (gitem instanceof GParam) {
            final JMenuItem upParam = new JMenuItem("up");
            final JMenuItem downParam = new JMenuItem("down");
            pmenu.addSeparator();

            ActionListener alUpParam = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The model is reordered first (-1 moves up, 1 moves down). The params box is
                    // moved only when `changeIndex` reports success, which keeps both orders in
                    // step at the ends of the list.
                    if (_component.changeIndex(((GParam) gitem).getParam(), -1)) {
                        _paramsBox.upGParam((GParam) gitem);
                    }
                }
            };
            ActionListener alDownParam = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (_component.changeIndex(((GParam) gitem).getParam(), 1)) {
                        _paramsBox.downGParam((GParam) gitem);
                    }
                }
            };
            upParam.addActionListener(alUpParam);
            downParam.addActionListener(alDownParam);

            pmenu.add(upParam);
            pmenu.add(downParam);
        }

        return pmenu;
    }

    
    /**
     * Single-entry menu whose action removes the waypoint through the transition that owns it.
     */
    private JPopupMenu buildPopupMenuOnWaypoint(final GWaypoint wp) {
        JPopupMenu pmenu = new JPopupMenu();

        JMenuItem removeItem = new JMenuItem("remove waypoint");
        ActionListener alRemove = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                wp.getGTransition().removeWaypoint(wp);
            }
        };
        removeItem.addActionListener(alRemove);
        pmenu.add(removeItem);

        return pmenu;
    }

    
    /**
     * Background menu for adding a location at the click point, or a new constant, variable or
     * label parameter.
     */
    private JPopupMenu buildPopupMenuOnCanvas() {
        JPopupMenu pmenu = new JPopupMenu();

        JMenuItem menuItemAddLocation = new JMenuItem("New location");
        JMenuItem menuItemAddConst = new JMenuItem("New constant");
        JMenuItem menuItemAddVar = new JMenuItem("New variable");
        JMenuItem menuItemAddLabel = new JMenuItem("New label");
        // The location is placed where the menu was opened: when the item is chosen, the pointer
        // may be off the canvas.
        Point p = _canvas.getMousePosition();

        ActionListener alAddLocation = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addNewLocation(new Point2D.Double(p.getX(), p.getY()));
                updateCanvasBBox();

            }
        };
        ActionListener alAddConst = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The new parameter is created in the model, then found again in the params box by
                // its name and selected.
                SxParam param = _component.buildNewConstantParam();
                selectMultiItem(_paramsBox.getGParam(param.getName()), false);
                updateCanvasBBox();
            }
        };
        ActionListener alAddVar = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SxParam param = _component.buildNewVariableParam();
                selectMultiItem(_paramsBox.getGParam(param.getName()), false);
                updateCanvasBBox();
            }
        };
        ActionListener alAddLabel = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SxParam param = _component.buildNewLabelParam();
                selectMultiItem(_paramsBox.getGParam(param.getName()), false);
                updateCanvasBBox();

            }
        };

        menuItemAddLocation.addActionListener(alAddLocation);
        menuItemAddConst.addActionListener(alAddConst);
        menuItemAddVar.addActionListener(alAddVar);
        menuItemAddLabel.addActionListener(alAddLabel);

        pmenu.add(menuItemAddLocation);
        pmenu.addSeparator();
        pmenu.add(menuItemAddConst);
        pmenu.add(menuItemAddVar);
        pmenu.add(menuItemAddLabel);

        return pmenu;
    }

    /**
     * Resizes a location by dragging its resizer handle. In mirror mode each drag step passes only
     * the movement since the previous event. Otherwise the size is always the initial size plus
     * the total displacement from the press point. The model is written once, when the drag ends.
     */
    private CStateMachine buildCSMachineReziseLocation() {
        return new CStateMachine() {
            private GMovResiz gmovresiz = null;
            private double initialW = 0;
            private double initialH = 0;
            private double prevMouseX, prevMouseY;
            private boolean mirror = true;

            public State idle = new State() {
                // modifier 1: shift held, resize without mirroring
                Transition pressShiftOnResizer = new PressOnTag(RESIZER, MouseEvent.BUTTON1, 1, ">> dragResizer") {
                    public void action() {
                        prevMouseX = getPoint().getX();
                        prevMouseY = getPoint().getY();
                        gmovresiz = ((GResizer) getShape()).getGMovResiz();
                        initialW = gmovresiz.getWidth();
                        initialH = gmovresiz.getHeight();
                        mirror = false;
                    }
                };
                // Plain press: same bookkeeping as the shift press, but with mirrored resizing.
                Transition pressOnResizer = new PressOnTag(RESIZER, MouseEvent.BUTTON1, ">> dragResizer") {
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

            public State dragResizer = new State() {
                Transition onMouseUp = new Release(MouseEvent.BUTTON1, ">> idle") {
                    public void action() {
                        updateCanvasBBox();
                    }
                };
                // Coordinates are clamped at 0 so the handle cannot be dragged to negative
                // positions. Example: a shape 100 wide pressed at x=50. In mirror mode, moving to
                // 60 and then 80 passes deltas of 10 and then 20. In plain mode, reaching 80 calls
                // `resizeTo(130, …)`, and `prevMouse` stays at the press point.
                Transition onMouseMove = new Drag(MouseEvent.BUTTON1) {
                    public void action() {
                        double newMouseX = getPoint().getX();
                        double newMouseY = getPoint().getY();
                        newMouseX = newMouseX < 0 ? 0 : newMouseX;
                        newMouseY = newMouseY < 0 ? 0 : newMouseY;
                        if (mirror) {
                            gmovresiz.mirrorResizeTo(newMouseX - prevMouseX, newMouseY - prevMouseY);
                            prevMouseX = newMouseX;
                            prevMouseY = newMouseY;
                        } else {
                            gmovresiz.resizeTo(initialW + newMouseX - prevMouseX, initialH + newMouseY - prevMouseY);
                        }
                    }
                };

                // Runs on leaving the drag state after release, and writes to the model only if
                // the size really changed. A non-mirrored resize also stores the position, before
                // the dimension.
                public void leave() {
                    if (initialW != gmovresiz.getWidth() || initialH != gmovresiz.getHeight()) {
                        if (!mirror)
                            gmovresiz.setSxPosition();
                        gmovresiz.setSxDimension();
                    }
                }
            };
        };

    }

    /**
     * Transition creation: a press on a connector goes to `outsideLocation`, and entering a
     * location goes to `onLocation` and records it as the target. A release over a location
     * creates the transition, while a release elsewhere cancels. The selector, move and resize
     * machines are suspended for the drag so the same gesture cannot also select, move or resize,
     * and both release paths resume them.
     */
    private CStateMachine buildCSMachineCreatTransition() {
        return new CStateMachine() {
            private GLocation _sm_source = null;
            private GLocation _sm_target = null;
            private Point2D _sm_startPoint;
            private CSegment _sm_segment = null;

            public State start = new State() {
                Transition pressConnector = new PressOnTag(CONNECTOR, MouseEvent.BUTTON1, ">> outsideLocation") {
                    public void action() {
                        if (_smSelector.isActive()) {
                            _smSelector.suspend();
                        }
                        if (_smMove.isActive()) {
                            _smMove.suspend();
                        }
                        if (_smReziseLocation.isActive()) {
                            _smReziseLocation.suspend();
                        }
                        GConnector c = (GConnector) getShape();
                        _sm_source = c.getGLocation();
                        // The target starts as the source, so releasing back over the source
                        // location gives a self-loop.
                        _sm_target = _sm_source;
                        // The segment starts at the source centre and is made non-pickable, so
                        // enter/leave/release tests hit the location under the pointer rather than
                        // the segment itself.
                        _sm_startPoint = new Point2D.Double(_sm_source.getCenterX(), _sm_source.getCenterY());

                        _sm_segment = _canvas.newSegment(_sm_startPoint, getPoint());
                        _sm_segment.setStroke(DASH_STROKE);
                        _sm_segment.setPickable(false);
                    }
                };
            };

            public State onLocation = new State() {
                Transition leaveonLocation = new LeaveOnTag(LOCATION, ">> outsideLocation") {
                    public void action() {
                        _sm_target = null;
                    }
                };
                Transition releaseOnLocation = new ReleaseOnTag(LOCATION, MouseEvent.BUTTON1, ">> start") {
                    public void action() {
                        // Only a model transition is created here; no GTransition is built in this
                        // method.
                        addNewTransition(_sm_source, _sm_target);
                        _canvas.removeShape(_sm_segment);
                        _sm_source = null;
                        _sm_target = null;
                        _smSelector.resume();
                        _smMove.resume();
                        _smReziseLocation.resume();
                    }
                };
                // Drag updates the segment's end point in place. Because the shape is mutated
                // directly, an explicit repaint is needed.
                Transition move = new Drag(MouseEvent.BUTTON1) {
                    public void action() {
                        ((Line2D) (_sm_segment.getShape())).setLine(_sm_startPoint, getPoint());
                        _canvas.repaint();
                    }
                };
            };

            public State outsideLocation = new State() {

                Transition enteronlocation = new EnterOnTag(LOCATION, ">> onLocation") {
                    public void action() {
                        _sm_target = (GLocation) getShape();
                    }
                };
                // Cancel path: the segment is removed and no transition is added.
                Transition releaseOutsideLocation = new Release(MouseEvent.BUTTON1, ">> start") {
                    public void action() {
                        _canvas.removeShape(_sm_segment);
                        _sm_target = null;
                        _smSelector.resume();
                        _smMove.resume();
                        _smReziseLocation.resume();
                    }
                };
                Transition move = new Drag(MouseEvent.BUTTON1) {
                    public void action() {
                        ((Line2D) (_sm_segment.getShape())).setLine(_sm_startPoint, getPoint());
                        _canvas.repaint();
                    }
                };
            };
        };

    }

    /**
     * Handles right-clicks on a waypoint, on an item tagged as selectable, or on the background,
     * plus the Delete, Escape and N keys.
     */
    private CStateMachine buildCSMachinePopUpMenu() {
        return new CStateMachine() {
            private JPopupMenu _popupMenu;

            // Always shows the current menu at the event's position on the event's component.
            private void maybeShowPopupMenuOnGraphItem(MouseEvent e) {
                _popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }

            public State start = new State() {
                Transition pressBUTTON3Waypoint = new PressOnTag(WAYPOINT, MouseEvent.BUTTON3) {
                    public void action() {
                        _popupMenu = buildPopupMenuOnWaypoint((GWaypoint) getShape());
                        maybeShowPopupMenuOnGraphItem(getMouseEvent());
                    }
                };
                Transition pressBUTTON3Item = new PressOnTag(TagSelectItem.class, MouseEvent.BUTTON3) {
                    public void action() {
                        // The clicked item is raised and selected before its menu is built, so
                        // menu actions apply to what is visibly selected.
                        TagSelectItem tag = (TagSelectItem) getTag();
                        tag.getItem().aboveAll();
                        selectMultiItem(tag.getItem(), false);
                        _popupMenu = buildPopupMenuOnGraphItem(tag.getItem(), getMouseEvent());
                        maybeShowPopupMenuOnGraphItem(getMouseEvent());
                    }
                };
                Transition pressOnDeleteKey = new KeyPress(DELETE_SELECTED_ITEM_KEY) {
                    public void action() {
                        _smSelector.doSuspend();
                        // A copy of the selection is passed because `deleteItemList` empties the
                        // list it receives through its iterator. The selector is suspended while
                        // items are deleted.
                        deleteItemList(new ArrayList<GItem>(_multiSelected));
                        _smSelector.doResume();
                    }
                };
                Transition pressDeselectAllKey = new KeyPress(DESELECT_ALL_KEY) {
                    public void action() {
                        selectMultiItem(null, false);
                    }
                };
                // Cycles forward from the first selected item. With 5 items and the first selected
                // at index 4, (4+1)%5 selects index 0. If that item is not found in `_allGItem`,
                // nothing changes.
                Transition pressOnNextItemKey = new KeyPress(SELECT_NEXT_ITEM_KEY) {
                    public void action() {
                        if (_multiSelected.size() > 0) {
                            int islect = _allGItem.indexOf(_multiSelected.get(0));
                            if (islect != -1) {
                                islect = (islect + 1) % _allGItem.size();
                                selectMultiItem(_allGItem.get(islect), false);
                            }
                        } else if (!_allGItem.isEmpty()) {
                            // With no item, there is nothing to select.
                            selectMultiItem(_allGItem.get(0), false);
                        }
                    }
                };

                // Right-press with no item-specific transition taken: shows the canvas menu.
                Transition pressBUTTON3OnBackground = new Press(MouseEvent.BUTTON3) {
                    public void action() {
                        _popupMenu = buildPopupMenuOnCanvas();
                        maybeShowPopupMenuOnGraphItem(getMouseEvent());
                    }
                };

            };

        };

    }

    /**
     * Creates the tags first, then builds the machines before attaching them. Locations are added
     * before transitions so endpoint lookups in `_idglocations` succeed, and the canvas bounds are
     * computed last.
     */
    public PanelComponentBase(SxComponentBase base, SxSspaceex spaceex) {
        super(base, spaceex, false);
        this._base = base;

        this._canvas.newTag("highlightable");
        this._canvas.newTag("location");
        this._canvas.newTag("resizer");
        this._canvas.newTag("connector");
        this._canvas.newTag("waypath");

        _smReziseLocation = buildCSMachineReziseLocation();
        CStateMachine smCreatTransition = buildCSMachineCreatTransition();
        _smPopUpMenu = buildCSMachinePopUpMenu();

        _smReziseLocation.attachTo(this._canvas);
        smCreatTransition.attachTo(this._canvas);
        _smPopUpMenu.attachTo(this._canvas);

        for (SxLocation location : base.getLocations()) {
            addLocation(location);
        }
        for (SxTransition transition : base.getTransitions()) {
            addTransition(transition);
        }
        if (_allGItem.size() > 1) {
            selectMultiItem(null, false);
            Utility.print2Do("!!!!!!! _allGItem should not be here !!!!!!!!!!!!!!");
        }
        updateCanvasBBox();

    }
    
    /**
     * Registers the location by id, then adds it to the inherited item lists through `super.add`.
     */
    private void addGLocation(GLocation gloc) {
        _idglocations.put(new Integer(gloc.getLocation().getId()), gloc);
        super.add(gloc);
    }

    private void addGTransition(GTransition gtrans) {
        super.add(gtrans);
    }

    /**
     * Creates a model location with a fresh id and a name derived from "loc" at the given point,
     * and adds it only to `_base`; no GLocation is built here.
     */
    private void addNewLocation(Point2D p) {
        SxLocation newlocation = new SxLocation(_base.genNewLocationId(), _base.getNewLocationName("loc"), _base);
        newlocation.setPosition(p.getX(), p.getY());
        _base.add(newlocation);
    }

    /**
     * Adds only the model transition between the two locations' model objects.
     */
    private void addNewTransition(GLocation source, GLocation target) {
        SxTransition newtransition = new SxTransition(source.getLocation(), target.getLocation());
        _base.add(newtransition);
    }

    /**
     * Deletes one item, asking yes/no first unless it is a parameter. Returns null when the item
     * was deleted and the item itself when the user declined. A location's incident transitions
     * are removed from the panel and model before the location, and its id entry is dropped.
     */
    public GItem deleteSingleItem(GItem item) {

        boolean isAParam = (item instanceof GParam ? true : false);
        boolean ok;
        if (isAParam) {
            ok = true;
        } else {
            ok = (JOptionPane.showConfirmDialog(null, "Delete " + item.getItemName() + "?", item.getItemName(),
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
        }
        if (ok) {
            if (item instanceof GLocation) {
                for (GTransition gtrans : ((GLocation) item).getAllTransition()) {
                    super.remove(gtrans);
                    gtrans.removeGItem(_component);
                }
                _idglocations.remove(new Integer(((GLocation) item).getLocation().getId()));
            }
            super.remove(item);
            // Only parameters are removed from the component here; other items are taken out of
            // the model through `removeGItem`.
            if (item instanceof GParam) {
                _component.remove(((GParam) item).getParam());
            }
            item.removeGItem(_component);
            // The model keeps a base component's last location, and so does the panel.
            if (item instanceof GLocation && _base.getSXLocation(((GLocation) item).getLocation().getId()) != null)
                addGLocation((GLocation) item);

            updateParamAndNotePanel();
            updateCanvasBBox();
            return null;
        }
        return item;

    }

    /**
     * Deletes a list of items after one confirmation, which is skipped only for a single
     * parameter. The dialog names the single item, or says "all selected items". An empty list
     * does nothing, because `ok` stays false.
     */
    public void deleteItemList(List<GItem> itemList) {

        boolean isAParam = false;
        String singleId = null;
        boolean ok = false;
        if (!itemList.isEmpty()) {
            if (itemList.size() == 1) {
                isAParam = (itemList.get(0) instanceof GParam ? true : false);
                singleId = itemList.get(0).getItemName();
            }
            if (isAParam) {
                ok = true;
            } else {
                String msg = null;
                if (singleId != null) {
                    msg = singleId;
                } else {
                    msg = "all selected items";
                }
                ok = (JOptionPane.showConfirmDialog(null, "Delete " + msg + "?", msg,
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION);
            }
        }
        if (ok) {
            ListIterator<GItem> listIterator = itemList.listIterator();
            while (listIterator.hasNext()) {
                GItem gitem = listIterator.next();
                // Incident transitions go first, as in `deleteSingleItem`, and the id entry is
                // dropped.
                if (gitem instanceof GLocation) {
                    for (GTransition gtrans : ((GLocation) gitem).getAllTransition()) {
                        super.remove(gtrans);
                        gtrans.removeGItem(_component);

                    }
                    _idglocations.remove(new Integer(((GLocation) gitem).getLocation().getId()));
                }
                super.remove(gitem);
                gitem.removeGItem(_component);
                // As in single deletion, a location the model still holds is put back in the
                // panel.
                if (gitem instanceof GLocation && _base.getSXLocation(((GLocation) gitem).getLocation().getId()) != null)
                    addGLocation((GLocation) gitem);
                // Each processed item is removed from the passed list, so the caller's list ends
                // empty.
                listIterator.remove();
            }
            updateParamAndNotePanel();
            updateCanvasBBox();
        }

    }


    @Override
    protected void updateLinks() {
    }

    /**
     * Copies the selection by writing its XML to the clipboard, then parsing that same XML and
     * pasting it into `_base` at the offset. If the XML yields no root element, nothing is pasted,
     * but the clipboard is still set.
     */
    @Override
    protected void copySelection(double dx, double dy) {
        Utility.printDebug("selection contains " + _multiSelected.size() + " gitems");

        if (Math.abs(dx)<MIN_DELTA_COPY && Math.abs(dy)<MIN_DELTA_COPY) {
            dx=MIN_DELTA_COPY; dy=MIN_DELTA_COPY;
        }
        // put the XML description of the selection on the clipboard
        Utility.printDebug("Test copy (not yet paste) XML description of selected GItem(s) to ClipBoard ");
        TextTransfer.setClipboardContents(_multiSelected.getXml());
        // paste a copy built from the same XML description
        org.jdom.Element elem = SxJDOMHandler.buildRootElement(_multiSelected.getXml());
        if (elem != null) {
            _base.pasteSelection(elem,dx,dy);
        }

        updateParamAndNotePanel();
        updateCanvasBBox();
        
    }
    
    
    /**
     * Builds copies directly from the JDOM elements. Each selected location's element is cloned
     * with a fresh name and id, shifted, and added. A transition is cloned only if both its ends
     * are selected, and its ids are remapped through `oldId2New`. For example, A(1)→B(2) copied as
     * locations 7 and 8 gives a clone 7→8; a transition with one unselected end is not copied.
     */
    protected void copySelectionOld(double dltX, double dltY) {
        List<SxLocation> locationSelected = new ArrayList<SxLocation>();
        List<SxTransition> transitionSelected = new ArrayList<SxTransition>();
        List<SxLocation> locationClones = new ArrayList<SxLocation>();
        Map<Integer, Integer> oldId2New = new HashMap<Integer, Integer>();

        Utility.printDebug("selection contains " + _multiSelected.size() + " gitems");
        if (Math.abs(dltX)<MIN_DELTA_COPY && Math.abs(dltY)<MIN_DELTA_COPY) {
            dltX=MIN_DELTA_COPY; dltY=MIN_DELTA_COPY;
        }
        String xmlMultiSlected = "";

        for (GItem gi : _multiSelected) {
            xmlMultiSlected += gi.getXml() + "\n";
            if (gi instanceof GLocation) {
                SxLocation sl = ((GLocation) gi).getLocation();
                locationSelected.add(sl);
                Integer oldLocationId = new Integer(sl.getId());
                Element eclone = (Element) (sl.getElement().clone());
                Attribute attributeName = eclone.getAttribute("name");
                // The new name is derived from the original location's name.
                attributeName.setValue(_base.getNewLocationName(((GLocation) gi).getLocation().getName()));
                Attribute attributeId = eclone.getAttribute("id");
                attributeId.setValue(_base.genNewLocationId() + "");

                SxLocation nlocation = SxJDOMHandler.parseLocation(eclone, _base);
                nlocation.setPosition(nlocation.getPosition().getX() + dltX, nlocation.getPosition().getY() + dltY);
                _base.add(nlocation);
                locationClones.add(nlocation);
                Integer newLocationId = new Integer(nlocation.getId());
                oldId2New.put(oldLocationId, newLocationId);

            } else if (gi instanceof GTransition) {

                transitionSelected.add(((GTransition) gi).getTransition());
            }
        }
        Utility.printDebug("Test copy (not yet paste) XML description of selected GItem(s) to ClipBoard ");
        TextTransfer.setClipboardContents(_multiSelected.getXml());
        
        for (ISelectable gi : _multiSelected) { 
            gi.deselect();
        }
        _multiSelected.clear();
        
        List<GItem> newSelection= new ArrayList<GItem>();
        
        for (SxTransition st : transitionSelected) {
            boolean sourceIsSelected = locationSelected.contains(st.getSXSource());
            boolean targetIsSelected = locationSelected.contains(st.getSXTarget());
            if (sourceIsSelected && targetIsSelected) {
                // if transition between selected locations then 
                // clone relations too with mapping id source and target
                Element eclone = (Element) (st.getElement().clone());

                Integer newIdSource = oldId2New.get(new Integer(st.getSource()));
                Integer newIdTarget = oldId2New.get(new Integer(st.getTarget()));
                eclone.getAttribute("source").setValue(newIdSource.toString());
                eclone.getAttribute("target").setValue(newIdTarget.toString());
                SxTransition ntransition = SxJDOMHandler.parseTransition(eclone, _base);
                // After parsing, the clone is linked to the copied SxLocation objects by looking
                // up the remapped ids.
                ntransition.setSXSource(_base.getSXLocation(ntransition.getSource()));
                ntransition.setSXTarget(_base.getSXLocation(ntransition.getTarget()));
                // The transition's own geometry is shifted by the same offset as its copied
                // locations.
                ntransition.translateBy(dltX, dltY);
                _base.add(ntransition);
            }

        }
        _multiSelected.clear();
        for (GItem gi : newSelection) {
            gi.select();
            _multiSelected.add(gi);
        }
        newSelection.clear();
        

        updateParamAndNotePanel();
        updateCanvasBBox();
    }

    @Override
    protected void removeBind(SxBind bind) {
    };

    /**
     * Pushes the current selection to the note and edit panels; called after every deletion and
     * copy.
     */
    @Override
    protected void updateParamAndNotePanel() {
        _panelNote.setGraphicItem(_multiSelected);
        _panelEditSelection.editItem(_multiSelected, true);
    }

    /**
     * Wraps a model location in a canvas item and registers it under its id.
     */
    @Override
    protected void addLocation(SxLocation location) {
        GLocation gloc = new GLocation(_canvas, location);
        addGLocation(gloc);
    }

    /**
     * Both ends must already be registered in `_idglocations`. If either is missing, no graph
     * transition is built, and one error line is printed for each missing end. For example, a
     * transition 3→9 with no location 9 prints a single message about target 9.
     */
    @Override
    protected void addTransition(SxTransition transition) {
        GLocation gsource = _idglocations.get(new Integer(transition.getSource()));
        GLocation gtarget = _idglocations.get(new Integer(transition.getTarget()));
        if ((null != gsource) && (null != gtarget)) {
            GTransition gtrans = new GTransition(_canvas, transition, gsource, gtarget);
            addGTransition(gtrans);
        } else {
            if (null == gsource) {
                Utility.printErr("Transition \"" + transition.getLabel() + "\" creation ignored: " + transition.getSource()
                        + " is not a valid source location id");
            }
            if (null == gtarget) {
                Utility.printErr("Transition \"" + transition.getLabel() + "\" creation ignored: " + transition.getTarget()
                        + " is not a valid target location id");
            }
        }
    }
};
