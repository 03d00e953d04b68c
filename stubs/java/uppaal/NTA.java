// Stand-in for the UPPAAL model library: a network of timed automata, read from and written to
// UPPAAL's XML format (flat-1_1) with jdom 1.x.
package uppaal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

import uppaal.labels.Guard;
import uppaal.labels.Synchronization;
import uppaal.labels.Update;

/**
 * Global declarations, templates in order, and the system declaration. Queries of a parsed file
 * are kept and written back unchanged.
 */
public class NTA {
    private static final String DTD_PUBLIC = "-//Uppaal Team//DTD Flat System 1.1//EN";
    private static final String DTD_SYSTEM = "http://www.it.uu.se/research/group/darts/uppaal/flat-1_1.dtd";
    private static final int GRID = 150;

    private Declaration declarations = new Declaration();
    private final List<Automaton> automata = new ArrayList<>();
    private SystemDeclaration system = new SystemDeclaration();
    private Element queries;

    /** An empty model. */
    public NTA() {
    }

    /** Parses the UPPAAL XML file at {@code path}; failures are unchecked exceptions. */
    public NTA(String path) {
        SAXBuilder builder = new SAXBuilder(false);
        builder.setIgnoringBoundaryWhitespace(true);
        // No network: never load the external DTD.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document doc;
        try {
            doc = builder.build(new File(path));
        } catch (JDOMException e) {
            throw new IllegalArgumentException("Cannot parse UPPAAL model " + path + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read UPPAAL model " + path, e);
        }
        Element nta = doc.getRootElement();
        declarations = new Declaration(nta.getChildText("declaration") == null ? "" : nta.getChildText("declaration"));
        for (Element t : children(nta, "template")) {
            automata.add(parseTemplate(t));
        }
        system = new SystemDeclaration(nta.getChildText("system") == null ? "" : nta.getChildText("system"));
        if (nta.getChild("queries") != null) {
            queries = (Element) nta.getChild("queries").clone();
        }
    }

    /** The live list of automata. */
    public List<Automaton> getAutomata() {
        return automata;
    }

    public void addAutomaton(Automaton automaton) {
        automata.add(automaton);
    }

    public void addAutomata(List<Automaton> list) {
        automata.addAll(list);
    }

    /** Removes every automaton called {@code name}. */
    public void removeAutomaton(String name) {
        automata.removeIf(a -> a.getName().getName().equals(name));
    }

    /** Removes this automaton object, if present. */
    public void removeAutomaton(Automaton automaton) {
        automata.remove(automaton);
    }

    /** The global declarations. */
    public Declaration getDeclarations() {
        return declarations;
    }

    public SystemDeclaration getSystemDeclaration() {
        return system;
    }

    /** Writes the model as UPPAAL XML. */
    public void writeModelToFile(String path) {
        Document doc = new Document(toXml(), new DocType("nta", DTD_PUBLIC, DTD_SYSTEM));
        Format format = Format.getPrettyFormat().setTextMode(Format.TextMode.PRESERVE).setEncoding("utf-8");
        try (OutputStream out = new FileOutputStream(path)) {
            new XMLOutputter(format).output(doc, out);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write UPPAAL model " + path, e);
        }
    }

    /** Like {@link #writeModelToFile}, after placing locations without coordinates on a grid. */
    public void writePrettyLayoutModelToFile(String path) {
        for (Automaton a : automata) {
            int top = Integer.MIN_VALUE;
            for (Location l : a.getLocations()) {
                if (l.pos != null) {
                    top = Math.max(top, l.pos[1]);
                }
            }
            int y0 = top == Integer.MIN_VALUE ? 0 : top + GRID;
            int i = 0;
            for (Location l : a.getLocations()) {
                if (l.pos == null) {
                    l.pos = new int[] { (i % 5) * GRID, y0 + (i / 5) * GRID };
                    l.setPositioned(true);
                    i++;
                }
            }
        }
        writeModelToFile(path);
    }

    /** Splits text into lines, dropping trailing blank lines. */
    static List<String> lines(String text) {
        List<String> lines = new ArrayList<>(Arrays.asList(text.split("\r?\n")));
        while (!lines.isEmpty() && lines.get(lines.size() - 1).trim().isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }

    // ---- reading ----

    private static Automaton parseTemplate(Element t) {
        Element nameEl = t.getChild("name");
        Automaton a = new Automaton(nameEl == null ? "" : nameEl.getTextTrim());
        if (nameEl != null) {
            a.getName().pos = pos(nameEl);
        }
        a.parameter = t.getChildText("parameter");
        a.setDeclaration(new Declaration(t.getChildText("declaration") == null ? "" : t.getChildText("declaration")));
        Map<String, Location> byId = new HashMap<>();
        for (Element le : children(t, "location")) {
            Element ln = le.getChild("name");
            Location l = new Location(a, ln == null ? null : ln.getTextTrim());
            if (l.getName() != null) {
                l.getName().pos = pos(ln);
            }
            l.pos = pos(le);
            l.setPositioned(l.pos != null);
            for (Element label : children(le, "label")) {
                String kind = label.getAttributeValue("kind");
                if (kind == null) {
                    continue;
                }
                if ("invariant".equals(kind)) {
                    l.setInvariant(label.getText());
                } else if ("comments".equals(kind)) {
                    l.setComment(label.getText());
                } else {
                    l.otherLabels.put(kind, label.getText());
                }
                putPos(l.labelPos, kind, label);
            }
            if (le.getChild("committed") != null) {
                l.setType(Location.LocationType.COMMITTED);
            } else if (le.getChild("urgent") != null) {
                l.setType(Location.LocationType.URGENT);
            }
            byId.put(le.getAttributeValue("id"), l);
        }
        Element init = t.getChild("init");
        if (init != null) {
            a.setInit(resolve(byId, init));
        }
        for (Element te : children(t, "transition")) {
            Transition tr = new Transition(a, resolve(byId, te.getChild("source")), resolve(byId, te.getChild("target")));
            tr.setControllable(!"false".equals(te.getAttributeValue("controllable")));
            for (Element label : children(te, "label")) {
                String kind = label.getAttributeValue("kind");
                if (kind == null) {
                    continue;
                }
                String text = label.getText();
                if ("guard".equals(kind)) {
                    tr.setGuard(new Guard(text));
                } else if ("synchronisation".equals(kind)) {
                    tr.setSync(text.trim().isEmpty() ? null : new Synchronization(text));
                } else if ("assignment".equals(kind)) {
                    tr.setUpdate(new Update(text));
                } else {
                    tr.otherLabels.put(kind, text);
                }
                putPos(tr.labelPos, kind, label);
            }
            for (Element nail : children(te, "nail")) {
                tr.getNails().add(pos(nail));
            }
        }
        return a;
    }

    private static Location resolve(Map<String, Location> byId, Element ref) {
        String id = ref == null ? null : ref.getAttributeValue("ref");
        Location l = byId.get(id);
        if (l == null) {
            throw new IllegalArgumentException("Unknown location reference: " + id);
        }
        return l;
    }

    /** The x/y attributes of an element, or null when absent. */
    private static int[] pos(Element e) {
        String x = e.getAttributeValue("x");
        String y = e.getAttributeValue("y");
        if (x == null || y == null) {
            return null;
        }
        return new int[] { Integer.parseInt(x.trim()), Integer.parseInt(y.trim()) };
    }

    private static void putPos(Map<String, int[]> map, String kind, Element e) {
        int[] p = pos(e);
        if (p != null) {
            map.put(kind, p);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Element> children(Element e, String name) {
        return e.getChildren(name);
    }

    // ---- writing ----

    private Element toXml() {
        Element nta = new Element("nta");
        nta.addContent(text("declaration", declarations.toString()));
        int[] nextId = { 0 };
        for (Automaton a : automata) {
            nta.addContent(templateXml(a, nextId));
        }
        nta.addContent(text("system", system.toString()));
        if (queries != null) {
            nta.addContent((Element) queries.clone());
        }
        return nta;
    }

    /** Writes one template; {@code nextId} numbers locations across the whole file. */
    private static Element templateXml(Automaton a, int[] nextId) {
        Element t = new Element("template");
        t.addContent(setPos(text("name", a.getName().getName()), a.getName().pos));
        if (a.parameter != null) {
            t.addContent(text("parameter", a.parameter));
        }
        t.addContent(text("declaration", a.getDeclaration().toString()));
        // Ids exist only in the file, so an automaton shared by two NTAs gets fresh ids in each.
        Map<Location, String> local = new IdentityHashMap<>();
        for (Location l : a.getLocations()) {
            String id = "id" + nextId[0]++;
            local.put(l, id);
            Element le = setPos(new Element("location").setAttribute("id", id), l.pos);
            if (l.getName() != null) {
                le.addContent(setPos(text("name", l.getName().getName()), l.getName().pos));
            }
            if (l.getInvariant() != null && !l.getInvariant().trim().isEmpty()) {
                le.addContent(label("invariant", l.getInvariant(), l.labelPos));
            }
            for (Map.Entry<String, String> e : l.otherLabels.entrySet()) {
                le.addContent(label(e.getKey(), e.getValue(), l.labelPos));
            }
            if (l.getComment() != null && !l.getComment().trim().isEmpty()) {
                le.addContent(label("comments", l.getComment(), l.labelPos));
            }
            if (l.getType() == Location.LocationType.URGENT) {
                le.addContent(new Element("urgent"));
            } else if (l.getType() == Location.LocationType.COMMITTED) {
                le.addContent(new Element("committed"));
            }
            t.addContent(le);
        }
        Location init = a.getInit();
        if (init != null) {
            if (local.containsKey(init)) {
                t.addContent(new Element("init").setAttribute("ref", local.get(init)));
            } else {
                System.err.println("Warning: initial location of " + a.getName() + " is not among its locations; not written");
            }
        }
        for (Transition tr : a.getTransitions()) {
            String src = local.get(tr.getSource());
            String dst = local.get(tr.getTarget());
            if (src == null || dst == null) {
                System.err.println("Warning: a transition of " + a.getName() + " refers to a removed location; not written");
                continue;
            }
            Element te = new Element("transition");
            if (!tr.isControllable()) {
                te.setAttribute("controllable", "false");
            }
            te.addContent(new Element("source").setAttribute("ref", src));
            te.addContent(new Element("target").setAttribute("ref", dst));
            if (tr.otherLabels.containsKey("select")) {
                te.addContent(label("select", tr.otherLabels.get("select"), tr.labelPos));
            }
            if (tr.getGuard() != null) {
                te.addContent(label("guard", tr.getGuard().toString(), tr.labelPos));
            }
            if (tr.getSync() != null) {
                te.addContent(label("synchronisation", tr.getSync().toString(), tr.labelPos));
            }
            if (tr.getUpdate() != null) {
                te.addContent(label("assignment", tr.getUpdate().toString(), tr.labelPos));
            }
            for (Map.Entry<String, String> e : tr.otherLabels.entrySet()) {
                if (!e.getKey().equals("select")) {
                    te.addContent(label(e.getKey(), e.getValue(), tr.labelPos));
                }
            }
            for (int[] nail : tr.getNails()) {
                te.addContent(setPos(new Element("nail"), nail));
            }
            t.addContent(te);
        }
        return t;
    }

    private static Element text(String name, String text) {
        return new Element(name).setText(text);
    }

    private static Element label(String kind, String text, Map<String, int[]> positions) {
        return setPos(text("label", text).setAttribute("kind", kind), positions.get(kind));
    }

    private static Element setPos(Element e, int[] p) {
        if (p != null) {
            e.setAttribute("x", Integer.toString(p[0]));
            e.setAttribute("y", Integer.toString(p[1]));
        }
        return e;
    }
}
