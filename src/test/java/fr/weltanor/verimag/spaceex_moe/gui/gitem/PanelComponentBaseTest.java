/*
 * Drives a base component's editing panel through synthetic mouse events and key presses on its
 * canvas, then checks the model objects and the graphic items. Each job that is about keeping a
 * change also writes the model to its file and parses it back. setUp writes MODEL to a temporary
 * file, loads component "c" from it, and shows a PanelComponentBase for it in a 1000x700 frame.
 * tearDown disposes that frame and deletes the file. Empty edt calls after key presses and menu
 * choices wait until the work those helpers queued with invokeLater has run, before anything is
 * asserted.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.weltanor.verimag.spaceex_moe.extswing.ExtJTextArea;
import fr.weltanor.verimag.spaceex_moe.gui.ModDoc;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentBase;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxJDOMHandler;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxLocation;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxPosition;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxTransition;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of a base component's canvas, done with synthetic mouse and key events on the canvas of
 * the panel as the editor builds it; the model is checked afterwards, and saved and read back where
 * the job is about keeping it. Needs a display (Xvfb).
 */
public class PanelComponentBaseTest {
	/** Locations a (centre 300,100) and b (500,100), 90x70; the label box of a -> b is at (407,107). */
	static final String MODEL = "<sspaceex xmlns='http://www-verimag.imag.fr/xml-namespaces/sspaceex'><component id='c'>"
			+ "<param name='x' type='real' local='false' d1='1' d2='1' dynamics='any'/>"
			+ "<param name='k' type='real' local='false' d1='1' d2='1' dynamics='const'/>"
			+ "<location id='1' name='a' x='300' y='100'/><location id='2' name='b' x='500' y='100'/>"
			+ "<transition source='1' target='2'><label>t</label></transition></component></sspaceex>";

	static {
		// Loads MouseEvent before any window shows: its class initialisation takes the toolkit
		// lock, and racing the toolkit thread for it can deadlock.
		MouseEvent.getMouseModifiersText(0);
	}

	/**
	 * Temporary file holding MODEL; reload overwrites it with the current model, and tearDown
	 * deletes it.
	 */
	private File file;
	private SxSspaceex sx;
	private SxComponentBase base;
	private PanelComponentBase p;
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		// createTempFile gives each test its own file name, so tests never read another test's
		// saved model.
		file = File.createTempFile("base", ".xml");
		Files.write(file.toPath(), MODEL.getBytes("UTF-8"));
		// The model and the Swing tree are both built on the event dispatch thread, as every later
		// event is.
		edt(() -> {
			sx = new SxSspaceex(SxJDOMHandler.loadSpaceEx(file), new ModDoc(file));
			base = (SxComponentBase) sx.getComponent("c");
			p = new PanelComponentBase(base, sx);
			frame = new JFrame();
			frame.add(p);
			frame.setSize(1000, 700);
			// The frame must be showing, because getLocationOnScreen, which the Robot-driven test
			// calls, fails on a component that is not on screen.
			frame.setVisible(true);
		});
	}

	@After
	public void tearDown() {
		edt(() -> frame.dispose());
		file.delete();
	}

	/* ---------- fixture ---------- */

	static void edt(Runnable r) {
		// invokeAndWait blocks until the task has run; its checked exceptions are rethrown
		// unchecked, so the lambdas in the tests need no throws clause.
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void mouse(int id, double x, double y, int button, int mods) {
		int down = button == 1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		// Only presses and drags carry a button-down mask, matching what AWT reports while a
		// button is held; a shift drag thus sends SHIFT_DOWN_MASK plus BUTTON1_DOWN_MASK, and its
		// release sends only SHIFT_DOWN_MASK.
		int m = mods | (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED ? down : 0);
		// The event has a click count of 1 and is never a popup trigger; drags and moves report
		// button 0, as AWT does for motion.
		MouseEvent e = new MouseEvent(p._canvas, id, System.currentTimeMillis(), m, (int) x, (int) y, 1, false,
				id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED ? 0 : button);
		// dispatchEvent runs the canvas's mouse listeners synchronously, so their effects are done
		// when edt returns.
		edt(() -> p._canvas.dispatchEvent(e));
	}

	private void move(double x, double y) {
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0, 0);
	}

	private void click(double x, double y, int button, int mods) {
		// The move comes first so that any hover state is at the press point before the press
		// arrives.
		move(x, y);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, button, mods);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, button, mods);
	}

	private void click(double x, double y) {
		click(x, y, 1, 0);
	}

	/** Press at the first point, drag through the others, release at the last. */
	private void drag(int mods, double... xy) {
		// xy holds (x, y) pairs and needs at least one; with a single pair this is a press and
		// release at the same point, with no drag in between.
		move(xy[0], xy[1]);
		mouse(MouseEvent.MOUSE_PRESSED, xy[0], xy[1], 1, mods);
		// The loop starts at index 2 because the first pair is the press point.
		for (int i = 2; i < xy.length; i += 2)
			mouse(MouseEvent.MOUSE_DRAGGED, xy[i], xy[i + 1], 1, mods);
		mouse(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1], 1, mods);
	}

	/** A key press on the canvas, whose key listener the machines listen to. */
	private void key(int code) {
		// The listeners are called directly instead of through dispatchEvent, so the canvas needs
		// no keyboard focus.
		KeyEvent e = new KeyEvent(p._canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		// invokeLater keeps a confirmation dialog opened by a listener, as Delete does, from
		// blocking the test thread; yes() then answers that dialog.
		SwingUtilities.invokeLater(() -> {
			for (KeyListener l : p._canvas.getKeyListeners())
				l.keyPressed(e);
		});
	}

	/** Right-clicks at (x, y) and chooses this item of the menu that opens, without waiting. */
	private void menu(double x, double y, String item) {
		click(x, y, 3, 0);
		choose(item);
	}

	/** Chooses this item of the open menu, without waiting. */
	private void choose(String item) {
		// Element 0 of the selected path is the popup menu opened by the last right-click; this
		// throws if no menu is open.
		edt(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			JPopupMenu pm = (JPopupMenu) path[0];
			JMenuItem mi = find(pm, JMenuItem.class, item);
			// The menu is closed before its item is clicked, as a real selection would close it.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			// The click is queued rather than run here, so a modal dialog it opens leaves this
			// thread free.
			SwingUtilities.invokeLater(() -> mi.doClick());
		});
		// Returns once the queued click has run, or once it shows a modal dialog, whose own event
		// loop still runs this empty task.
		edt(() -> {
		});
	}

	/** Answers the confirmation dialog with Yes. */
	private static void yes() throws Exception {
		// Polls about five seconds, 100 tries 50 ms apart, for any showing JDialog, and fails with
		// an AssertionError if none appears.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					// Clicks the first button labelled "Yes" anywhere inside the dialog, then
					// waits for the effects of that click.
					edt(() -> find((JDialog) w, AbstractButton.class, "Yes").doClick());
					edt(() -> {
					});
					return;
				}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	static <T extends Component> T find(Container c, Class<T> cls, String text) {
		// Searches depth first and returns the first match, or null; a null text matches any
		// component of the class, while a given text matches only buttons with exactly that label.
		Component[] cs = c instanceof JPopupMenu ? ((JPopupMenu) c).getComponents() : c.getComponents();
		for (Component child : cs) {
			if (cls.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
				return cls.cast(child);
			if (child instanceof Container) {
				T t = find((Container) child, cls, text);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** The i-th text component of the side panel. */
	private JTextComponent field(Container c, int i) {
		// Index i counts text components in depth-first order; a larger index throws
		// IndexOutOfBoundsException.
		List<JTextComponent> l = new ArrayList<JTextComponent>();
		collect(c, l);
		return l.get(i);
	}

	private static void collect(Container c, List<JTextComponent> l) {
		for (Component child : c.getComponents()) {
			// The search does not descend into a text component, so fields nested inside one are
			// not counted.
			if (child instanceof JTextComponent)
				l.add((JTextComponent) child);
			else if (child instanceof Container)
				collect((Container) child, l);
		}
	}

	/** Types the text into the field, then Enter for a text field, focus loss for an area. */
	private static void type(JTextComponent f, String text) {
		edt(() -> {
			// Every component also receives a focusLost, not only areas, so an edit that is
			// committed on either Enter or focus loss takes effect.
			f.setText(text);
			if (f instanceof JTextField)
				((JTextField) f).postActionEvent();
			for (FocusListener l : f.getFocusListeners())
				l.focusLost(new FocusEvent(f, FocusEvent.FOCUS_LOST));
		});
	}

	/** Follows private fields from an object. */
	static Object get(Object o, String... names) throws Exception {
		// Each name is read on the result of the previous one, so get(gt, "_glabel", "_rlabel",
		// "_text") reads three levels deep.
		for (String n : names) {
			Class<?> c = o.getClass();
			Field f = null;
			// Searches the object's class and then its superclasses; a name that no class declares
			// ends in a NullPointerException once the search passes Object.
			for (; f == null; c = c.getSuperclass())
				for (Field g : c.getDeclaredFields())
					if (g.getName().equals(n))
						f = g;
			f.setAccessible(true);
			o = f.get(o);
		}
		return o;
	}

	/**
	 * Linear search of the panel's items; returns null when no location has that name, as the
	 * assertions after a removal expect.
	 */
	private GLocation gloc(String name) {
		for (GItem gi : p._allGItem)
			if (gi instanceof GLocation && ((GLocation) gi).getLocation().getName().equals(name))
				return (GLocation) gi;
		return null;
	}

	private GTransition gtrans(int source, int target) {
		for (GItem gi : p._allGItem)
			if (gi instanceof GTransition && ((GTransition) gi).getTransition().getSource() == source
					&& ((GTransition) gi).getTransition().getTarget() == target)
				return (GTransition) gi;
		return null;
	}

	private static SxLocation loc(SxComponentBase b, String name) {
		for (SxLocation l : b.getLocations())
			if (l.getName().equals(name))
				return l;
		return null;
	}

	private static SxTransition trans(SxComponentBase b, int source, int target) {
		for (SxTransition t : b.getTransitions())
			if (t.getSource() == source && t.getTarget() == target)
				return t;
		return null;
	}

	/** Saves the model and reads the component back from the file. */
	private SxComponentBase reload() {
		SxJDOMHandler.writeSpaceEx(sx, file);
		return (SxComponentBase) new SxSspaceex(SxJDOMHandler.loadSpaceEx(file), new ModDoc(file)).getComponent("c");
	}

	private static void assertAt(double x, double y, SxPosition pos) {
		assertAt(x, y, new Point2D.Double(pos.getX(), pos.getY()));
	}

	/**
	 * Both coordinates must match within 0.01.
	 */
	private static void assertAt(double x, double y, Point2D pt) {
		assertEquals(x, pt.getX(), 0.01);
		assertEquals(y, pt.getY(), 0.01);
	}

	/* ---------- jobs ---------- */

	@Test
	public void backgroundMenuAddsLocationAndParams() throws Exception {
		// Both screen origins are read while the frame is showing; the Robot then moves the real
		// pointer, which a right-click on the canvas does not move.
		Point o = p._canvas.getLocationOnScreen(), side = p._panelEditSelection.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(o.x + 500, o.y + 300);
		robot.waitForIdle();
		click(500, 300, 3, 0);
		// the item is chosen with the pointer off the canvas, as on an item past its edge
		robot.mouseMove(side.x + 20, side.y + 20);
		robot.waitForIdle();
		choose("New location");
		menu(700, 500, "New constant");
		menu(700, 500, "New variable");
		menu(700, 500, "New label");
		// The two locations of MODEL plus the new one; the new location gets id 3 and sits at the
		// right-click point (500,300).
		assertEquals(3, base.getLocations().size());
		assertAt(500, 300, base.getSXLocation(3).getPosition());
		// The two params of MODEL plus a constant, a variable and a label make 5; the label is
		// last, at index 4, and is left selected.
		assertEquals(5, base.getParams().size());
		GParam label = p._paramsBox.getGParam(base.getParams().get(4).getName());
		assertTrue(base.getParams().get(4).isALabel());
		assertEquals(label, p._multiSelected.get(0));
		SxComponentBase back = reload();
		assertEquals(3, back.getLocations().size());
		assertEquals(5, back.getParams().size());
	}

	@Test
	public void connectorDragCreatesTransitionsAndSidePanelEditsShow() throws Exception {
		// Location a spans x 255..345 and y 65..135 around its centre (300,100), so (280,80)
		// selects it; the drag pressed at its centre and released at (490,110), inside b, makes a
		// new a -> b transition.
		click(280, 80);
		drag(0, 300, 100, 300, 250, 480, 120, 490, 110);
		click(280, 80);
		// This drag is released at (320,110), back inside a, so it makes a self-loop on location
		// 1; with the original transition and the new a -> b one, that makes 3.
		drag(0, 300, 100, 400, 200, 330, 120, 320, 110);
		assertEquals(3, base.getTransitions().size());
		SxTransition self = trans(base, 1, 1);
		assertNotNull(self);
		GTransition gt = gtrans(1, 1);
		assertEquals(gt, p._multiSelected.get(0));
		// The side panel's fields 0, 1 and 2 hold the label, the guard and the assignment, as the
		// assertions below confirm.
		type(field(p._panelEditSelection, 0), "go");
		type(field(p._panelEditSelection, 1), "x >= 1");
		type(field(p._panelEditSelection, 2), "x' == 0");
		assertEquals("x >= 1", self.getGuard());
		assertEquals("go", get(gt, "_glabel", "_rlabel", "_text"));
		assertEquals("x >= 1", get(gt, "_glabel", "_rguard", "_text"));
		assertEquals("x' == 0", get(gt, "_glabel", "_rassign", "_text"));
		assertEquals("x' == 0", trans(reload(), 1, 1).getAssignment());
	}

	@Test
	public void clickShiftClickBandEscapeAndNextSelect() {
		click(280, 80);
		// The shift click adds b to the selection instead of replacing a.
		click(480, 80, 1, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(2, p._multiSelected.size());
		key(KeyEvent.VK_ESCAPE);
		// Waits for the Escape listeners that key() queued.
		edt(() -> {
		});
		assertTrue(p._multiSelected.isEmpty());
		key(KeyEvent.VK_N);
		key(KeyEvent.VK_N);
		edt(() -> {
		});
		assertEquals(p._allGItem.get(1), p._multiSelected.get(0));
		// The band from (200,30) to (360,160) encloses a (x 255..345) but not b (x 455..545), so
		// only a is selected.
		drag(0, 200, 30, 360, 160);
		assertEquals(1, p._multiSelected.size());
		assertEquals(gloc("a"), p._multiSelected.get(0));
	}

	@Test
	public void dragMovesSelectionLabelMiddlePointAndWaypoint() {
		click(280, 80);
		click(480, 80, 1, InputEvent.SHIFT_DOWN_MASK);
		// The pointer moves (50,40) in total, so a goes from (300,100) to (350,140) and b from
		// (500,100) to (550,140); the label's position is relative to the transition and stays at
		// (12,12).
		drag(0, 280, 80, 300, 100, 330, 120);
		assertAt(350, 140, loc(base, "a").getPosition());
		assertAt(550, 140, loc(base, "b").getPosition());
		SxTransition t = trans(base, 1, 2);
		assertAt(12, 12, t.getLabelPosition());
		click(470, 165);
		// Dragging the selected label by (20,10) moves its relative position from (12,12) to
		// (32,22).
		drag(0, 470, 165, 490, 175);
		assertAt(32, 22, t.getLabelPosition());
		click(420, 140);
		// After the move the transition runs along y 140; its middle point, halfway between 350
		// and 550, is at (450,140) and is dragged to (450,200).
		drag(0, 450, 140, 450, 200);
		assertAt(450, 200, t.getMiddlePointPosition());
		menu(420, 182, "add waypoint");
		drag(0, 420, 182, 420, 260);
		SxTransition back = trans(reload(), 1, 2);
		assertAt(450, 200, back.getMiddlePointPosition());
		assertAt(420, 260, back.getWayPointsBefore().get(0));
	}

	@Test
	public void resizerMirrorsOrWithShiftKeepsTopLeft() {
		click(280, 80);
		// Dragging a's bottom-right corner (345,135) by (10,10) mirrors the change on both sides:
		// width 90+20=110, height 70+20=90, centre unchanged.
		drag(0, 345, 135, 355, 145);
		assertEquals(110, loc(base, "a").getDimension().getWidth(), 0.01);
		assertEquals(90, loc(base, "a").getDimension().getHeight(), 0.01);
		assertAt(300, 100, loc(base, "a").getPosition());
		// With shift, the drag by (20,10) grows the box by that much only: 130 by 100. The centre
		// moves half of it, to (310,105), so the top-left corner stays at (245,55).
		drag(InputEvent.SHIFT_DOWN_MASK, 355, 145, 375, 155);
		assertEquals(130, loc(base, "a").getDimension().getWidth(), 0.01);
		assertAt(310, 105, loc(base, "a").getPosition());
		assertEquals(130, loc(reload(), "a").getDimension().getWidth(), 0.01);
	}

	@Test
	public void ctrlDragCopiesTheSelection() {
		click(370, 100);
		// Moves the selected transition's middle point up 20, from (400,100) to (400,80).
		drag(0, 400, 100, 400, 80);
		// The band from (200,30) to (600,170) takes in a, b and the transition, which makes 3
		// items.
		drag(0, 200, 30, 600, 170);
		assertEquals(3, p._multiSelected.size());
		// Ctrl drag by (0,200) copies the three items: new locations 3 and 4 at (300,300) and
		// (500,300), and the copied middle point at (400,280).
		drag(InputEvent.CTRL_DOWN_MASK, 280, 80, 300, 200, 280, 280);
		SxComponentBase back = reload();
		assertEquals(4, back.getLocations().size());
		assertEquals(2, back.getTransitions().size());
		assertAt(300, 300, back.getSXLocation(3).getPosition());
		assertAt(500, 300, back.getSXLocation(4).getPosition());
		assertAt(400, 280, trans(back, 3, 4).getMiddlePointPosition());
		assertEquals(280, gtrans(3, 4).getCenterY(), 0.01);
	}

	@Test
	public void transitionAndWaypointMenus() {
		menu(370, 100, "add waypoint");
		SxTransition t = trans(base, 1, 2);
		assertAt(370, 100, t.getWayPointsBefore().get(0));
		// The right-click at (380,100) lands on the line next to the waypoint, so the transition's
		// own menu opens.
		menu(380, 100, "Graphical bezier");
		assertTrue(t.isBezier());
		menu(370, 100, "remove waypoint");
		assertTrue(t.getWayPointsBefore().isEmpty());
		assertTrue(trans(reload(), 1, 2).isBezier());
	}

	@Test
	public void paramMenuMovesAndRemoves() {
		// Row y=22 of the parameter box holds the first param and row y=44 the second; "down" on x
		// puts k first, and "up" on row 44, where x now is, puts x first again.
		menu(20, 22, "down");
		assertEquals("k", base.getParams().get(0).getName());
		menu(20, 44, "up");
		assertEquals("x", base.getParams().get(0).getName());
		menu(20, 22, "remove param x");
		assertEquals(1, base.getParams().size());
		assertNull(p._paramsBox.getGParam("x"));
		assertEquals("k", reload().getParams().get(0).getName());
	}

	@Test
	public void removeMenuAndDeleteKeyAfterConfirmation() throws Exception {
		// This click selects the transition, which is then removed by the Delete key once the
		// dialog is answered.
		click(430, 140);
		key(KeyEvent.VK_DELETE);
		yes();
		assertTrue(base.getTransitions().isEmpty());
		assertNull(gtrans(1, 2));
		menu(480, 80, "remove location b");
		yes();
		assertNull(loc(base, "b"));
		assertEquals(1, reload().getLocations().size());
		// the last location stays, in the model and on the panel
		menu(280, 80, "remove location a");
		yes();
		assertNotNull(loc(base, "a"));
		assertNotNull(gloc("a"));
	}

	@Test
	public void locationAndParamSidePanels() throws Exception {
		click(280, 80);
		// Field 1 is the invariant and takes two lines; fields 2 and 0 are the flow and the name.
		type(field(p._panelEditSelection, 1), "x <= 5\nx >= 0");
		// the invariant's lines take the box's free height from the empty flow at once
		assertTrue(((GRectText) get(gloc("a"), "_rinvariant")).getHeight() > ((GRectText) get(gloc("a"), "_rflow")).getHeight());
		type(field(p._panelEditSelection, 2), "x' == 2");
		type(field(p._panelEditSelection, 0), "up");
		// Selects param x in row y=22; its panel's buttons switch local and controlled, and its
		// name becomes y.
		click(20, 22);
		edt(() -> find(p._panelEditSelection, AbstractButton.class, "local").doClick());
		edt(() -> find(p._panelEditSelection, AbstractButton.class, "controlled").doClick());
		type(field(p._panelEditSelection, 0), "y");
		click(20, 44);
		edt(() -> find(p._panelEditSelection, AbstractButton.class, "any").doClick());
		SxComponentBase back = reload();
		SxLocation up = loc(back, "up");
		assertEquals("x <= 5\nx >= 0", up.getInvariant());
		assertEquals("x' == 2", up.getFlow());
		assertTrue(back.getParam("y").isLocal());
		assertFalse(back.getParam("y").isControlled());
		assertEquals("any", back.getParam("k").getDynamics());
	}

	@Test
	public void sidePanelsRefuseInvalidOrDuplicateNames() {
		click(280, 80);
		// An invalid name is refused and the field goes back to the current name.
		type(field(p._panelEditSelection, 0), "9 bad");
		assertEquals("a", field(p._panelEditSelection, 0).getText());
		click(20, 22);
		type(field(p._panelEditSelection, 0), "1bad");
		assertEquals("x", field(p._panelEditSelection, 0).getText());
		// k is taken by the other param, so the rename is refused and x keeps its name.
		type(field(p._panelEditSelection, 0), "k");
		assertEquals("x", base.getParams().get(0).getName());
		assertEquals("x", field(p._panelEditSelection, 0).getText());
	}

	@Test
	public void notesOfItemAndComponent() {
		JTextComponent note = find(p._panelNote, ExtJTextArea.class, null);
		click(280, 80);
		// Each note is typed while its owner is selected; the last click moves the selection off
		// the component before the model is saved.
		edt(() -> note.setText("item note"));
		click(700, 500);
		edt(() -> note.setText("component note"));
		click(280, 80);
		SxComponentBase back = reload();
		assertEquals("item note", loc(back, "a").getNote().getText());
		assertEquals("component note", back.getNote().getText());
	}

	@Test
	public void hoverHighlightsAndTraceShowsThePointer() throws Exception {
		GTransition gt = gtrans(1, 2);
		// (430,130) is on the a -> b transition's items, so its highlight becomes drawable; at
		// (700,500) nothing is hovered.
		move(430, 130);
		assertTrue(gt._hightline.isDrawable());
		move(700, 500);
		assertFalse(gt._hightline.isDrawable());
		// The private label of the pointer's position shows the last canvas coordinates as
		// doubles.
		assertEquals("x=700.0, y=500.0", get(p, "mouseposition", "text"));
	}
}
