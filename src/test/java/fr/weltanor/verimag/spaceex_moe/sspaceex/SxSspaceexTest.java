/*
 * Runs the model document end to end, mostly on a display-dependent editor path: each test opens
 * the example model or a small XML file written to a temporary folder, then checks components,
 * binds, order, XML text, pasting and DOT export. The Events listener turns each update into "ID
 * component@index", so the order of events and the index each component has when notified compare
 * as plain strings. The ids helper lists the components first, then the id attribute of each child
 * of the root element, prefixed with "<". One assertion therefore checks that the model list and
 * the XML agree in order.
 */
package fr.weltanor.verimag.spaceex_moe.sspaceex;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import fr.weltanor.verimag.spaceex_moe.gui.ModDoc;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxSpaceExEvent;
import fr.weltanor.verimag.spaceex_moe.sspaceex.event.SxSpaceExListener;
import fr.weltanor.verimag.spaceex_moe.utils.TextTransfer;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Model jobs of the editor, called as Navigator and the component panels call them (needs a display). */
public class SxSspaceexTest {
    /**
     * The path is relative, so the tests must run from the project root; every count asserted
     * below depends on this file's content.
     */
    static final File EXAMPLE = new File("examples/model.xml");

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so files written by write()
     * or export2Dot do not carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** docOpen: loadSpaceEx, new ModDoc, new SxSspaceex(root, mdoc). */
    static SxSspaceex open(File f) {
        Element root = SxJDOMHandler.loadSpaceEx(f);
        ModDoc mdoc = new ModDoc(f);
        SxSspaceex sx = new SxSspaceex(root, mdoc);
        // The document and its ModDoc refer to each other; this link can only be set once the
        // constructor, which already takes mdoc, has returned.
        mdoc.setSpaceex(sx);
        return sx;
    }

    File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Text is written as UTF-8, so hand-made models with non-ASCII characters read back as
        // written.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Records the events Navigator receives. */
    static class Events implements SxSpaceExListener {
        List<String> got = new ArrayList<String>();
        public void spaceExUpdated(SxSpaceExEvent e) {
            // The index is looked up when the event fires, so a removed component reports -1 and
            // an added one reports its new position.
            got.add(e.getId().name() + " " + ((SxComponent) e.getInfo()).getId() + "@" + e.getSource().getIndexComponent((SxComponent) e.getInfo()));
        }
    }

    static List<String> ids(SxSspaceex sx) {
        List<String> l = new ArrayList<String>();
        for (SxComponent c : sx.getListOfComponents()) l.add(c.getId());
        // JDOM's getChildren returns a raw list, hence the cast to Element.
        for (Object o : sx.getElement().getChildren()) l.add("<" + ((Element) o).getAttributeValue("id"));
        return l;
    }

    @Test
    public void loadsEverythingTheFileHolds() {
        SxSspaceex sx = open(EXAMPLE);
        assertEquals(2, sx.getComponentCount());
        SxComponentBase osc = (SxComponentBase) sx.getComponent(0);
        SxComponentNetwork sys = (SxComponentNetwork) sx.getComponent("sys");
        assertEquals(3, osc.getParams().size());
        assertEquals(2, osc.getLocations().size());
        assertTrue(osc.getSXLocation(1).isInitial());
        SxTransition t = osc.getTransitions().iterator().next();
        assertEquals("up", t.getSXSource().getName());
        assertEquals("hop", t.getLabel());
        assertEquals(1, t.getWayPointsBefore().size());
        assertEquals(110.0, osc.getSXLocation(1).getPosition().getX(), 0);
        SxBind bind = sys.getBinds().iterator().next();
        assertSame(osc, bind.getTemplateComponent());
        assertEquals(3, bind.getMaps().size());
        assertEquals("5", bind.getMap("c").getValue());
        assertEquals(60.0, sys.getParam("x").getPosition().getX(), 0);
        assertFalse(sx.isWarning());
        // An index past the end and an unknown id both give null rather than an exception, and a
        // component that was never added reports index -1.
        assertNull(sx.getComponent(2));
        assertNull(sx.getComponent("nope"));
        assertEquals(-1, sx.getIndexComponent(new SxComponentBase(sx, "other")));
    }

    @Test
    public void badFilesAreReportedNotThrown() throws Exception {
        // A missing file, truncated XML and a well-formed file whose root is not sspaceex must
        // each give null instead of throwing.
        assertNull(SxJDOMHandler.loadSpaceEx(new File(tmp.getRoot(), "missing.xml")));
        assertNull(SxJDOMHandler.loadSpaceEx(write("broken.xml", "<sspaceex><component")));
        assertNull(SxJDOMHandler.loadSpaceEx(write("other.xml", "<model/>")));
    }

    @Test
    public void newEmptyDocument() {
        SxSspaceex sx = new SxSspaceex(new ModDoc());
        assertEquals(0, sx.getComponentCount());
        assertTrue(sx.getFileName().startsWith(ModDoc.UNTITLED_FILE_NAME_PREFIX));
        assertSame(sx.getElement(), sx.getDocument().getRootElement());
        assertTrue(sx.getXml().contains("<sspaceex xmlns=\"http://www-verimag.imag.fr/xml-namespaces/sspaceex\""));
    }

    @Test
    public void newComponentsGetFreshIdsAndKeepBasesFirst() {
        SxSspaceex sx = open(EXAMPLE);
        Events ev = new Events();
        sx.addListener(ev);
        String bid = sx.getNewComponentId(false);
        SxComponentBase b = sx.newComponentBase(bid);
        b.add(new SxLocation(b.genNewLocationId(), b.getNewLocationName("loc"), b));
        String nid = sx.getNewComponentId(true);
        sx.newComponentNetwork(nid);
        // A base id uses the prefix aut and a network id the prefix sys, each with the first free
        // number. After aut1 exists, the next base would be aut2.
        assertEquals("aut1", bid);
        assertEquals("sys1", nid);
        assertEquals("aut2", sx.getNewComponentId(false));
        // aut1 goes in after the last base, at index 1, and sys1 goes at the end, at index 3.
        // Bases thus stay ahead of networks in both the list and the XML.
        assertEquals(asList("osc", "aut1", "sys", "sys1", "<osc", "<aut1", "<sys", "<sys1"), ids(sx));
        assertEquals(asList("COMPONENT_ADDED aut1@1", "COMPONENT_ADDED sys1@3"), ev.got);
        // a network binds only what comes before it
        assertEquals(asList("osc", "aut1"), ids(sx.getPotentialBindComponent((SxComponentNetwork) sx.getComponent("sys"))));
        // sys1 sits at index 3, so osc, aut1 and sys are all candidates. For sys at index 2, only
        // the two bases before it are.
        assertEquals(3, sx.getPotentialBindComponent((SxComponentNetwork) sx.getComponent("sys1")).size());
    }

    static List<String> ids(List<SxComponent> l) {
        List<String> r = new ArrayList<String>();
        for (SxComponent c : l) r.add(c.getId());
        return r;
    }

    @Test
    public void cloneCopiesTheContent() {
        SxSspaceex sx = open(EXAMPLE);
        Events ev = new Events();
        sx.addListener(ev);
        SxComponentBase copy = (SxComponentBase) sx.cloneComponent(sx.getComponent("osc"));
        SxComponentNetwork ncopy = (SxComponentNetwork) sx.cloneComponent(sx.getComponent("sys"));
        // Each copy takes its source id plus _copy and a number, and is placed right after its
        // source.
        assertEquals(asList("osc", "osc_copy1", "sys", "sys_copy1", "<osc", "<osc_copy1", "<sys", "<sys_copy1"), ids(sx));
        assertEquals(3, copy.getParams().size());
        assertEquals(2, copy.getLocations().size());
        assertEquals(1, copy.getTransitions().size());
        assertEquals(3, ncopy.getBinds().iterator().next().getMaps().size());
        // osc_copy1 lands at index 1, which pushes sys to 2 before sys itself is copied.
        assertEquals("COMPONENT_ADDED osc_copy1@1", ev.got.get(0));
        // The copy owns its own XML element, so editing it leaves osc's XML alone.
        assertNotSame(sx.getComponent("osc").getElement(), copy.getElement());
    }

    @Test
    public void deleteDropsTheBindsOnIt() {
        SxSspaceex sx = open(EXAMPLE);
        Events ev = new Events();
        sx.addListener(ev);
        SxComponentNetwork sys = (SxComponentNetwork) sx.getComponent("sys");
        sx.remove(sx.getComponent("osc"));
        // Removing osc also takes away sys's bind on it, both from the model and from sys's XML.
        assertEquals(asList("sys", "<sys"), ids(sx));
        assertTrue(sys.getBinds().isEmpty());
        assertTrue(sys.getElement().getChildren("bind", SxSspaceex.namespace).isEmpty());
        // The index reads -1 because the listener looks it up after the removal.
        assertEquals(asList("COMPONENT_REMOVED osc@-1"), ev.got);
    }

    @Test
    public void upAndDownFollowTheOrderRules() {
        SxSspaceex sx = open(EXAMPLE);
        SxComponent osc = sx.getComponent("osc"), sys = sx.getComponent("sys");
        SxComponent aut = sx.newComponentBase("aut");
        SxComponentNetwork top = sx.newComponentNetwork("top");
        // top now binds sys, which is what stops sys from moving down further on.
        top.buidlNewBind("sys", true);
        Events ev = new Events();
        sx.addListener(ev);
        // Starting order: osc, aut, sys, top. Each call returns the index after the move, and only
        // the one real move (osc past aut) fires an event. Calls that leave a component where it
        // is fire nothing.
        assertEquals(0, osc.up());
        assertEquals(1, osc.down());   // past a base
        assertEquals(1, osc.down());   // never past a network
        assertEquals(2, sys.up());     // never past a base
        assertEquals(2, sys.down());   // top binds sys
        assertEquals(3, top.up());
        assertEquals(0, aut.up());
        assertEquals(asList("aut", "osc", "sys", "top", "<aut", "<osc", "<sys", "<top"), ids(sx));
        assertEquals(asList("COMPONENT_INDEX_UPDATED osc@1"), ev.got);
        // a network at index 0 stays there
        SxSspaceex empty = new SxSspaceex(new ModDoc());
        // A lone network at index 0 has nowhere to go, so up returns 0.
        assertEquals(0, empty.newComponentNetwork("n").up());
    }

    @Test
    public void renameChecksIdAndName() {
        SxSspaceex sx = open(EXAMPLE);
        SxComponent osc = sx.getComponent("osc");
        // Navigator refuses a taken id or an invalid name before it calls setId
        assertTrue(sx.isComponentIdExists("sys"));
        assertFalse(SxName.isValid("2osc"));
        // setId itself refuses the invalid name and keeps osc.
        osc.setId("2osc");
        assertEquals("osc", osc.getId());
        assertFalse(sx.isComponentIdExists("tank"));
        osc.setId("tank");
        // A valid, free id updates both the lookup by id and the element's id attribute.
        assertSame(osc, sx.getComponent("tank"));
        assertEquals("tank", osc.getElement().getAttributeValue("id"));
    }

    @Test
    public void exportWritesOneDotPerBaseComponent() throws Exception {
        File f = new File(tmp.getRoot(), "m.xml");
        // The model is copied into the temporary folder because the DOT files are written beside
        // the model file. Each is named after the model's base name, an underscore and the
        // component id.
        Files.copy(EXAMPLE.toPath(), f.toPath());
        open(f).export2Dot();
        String dot = new String(Files.readAllBytes(new File(tmp.getRoot(), "m_osc.dot").toPath()), StandardCharsets.UTF_8);
        assertTrue(dot.contains("digraph osc {"));
        assertTrue(dot.contains("up"));
        // Only base components are exported, so the network sys yields no file.
        assertFalse(new File(tmp.getRoot(), "m_sys.dot").exists());
    }

    @Test
    public void xmlTextOfDocumentAndComponent() {
        SxSspaceex sx = open(EXAMPLE);
        String doc = sx.getXml(), comp = sx.getComponent("sys").getXml();
        // In the whole-document text, the namespace is declared once, on the root.
        assertTrue(doc.startsWith("<sspaceex xmlns=\"http://www-verimag.imag.fr/xml-namespaces/sspaceex\">"));
        assertTrue(doc.contains("<component id=\"osc\">") && doc.contains("<component id=\"sys\">"));
        // A component written on its own declares the namespace itself and holds none of the other
        // component's content.
        assertTrue(comp.startsWith("<component xmlns=\"http://www-verimag.imag.fr/xml-namespaces/sspaceex\" id=\"sys\">"));
        assertFalse(comp.contains("osc\">"));
    }

    @Test
    public void pasteSelectionIntoBase() throws Exception {
        SxSspaceex sx = open(EXAMPLE);
        SxComponentBase osc = (SxComponentBase) sx.getComponent("osc");
        // Both locations and the transition, wrapped in a selection root in the model namespace,
        // form the same fragment that copySelection puts on the clipboard.
        String xml = "<selection xmlns=\"" + SxSspaceex.namespace.getURI() + "\">" + osc.getSXLocation(1).getXml()
                + osc.getSXLocation(2).getXml() + osc.getTransitions().iterator().next().getXml() + "</selection>";
        // copySelection: clipboard, then a copy built from the same XML
        TextTransfer.setClipboardContents(xml);
        // The round trip goes through the real system clipboard, which needs a display.
        String clip = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // Pasting at offset 10,10 adds two locations and one transition.
        osc.pasteSelection(SxJDOMHandler.buildRootElement(clip), 10, 10);
        assertEquals(4, osc.getLocations().size());
        assertEquals(2, osc.getTransitions().size());
        SxLocation up1 = osc.getSXLocation(3);
        assertEquals("up1", up1.getName());
        // The copy of up clashes by name, so it becomes up1, and its x moves from 110 to 120.
        assertEquals(120.0, up1.getPosition().getX(), 0);
        // The pasted locations are added to the XML too, four in total.
        assertEquals(4, osc.getElement().getChildren("location", SxSspaceex.namespace).size());
    }

    @Test
    public void bindToUnknownTemplateIsDropped() throws Exception {
        SxSspaceex sx = open(write("u.xml", "<sspaceex xmlns=\"" + SxSspaceex.namespace.getURI() + "\">"
                + "<component id=\"n\"><bind component=\"nope\" as=\"a\"/></component></sspaceex>"));
        SxComponentNetwork n = (SxComponentNetwork) sx.getComponent("n");
        // On load, a bind to a template that does not exist is dropped from the model and from the
        // component's XML alike.
        assertTrue(n.getBinds().isEmpty());
        assertTrue(n.getElement().getChildren().isEmpty());
        // Building such a bind by hand returns null instead of a bind.
        assertNull(n.buidlNewBind("nope", true));
    }

    @Test
    public void parseAndLinkSlipsAreMended() throws Exception {
        // a component with both binds and locations is read as a network, as the log says
        SxSspaceex sx = open(write("a.xml", "<sspaceex xmlns=\"" + SxSspaceex.namespace.getURI() + "\">"
                + "<component id=\"b\"><location id=\"1\" name=\"l\"/></component>"
                + "<component id=\"n\"><location id=\"1\" name=\"l\"/><bind component=\"b\" as=\"b_1\"/></component></sspaceex>"));
        assertEquals(1, ((SxComponentNetwork) sx.getComponent("n")).getBinds().size());
        // <initial> is read back: ticking it again adds no second one
        SxLocation up = ((SxComponentBase) open(EXAMPLE).getComponent("osc")).getSXLocation(1);
        up.setInitial(true);
        assertEquals(1, up.getElement().getChildren("initial", SxSspaceex.namespace).size());
        // renaming a network param relinks its maps (also under -ea)
        SxComponentNetwork sys = (SxComponentNetwork) open(EXAMPLE).getComponent("sys");
        sys.getParam("x").setName("y");
        // The bind's map for x held the value x; after the rename it reads y.
        assertEquals("y", sys.getBinds().iterator().next().getMap("x").getValue());
        // invariants and flows show accented letters and the euro sign as written
        assertEquals("\u00e9\u00c7 \u20ac", fr.weltanor.verimag.spaceex_moe.utils.Utility.unescapeHTML("&eacute;&Ccedil; &euro;", 0));
    }

    @Test
    public void labelTurnedRealGetsTheAttributesOfARealParam() {
        SxSspaceex sx = open(EXAMPLE);
        // a label made real gets d1, d2 and dynamics like a new real param
        SxParam hop = sx.getComponent("osc").getParam("hop");
        hop.setType(SxParam.TYPE_REAL);
        // The info string and the dynamics attribute now hold the values a new real param gets,
        // and the real param x accepts hop as compatible.
        assertEquals("any,real,[1,1],ctrl", hop.getInfoString());
        assertTrue(hop.isCompatible(sx.getComponent("osc").getParam("x")));
        assertEquals("any", hop.getElement().getAttributeValue("dynamics"));
    }

    @Test
    public void nestedBindsKeepTheLevelsOfTheNetworksAbove() {
        SxSspaceex sx = open(EXAMPLE);
        // a network bound by top, that then binds osc itself, raises top's level too
        SxComponentNetwork mid = sx.newComponentNetwork("mid"), top = sx.newComponentNetwork("top");
        top.buidlNewBind("mid", true);
        SxBind b = mid.buidlNewBind("osc", true);
        // osc is a base, mid binds osc and top binds mid, which gives top level 2. The stored
        // level and a fresh recursive calculation agree.
        assertEquals(2, top.getDag().getLevel());
        assertEquals(2, top.getDag().calcLevelRec());
        mid.remove(b);
        // Dropping mid's bind on osc lowers top to 1, and dropping top's own bind lowers it to 0.
        assertEquals(1, top.getDag().getLevel());
        top.remove(top.getBinds().iterator().next());
        assertEquals(0, top.getDag().getLevel());
    }

    @Test
    public void booleanAttributeWithoutDefaultIsSet() {
        Element e = new Element("param");
        org.jdom.Attribute a = new org.jdom.Attribute("local", "false");
        e.setAttribute(a);
        // The attribute already holds "false"; setting true must overwrite it in the element.
        new SxAttributeBoolean(a, false).setValue(true, e);
        assertEquals("true", e.getAttributeValue("local"));
    }
}
