/*
 * A stand-in for the classic-car catalogue server that the app talks to (the real one cannot be had
 * here). It speaks the protocol of com.obvevio.common.requestresponse.ApiService: every endpoint is a
 * POST under http://127.0.0.1:PORT/api/ answering {"status", "message", "data"}, and every answer is
 * computed from the data file it ships, catalogue.json (makes, models with years and details, images,
 * videos, collections). GET /images/<anything> answers one placeholder PNG (placeholder.png).
 *
 * Tests call CatalogueServer.start(18080); by hand:
 *   java -cp <classes and resources>:gson.jar com.obvevio.stubserver.CatalogueServer [port]
 */
package com.obvevio.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CatalogueServer implements HttpHandler {

    public static final int DEFAULT_PORT = 18080;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Gson GSON = new Gson();
    private static final int PAGE_SIZE = 10;

    // Reports and attachments are kept as String system properties, so that every copy of this class
    // in the JVM (Robolectric loads test classes in its own class loaders) sees what the serving copy
    // received. Compound updates lock the Properties object, which all copies share.
    private static final String STORE = "com.obvevio.stubserver.";
    private static final String REPORT = STORE + "report.";
    private static final String ATTACHMENT = STORE + "attachment.";
    private static final String LAST_REPORT_ID = STORE + "lastReportId";

    private static HttpServer running;

    private final String base;               // http://127.0.0.1:PORT
    private final JsonObject catalogue;
    private final List<JsonObject> models = new ArrayList<JsonObject>();
    private final byte[] placeholder;

    private CatalogueServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        catalogue = GSON.fromJson(new String(resource("catalogue.json"), UTF8), JsonObject.class);
        for (JsonElement e : catalogue.getAsJsonArray("models")) models.add(e.getAsJsonObject());
        placeholder = resource("placeholder.png");
    }

    // ---------------------------------------------------------------- start, main, what arrived

    /** Starts the server on 127.0.0.1:port unless it runs already; a port bound by another copy is taken as served. */
    public static synchronized void start(int port) {
        if (running != null) return;
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            CatalogueServer handler = new CatalogueServer(server.getAddress().getPort());
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "catalogue-server");
                    t.setDaemon(true);
                    return t;
                }
            }));
            // The dispatcher thread inherits the daemon flag of the thread that starts the server.
            Thread starter = new Thread(new Runnable() {
                public void run() { server.start(); }
            }, "catalogue-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            running = server;
        } catch (BindException e) {
            // another copy (another class loader or process) is serving on this port
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the catalogue server: " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        if (running == null) {
            System.out.println("Port " + port + " is already in use; is another catalogue server running?");
            System.exit(1);
        }
        System.out.println("Catalogue server listening on http://127.0.0.1:" + running.getAddress().getPort() + "/api/");
        Thread.currentThread().join();
    }

    /** Every stored report body, in arrival order, each with its "report_id". */
    public static List<JsonObject> reports() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String json : stored(REPORT).values()) out.add(GSON.fromJson(json, JsonObject.class));
        return out;
    }

    /** Report id -> size in bytes of the attachment uploaded for it. */
    public static Map<String, Integer> attachments() {
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (Map.Entry<String, String> e : stored(ATTACHMENT).entrySet()) out.put(e.getKey(), Integer.valueOf(e.getValue()));
        return out;
    }

    private static Map<String, String> stored(String prefix) {
        Map<Integer, String[]> byId = new TreeMap<Integer, String[]>();
        Properties p = System.getProperties();
        synchronized (p) {
            for (Map.Entry<Object, Object> e : p.entrySet()) {
                String key = String.valueOf(e.getKey());
                if (key.startsWith(prefix)) {
                    String id = key.substring(prefix.length());
                    byId.put(Integer.valueOf(id), new String[] {id, String.valueOf(e.getValue())});
                }
            }
        }
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (String[] kv : byId.values()) out.put(kv[0], kv[1]);
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    public void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            String method = x.getRequestMethod();
            if (path.startsWith("/images/") && ("GET".equals(method) || "HEAD".equals(method))) {
                x.getResponseHeaders().set("Content-Type", "image/png");
                x.sendResponseHeaders(200, "HEAD".equals(method) ? -1 : placeholder.length);
                if (!"HEAD".equals(method)) x.getResponseBody().write(placeholder);
                return;
            }
            String name = path.startsWith("/api/") ? path.substring(5).replaceAll("/+$", "") : "";
            if (!"POST".equals(method) || !isEndpoint(name)) {
                send(x, 404, fail("Not found"));
                return;
            }
            byte[] body = readAll(x.getRequestBody());
            JsonObject answer;
            if ("report_attachment".equals(name)) {
                answer = reportAttachment(x.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                JsonObject in;
                try {
                    String text = new String(body, UTF8).trim();
                    in = text.isEmpty() ? null : GSON.fromJson(text, JsonObject.class);
                    if (in == null) in = new JsonObject();
                } catch (RuntimeException e) {
                    send(x, 200, fail("Invalid JSON body"));
                    return;
                }
                answer = answer(name, in);
            }
            send(x, 200, answer);
        } catch (RuntimeException e) {
            send(x, 500, fail("Server error: " + e));
        } finally {
            x.close();
        }
    }

    private static final List<String> ENDPOINTS = Arrays.asList("make_list", "model_list", "popular_videos",
            "collections", "home_page", "fact_sheets", "model_count", "search_option", "fact_sheet_detail",
            "collection_detail", "favourite_models", "report", "report_attachment");

    private static boolean isEndpoint(String name) { return ENDPOINTS.contains(name); }

    private static void send(HttpExchange x, int code, JsonObject answer) throws IOException {
        byte[] out = GSON.toJson(answer).getBytes(UTF8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, out.length);
        OutputStream os = x.getResponseBody();
        os.write(out);
        os.flush();
    }

    private JsonObject answer(String name, JsonObject in) {
        if (name.equals("make_list")) return makeList();
        if (name.equals("model_list")) return modelList(str(in, "make"));
        if (name.equals("popular_videos")) return ok(page(popularVideos(), num(in, "page", 1), num(in, "limit", PAGE_SIZE)));
        if (name.equals("collections")) return ok(page(collections(), num(in, "page", 1), num(in, "limit", PAGE_SIZE)));
        if (name.equals("home_page")) return homePage();
        if (name.equals("fact_sheets")) return factSheets(in);
        if (name.equals("model_count")) return modelCount(in);
        if (name.equals("search_option")) return searchOption(str(in, "search_text"));
        if (name.equals("fact_sheet_detail")) return factSheetDetail(str(in, "model_id"));
        if (name.equals("collection_detail")) return collectionDetail(str(in, "collection_id"), num(in, "page", 1));
        if (name.equals("favourite_models")) return favourites(in.get("fav_model_ids"));
        return report(in);
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject makeList() {
        TreeSet<String> makes = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject m : models) makes.add(str(m, "make"));
        JsonArray data = new JsonArray();
        for (String make : makes) data.add(labelValue(make));
        return ok(data);
    }

    private JsonObject modelList(String make) {
        if (make.isEmpty()) return fail("The make is required");
        TreeSet<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (JsonObject m : models) if (str(m, "make").equalsIgnoreCase(make)) names.add(str(m, "model"));
        JsonArray list = new JsonArray();
        for (String n : names) list.add(labelValue(n));
        JsonObject data = new JsonObject();
        data.add("models", list);
        return ok(data);
    }

    private JsonArray popularVideos() {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("popular_videos")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject m = model(str(p, "model_id"));
            if (m != null) out.add(video(m, str(p, "youtube_id")));
        }
        return out;
    }

    private JsonArray collections() {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("collections")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("collection_id", str(c, "collection_id"));
            o.addProperty("collection_name", str(c, "collection_name"));
            JsonArray ids = c.getAsJsonArray("model_ids");
            JsonObject first = ids.size() > 0 ? model(ids.get(0).getAsString()) : null;
            o.addProperty("collection_image", first == null ? "" : firstImage(first));
            out.add(o);
        }
        return out;
    }

    private JsonObject homePage() {
        JsonObject data = new JsonObject();
        data.add("popular_videos", page(popularVideos(), 1, PAGE_SIZE));
        data.add("collections", page(collections(), 1, PAGE_SIZE));
        JsonArray featured = new JsonArray();
        for (JsonObject m : models) {
            if (m.has("featured") && m.get("featured").getAsBoolean()) {
                JsonObject f = new JsonObject();
                f.addProperty("model_id", str(m, "model_id"));
                f.addProperty("title", str(m, "title"));
                f.addProperty("image", firstImage(m));
                featured.add(f);
            }
        }
        data.add("featured_models", featured);
        JsonObject range = catalogue.getAsJsonObject("year_range");
        JsonObject yearRange = new JsonObject();
        yearRange.addProperty("from", str(range, "from"));
        yearRange.addProperty("to", str(range, "to"));
        data.add("year_range", yearRange);
        data.addProperty("total", models.size());
        return ok(data);
    }

    private JsonObject factSheets(JsonObject in) {
        JsonArray rows = new JsonArray();
        for (JsonObject m : filter(in, str(in, "search_text"))) rows.add(listEntry(m));
        return ok(page(rows, num(in, "page", 1), PAGE_SIZE));
    }

    private JsonObject modelCount(JsonObject in) {
        JsonObject data = new JsonObject();
        data.addProperty("total", filter(in, "").size());
        return ok(data);
    }

    private JsonObject searchOption(String text) {
        JsonArray data = new JsonArray();
        for (JsonObject m : sorted(models)) {
            if (data.size() == PAGE_SIZE) break;
            if (lower(str(m, "title")).contains(lower(text))) {
                JsonObject o = new JsonObject();
                o.addProperty("label", str(m, "title") + " " + str(m, "year"));
                o.addProperty("model_id", str(m, "model_id"));
                data.add(o);
            }
        }
        return ok(data);
    }

    private JsonObject factSheetDetail(String modelId) {
        JsonObject m = model(modelId);
        return m == null ? fail("Model not found") : ok(detail(m, false));
    }

    private JsonObject collectionDetail(String collectionId, int page) {
        JsonObject c = null;
        for (JsonElement e : catalogue.getAsJsonArray("collections")) {
            if (str(e.getAsJsonObject(), "collection_id").equals(collectionId)) c = e.getAsJsonObject();
        }
        if (c == null) return fail("Collection not found");
        JsonArray ids = c.getAsJsonArray("model_ids");
        int p = Math.max(page, 1);
        if (p > ids.size()) return fail("No more models in this collection");
        JsonObject m = model(ids.get(p - 1).getAsString());
        if (m == null) return fail("Model not found");
        JsonObject data = detail(m, true);
        data.addProperty("next", p < ids.size() ? p + 1 : 0);
        data.addProperty("prev", p > 1 ? p - 1 : 0);
        return ok(data);
    }

    private JsonObject favourites(JsonElement ids) {
        List<String> wanted = new ArrayList<String>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) if (e.isJsonPrimitive()) wanted.add(e.getAsString().trim());
        } else if (ids != null && ids.isJsonPrimitive()) {          // tolerate "101,102"
            for (String s : ids.getAsString().split(",")) wanted.add(s.trim());
        }
        JsonArray data = new JsonArray();
        for (String id : wanted) {
            JsonObject m = model(id);
            if (m != null) data.add(listEntry(m));
        }
        return ok(data);
    }

    private JsonObject report(JsonObject in) {
        JsonElement detail = in.get("report_detail");
        JsonElement report = in.get("report");
        if (detail == null || !detail.isJsonArray() || detail.getAsJsonArray().size() == 0) {
            return fail("The report details are required");
        }
        if (report == null || !report.isJsonObject()) return fail("The report is required");
        JsonObject stored = in.deepCopy();
        String id;
        Properties p = System.getProperties();
        synchronized (p) {
            String last = p.getProperty(LAST_REPORT_ID, "0");
            id = String.valueOf(Integer.parseInt(last) + 1);
            p.setProperty(LAST_REPORT_ID, id);
            stored.addProperty("report_id", id);
            p.setProperty(REPORT + id, GSON.toJson(stored));
        }
        JsonObject data = new JsonObject();
        data.addProperty("report_id", id);
        return ok("Report sent successfully.", data);
    }

    private JsonObject reportAttachment(String contentType, byte[] body) {
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (contentType == null || !lower(contentType).startsWith("multipart/form-data") || !b.find()) {
            return fail("Expected multipart/form-data");
        }
        Map<String, byte[]> parts = multipart(body, b.group(1).trim());
        String reportId = parts.containsKey("report_id") ? new String(parts.get("report_id"), UTF8).trim() : "";
        if (reportId.isEmpty() || System.getProperty(REPORT + reportId) == null) return fail("Report not found");
        byte[] file = parts.get("attachment");
        if (file == null || file.length == 0) return fail("The attachment is empty");
        System.setProperty(ATTACHMENT + reportId, String.valueOf(file.length));
        return ok("Attachment uploaded successfully.", new JsonArray());
    }

    /** The parts of a multipart/form-data body by their name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        byte[] all = new byte[body.length + 2];                      // a leading CRLF makes every delimiter alike
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(LATIN1);
        Pattern nameParam = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?;\\s*name=\"([^\"]*)\"");
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int at = indexOf(all, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < all.length && all[start] == '-' && all[start + 1] == '-') break;   // closing delimiter
            int lineEnd = indexOf(all, "\r\n".getBytes(LATIN1), start);
            int next = indexOf(all, delimiter, start);
            if (lineEnd < 0 || next < 0) break;
            int headersEnd = indexOf(all, "\r\n\r\n".getBytes(LATIN1), lineEnd);
            if (headersEnd >= 0 && headersEnd + 4 <= next) {
                String headers = new String(all, lineEnd + 2, headersEnd + 2 - (lineEnd + 2), LATIN1);
                Matcher n = nameParam.matcher(headers);
                if (n.find()) parts.put(n.group(1), Arrays.copyOfRange(all, headersEnd + 4, next));
            }
            at = next;
        }
        return parts;
    }

    // ---------------------------------------------------------------- shapes and filters

    private JsonObject detail(JsonObject m, boolean withModelId) {
        JsonObject basic = new JsonObject();
        if (withModelId) basic.addProperty("model_id", str(m, "model_id"));
        basic.addProperty("brand", str(m, "make"));
        basic.addProperty("model", str(m, "model"));
        basic.addProperty("title", str(m, "title"));
        basic.addProperty("type", str(m, "type"));
        basic.addProperty("year", str(m, "year"));
        basic.addProperty("description", str(m, "description"));
        basic.addProperty("brand_logo", image("logo_" + lower(str(m, "make")).replaceAll("[^a-z0-9]+", "_")));
        basic.addProperty("share_url", base + "/cars/" + str(m, "model_id"));
        JsonArray videos = new JsonArray();
        for (JsonElement v : m.getAsJsonArray("youtube_videos")) videos.add(video(m, v.getAsString()));
        JsonArray images = new JsonArray();
        for (JsonElement i : m.getAsJsonArray("images")) {
            JsonObject o = new JsonObject();
            o.addProperty("image_url", image(i.getAsString()));
            images.add(o);
        }
        JsonObject data = new JsonObject();
        data.add("basic_details", basic);
        data.add("youtube_videos", videos);
        data.add("engine", m.getAsJsonObject("engine").deepCopy());
        data.add("dimensions", m.getAsJsonObject("dimensions").deepCopy());
        data.add("performance", m.getAsJsonObject("performance").deepCopy());
        data.add("production_data", m.getAsJsonObject("production").deepCopy());
        data.add("images", images);
        return data;
    }

    private JsonObject video(JsonObject m, String youtubeId) {
        JsonObject o = new JsonObject();
        o.addProperty("model_id", str(m, "model_id"));
        o.addProperty("model_name", str(m, "title"));
        o.addProperty("youtube_id", youtubeId);
        o.addProperty("youtube_thumbnail", image("yt_" + youtubeId));
        return o;
    }

    /** The shape of fact_sheets and favourite_models rows. */
    private JsonObject listEntry(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("Full_name", str(m, "title"));
        o.addProperty("year", str(m, "year"));
        o.addProperty("model_id", str(m, "model_id"));
        o.addProperty("image", firstImage(m));
        return o;
    }

    /** The models matching make, model, min_year and max_year of the body and the search text, by title then year. */
    private List<JsonObject> filter(JsonObject in, String searchText) {
        String make = any(str(in, "make"));
        String model = any(str(in, "model"));
        Integer min = yearBound(str(in, "min_year"));
        Integer max = yearBound(str(in, "max_year"));
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : sorted(models)) {
            int year = Integer.parseInt(str(m, "year"));
            if (!make.isEmpty() && !str(m, "make").equalsIgnoreCase(make)) continue;
            if (!model.isEmpty() && !str(m, "model").equalsIgnoreCase(model)) continue;
            if (min != null && year < min) continue;
            if (max != null && year > max) continue;
            if (!searchText.isEmpty() && !lower(str(m, "title")).contains(lower(searchText))) continue;
            out.add(m);
        }
        return out;
    }

    /** The year held in the last four characters ("Pre 1950" -> 1950; "1960.0" counts as 1960); null for none ("", "Any"). */
    static Integer yearBound(String s) {
        String t = s.trim().replaceAll("^(\\d+)\\.\\d*$", "$1");
        if (t.length() < 4) return null;
        try {
            return Integer.valueOf(t.substring(t.length() - 4));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static List<JsonObject> sorted(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>(list);
        Collections.sort(out, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, "title").compareToIgnoreCase(str(b, "title"));
                return c != 0 ? c : str(a, "year").compareTo(str(b, "year"));
            }
        });
        return out;
    }

    private static JsonArray page(JsonArray all, int page, int limit) {
        int p = Math.max(page, 1);
        int size = limit > 0 ? limit : PAGE_SIZE;
        JsonArray out = new JsonArray();
        for (int i = (p - 1) * size; i < all.size() && i < p * size; i++) out.add(all.get(i));
        return out;
    }

    private JsonObject model(String id) {
        for (JsonObject m : models) if (str(m, "model_id").equals(id.trim())) return m;
        return null;
    }

    private String firstImage(JsonObject m) {
        JsonArray images = m.getAsJsonArray("images");
        return images.size() == 0 ? "" : image(images.get(0).getAsString());
    }

    private String image(String name) { return base + "/images/" + name + ".png"; }

    private static JsonObject labelValue(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("label", s);
        o.addProperty("value", s);
        return o;
    }

    private static JsonObject ok(JsonElement data) { return ok("Success", data); }

    private static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", message);
        return o;
    }

    // ---------------------------------------------------------------- small helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        try {
            String s = str(o, key).trim();
            return s.isEmpty() ? fallback : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String any(String s) { return s.trim().equalsIgnoreCase("Any") ? "" : s.trim(); }

    private static String lower(String s) { return s.toLowerCase(Locale.ROOT); }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A shipped file: from the class path (a test resource), else from stubs/server/resources under the working directory. */
    private static byte[] resource(String name) throws IOException {
        InputStream in = CatalogueServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            File f = new File("stubs/server/resources", name);
            if (!f.isFile()) throw new IOException(name + " is neither on the class path nor in " + f.getAbsolutePath());
            in = new FileInputStream(f);
        }
        return readAll(in);
    }
}
