// Stands in for the restaurant's back end (http://203.0.113.x:755/Api/api/...) and Google's geocoder, reached through the JVM proxy properties.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {
    public interface Endpoint { JSONObject handle(Call c) throws Exception; }

    public final JSONObject db;
    public final List<String> sms = Collections.synchronizedList(new ArrayList<String>());
    public boolean approvePayments;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;

    private ApiServer() throws Exception {
        try (InputStream in = ApiServer.class.getResourceAsStream("/seed.json")) {
            db = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        SettingsEndpoints.register(this);
        MenuEndpoints.register(this);
        CartEndpoints.register(this);
        AccountEndpoints.register(this);
        CheckoutDetailEndpoints.register(this);
        BookingEndpoints.register(this);
        CustomiseEndpoints.register(this);
        OrderEndpoints.register(this);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer s;
        try {
            s = new ApiServer();
        } catch (Exception e) {
            throw new IOException(e);
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer listening on 127.0.0.1:" + s.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port() + ")");
    }

    public void on(String name, Endpoint e) { endpoints.put(name.toLowerCase(), e); }

    public static JSONObject ok(Object data) {
        return reply(true, "", data instanceof JSONObject ? new JSONArray().put(data) : data == null ? new JSONArray() : data);
    }

    public static JSONObject fail(String message) { return reply(false, message, new JSONArray()); }

    private static JSONObject reply(boolean success, String message, Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("Success", success).put("Message", new JSONArray().put(message)).put("Data", data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    public synchronized JSONArray table(String name) {
        JSONArray t = db.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            try {
                db.put(name, t);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return t;
    }

    public synchronized int nextId(String table, String idField) {
        JSONArray t = table(table);
        int max = 0;
        for (int i = 0; i < t.length(); i++) max = Math.max(max, t.optJSONObject(i).optInt(idField));
        return max + 1;
    }

    public String sendSms(String phone) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        sms.add(phone + ": " + otp);
        System.out.println("SMS to " + phone + ": " + otp);
        return otp;
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            Call c = new Call(ex.getRequestMethod(), uri.getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            Endpoint e = path.equals("/maps/api/geocode/json") ? this::geocode
                    : path.toLowerCase().startsWith("/api/api/") ? endpoints.get(path.substring(9).toLowerCase()) : null;
            if (e == null) {
                code = 404;
                body = "{\"Message\":\"No endpoint " + path + "\"}";
            } else {
                synchronized (this) {
                    body = json(e.handle(c));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = json(fail(String.valueOf(e)));
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    // Nearest seeded area within 5 km of "address=<lat>,<lng>", as Google's address_components.
    private JSONObject geocode(Call c) throws Exception {
        // Unlike Google's geocoder, whose results also carry formatted_address, geometry, place_id
        // and types and which refuses a request without a valid key, this stub ignores any key and
        // gives at most one result. That result holds only address_components: the nearest seeded
        // area's name, then its city, state and country. The stub answers ZERO_RESULTS for any
        // point 5 km or more from every seeded area, and for an address that does not split into
        // exactly two comma-separated parts.
        String[] ll = String.valueOf(c.get("address")).split(",");
        JSONObject best = null;
        double bestKm = 5;
        JSONArray areas = table("areas");
        for (int i = 0; i < areas.length() && ll.length == 2; i++) {
            JSONObject a = areas.getJSONObject(i);
            double km = km(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), a.getDouble("Latitude"), a.getDouble("Longitude"));
            if (km < bestKm) {
                bestKm = km;
                best = a;
            }
        }
        JSONObject r = new JSONObject().put("results", new JSONArray());
        if (best == null) return r.put("status", "ZERO_RESULTS");
        JSONObject city = row("cities", "Id", best.getInt("CityId"));
        JSONObject state = row("states", "Id", city.getInt("StateId"));
        JSONObject country = row("countries", "Id", state.getInt("CountryId"));
        JSONArray comps = new JSONArray()
                .put(component(best.getString("Name"), "sublocality"))
                .put(component(city.getString("Name"), "administrative_area_level_2"))
                .put(component(state.getString("Name"), "administrative_area_level_1"))
                .put(component(country.getString("Name"), "country"));
        r.getJSONArray("results").put(new JSONObject().put("address_components", comps));
        return r.put("status", "OK");
    }

    private static JSONObject component(String name, String type) throws Exception {
        return new JSONObject().put("long_name", name).put("short_name", name).put("types", new JSONArray().put(type).put("political"));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** The row of a db table whose idField equals id, or null. */
    public synchronized JSONObject row(String table, String idField, int id) {
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) if (t.optJSONObject(i).optInt(idField, Integer.MIN_VALUE) == id) return t.optJSONObject(i);
        return null;
    }

    /** JSON text in the back end's style: whole doubles keep their ".0" (the app compares with "0.0"). */
    public static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null || v == JSONObject.NULL) {
            sb.append("null");
        } else if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            sb.append('{');
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                quote(sb, k);
                sb.append(':');
                write(sb, o.opt(k));
                if (it.hasNext()) sb.append(',');
            }
            sb.append('}');
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            sb.append('[');
            for (int i = 0; i < a.length(); i++) {
                if (i > 0) sb.append(',');
                write(sb, a.opt(i));
            }
            sb.append(']');
        } else if (v instanceof Boolean || v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof java.math.BigInteger) {
            sb.append(v);
        } else if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            sb.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? (long) d + ".0" : String.valueOf(d));
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch == '\n') sb.append("\\n");
            else if (ch == '\r') sb.append("\\r");
            else if (ch == '\t') sb.append("\\t");
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        sb.append('"');
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
