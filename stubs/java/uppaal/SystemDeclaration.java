// Stand-in for the UPPAAL model library: the text of the <system> element.
package uppaal;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The system text, split into the declaration lines and the process entries of the
 * {@code system ...;} statement. An entry may end in the priority mark {@code <}.
 */
public class SystemDeclaration {
    private static final Pattern SYSTEM = Pattern.compile("(?m)^[ \\t]*system\\s+([^;]*);");

    private final List<String> declarations = new ArrayList<>();
    private final List<String> instances = new ArrayList<>();

    SystemDeclaration() {
    }

    /** Splits a {@code <system>} text. */
    SystemDeclaration(String text) {
        Matcher m = SYSTEM.matcher(text);
        if (m.find()) {
            for (String group : m.group(1).split(",")) {
                String[] parts = group.split("<", -1);
                for (int i = 0; i < parts.length; i++) {
                    String entry = parts[i].trim();
                    if (entry.isEmpty()) {
                        continue;
                    }
                    instances.add(i < parts.length - 1 ? entry + " <" : entry);
                }
            }
            text = text.substring(0, m.start()) + text.substring(m.end());
        }
        declarations.addAll(NTA.lines(text));
    }

    /** The live list of lines other than the system statement. */
    public List<String> getDeclarations() {
        return declarations;
    }

    public void addDeclarations(List<String> decls) {
        declarations.addAll(decls);
    }

    public void addDeclaration(String decl) {
        declarations.add(decl);
    }

    /** The live list of process entries of the system statement. */
    public List<String> getSystemInstances() {
        return instances;
    }

    /** The declaration lines followed by the system statement, if there are entries. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.join("\n", declarations));
        if (!instances.isEmpty()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("system ");
            for (int i = 0; i < instances.size(); i++) {
                String entry = instances.get(i).trim();
                boolean last = i == instances.size() - 1;
                if (last && entry.endsWith("<")) {
                    entry = entry.substring(0, entry.length() - 1).trim();
                }
                sb.append(entry);
                if (!last) {
                    sb.append(entry.endsWith("<") ? " " : ", ");
                }
            }
            sb.append(';');
        }
        return sb.toString();
    }
}
