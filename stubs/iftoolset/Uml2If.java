/*
 * Stand-in for the IF toolset's uml2if: turns a small UML model (XML) into an IF file in the
 * subset that iftoolset.IfSim runs, one process per class.
 *   uml2if [-rose|-rhapsody] [-o FILE] [-val] [-nqn] [-nc] [-now] [-insist] model.xml
 * Model: <model name="S"> <signal name="sig"/>...
 *   <class name="C" package="p" instances="1">
 *     <attribute name="a" type="integer|boolean|OtherClass" init="0"/>...
 *     <state name="s" initial="true">
 *       <transition trigger="sig" guard="a &lt; 3" informal="text" effect="a := a + 1"
 *                   send="sig" to="a" target="s2"/>...
 *     </state>...
 *   </class>...
 * </model>
 * An attribute typed by a class is a pid, set to that class's instance 0 unless init is given.
 * Process names are qualified (package___Class) unless -nqn. -val checks transition targets and
 * signals; on errors no file is written unless -insist. -rose, -rhapsody, -nc and -now are only
 * recorded in the file's header. The IF file is FILE, or the model's name with .xml made .if.
 */
package iftoolset;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Uml2If {
    static List<Element> kids(Element e, String name) {
        List<Element> res = new ArrayList<Element>();
        NodeList l = e.getElementsByTagName(name);
        for (int i = 0; i < l.getLength(); i++)
            if (l.item(i).getParentNode() == e) res.add((Element) l.item(i));
        return res;
    }

    public static void main(String[] args) throws Exception {
        String out = null, model = null, opts = "";
        boolean val = false, qn = true, insist = false;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.equals("-o") && i + 1 < args.length) out = args[++i];
            else if (a.equals("-val")) val = true;
            else if (a.equals("-nqn")) qn = false;
            else if (a.equals("-insist")) insist = true;
            else if (a.matches("-rose|-rhapsody|-nc|-now")) opts += " " + a;
            else if (!a.startsWith("-") && model == null) model = a;
            else { System.err.println("uml2if: unknown argument " + a); System.exit(2); }
        }
        if (model == null) { System.err.println("usage: uml2if [options] model.xml"); System.exit(2); }
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(model)).getDocumentElement();
        } catch (Exception ex) {
            System.err.println("uml2if: cannot read UML model " + model + ": " + ex.getMessage());
            System.exit(1);
            return;
        }
        File m = new File(model); // only the file name has its .xml made .if
        if (out == null) out = m.getName().indexOf(".xml") >= 0
                ? new File(m.getParentFile(), m.getName().replace(".xml", ".if")).getPath() : model + ".if";
        List<String> errors = new ArrayList<String>(), signals = new ArrayList<String>();
        StringBuilder b = new StringBuilder("// IF model made by the stand-in uml2if" + opts + " from "
                + new File(model).getName() + "\nsystem " + root.getAttribute("name") + ";\n\n");
        for (Element s : kids(root, "signal")) {
            signals.add(s.getAttribute("name"));
            b.append("signal ").append(s.getAttribute("name")).append("();\n");
        }
        List<Element> classes = kids(root, "class");
        List<String> names = new ArrayList<String>(), procs = new ArrayList<String>();
        for (Element c : classes) {
            names.add(c.getAttribute("name"));
            procs.add(qn && c.hasAttribute("package") ? c.getAttribute("package") + "___" + c.getAttribute("name") : c.getAttribute("name"));
        }
        for (Element c : classes) {
            String p = procs.get(names.indexOf(c.getAttribute("name")));
            String n = c.hasAttribute("instances") ? c.getAttribute("instances") : "1";
            b.append("\nprocess ").append(p).append("(").append(n).append(");\n");
            for (Element a : kids(c, "attribute")) {
                String type = a.getAttribute("type"), init = a.getAttribute("init");
                if (names.contains(type)) {
                    if (init.equals("")) init = "{" + procs.get(names.indexOf(type)) + "}0";
                    type = "pid";
                }
                b.append("  var ").append(a.getAttribute("name")).append(" ").append(type)
                    .append(init.equals("") ? "" : " := " + init).append(";\n");
            }
            List<String> states = new ArrayList<String>();
            for (Element s : kids(c, "state")) states.add(s.getAttribute("name"));
            for (Element s : kids(c, "state")) {
                b.append("  state ").append(s.getAttribute("name"))
                    .append(s.getAttribute("initial").equals("true") ? " #start" : "").append(";\n");
                for (Element t : kids(s, "transition")) {
                    String where = p + "." + s.getAttribute("name") + ": ";
                    if (!states.contains(t.getAttribute("target")))
                        errors.add(where + "unknown target state '" + t.getAttribute("target") + "'");
                    for (String sig : new String[] {t.getAttribute("trigger"), t.getAttribute("send")})
                        if (!sig.equals("") && !signals.contains(sig)) errors.add(where + "unknown signal '" + sig + "'");
                    if (t.hasAttribute("guard")) b.append("    provided ").append(t.getAttribute("guard")).append(";\n");
                    if (t.hasAttribute("trigger")) b.append("    input ").append(t.getAttribute("trigger")).append("();\n");
                    if (t.hasAttribute("informal")) b.append("    informal \"").append(t.getAttribute("informal")).append("\";\n");
                    if (t.hasAttribute("effect")) b.append("    task ").append(t.getAttribute("effect")).append(";\n");
                    if (t.hasAttribute("send"))
                        b.append("    output ").append(t.getAttribute("send")).append("() to ").append(t.getAttribute("to")).append(";\n");
                    b.append("    nextstate ").append(t.getAttribute("target")).append(";\n");
                }
                b.append("  endstate;\n");
            }
            b.append("endprocess;\n");
        }
        b.append("\nendsystem;\n");
        System.out.println("uml2if" + opts + ": " + model + ": " + classes.size() + " classes, " + signals.size() + " signals");
        if (val) {
            for (String e : errors) System.err.println("uml2if: error: " + e);
            if (!errors.isEmpty() && !insist) {
                System.err.println("uml2if: " + errors.size() + " errors, no IF file written");
                System.exit(1);
            }
        }
        PrintWriter w = new PrintWriter(out);
        w.print(b);
        w.close();
        System.out.println("uml2if: wrote " + out);
    }
}
