// Stands in for the back end's request binding: one request to the API stand-in, with lenient parameter parsing.
package api;

import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONObject;

public class Call {
    public final String method;
    public final JSONObject json;
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Call(String method, String rawQuery, String contentType, String body) throws Exception {
        this.method = method;
        parse(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.contains("json") || body.trim().startsWith("{")) {
            json = body.trim().isEmpty() ? null : new JSONObject(body);
        } else {
            json = null;
            if (type.contains("x-www-form-urlencoded")) parse(body);
        }
    }

    private void parse(String s) {
        if (s == null) return;
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) params.putIfAbsent(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public String get(String name) { return params.get(name); }

    public int getInt(String name, int def) {
        String v = get(name);
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (Exception e2) {
                return def;
            }
        }
    }
}
