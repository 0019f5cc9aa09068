/*
 * Stand-in for the IF toolset's generated simulator (the model.x that if2gen writes) and for the
 * checking part of if2gen. It reads a small subset of IF: signals, processes with an instance
 * count, variables (integer, boolean, pid), states (#start), and transitions made of provided,
 * input, informal, output ... to, task and nextstate. Started as
 *   IfSim model.if -xml:PORT [-ln]   serve the model on 127.0.0.1:PORT
 *   IfSim -check model.if            only check the model (errors with line numbers)
 * Protocol: one command per line (init, state, list, fire N), one line of XML per answer,
 * <error>text</error> on failure. With -ln each transition carries a DEBUG event with its line.
 */
package iftoolset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Parses an IF text into statements that carry their line numbers, builds per-process tables of
 * variables, states and transitions from them, and collects every error sorted by line before
 * anything runs. init then creates each process's instances (as many as its count) in the #start
 * state and fills their variables from the initial expressions, or with nil, false or 0 when there
 * are none. fireable lists each enabled transition instance by instance; list runs every one of
 * them on a copy of all instances, so it can report the events without changing anything, while
 * fire runs the chosen one on the live instances. Since state, list and fire all read the
 * instances that init makes, main calls init once before serving, and a client can send init again
 * to reset. main either only checks the model or answers commands over a local TCP socket, one
 * connection at a time.
 */
public class IfSim {
    static class Stmt { String kind; List<String> toks; int line; }
    static class Trans { List<Stmt> body = new ArrayList<Stmt>(); String target; int line; }
    static class Proc {
        String name; int count; String start;
        Map<String, String> types = new LinkedHashMap<String, String>();
        Map<String, List<String>> inits = new LinkedHashMap<String, List<String>>();
        Map<String, List<Trans>> states = new LinkedHashMap<String, List<Trans>>();
    }
    static class Inst {
        Proc p; int no; String state;
        Map<String, String> vars = new LinkedHashMap<String, String>();
        LinkedList<String> queue = new LinkedList<String>();
        Inst copy() {
            Inst i = new Inst(); i.p = p; i.no = no; i.state = state;
            i.vars.putAll(vars); i.queue.addAll(queue);
            return i;
        }
    }

    String file, system = "?";
    boolean lineNumbers;
    List<String> signals = new ArrayList<String>();
    Map<String, Proc> procs = new LinkedHashMap<String, Proc>();
    List<String> errors = new ArrayList<String>();
    List<Integer> errLines = new ArrayList<Integer>();
    List<Inst> insts;

    // ---------------------------------------------------------------- parsing

    /** Splits the text into statements (token lists ending at ';'), each with its first line. */
    static List<Stmt> statements(String text) {
        List<Stmt> res = new ArrayList<Stmt>();
        Stmt cur = null;
        int line = 1;
        for (int i = 0; i < text.length(); ) {
            char c = text.charAt(i);
            String tok;
            if (c == '\n') { line++; i++; continue; }
            if (Character.isWhitespace(c)) { i++; continue; }
            if (text.startsWith("//", i)) { while (i < text.length() && text.charAt(i) != '\n') i++; continue; }
            if (text.startsWith("/*", i)) {
                int e = text.indexOf("*/", i + 2); e = e < 0 ? text.length() : e + 2;
                for (; i < e; i++) if (text.charAt(i) == '\n') line++;
                continue;
            }
            int j = i + 1;
            if (Character.isLetterOrDigit(c) || c == '_') {
                while (j < text.length() && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '_')) j++;
            } else if (c == '"') {
                while (j < text.length() && text.charAt(j) != '"' && text.charAt(j) != '\n') j++;
                if (j < text.length() && text.charAt(j) == '"') j++;
            } else if (text.startsWith(":=", i) || text.startsWith("<=", i) || text.startsWith(">=", i) || text.startsWith("<>", i)) {
                j = i + 2;
            }
            tok = text.substring(i, Math.min(j, text.length()));
            i = j;
            if (cur == null) { cur = new Stmt(); cur.toks = new ArrayList<String>(); cur.line = line; }
            if (tok.equals(";")) { cur.kind = cur.toks.isEmpty() ? "" : cur.toks.get(0); res.add(cur); cur = null; }
            else cur.toks.add(tok);
        }
        if (cur != null) { cur.kind = cur.toks.get(0); cur.toks.add("<missing ;>"); res.add(cur); }
        return res;
    }

    /** Keeps the errors in line order. */
    void error(int line, String msg) {
        int i = 0;
        while (i < errLines.size() && errLines.get(i) <= line) i++;
        errLines.add(i, line);
        errors.add(i, file + ":" + line + ": error: " + msg);
    }

    static boolean isId(String s) {
        return s.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    IfSim(String file, boolean lineNumbers) throws Exception {
        this.file = file;
        this.lineNumbers = lineNumbers;
        StringBuilder b = new StringBuilder();
        BufferedReader r = new BufferedReader(new FileReader(file));
        for (String l; (l = r.readLine()) != null; ) b.append(l).append('\n');
        r.close();
        Proc p = null;
        List<Trans> state = null;
        Trans t = null;
        List<Stmt> nexts = new ArrayList<Stmt>();
        List<Object[]> exprs = new ArrayList<Object[]>(); // process, tokens, line of each expression
        for (Stmt s : statements(b.toString())) {
            List<String> k = s.toks;
            int n = k.size();
            if (s.kind.equals("system") && n == 2 && isId(k.get(1))) system = k.get(1);
            else if (s.kind.equals("endsystem") && n == 1) ;
            else if (s.kind.equals("signal") && n >= 2 && isId(k.get(1))) signals.add(k.get(1));
            else if (s.kind.equals("process") && n == 5 && isId(k.get(1)) && k.get(3).matches("[0-9]+")) {
                p = new Proc(); p.name = k.get(1); p.count = Integer.parseInt(k.get(3));
                procs.put(p.name, p);
            } else if (s.kind.equals("endprocess") && p != null && state == null) {
                if (p.start == null) error(s.line, "process " + p.name + " has no #start state");
                p = null;
            } else if (s.kind.equals("var") && p != null && state == null && n >= 3
                    && k.get(2).matches("integer|boolean|pid") && (n == 3 || n > 4 && k.get(3).equals(":="))) {
                p.types.put(k.get(1), k.get(2));
                p.inits.put(k.get(1), n == 3 ? null : k.subList(4, n));
                if (n > 3) exprs.add(new Object[] {p, k.subList(4, n), s.line});
            } else if (s.kind.equals("state") && p != null && state == null && n >= 2 && isId(k.get(1))
                    && (n == 2 || n == 4 && k.get(2).equals("#") && k.get(3).equals("start"))) {
                state = new ArrayList<Trans>();
                p.states.put(k.get(1), state);
                if (n == 4) p.start = k.get(1);
            } else if (s.kind.equals("endstate") && state != null) {
                if (t != null) error(s.line, "transition without nextstate");
                state = null; t = null;
            } else if (s.kind.matches("provided|input|informal|output|task|nextstate") && state != null) {
                if (t == null) { t = new Trans(); t.line = s.line; }
                if (s.kind.equals("nextstate") && n == 2) {
                    t.target = k.get(1); state.add(t); t = null;
                    s.kind = p.name; nexts.add(s);
                } else if (s.kind.equals("input") && (n == 2 || n == 4) || s.kind.equals("output") && n > 5
                        && k.get(2).equals("(") && k.get(3).equals(")") && k.get(4).equals("to")) {
                    if (!signals.contains(k.get(1))) error(s.line, "undeclared signal '" + k.get(1) + "'");
                    t.body.add(s);
                } else if (s.kind.equals("informal") && n == 2 && k.get(1).matches("\".*\"")
                        || s.kind.equals("provided") && n > 1
                        || s.kind.equals("task") && n > 3 && k.get(2).equals(":=")) {
                    if (s.kind.equals("task") && !p.types.containsKey(k.get(1)))
                        error(s.line, "undeclared variable '" + k.get(1) + "'");
                    t.body.add(s);
                } else error(s.line, "syntax error in '" + s.kind + "'");
                if (t != null && t.body.contains(s) && s.kind.matches("provided|task|output")) {
                    int from = s.kind.equals("provided") ? 1 : s.kind.equals("task") ? 3 : 5;
                    exprs.add(new Object[] {p, k.subList(from, n), s.line});
                }
            } else error(s.line, "unexpected '" + (n == 0 ? ";" : k.get(0)) + "'");
        }
        if (state != null || p != null) error(1, "missing endstate or endprocess");
        for (Stmt s : nexts)
            if (!procs.get(s.kind).states.containsKey(s.toks.get(1)))
                error(s.line, "unknown state '" + s.toks.get(1) + "'");
        for (Object[] e : exprs) {
            @SuppressWarnings("unchecked")
            List<String> k = (List<String>) e[1];
            int line = (Integer) e[2];
            for (int i = 0; i < k.size(); i++) {
                String w = k.get(i);
                boolean inPid = i > 0 && k.get(i - 1).equals("{");
                if (isId(w) && !inPid && !w.matches("true|false|nil|self") && !((Proc) e[0]).types.containsKey(w))
                    error(line, "undeclared variable '" + w + "'");
                else if (inPid && !procs.containsKey(w))
                    error(line, "unknown process '" + w + "'");
            }
        }
        if (procs.isEmpty()) error(1, "no process");
    }

    // ---------------------------------------------------------------- semantics

    void init() throws Exception {
        insts = new ArrayList<Inst>();
        for (Proc p : procs.values())
            for (int i = 0; i < p.count; i++) {
                Inst in = new Inst(); in.p = p; in.no = i; in.state = p.start;
                insts.add(in);
            }
        for (Inst in : insts)
            for (String v : in.p.types.keySet()) {
                List<String> e = in.p.inits.get(v);
                String type = in.p.types.get(v);
                in.vars.put(v, e != null ? eval(e, in, insts) : type.equals("pid") ? "nil" : type.equals("boolean") ? "false" : "0");
            }
    }

    /** Evaluates "a", "a + b - c" or "a OP b" (OP a comparison); operands: numbers, true,
     * false, nil, self, variables and pid literals {Process}n. */
    String eval(List<String> e, Inst in, List<Inst> all) throws Exception {
        List<String> vals = new ArrayList<String>(), ops = new ArrayList<String>();
        for (int i = 0; i < e.size(); i++) {
            String s = e.get(i);
            if (s.equals("{") && i + 3 < e.size() && e.get(i + 2).equals("}")) {
                if (!procs.containsKey(e.get(i + 1))) throw new Exception("unknown process '" + e.get(i + 1) + "'");
                vals.add("{" + e.get(i + 1) + "}" + e.get(i + 3)); i += 3;
            } else if (s.matches("[0-9]+|true|false|nil")) vals.add(s);
            else if (s.equals("self")) vals.add("{" + in.p.name + "}" + in.no);
            else if (in.vars.containsKey(s)) vals.add(in.vars.get(s));
            else if (s.matches("[-+=<>]|<=|>=|<>") && vals.size() == ops.size() + 1) { ops.add(s); continue; }
            else throw new Exception("bad expression near '" + s + "'");
            if (vals.size() != ops.size() + 1) throw new Exception("bad expression near '" + s + "'");
        }
        if (vals.size() != ops.size() + 1) throw new Exception("bad expression");
        String v = vals.get(0);
        for (int i = 0; i < ops.size(); i++) {
            String o = ops.get(i), w = vals.get(i + 1);
            if (o.equals("=")) v = "" + v.equals(w);
            else if (o.equals("<>")) v = "" + !v.equals(w);
            else {
                int x = Integer.parseInt(v), y = Integer.parseInt(w);
                v = o.equals("+") ? "" + (x + y) : o.equals("-") ? "" + (x - y) : o.equals("<") ? "" + (x < y)
                        : o.equals(">") ? "" + (x > y) : o.equals("<=") ? "" + (x <= y) : "" + (x >= y);
            }
        }
        return v;
    }

    boolean enabled(Inst in, Trans t) throws Exception {
        for (Stmt s : t.body) {
            if (s.kind.equals("provided")) {
                if (!eval(s.toks.subList(1, s.toks.size()), in, insts).equals("true")) return false;
            } else if (s.kind.equals("input")) {
                return !in.queue.isEmpty() && in.queue.getFirst().equals(s.toks.get(1));
            } else return true;
        }
        return true;
    }

    /** Runs transition t of instance number i of the given instances; returns its events as XML. */
    String run(List<Inst> all, int i, Trans t) throws Exception {
        Inst in = all.get(i);
        StringBuilder ev = new StringBuilder();
        for (Stmt s : t.body) {
            List<String> k = s.toks;
            if (s.kind.equals("input")) {
                in.queue.removeFirst();
                event(ev, "INPUT", k.get(1));
            } else if (s.kind.equals("informal")) {
                event(ev, "INFORMAL", k.get(1).substring(1, k.get(1).length() - 1));
            } else if (s.kind.equals("task")) {
                in.vars.put(k.get(1), eval(k.subList(3, k.size()), in, all));
                event(ev, "TASK", k.get(1) + " := " + in.vars.get(k.get(1)));
            } else if (s.kind.equals("output")) {
                String to = eval(k.subList(5, k.size()), in, all);
                Inst dest = null;
                for (Inst d : all) if (to.equals("{" + d.p.name + "}" + d.no)) dest = d;
                if (dest != null) dest.queue.add(k.get(1));
                event(ev, dest != null ? "OUTPUT" : "LOSS", k.get(1) + " to " + to);
            }
        }
        in.state = t.target;
        if (ev.length() == 0) event(ev, "SKIP", "");
        if (lineNumbers) event(ev, "DEBUG", "" + t.line);
        return ev.toString();
    }

    static void event(StringBuilder b, String kind, String value) {
        b.append("<event kind=\"").append(kind).append("\" value=\"").append(esc(value)).append("\"/>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The fireable transitions, in a fixed order: instance by instance, then source order. */
    List<Object[]> fireable() throws Exception {
        List<Object[]> res = new ArrayList<Object[]>();
        for (int i = 0; i < insts.size(); i++)
            for (Trans t : insts.get(i).p.states.get(insts.get(i).state))
                if (enabled(insts.get(i), t)) res.add(new Object[] {Integer.valueOf(i), t});
        return res;
    }

    String list() throws Exception {
        StringBuilder b = new StringBuilder("<transitions>");
        for (Object[] f : fireable()) {
            List<Inst> copy = new ArrayList<Inst>();
            for (Inst in : insts) copy.add(in.copy());
            int i = ((Integer) f[0]).intValue();
            Inst in = insts.get(i);
            b.append("<trans pid=\"{").append(in.p.name).append("}").append(in.no).append("\" nextstate=\"")
                .append(((Trans) f[1]).target).append("\">").append(run(copy, i, (Trans) f[1])).append("</trans>");
        }
        return b.append("</transitions>").toString();
    }

    String state() {
        StringBuilder b = new StringBuilder("<config system=\"" + system + "\"><instances>");
        for (Inst in : insts) {
            b.append("<").append(in.p.name).append("><self><pid name=\"").append(in.p.name).append("\" no=\"")
                .append(in.no).append("\"/></self><state name=\"").append(in.state).append("\"/>");
            for (Map.Entry<String, String> v : in.vars.entrySet()) {
                String val = v.getValue();
                int c = val.indexOf('}');
                if (val.startsWith("{") && c > 0)
                    b.append("<").append(v.getKey()).append("><pid name=\"").append(val.substring(1, c))
                        .append("\" no=\"").append(val.substring(c + 1)).append("\"/></").append(v.getKey()).append(">");
                else b.append("<").append(v.getKey()).append(" value=\"").append(val).append("\"/>");
            }
            b.append("<queue>");
            for (String s : in.queue) b.append("<").append(s).append("/>");
            b.append("</queue></").append(in.p.name).append(">");
        }
        return b.append("</instances></config>").toString();
    }

    String answer(String cmd) {
        try {
            if (cmd.equals("init")) { init(); return "<ok/>"; }
            if (cmd.equals("state")) return state();
            if (cmd.equals("list")) return list();
            if (cmd.startsWith("fire ")) {
                List<Object[]> f = fireable();
                int n = Integer.parseInt(cmd.substring(5).trim());
                if (n < 0 || n >= f.size()) return "<error>No transition " + n + " (" + f.size() + " fireable).</error>";
                run(insts, ((Integer) f.get(n)[0]).intValue(), (Trans) f.get(n)[1]);
                return "<ok/>";
            }
            return "<error>Unknown command: " + esc(cmd) + "</error>";
        } catch (Exception ex) {
            return "<error>" + esc(String.valueOf(ex.getMessage())) + "</error>";
        }
    }

    public static void main(String[] args) throws Exception {
        String file = null;
        int port = -1;
        boolean check = false, ln = false;
        for (String a : args) {
            if (a.equals("-check")) check = true;
            else if (a.equals("-ln")) ln = true;
            else if (a.startsWith("-xml:")) port = Integer.parseInt(a.substring(5));
            else if (!a.startsWith("-") && file == null) file = a;
            else { System.err.println("Unknown argument: " + a); file = null; break; }
        }
        if (file == null || !check && port < 0) {
            System.err.println("Usage: IfSim model.if -xml:PORT [-ln]  |  IfSim -check model.if");
            System.exit(2);
        }
        if (!new File(file).canRead()) {
            System.err.println(file + ": cannot read file");
            System.exit(1);
        }
        IfSim sim = new IfSim(file, ln);
        for (String e : sim.errors) System.err.println(e);
        if (!sim.errors.isEmpty()) System.exit(1);
        sim.init();
        int states = 0, trans = 0;
        for (Proc p : sim.procs.values())
            for (List<Trans> s : p.states.values()) { states++; trans += s.size(); }
        System.out.println(file + ": system " + sim.system + ", " + sim.procs.size() + " processes, " + states
                + " states, " + trans + " transitions");
        if (check) return;
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress("127.0.0.1", port));
        System.out.println("simulator listening on 127.0.0.1:" + port);
        while (true) {
            Socket c = ss.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(c.getOutputStream(), "UTF-8"), true);
            for (String cmd; (cmd = in.readLine()) != null; ) out.println(sim.answer(cmd.trim()));
            c.close();
        }
    }
}
