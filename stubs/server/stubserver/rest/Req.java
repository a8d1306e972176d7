// Part of the stand-in for the messenger's REST API (HOST_URL) and task/call-token API
// (TASKULU_HOST_URL): one HTTP request as the JDK server hands it over, with its path, query,
// JSON, form and multipart bodies, Basic credentials and the reply helpers both servers use.
package stubserver.rest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Req {
    static final Gson GSON = new Gson();

    final HttpExchange ex;
    final String method;
    /** Path without the leading "/", still URL-encoded segments decoded one by one. */
    final String[] segs;
    final Map<String, List<String>> query = new HashMap<>();
    final byte[] body;
    /** Set by the server after the credentials were checked. */
    String user;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getRawPath();
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) parts.add(decode(s.trim()));
        }
        segs = parts.toArray(new String[0]);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parseForm(q, query, true);
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The app does not encode query values, so there a "+" stays a plus. */
    private static void parseForm(String s, Map<String, List<String>> into, boolean keepPlus) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            if (keepPlus) {
                k = decode(k);
                v = decode(v);
            } else {
                try {
                    k = URLDecoder.decode(k, "UTF-8");
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception ignored) {
                }
            }
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** Matches method and path against a pattern whose "*" segments are captured. */
    String[] m(String verb, String pattern) {
        if (!method.equals(verb)) return null;
        String[] p = pattern.split("/");
        if (p.length != segs.length) return null;
        List<String> args = new ArrayList<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) args.add(segs[i]);
            else if (!p[i].equals(segs[i])) return null;
        }
        return args.toArray(new String[0]);
    }

    String q(String key) {
        List<String> v = query.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    List<String> qs(String key) {
        List<String> v = query.get(key);
        return v == null ? new ArrayList<>() : v;
    }

    int qi(String key, int def) {
        try {
            return Integer.parseInt(q(key).replace(",", ""));
        } catch (Exception e) {
            return def;
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    JsonElement json() {
        String t = text().trim();
        return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t);
    }

    JsonObject obj() {
        JsonElement e = json();
        if (!e.isJsonObject()) throw new IllegalArgumentException("JSON object expected");
        return e.getAsJsonObject();
    }

    Map<String, List<String>> form() {
        Map<String, List<String>> f = new HashMap<>();
        parseForm(text(), f, false);
        return f;
    }

    String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** "http://host:port" as the client addressed this server. */
    String base() {
        String host = header("Host");
        if (host == null) host = "localhost:" + ex.getLocalAddress().getPort();
        return "http://" + host;
    }

    /** [username, password] from a Basic Authorization header, or null. */
    String[] basic() {
        String h = header("Authorization");
        if (h == null || !h.startsWith("Basic ")) return null;
        try {
            String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            int i = s.indexOf(':');
            return i < 0 ? null : new String[]{s.substring(0, i), s.substring(i + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static class Part {
        String name, filename, contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body; the boundary is read from the body's first line. */
    Map<String, Part> multipart() {
        Map<String, Part> parts = new HashMap<>();
        int eol = indexOf(body, "\r\n".getBytes(), 0);
        if (eol < 3 || body[0] != '-' || body[1] != '-') return parts;
        byte[] delim = ("\r\n" + new String(body, 0, eol, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = eol + 2;
        while (pos < body.length) {
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), pos);
            if (headEnd < 0) break;
            int end = indexOf(body, delim, headEnd + 4);
            if (end < 0) break;
            Part part = new Part();
            for (String line : new String(body, pos, headEnd - pos, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            if (part.name != null) parts.put(part.name, part);
            pos = end + delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
            pos += 2;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        int i = line.indexOf(" " + key + "=\"");
        if (i < 0) i = line.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    void send(int code, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    void json(int code, Object value) throws IOException {
        String s = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
        send(code, "application/json; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    void ok(Object value) throws IOException {
        json(200, value);
    }
}
