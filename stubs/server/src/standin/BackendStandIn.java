/*
 * Stands in for the company's backend, which cannot be had: not a rebuild of it, but a small
 * working replacement written from the app's side of each call. It serves every path the app
 * posts to on 127.0.0.1, keeps its state in memory, seeded from a sample data file
 * (stubs/server/data.json), and answers in the app's own conventions. The README says how to
 * start it.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server: routing, sign-in sessions, the in-memory store and the small JSON helpers shared by
 * the handler files (Accounts, Orders, Stores, Sales), which register one handler per path.
 */
public class BackendStandIn {
    /** Rows per page of every paged list. */
    static final int PAGE = 20;
    static final Gson GSON = new Gson();

    /** One path's work: returns a JsonElement (200 JSON), a String (200 plain text) or a Reply. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply with its own status code and content type. */
    static final class Reply {
        final int code;
        final String type;
        final String body;

        Reply(int code, String type, String body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply text(int code, String body) {
            return new Reply(code, "text/plain; charset=utf-8", body);
        }

        static Reply json(int code, JsonElement body) {
            return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body));
        }
    }

    /** A signed-in user and the location it last worked in. */
    static final class Session {
        final JsonObject user;
        long location;

        Session(JsonObject user) {
            this.user = user;
        }
    }

    /** Thrown by a handler for input it refuses; answered 400 with the message. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    /** One request: its parsed body, the session (null before sign-in) and field readers. */
    static final class Req {
        final String path;
        final JsonElement body;
        final JsonObject o;
        final Session session;

        Req(String path, JsonElement body, Session session) {
            this.path = path;
            this.body = body;
            this.o = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            this.session = session;
        }

        JsonObject user() {
            return session.user;
        }

        String s(String key) {
            return str(o, key);
        }

        long l(String key) {
            return lng(o, key);
        }

        double d(String key) {
            return dbl(o, key);
        }

        boolean has(String key) {
            return o.has(key) && !o.get(key).isJsonNull();
        }

        /** The request's location: "location" or "locationKey", else the session's last one. */
        long loc() {
            long loc = has("location") ? l("location") : l("locationKey");
            if (loc == 0 && session != null)
                loc = session.location;
            if (loc == 0 && session != null && arr(session.user, "locations").size() > 0)
                loc = arr(session.user, "locations").get(0).getAsLong();
            if (session != null)
                session.location = loc;
            return loc;
        }

        /** 0-based page: "pagination" on search calls (where "page" names a list), else "page". */
        int page() {
            return (int) (has("pagination") ? l("pagination") : l("page"));
        }

        JsonArray list(String key) {
            return arr(o, key);
        }
    }

    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private long seq = 5000;
    private HttpServer server;

    /** Loads the data file, registers every path and starts serving on 127.0.0.1:port. */
    public static BackendStandIn start(int port, Path dataFile) throws IOException {
        BackendStandIn s = new BackendStandIn();
        s.load(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        Accounts.register(s);
        Orders.register(s);
        Stores.register(s);
        Sales.register(s);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the app (system property nomin.server). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/SCMMobilev3/rest/";
    }

    public void stop() {
        server.stop(0);
    }

    /** java standin.BackendStandIn [port] [data file] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        BackendStandIn s = start(port, data);
        System.out.println("Backend stand-in serving " + s.baseUrl() + " (data " + data + ")");
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Refused e) {
            reply = Reply.text(400, "Error;" + e.getMessage());
        } catch (Exception e) {
            reply = Reply.text(500, "Error;" + e);
        }
        byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        // Any prefix before the API path is accepted, and "//" collapses (PriceClient's URL).
        String[] parts = ex.getRequestURI().getPath().replaceAll("/+", "/").split("/");
        String path = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : "";
        Handler h = routes.get(path);
        if (h == null || !"POST".equals(ex.getRequestMethod()))
            return Reply.text(404, "Error;Not found: " + ex.getRequestURI().getPath());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer\\s*", "").trim();
        Session session = sessions.get(token);
        // LoginActivity signs in and reads the locations before it has a token.
        boolean open = path.equals("system/login") || path.equals("setting/getLocations");
        if (session == null && !open)
            return Reply.text(401, "ClientError;Нэвтрэх хугацаа дууссан байна. Та дахин нэвтэрнэ үү");
        JsonElement body = parse(readAll(ex.getRequestBody()));
        Object result;
        synchronized (this) {
            result = h.handle(new Req(path, body, session));
        }
        if (result instanceof Reply)
            return (Reply) result;
        if (result instanceof JsonElement)
            return Reply.json(200, (JsonElement) result);
        return Reply.text(200, String.valueOf(result));
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; )
            buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    /** JSON, or else the raw text as a string (pos/checkCustomer may send a bare register). */
    static JsonElement parse(String text) {
        if (text.trim().isEmpty())
            return JsonNull.INSTANCE;
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return new JsonPrimitive(text.trim());
        }
    }

    // ---- store ---------------------------------------------------------------------------------

    /** Reads the collections; "today", "today-3" or "today+1 09:30" become yyyy-MM-dd dates. */
    void load(String json) {
        JsonObject root = parse(json).getAsJsonObject();
        for (String name : root.keySet()) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : root.getAsJsonArray(name))
                rows.add(resolveDates(e).getAsJsonObject());
            db.put(name, rows);
        }
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?( .*)?");

    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject())
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                m.setValue(resolveDates(m.getValue()));
        else if (e.isJsonArray())
            for (int i = 0; i < e.getAsJsonArray().size(); i++)
                e.getAsJsonArray().set(i, resolveDates(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches())
                return new JsonPrimitive(LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))) + (m.group(2) == null ? "" : m.group(2)));
        }
        return e;
    }

    /** The rows held in one collection (the tests read them too). */
    public List<JsonObject> all(String collection) {
        return db.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(collection))
            if (test.test(row))
                out.add(row);
        return out;
    }

    /** The first row whose field, as text, equals value; null if none. */
    JsonObject find(String collection, String field, Object value) {
        for (JsonObject row : all(collection))
            if (str(row, field).equals(String.valueOf(value)))
                return row;
        return null;
    }

    /** A new key, unique across all collections. */
    long next() {
        return ++seq;
    }

    // ---- JSON helpers --------------------------------------------------------------------------

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long lng(JsonObject o, String key) {
        return (long) dbl(o, key);
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a)
            if (e.isJsonObject())
                out.add(e.getAsJsonObject());
        return out;
    }

    /** An object from key, value pairs; numbers that are whole are written without ".0". */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2)
            o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null)
            return JsonNull.INSTANCE;
        if (v instanceof JsonElement)
            return (JsonElement) v;
        if (v instanceof Boolean)
            return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? new JsonPrimitive((long) d) : new JsonPrimitive(Math.round(d * 1000) / 1000.0);
        }
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v)
                a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    /** The rows of one page (PAGE rows; past the end an empty list). */
    static <T> List<T> page(List<T> rows, int page) {
        int from = Math.max(0, page) * PAGE;
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
    }

    /** Newest first by the date field, then the time field, then the key. */
    static Comparator<JsonObject> newestFirst(String date, String time, String key) {
        Comparator<JsonObject> c = Comparator.comparing((JsonObject o) -> str(o, date))
                .thenComparing(o -> str(o, time)).thenComparingLong(o -> lng(o, key));
        return c.reversed();
    }

    /** Case-insensitive: does any of the fields contain the text ("" matches all)? */
    static boolean matches(String text, String... fields) {
        if (text == null || text.trim().isEmpty())
            return true;
        String t = text.trim().toLowerCase();
        for (String f : fields)
            if (f != null && f.toLowerCase().contains(t))
                return true;
        return false;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static String newToken() {
        return UUID.randomUUID().toString();
    }

    // ---- catalogue lookups shared by the handler files -------------------------------------------

    JsonObject item(long itemKey) {
        return find("items", "itemKey", itemKey);
    }

    /** The item whose unit or box barcode is the code; null if none. */
    JsonObject itemByBarcode(String code) {
        for (JsonObject i : all("items"))
            if (!code.isEmpty() && (str(i, "barcode").equals(code) || str(i, "boxBarcode").equals(code)))
                return i;
        return null;
    }

    /** Items matching the text by name, code or barcode; exact barcode/code when exact. */
    List<JsonObject> searchItems(String text, boolean exact) {
        return where("items", i -> exact ? (str(i, "barcode").equals(text.trim()) || str(i, "boxBarcode").equals(text.trim()) || str(i, "itemId").equals(text.trim()))
                : matches(text, str(i, "name"), str(i, "itemId"), str(i, "barcode")));
    }

    String supplierName(Object key) {
        return str(find("suppliers", "pkey", key), "name");
    }

    String locationName(Object key) {
        return str(find("locations", "locationKey", key), "locationName");
    }

    double stock(JsonObject item, long loc) {
        return item.getAsJsonObject("stock") == null ? 0 : dbl(item.getAsJsonObject("stock"), "" + loc);
    }

    void addStock(JsonObject item, long loc, double qty) {
        if (!item.has("stock"))
            item.add("stock", new JsonObject());
        item.getAsJsonObject("stock").addProperty("" + loc, stock(item, loc) + qty);
    }

    /** The item's section at the location, or null when it has none ("NotConfig"). */
    JsonObject section(JsonObject item, long loc) {
        for (JsonElement k : arr(item, "sections")) {
            JsonObject s = find("sections", "sectionKey", k.getAsString());
            if (s != null && lng(s, "locationKey") == loc)
                return s;
        }
        return null;
    }

    /** Confirmed orders (status 1) at the location still waiting for their goods. */
    List<JsonObject> openOrders(long loc) {
        return where("orders", o -> lng(o, "locationKey") == loc && lng(o, "status") == 1);
    }

    /** Ordered, not yet received quantity of the item at the location. */
    double openOrderQty(long itemKey, long loc) {
        double q = 0;
        for (JsonObject o : openOrders(loc))
            for (JsonObject line : rows(arr(o, "lines")))
                if (lng(line, "itemKey") == itemKey)
                    q += dbl(line, "orderQty");
        return q;
    }
}
