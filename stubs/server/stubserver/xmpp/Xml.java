// Part of the stand-in for the messenger's XMPP server (see XmppServer): a small XML element tree
// and a tokenizer that reads an XMPP stream from a socket one top-level stanza at a time.
package stubserver.xmpp;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds, prints and parses XMPP elements. An Xml node holds a name, ordered attributes, child
 * elements and a single text buffer. Its namespace is the nearest xmlns found walking up through
 * its parents, or jabber:client when none is set. Text that appears before and after children is
 * joined in that one buffer and written ahead of the children. toString escapes text and attribute
 * values, and writes an element with neither children nor text as self-closing. StreamReader reads
 * one character at a time and keeps a stack of open elements, attaching each new element to the
 * one enclosing it. It returns an element once its top-level end tag arrives, and returns a stream
 * header at once after clearing the stack. Entities in text and attribute values are decoded;
 * comments, CDATA markers and processing instructions are read past.
 */
class Xml {
    final String name;
    final Map<String, String> attrs = new LinkedHashMap<>();
    final List<Xml> children = new ArrayList<>();
    final StringBuilder text = new StringBuilder();
    Xml parent;

    Xml(String name) {
        this.name = name;
    }

    /** An element with its namespace, e.g. new Xml("query", "jabber:iq:last"). */
    Xml(String name, String ns) {
        this(name);
        if (ns != null) attrs.put("xmlns", ns);
    }

    String ns() {
        for (Xml e = this; e != null; e = e.parent) {
            if (e.attrs.containsKey("xmlns")) return e.attrs.get("xmlns");
        }
        return "jabber:client";
    }

    String attr(String key) {
        return attrs.get(key);
    }

    Xml attr(String key, Object value) {
        if (value != null) attrs.put(key, String.valueOf(value));
        else attrs.remove(key);
        return this;
    }

    Xml add(Xml child) {
        child.parent = this;
        children.add(child);
        return this;
    }

    /** Adds a child element holding only text, and returns this. */
    Xml add(String childName, Object value) {
        Xml c = new Xml(childName);
        c.text.append(value == null ? "" : String.valueOf(value));
        return add(c);
    }

    Xml append(String s) {
        text.append(s);
        return this;
    }

    Xml child(String childName) {
        for (Xml c : children) if (c.name.equals(childName)) return c;
        return null;
    }

    Xml child(String childName, String ns) {
        for (Xml c : children) if (c.name.equals(childName) && c.ns().equals(ns)) return c;
        return null;
    }

    List<Xml> all(String childName) {
        List<Xml> list = new ArrayList<>();
        for (Xml c : children) if (c.name.equals(childName)) list.add(c);
        return list;
    }

    /** The text of the named child, null when there is no such child. */
    String text(String childName) {
        Xml c = child(childName);
        return c == null ? null : c.text.toString();
    }

    /** The first child element, e.g. the query of an IQ. */
    Xml first() {
        return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(StringBuilder sb) {
        sb.append('<').append(name);
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            sb.append(' ').append(a.getKey()).append("='").append(escape(a.getValue(), true)).append('\'');
        }
        if (children.isEmpty() && text.length() == 0) {
            sb.append("/>");
            return;
        }
        sb.append('>').append(escape(text.toString(), false));
        for (Xml c : children) c.write(sb);
        sb.append("</").append(name).append('>');
    }

    static String escape(String s, boolean attribute) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\'': sb.append(attribute ? "&apos;" : "'"); break;
                case '"': sb.append(attribute ? "&quot;" : "\""); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** One element from text, e.g. a stanza handed over by the REST stand-in. */
    static Xml parse(String xml) throws IOException {
        return new StreamReader(new StringReader(xml)).next();
    }

    /**
     * Reads a stream: next() gives each top-level element whole, a bare "stream:stream" element
     * (no children) each time a stream header opens, and null when the stream closes or the
     * socket ends.
     */
    static class StreamReader {
        private final Reader in;
        private final Deque<Xml> open = new ArrayDeque<>();
        private int pushedBack = -1;

        StreamReader(Reader in) {
            this.in = in;
        }

        private int read() throws IOException {
            if (pushedBack >= 0) {
                int c = pushedBack;
                pushedBack = -1;
                return c;
            }
            return in.read();
        }

        private int must() throws IOException {
            int c = read();
            if (c < 0) throw new IOException("stream ended inside markup");
            return c;
        }

        Xml next() throws IOException {
            StringBuilder text = new StringBuilder();
            while (true) {
                int c = read();
                if (c < 0) return null;
                if (c != '<') {
                    text.append((char) c);
                    continue;
                }
                flushText(text);
                c = must();
                if (c == '?') {
                    skipUntil("?>");
                } else if (c == '!') {
                    if (must() == '[') {
                        skipUntil("CDATA[");
                        String cdata = readUntil("]]>");
                        if (!open.isEmpty()) open.peek().text.append(cdata);
                    } else {
                        skipUntil("-->");
                    }
                } else if (c == '/') {
                    String endName = readUntil(">").trim();
                    if (open.isEmpty()) return null; // </stream:stream>
                    Xml done = open.pop();
                    if (!done.name.equals(endName)) throw new IOException("mismatched end tag " + endName);
                    if (open.isEmpty()) return done;
                } else {
                    pushedBack = c;
                    Xml e = readStartTag();
                    boolean empty = e.attrs.remove("/") != null;
                    if (e.name.equals("stream:stream") || e.name.equals("stream")) {
                        open.clear();
                        return e;
                    }
                    if (!open.isEmpty()) open.peek().add(e);
                    if (!empty) open.push(e);
                    else if (open.isEmpty()) return e;
                }
            }
        }

        private void flushText(StringBuilder text) {
            if (!open.isEmpty() && text.length() > 0) open.peek().text.append(decode(text.toString()));
            text.setLength(0);
        }

        private Xml readStartTag() throws IOException {
            StringBuilder name = new StringBuilder();
            int c;
            while (!Character.isWhitespace(c = must()) && c != '>' && c != '/') name.append((char) c);
            Xml e = new Xml(name.toString());
            while (true) {
                while (Character.isWhitespace(c)) c = must();
                if (c == '>') return e;
                if (c == '/') {
                    must(); // '>'
                    e.attrs.put("/", "");
                    return e;
                }
                StringBuilder key = new StringBuilder();
                while (c != '=' && !Character.isWhitespace(c)) {
                    key.append((char) c);
                    c = must();
                }
                while (c != '\'' && c != '"') c = must();
                int quote = c;
                StringBuilder value = new StringBuilder();
                while ((c = must()) != quote) value.append((char) c);
                e.attrs.put(key.toString(), decode(value.toString()));
                c = must();
            }
        }

        private void skipUntil(String end) throws IOException {
            readUntil(end);
        }

        private String readUntil(String end) throws IOException {
            StringBuilder sb = new StringBuilder();
            while (sb.length() < end.length() || !sb.substring(sb.length() - end.length()).equals(end)) {
                sb.append((char) must());
            }
            return sb.substring(0, sb.length() - end.length());
        }
    }

    static String decode(String s) {
        if (s.indexOf('&') < 0) return s;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            int semi = ch == '&' ? s.indexOf(';', i) : -1;
            if (semi < 0) {
                sb.append(ch);
                continue;
            }
            String ent = s.substring(i + 1, semi);
            switch (ent) {
                case "lt": sb.append('<'); break;
                case "gt": sb.append('>'); break;
                case "amp": sb.append('&'); break;
                case "quot": sb.append('"'); break;
                case "apos": sb.append('\''); break;
                default:
                    if (ent.startsWith("#x")) sb.appendCodePoint(Integer.parseInt(ent.substring(2), 16));
                    else if (ent.startsWith("#")) sb.appendCodePoint(Integer.parseInt(ent.substring(1)));
                    else sb.append('&').append(ent).append(';');
            }
            i = semi;
        }
        return sb.toString();
    }
}
