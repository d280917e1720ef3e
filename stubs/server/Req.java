// Stand-in for the app's API server ("Up" service), which can't be had here. Started by the
// launcher/tests on 127.0.0.1. One parsed request: query, form and multipart fields, cookies, session.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {

    public static final String SESSION_COOKIE = "userSessionId";

    /** One file of a multipart body (@Multipart uploads). */
    public static final class Part {
        public String name, filename, contentType;
        public byte[] data;
    }

    public final Store store;
    public final HttpExchange exchange;
    public final byte[] body;
    public final Map<String, String> query = new HashMap<>(), form = new HashMap<>(), cookies = new HashMap<>();
    public final Map<String, Part> files = new HashMap<>();
    final List<String> setCookies = new ArrayList<>();

    Req(HttpExchange ex, Store store) throws IOException {
        this.exchange = ex;
        this.store = store;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        body = out.toByteArray();
        pairs(ex.getRequestURI().getRawQuery(), query);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            pairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/form-data")) {
            multipart(find(type, "boundary=\"?([^\";]+)"));
        }
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String c : h.split(";")) {
                if (c.indexOf('=') > 0) cookies.put(c.substring(0, c.indexOf('=')).trim(), c.substring(c.indexOf('=') + 1).trim());
            }
        }
    }

    /** A query parameter, else a form field, else null. */
    public String param(String name) {
        return query.containsKey(name) ? query.get(name) : form.get(name);
    }

    /** A parameter that must be there; answers code -1 when it is missing. */
    public String require(String name) {
        String v = param(name);
        if (v == null || v.isEmpty()) throw new ApiServer.ApiError(ApiServer.FAILED, "missing parameter: " + name);
        return v;
    }

    /** A numeric parameter, def when absent (a malformed one answers code -1). */
    public long num(String name, long def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : Long.parseLong(v.trim());
    }

    /** Paging as the app sends it: page counts from 1, limit defaults to 10. */
    public int page() {
        return (int) Math.max(1, num("page", 1));
    }

    public int limit() {
        return (int) Math.min(100, Math.max(1, num("limit", 10)));
    }

    public <T> List<T> paged(List<T> all) {
        int from = (int) Math.min(all.size(), (long) (page() - 1) * limit());
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit())));
    }

    /** The user of the session cookie, or null when there is no or an unknown session. */
    public JsonObject userOrNull() {
        return store.sessionUser(cookies.get(SESSION_COOKIE));
    }

    /** The session's user; answers code -201 when not logged in. */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) throw new ApiServer.ApiError(ApiServer.NO_LOGIN, "not logged in");
        return u;
    }

    public void setCookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/; HttpOnly");
    }

    private static void pairs(String s, Map<String, String> into) throws IOException {
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void multipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so files keep their bytes
        for (String part : boundary == null ? new String[0] : all.split(Pattern.quote("--" + boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || sep < 0) continue;
            String head = part.substring(0, sep), content = part.substring(sep + 4);
            Part p = new Part();
            p.name = find(head, "[;\\s]name=\"([^\"]*)\"");
            p.filename = find(head, "filename=\"([^\"]*)\"");
            p.contentType = find(head, "(?i)Content-Type:\\s*([^\\r\\n]+)");
            p.data = (content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content).getBytes(StandardCharsets.ISO_8859_1);
            if (p.filename != null) {
                files.put(p.name, p);
            } else if (p.name != null) {
                form.put(p.name, new String(p.data, StandardCharsets.UTF_8));
            }
        }
    }

    private static String find(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
