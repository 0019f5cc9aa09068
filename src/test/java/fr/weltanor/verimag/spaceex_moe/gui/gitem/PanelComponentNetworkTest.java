/*
 * Drives a network component's tab the way a user would, and checks both the graphic items and the
 * model, often after saving and loading again. openTab loads MODEL from a temporary file and
 * inserts component "sys" into an EditTabbedPane in a 1200x800 frame. It then takes the
 * PanelComponentNetwork that the pane selects. Input is synthetic mouse events on that panel's
 * canvas; popup menus are walked through MenuSelectionManager's selected path, and dialogs are
 * found among the open windows. close runs before and after every test: it disposes all windows
 * and empties ModDoc's static document list, so no document outlives its test.
 */
package fr.weltanor.verimag.spaceex_moe.gui.gitem;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import fr.weltanor.verimag.spaceex_moe.gui.EditTabbedPane;
import fr.weltanor.verimag.spaceex_moe.gui.ModDoc;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxBind;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxComponentNetwork;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxJDOMHandler;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxMap;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxParam;
import fr.weltanor.verimag.spaceex_moe.sspaceex.SxSspaceex;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxSpaceExEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of a network component's tab, done as a user does them: synthetic mouse events on the
 * canvas of the panel the tabbed pane builds, its popup menus and dialogs (needs a display).
 */
public class PanelComponentNetworkTest {
	/**
	 * Attribute text shared by the real params; each use appends the value of dynamics.
	 */
	static final String P = " type=\"real\" local=\"false\" d1=\"1\" d2=\"1\" dynamics=";
	/**
	 * osc has a controlled x, an uncontrolled u, a constant c and a label hop. sys binds osc as
	 * osc_1, a 160x100 box centred at (400,150), mapping u to w and c to 5, and binds ctl as
	 * ctl_1. z and k are mapped by no bind, and w's point is at (250,300).
	 */
	static final String MODEL = "<sspaceex xmlns=\"http://www-verimag.imag.fr/xml-namespaces/sspaceex\">"
			+ "<component id=\"osc\"><param name=\"x\"" + P + "\"any\" controlled=\"true\"/>"
			+ "<param name=\"u\"" + P + "\"any\" controlled=\"false\"/><param name=\"c\"" + P + "\"const\"/>"
			+ "<param name=\"hop\" type=\"label\" local=\"false\"/><location id=\"1\" name=\"up\"/></component>"
			+ "<component id=\"ctl\"><param name=\"y\"" + P + "\"any\" controlled=\"true\"/><location id=\"1\" name=\"on\"/></component>"
			+ "<component id=\"sys\"><param name=\"x\"" + P + "\"any\"/><param name=\"w\"" + P + "\"any\" x=\"250\" y=\"300\"/>"
			+ "<param name=\"hop\" type=\"label\" local=\"false\"/><param name=\"y\"" + P + "\"any\"/>"
			+ "<param name=\"z\"" + P + "\"any\"/><param name=\"k\"" + P + "\"const\"/>"
			+ "<bind component=\"osc\" as=\"osc_1\" x=\"400\" y=\"150\" width=\"160\" height=\"100\">"
			+ "<map key=\"x\">x</map><map key=\"u\">w</map><map key=\"c\">5</map><map key=\"hop\">hop</map></bind>"
			+ "<bind component=\"ctl\" as=\"ctl_1\" x=\"700\" y=\"450\"><map key=\"y\">y</map></bind></component>"
			+ "<component id=\"later\"/></sspaceex>";

	/**
	 * JUnit creates the folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File file;
	SxSspaceex sx;
	SxComponentNetwork net;
	JFrame frame;
	EditTabbedPane tabs;
	PanelComponentNetwork panel;

	static SxSspaceex load(File f) {
		// The document is also handed the model, besides the model being given the document;
		// saveAndReload saves through that document.
		ModDoc mdoc = new ModDoc(f);
		SxSspaceex s = new SxSspaceex(SxJDOMHandler.loadSpaceEx(f), mdoc);
		mdoc.setSpaceex(s);
		return s;
	}

	@Before
	public void openTab() throws Exception {
		// Clears windows and documents left by anything that ran before this class.
		close();
		file = tmp.newFile("m.xml");
		Files.write(file.toPath(), MODEL.getBytes(StandardCharsets.UTF_8));
		sx = load(file);
		net = (SxComponentNetwork) sx.getComponent("sys");
		edt(() -> {
			frame = new JFrame();
			tabs = new EditTabbedPane();
			frame.add(tabs);
			frame.setBounds(0, 0, 1200, 800);
			frame.setVisible(true);
			// insert builds the panel and selects its tab, which the next line relies on.
			tabs.insert(net);
			panel = (PanelComponentNetwork) tabs.getSelectedComponent();
		});
		// Waits for any work the insertion queued.
		flush();
	}

	/** Closes every window and forgets the documents, without any prompt. */
	@After
	public void close() throws Exception {
		edt(() -> {
			// Clears a popup still selected from the last test, so that menu() never starts from a
			// stale path.
			MenuSelectionManager.defaultManager().clearSelectedPath();
			for (Window w : Window.getWindows())
				w.dispose();
		});
		// _moddocs is static, so reflection with a null receiver reaches it.
		Field docs = ModDoc.class.getDeclaredField("_moddocs");
		docs.setAccessible(true);
		((List<?>) docs.get(null)).clear();
	}

	/* ---------- fixture: user input ---------- */

	static void edt(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The empty task returns only after every event queued before it has run.
	 */
	static void flush() {
		edt(() -> {
		});
	}

	void mouse(int id, double x, double y, int button, int mods, int clicks) {
		// The button and modifiers are sent exactly as given; the callers choose the masks.
		edt(() -> panel._canvas.dispatchEvent(new MouseEvent(panel._canvas, id, System.currentTimeMillis(), mods, (int) x, (int) y, clicks, false, button)));
	}

	void click(double x, double y, int button, int clicks) {
		int down = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		// As in AWT, the press carries the button-down mask and the release carries none.
		mouse(MouseEvent.MOUSE_PRESSED, x, y, button, down, clicks);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, button, 0, clicks);
	}

	void drag(double x, double y, double dx, double dy, int mods) {
		// The pointer moves in four equal steps. drag(400, 200, 20, 10, 0) passes (405,202.5),
		// (410,205), (415,207.5) and (420,210), each truncated to int by mouse, and releases at
		// (420,210).
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1, InputEvent.BUTTON1_DOWN_MASK | mods, 1);
		for (int i = 1; i <= 4; i++)
			mouse(MouseEvent.MOUSE_DRAGGED, x + dx * i / 4, y + dy * i / 4, 0, InputEvent.BUTTON1_DOWN_MASK | mods, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x + dx, y + dy, MouseEvent.BUTTON1, mods, 1);
	}

	/** Right-click, with the real pointer there too (the menus read the pointer's place). */
	void popup(double x, double y) throws Exception {
		// The pointer must really be there, because the menus read its place; getLocationOnScreen
		// needs the canvas to be showing.
		Point s = panel._canvas.getLocationOnScreen();
		Robot robot = new Robot();
		robot.mouseMove(s.x + (int) x, s.y + (int) y);
		robot.waitForIdle();
		click(x, y, MouseEvent.BUTTON3, 1);
	}

	static Component[] children(Container c) {
		// A JMenu keeps its items in its popup, so getComponents would not list them.
		return c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
	}

	/** The open popup menu, or the item at the end of a path of menu texts. */
	static Container menu(String... path) {
		// Starts at the open popup and steps into the item that matches each text, the last match
		// winning. A text that matches nothing leaves the current container, and this throws if no
		// menu is open.
		Container m = (Container) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		for (String t : path)
			for (Component c : children(m))
				if (c instanceof JMenuItem && t.equals(((JMenuItem) c).getText()))
					m = (Container) c;
		return m;
	}

	static List<String> items(String... path) {
		List<String> l = new ArrayList<String>();
		// JMenu extends JMenuItem, so submenus are listed by their text too.
		for (Component c : children(menu(path)))
			if (c instanceof JMenuItem)
				l.add(((JMenuItem) c).getText());
		return l;
	}

	/** Chooses a menu item; a dialog it opens stays open for answer(). */
	static void choose(String... path) {
		// The item is found before the menu is closed, because closing it empties the selected
		// path menu() reads.
		JMenuItem item = (JMenuItem) menu(path);
		edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		// Queued, so a modal dialog it opens does not block this thread; flush returns once that
		// dialog's loop runs.
		SwingUtilities.invokeLater(() -> item.doClick());
		flush();
	}

	/** Types the text (if any) in the open dialog and presses its first button (OK, Yes) or its second. */
	static void answer(String text, int button) throws Exception {
		// Polls about five seconds for a showing JDialog. Button indexes follow depth-first order,
		// so 0 is OK or Yes and 1 is No, as the removal test uses them.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					edt(() -> {
						if (text != null)
							all(w, JTextField.class).get(0).setText(text);
						all(w, AbstractButton.class).get(button).doClick();
					});
					flush();
					return;
				}
			Thread.sleep(50);
		}
		fail("no dialog");
	}

	/**
	 * Unlike a first-match search, this returns every match and also searches inside matching
	 * containers.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> cls) {
		List<T> l = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (cls.isInstance(child))
				l.add(cls.cast(child));
			if (child instanceof Container)
				l.addAll(all((Container) child, cls));
		}
		return l;
	}

	/* ---------- fixture: what the tab shows and what the model holds ---------- */

	GBind gbind(String as) {
		for (GItem gi : panel._allGItem)
			if (gi instanceof GBind && ((GBind) gi).getBind().getAs().equals(as))
				return (GBind) gi;
		return null;
	}

	static GMap gmap(GBind gb, String key) {
		// Uncontrolled and label maps come first, then controlled ones; a constant such as c has
		// no GMap and gives null.
		for (Iterable<GMap> l : asList(gb.getGmapsUnCtrl(), gb.getGmapsCtrl()))
			for (GMap g : l)
				if (g.getMap().getKey().equals(key))
					return g;
		return null;
	}

	static List<String> keys(Iterable<GMap> l) {
		List<String> k = new ArrayList<String>();
		for (GMap g : l)
			k.add(g.getMap().getKey());
		return k;
	}

	static List<String> names(SxComponent c) {
		List<String> l = new ArrayList<String>();
		for (SxParam p : c.getParams())
			l.add(p.getName());
		return l;
	}

	static SxBind bind(SxComponent network, String as) {
		for (SxBind b : ((SxComponentNetwork) network).getBinds())
			if (b.getAs().equals(as))
				return b;
		return null;
	}

	static GMapLink link(GMap g) throws Exception {
		Field f = GMap.class.getDeclaredField("_gmapLink");
		f.setAccessible(true);
		return (GMapLink) f.get(g);
	}

	/** Where the map's link ends: the point of the param it is drawn to. */
	static Point2D end(GMap g) throws Exception {
		// The path's current point is the last one drawn, which is the far end of the link.
		return ((GeneralPath) link(g).getShape()).getCurrentPoint();
	}

	static Point2D center(GParamPoint p) {
		return new Point2D.Double(p.getCenterX(), p.getCenterY());
	}

	GParamPoint point(String param) {
		return panel._paramsBox.getGParam(param).getParamPoint();
	}

	SxComponent saveAndReload() {
		// The save runs on the event dispatch thread, and a separate load then reads the file as
		// written.
		edt(() -> sx.getModDoc().save());
		return load(file).getComponent("sys");
	}

	/* ---------- background ---------- */

	@Test
	public void addBindOffersEarlierComponentsAndIsKept() throws Exception {
		// (500,350) is empty background in this layout.
		popup(500, 350);
		assertEquals(asList("Add Bind", "Clean"), items());
		// Only osc and ctl are offered: later, which comes after sys, is not, and neither is sys
		// itself.
		assertEquals(asList("osc", "ctl"), items("Add Bind"));
		choose("Add Bind", "ctl");
		// ctl_1 is taken, so the new bind is named ctl_2 and is centred at the right-click's x of
		// 500.
		GBind gb = gbind("ctl_2");
		assertEquals(500, gb.getCenterX(), 0.5);
		assertEquals(asList("y"), keys(gb.getGmapsCtrl()));
		SxBind back = bind(saveAndReload(), "ctl_2");
		assertEquals(500, back.getPosition().getX(), 0.5);
		assertEquals(350, back.getPosition().getY(), 0.5);
	}

	@Test
	public void cleanDropsTheUnlinkedParams() throws Exception {
		popup(500, 350);
		choose("Clean");
		// z and k appear in no map, so Clean removes them; the order of the others is kept.
		assertEquals(asList("x", "w", "hop", "y"), names(net));
		assertNull(panel._paramsBox.getGParam("z"));
		assertEquals(asList("x", "w", "hop", "y"), names(saveAndReload()));
	}

	@Test
	public void bindBoxShowsUncontrolledAndLabelsLeftControlledRightConstantsInPanel() {
		GBind gb = gbind("osc_1");
		assertEquals(asList("u", "hop"), keys(gb.getGmapsUnCtrl()));
		assertEquals(asList("x"), keys(gb.getGmapsCtrl()));
		// u's map lies entirely left of x's map.
		assertTrue(gmap(gb, "u").getMaxX() < gmap(gb, "x").getMinX());
		assertNull(gmap(gb, "c"));
		// The constant c is edited in the side panel instead of being drawn as a map.
		assertTrue(gb.getPanelsEditMapConstant().iterator().hasNext());
	}

	@Test
	public void bindBoxAndPanelFollowTheTemplate() throws Exception {
		GBind gb = gbind("osc_1");
		// A click just above the box's bottom edge selects the bind without landing on a map.
		click(gb.getCenterX(), gb.getMaxY() - 5, MouseEvent.BUTTON1, 1);
		edt(() -> {
			// Changing the template reshapes the bind box: u becomes controlled and moves right,
			// and v is added.
			sx.getComponent("osc").buildNewVariableParam("v");
			sx.getComponent("osc").getParam("u").setControlled(true);
		});
		assertEquals(asList("hop"), keys(gb.getGmapsUnCtrl()));
		assertEquals(asList("x", "u", "v"), keys(gb.getGmapsCtrl()));
		assertEquals(4, all(panel._panelEditSelection, JComboBox.class).size());
		// w's point holds the new map's link only, not those of the maps rebuilt away
		Field links = GParamPoint.class.getDeclaredField("_links");
		links.setAccessible(true);
		assertEquals(asList(link(gmap(gb, "u"))), links.get(point("w")));
	}

	/* ---------- binds ---------- */

	@Test
	public void renameBindRefusesATakenName() throws Exception {
		GBind gb = gbind("osc_1");
		popup(gb.getCenterX(), gb.getMaxY() - 5);
		assertEquals(asList("Rename", "Remove"), items());
		choose("Rename");
		answer("ctl_1", 0);
		// ctl_1 is taken, so the bind keeps its name and stays the same object.
		assertSame(gb.getBind(), bind(net, "osc_1"));
		popup(gb.getCenterX(), gb.getMaxY() - 5);
		choose("Rename");
		answer("o2", 0);
		assertEquals("o2", gb.getBind().getAs());
		assertNotNull(bind(saveAndReload(), "o2"));
	}

	@Test
	public void removeBindAfterConfirmation() throws Exception {
		GBind gb = gbind("ctl_1");
		popup(gb.getCenterX(), gb.getCenterY());
		choose("Remove");
		// Button 1 is No, so the bind stays; the second attempt answers Yes.
		answer(null, 1);
		assertNotNull(bind(net, "ctl_1"));
		popup(gb.getCenterX(), gb.getCenterY());
		choose("Remove");
		answer(null, 0);
		assertNull(bind(net, "ctl_1"));
		assertNull(gbind("ctl_1"));
		assertNull(bind(saveAndReload(), "ctl_1"));
	}

	@Test
	public void doubleClickOnBindAsksForItsTemplate() {
		List<Object> asked = new ArrayList<Object>();
		// Records the info of every request to focus a component.
		sx.addListener(e -> {
			if (e.getId() == SxSpaceExEvent.Type.COMPONENT_ASK_FOCUSED)
				asked.add(e.getInfo());
		});
		GBind gb = gbind("osc_1");
		click(gb.getCenterX(), gb.getMaxY() - 5, MouseEvent.BUTTON1, 1);
		assertEquals(0, asked.size());
		// Only a click count of 2 sends the request, and it carries the template osc.
		click(gb.getCenterX(), gb.getMaxY() - 5, MouseEvent.BUTTON1, 2);
		assertEquals(asList(sx.getComponent("osc")), asked);
	}

	@Test
	public void resizeBindMirroredOrWithShift() {
		GBind gb = gbind("osc_1");
		click(gb.getCenterX(), gb.getMaxY() - 5, MouseEvent.BUTTON1, 1);
		// The box spans x 320..480. Dragging the corner by (20,10) mirrors the change on both
		// sides: width 160+40=200, height 100+20=120, and the centre x stays 400.
		drag(gb.getMaxX(), gb.getMaxY(), 20, 10, 0);
		assertEquals(200, gb.getWidth(), 0.5);
		assertEquals(120, gb.getHeight(), 0.5);
		assertEquals(200, gb.getBind().getDimension().getWidth(), 0.5);
		assertEquals(400, gb.getBind().getPosition().getX(), 0.5);
		// With shift, the left edge stays at 300 and the width shrinks by 30 to 170, so the centre
		// moves to 300+85=385.
		drag(gb.getMaxX(), gb.getMaxY(), -30, 0, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(300, gb.getMinX(), 0.5);
		assertEquals(170, gb.getBind().getDimension().getWidth(), 0.5);
		assertEquals(385, gb.getBind().getPosition().getX(), 0.5);
		assertTrue(gmap(gb, "x").getMaxX() <= gb.getMaxX());
	}

	@Test
	public void mirrorResizeAtTheLeftEdgeKeepsTheWidth() {
		GBind gb = gbind("osc_1");
		click(gb.getCenterX(), gb.getMaxY() - 5, MouseEvent.BUTTON1, 1);
		// steps of (100, 5): the fourth would take the left edge from 20 below 0
		drag(gb.getMaxX(), gb.getMaxY(), 400, 20, 0);
		assertEquals(20, gb.getMinX(), 0.5);
		assertEquals(760, gb.getWidth(), 0.5);
		assertEquals(140, gb.getHeight(), 0.5);
		assertEquals(760, gb.getBind().getDimension().getWidth(), 0.5);
	}

	@Test
	public void moveBindCarriesItsLinks() throws Exception {
		GBind gb = gbind("osc_1");
		// Moving the box by (30,40) moves its centre from (400,150) to (430,190).
		drag(gb.getCenterX(), gb.getMaxY() - 5, 30, 40, 0);
		assertEquals(430, gb.getBind().getPosition().getX(), 0.5);
		assertEquals(190, gb.getBind().getPosition().getY(), 0.5);
		assertEquals(170, gmap(gb, "u").getConnector().getCenterY(), 0.5);
		assertEquals(center(point("w")), end(gmap(gb, "u")));
		assertEquals(190, bind(saveAndReload(), "osc_1").getPosition().getY(), 0.5);
	}

	@Test
	public void closingTheTabKeepsTheBinds() {
		// Closing the tab leaves the model's binds and their links in place.
		edt(() -> tabs.remove(net));
		assertEquals(2, net.getBinds().size());
		assertEquals("w", bind(net, "osc_1").getMap("u").getLinkValue());
	}

	/* ---------- maps and links ---------- */

	@Test
	public void mapMenuLinksToANewOrAnExistingParam() throws Exception {
		GMap u = gmap(gbind("osc_1"), "u");
		popup(u.getCenterX(), u.getCenterY());
		// hop is a label and is not offered for a real map.
		List<String> offered = items();
		assertEquals("new!", offered.get(0));
		assertFalse(offered.contains("hop"));
		// "new!" creates a param named after the map key, u, and links the map to it.
		choose("new!");
		assertEquals("u", u.getMap().getLinkValue());
		assertEquals(center(point("u")), end(u));
		popup(u.getCenterX(), u.getCenterY());
		choose("x");
		assertEquals(center(point("x")), end(u));
		assertEquals("x", bind(saveAndReload(), "osc_1").getMap("u").getLinkValue());
	}

	@Test
	public void linkSegmentsAreAddedDraggedAndRemoved() throws Exception {
		GMap u = gmap(gbind("osc_1"), "u");
		SxMap map = u.getMap();
		// the link goes left from the map to x=250, then down to w's point at (250, 300)
		popup(250, 200);
		assertEquals(asList("Add Segment"), items());
		choose("Add Segment");
		assertEquals(new Point2D.Double(260, 200), map.getMapLink().getPoint(0));
		drag(260, 160, -40, 0, 0);
		// The link's first bend now sits 40 further left, and the link still ends at w's point.
		assertEquals(new Point2D.Double(220, 200), map.getMapLink().getPoint(0));
		assertEquals(center(point("w")), end(u));
		assertEquals(new Point2D.Double(220, 200), bind(saveAndReload(), "osc_1").getMap("u").getMapLink().getPoint(0));
		popup(220, 160);
		assertEquals(asList("Add Segment", "Remove Segment"), items());
		choose("Remove Segment");
		// Removing the only segment leaves the map with no stored link, and a later drag at the
		// old place adds none.
		assertNull(map.getMapLink());
		drag(250, 200, -40, 0, 0);
		assertNull(map.getMapLink());
	}

	static List<Point2D> points(SxMap map) {
		List<Point2D> l = new ArrayList<Point2D>();
		map.getMapLink().iterator().forEachRemaining(l::add);
		return l;
	}

	static List<Point2D> points(double... xy) {
		List<Point2D> l = new ArrayList<Point2D>();
		for (int i = 0; i < xy.length; i += 2)
			l.add(new Point2D.Double(xy[i], xy[i + 1]));
		return l;
	}

	@Test
	public void cleaningALinkDropsOnlyItsRedundantCorners() throws Exception {
		GMap u = gmap(gbind("osc_1"), "u");
		SxMap map = u.getMap();
		GMapLink abs = link(u);
		// (280,160) and (260,160) lie on the row of (300,160)
		edt(() -> {
			// setSxLink writes the cleaned link back into the model's map.
			map.setMapLink("300,160,280,160,260,160,240,200");
			abs.redrawLink();
			abs.setSxLink();
		});
		assertEquals(points(300, 160, 240, 200), points(map));
		// (300,180) lies on the column of (300,160), and (280,160) then turns off (300,180)
		edt(() -> {
			map.setMapLink("300,160,300,180,280,160,240,200");
			abs.redrawLink();
			abs.setSxLink();
		});
		assertEquals(points(300, 180, 280, 160, 240, 200), points(map));
		// Building the link toward a single point replaces the whole list of bends.
		edt(() -> u.buildMapLink(220, 250));
		assertEquals(points(220, 250), points(map));
		// relative bends: a dropped bend's offsets pass to the next one
		edt(() -> {
			map.setMapLink("-30,0,-20,40,0,30,-10,20");
			new GMapLinkRel(u, point("w"), panel._canvas).cleanLink();
		});
		// Merging the first two offsets gives (-30-20, 0+40) = (-50,40), and merging the last two
		// gives (0-10, 30+20) = (-10,50).
		assertEquals(points(-50, 40, -10, 50), points(map));
	}

	/* ---------- params ---------- */

	@Test
	public void paramMenuMovesAndRenames() throws Exception {
		GParam w = panel._paramsBox.getGParam("w");
		popup(w.getCenterX(), w.getCenterY());
		assertEquals(asList("Remove", "Up", "Down", "Rename"), items());
		choose("Up");
		// Up moves w ahead of x, both in the model's order and on screen.
		assertEquals(asList("w", "x", "hop", "y", "z", "k"), names(net));
		assertTrue(w.getCenterY() < panel._paramsBox.getGParam("x").getCenterY());
		popup(w.getCenterX(), w.getCenterY());
		choose("Down");
		assertEquals(asList("x", "w", "hop", "y", "z", "k"), names(net));
		popup(w.getCenterX(), w.getCenterY());
		choose("Rename");
		answer("v", 0);
		// Renaming the param renames the link values of the maps that point to it, and the link is
		// redrawn to the same point.
		assertEquals("v", bind(net, "osc_1").getMap("u").getLinkValue());
		assertEquals(center(w.getParamPoint()), end(gmap(gbind("osc_1"), "u")));
		assertEquals(asList("x", "v", "hop", "y", "z", "k"), names(saveAndReload()));
	}

	@Test
	public void removeParamUnmapsItsMaps() throws Exception {
		GParam hop = panel._paramsBox.getGParam("hop");
		popup(hop.getCenterX(), hop.getCenterY());
		choose("Remove");
		assertNull(net.getParam("hop"));
		assertNull(panel._paramsBox.getGParam("hop"));
		// The map that pointed to hop is kept but flagged with a warning.
		assertTrue(bind(net, "osc_1").getMap("hop").isWarning());
		assertNull(saveAndReload().getParam("hop"));
	}

	@Test
	public void dragParamPointCarriesItsLinks() throws Exception {
		// Dragging w's point from (250,300) by (40,-20) puts it at (290,280).
		drag(250, 300, 40, -20, 0);
		assertEquals(new Point2D.Double(290, 280), center(point("w")));
		assertEquals(center(point("w")), end(gmap(gbind("osc_1"), "u")));
		assertEquals(290, saveAndReload().getParam("w").getPosition().getX(), 0.5);
	}

	@Test
	public void switchTogglesLocalButConstantsHaveNone() throws Exception {
		GParam x = panel._paramsBox.getGParam("x"), k = panel._paramsBox.getGParam("k");
		// The switch is SWITCH_SIZE in from the param box's right edge; a click there on x makes
		// it local.
		click(x.getMaxX() - GParam.SWITCH_SIZE, x.getCenterY(), MouseEvent.BUTTON1, 1);
		assertTrue(net.getParam("x").isLocal());
		// The same click on the constant k changes nothing.
		click(k.getMaxX() - GParam.SWITCH_SIZE, k.getCenterY(), MouseEvent.BUTTON1, 1);
		assertFalse(net.getParam("k").isLocal());
		assertTrue(saveAndReload().getParam("x").isLocal());
	}

	/* ---------- side panels ---------- */

	@Test
	public void bindPanelEditsNameConstantsAndMaps() throws Exception {
		GBind gb = gbind("osc_1");
		click(gb.getCenterX(), gb.getMaxY() - 5, MouseEvent.BUTTON1, 1);
		PanelEditBind p = all(panel._panelEditSelection, PanelEditBind.class).get(0);
		// Field 0 is the bind's name and field 1 the value of the constant c; combo 0 sets u's
		// link, which ends up as x.
		JTextField name = all(p, JTextField.class).get(0), value = all(p, JTextField.class).get(1);
		edt(() -> {
			name.setText("ctl_1");
			name.postActionEvent();
		});
		// The taken name is refused and the field goes back to osc_1.
		assertEquals("osc_1", name.getText());
		edt(() -> {
			name.setText("o2");
			name.postActionEvent();
			value.setText("7");
			value.postActionEvent();
			all(p, JComboBox.class).get(0).setSelectedItem("x");
		});
		assertEquals("o2", gb.getBind().getAs());
		SxBind back = bind(saveAndReload(), "o2");
		assertEquals("7", back.getMap("c").getScalarValue());
		assertEquals("x", back.getMap("u").getLinkValue());
	}

	@Test
	public void paramPanelsRenameAndSwitchLocal() throws Exception {
		click(point("w").getCenterX(), point("w").getCenterY(), MouseEvent.BUTTON1, 1);
		JTextField name = all(panel._panelEditSelection, JTextField.class).get(0);
		edt(() -> {
			// Checkbox 0 switches local on, and the rename carries over to osc_1's map of u.
			all(panel._panelEditSelection, JCheckBox.class).get(0).doClick();
			name.setText("v");
			name.postActionEvent();
		});
		assertTrue(net.getParam("v").isLocal());
		assertEquals("v", bind(net, "osc_1").getMap("u").getLinkValue());
		click(point("k").getCenterX(), point("k").getCenterY(), MouseEvent.BUTTON1, 1);
		// A constant's panel has no local checkbox.
		assertEquals(0, all(panel._panelEditSelection, JCheckBox.class).size());
	}
}
