// Replacement of the web API for local runs: reads the app's string resources (endpoint paths, permission ids).
package nektarserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The {@code <string>} values of res/values/*.xml, Android escapes undone. The endpoint paths
 * are read from here, so the app and the server share one source for them.
 */
final class Resources {
    private final Map<String, String> strings = new HashMap<>();

    static Resources load(Path resDir) throws Exception {
        Resources r = new Resources();
        Path values = resDir.resolve("values");
        try (Stream<Path> files = Files.list(values)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml")).sorted()::iterator) {
                NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(f.toFile()).getElementsByTagName("string");
                for (int i = 0; i < list.getLength(); i++) {
                    Element e = (Element) list.item(i);
                    r.strings.put(e.getAttribute("name"), unescape(e.getTextContent()));
                }
            }
        }
        return r;
    }

    String get(String name) {
        String v = strings.get(name);
        if (v == null) throw new IllegalArgumentException("No string resource " + name);
        return v;
    }

    boolean has(String name) {
        return strings.containsKey(name);
    }

    private static String unescape(String s) {
        s = s.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) s = s.substring(1, s.length() - 1);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
