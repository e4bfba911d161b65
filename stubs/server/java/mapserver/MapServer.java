// Stand-in for the map server the app talks to (login, current user, medium/resource/geo-object
// upload, categories, resources, mediums, mandator), its content-feed proxy and its
// navigation-area endpoint, used by the app's tests and its start. Serves the data files under
// stubs/server/data/ (system property mapserver.data overrides the directory) on 127.0.0.1 and
// keeps uploads in a temporary directory of its own.
package mapserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

public final class MapServer {

    /** The apiKey the app must send (string resource api_key_contwise_maps). */
    public static final String API_KEY = "local-api-key";
    /** The editApiKey the uploads must send (string resource edit_api_key_contwise_maps). */
    public static final String EDIT_API_KEY = "local-edit-api-key";
    public static final int DEFAULT_PORT = 8089;

    private static final long TOKEN_LIFETIME_SECONDS = 24 * 60 * 60;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One request as it arrived: method, decoded path, raw query and all headers. */
    public record RecordedRequest(String method, String path, String query, Map<String, List<String>> headers) {
        /** The first value of a header (name case-insensitive), or null. */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    /**
     * One stored upload: the new id, the user of the bearer token, the fields in the order sent
     * (first value of a repeated name) and, for a medium, the file name sent, the part's
     * Content-Type, the src under media/ and the stored file.
     */
    public record Upload(int id, String username, Map<String, String> fields,
                         String fileName, String contentType, String src, Path file) {
        public byte[] content() throws IOException {
            return file == null ? null : Files.readAllBytes(file);
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    private final Path uploadDir;
    private final Jwt jwt;
    private final AtomicInteger nextId = new AtomicInteger(1001);
    private volatile boolean available = true;
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<Upload> media = new CopyOnWriteArrayList<>();
    private final List<Upload> resources = new CopyOnWriteArrayList<>();
    private final List<Upload> geoObjects = new CopyOnWriteArrayList<>();

    private MapServer(int port) throws IOException {
        dataDir = Paths.get(System.getProperty("mapserver.data", "stubs/server/data")).toAbsolutePath().normalize();
        if (!Files.isDirectory(dataDir)) throw new IOException("map server data directory not found: " + dataDir);
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        jwt = new Jwt(secret);
        uploadDir = Files.createTempDirectory("mapserver-uploads");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mapserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port. */
    public static MapServer start(int port) throws IOException {
        MapServer server = new MapServer(port);
        server.http.start();
        return server;
    }

    /** Stops the server and deletes the stored uploads. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try (Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // the temporary directory stays behind
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** false: every request gets 503 until set back to true. */
    public void setAvailable(boolean available) {
        this.available = available;
    }

    public List<RecordedRequest> requests() {
        return new ArrayList<>(requests);
    }

    public void clearRequests() {
        requests.clear();
    }

    public List<Upload> uploadedMedia() {
        return new ArrayList<>(media);
    }

    public List<Upload> uploadedResources() {
        return new ArrayList<>(resources);
    }

    public List<Upload> uploadedGeoObjects() {
        return new ArrayList<>(geoObjects);
    }

    /** Starts the server (port from the first argument, default 8089) and blocks. */
    public static void main(String[] args) throws Exception {
        MapServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("map server stand-in on " + server.baseUrl() + " (data " + server.dataDir + ")");
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            ex.getRequestHeaders().forEach((k, v) -> headers.put(k, List.copyOf(v)));
            requests.add(new RecordedRequest(method, path, rawQuery, Collections.unmodifiableMap(headers)));
            byte[] body = ex.getRequestBody().readAllBytes();
            try {
                if (!available) {
                    sendError(ex, 503, "service unavailable");
                    return;
                }
                Map<String, List<String>> query = parseUrlEncoded(rawQuery);
                switch (method + " " + path) {
                    case "POST /web/internal/login/maps-user" -> login(ex, body);
                    case "GET /api/meta/info" -> metaInfo(ex, query);
                    case "POST /api/MediumEdit.action" -> mediumEdit(ex, body);
                    case "POST /api/ResourceEdit.action" -> formEdit(ex, body, resources);
                    case "POST /api/GeoObjectEdit.action" -> formEdit(ex, body, geoObjects);
                    case "GET /contentFeedProxy.php" -> languageFile(ex, first(query, "search_language"), "contentfeed.json");
                    case "GET /navigationAreaProxy.php" -> languageFile(ex, first(query, "search_language"), "navigationarea.json");
                    case "GET /frontend/category/json/Category.action" ->
                            frontend(ex, query, "LoadResourceCategories", () -> languageFile(ex, first(query, "search.language"), "categories.json"));
                    case "GET /frontend/mandator/json/Mandator.action" ->
                            frontend(ex, query, "LoadMandatorConfig", () -> languageFile(ex, first(query, "search.language"), "mandator.json"));
                    case "GET /frontend/resource/json/Resource.action" -> resourceAction(ex, query);
                    default -> {
                        if (method.equals("GET") && path.startsWith("/media/uploads/")) {
                            sendFile(ex, uploadDir, path.substring("/media/uploads/".length()));
                        } else if (method.equals("GET") && path.startsWith("/media/")) {
                            sendFile(ex, dataDir.resolve("media"), path.substring("/media/".length()));
                        } else if (method.equals("GET") && path.startsWith("/pages/")) {
                            sendFile(ex, dataDir.resolve("pages"), path.substring("/pages/".length()));
                        } else if (method.equals("GET") && path.startsWith("/map/")) {
                            mapPage(ex, path.substring("/map/".length()));
                        } else {
                            sendError(ex, 404, "no such endpoint: " + method + " " + path);
                        }
                    }
                }
            } catch (RuntimeException | IOException e) {
                sendError(ex, 500, e.toString());
            }
        }
    }

    // ---- login and user ----

    private void login(HttpExchange ex, byte[] body) throws IOException {
        JsonObject credentials;
        try {
            credentials = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            sendError(ex, 400, "body is not a JSON object");
            return;
        }
        String username = string(credentials, "username");
        String password = string(credentials, "password");
        JsonObject user = findUser(username);
        if (!API_KEY.equals(string(credentials, "apiKey"))) {
            sendError(ex, 401, "invalid apiKey");
        } else if (user == null || password == null || !password.equals(string(user, "password"))) {
            sendError(ex, 401, "invalid username or password");
        } else {
            JsonObject reply = new JsonObject();
            reply.addProperty("jwt", jwt.create(username, TOKEN_LIFETIME_SECONDS));
            sendJson(ex, 200, reply);
        }
    }

    private void metaInfo(HttpExchange ex, Map<String, List<String>> query) throws IOException {
        String username = authenticatedUser(ex);
        if (username == null) {
            sendError(ex, 401, "missing, invalid or expired token");
        } else if (!API_KEY.equals(first(query, "apiKey"))) {
            sendError(ex, 403, "invalid apiKey");
        } else {
            JsonObject user = findUser(username);
            JsonObject reply = new JsonObject();
            for (String field : List.of("firstname", "lastname", "email", "userId")) {
                if (user.has(field)) reply.add(field, user.get(field));
            }
            sendJson(ex, 200, reply);
        }
    }

    /** The user name of a valid bearer token whose user still exists, else null. */
    private String authenticatedUser(HttpExchange ex) throws IOException {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String username = jwt.verify(authorization.substring("Bearer ".length()).trim());
        return username != null && findUser(username) != null ? username : null;
    }

    private JsonObject findUser(String username) throws IOException {
        if (username == null) return null;
        for (JsonElement user : readJson(dataDir.resolve("users.json")).getAsJsonArray()) {
            if (username.equals(string(user.getAsJsonObject(), "username"))) return user.getAsJsonObject();
        }
        return null;
    }

    // ---- uploads ----

    private void mediumEdit(HttpExchange ex, byte[] body) throws IOException {
        String username = authenticatedUser(ex);
        if (username == null) {
            sendError(ex, 401, "missing, invalid or expired token");
            return;
        }
        List<Multipart.Part> parts;
        try {
            parts = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (IllegalArgumentException e) {
            sendError(ex, 400, "bad multipart body: " + e.getMessage());
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Multipart.Part file = null;
        for (Multipart.Part part : parts) {
            if (part.fileName() != null) {
                if (file == null && part.name().equals("file")) file = part;
            } else {
                fields.putIfAbsent(part.name(), part.text());
            }
        }
        if (!keysValid(ex, fields)) return;
        if (file == null) {
            sendError(ex, 400, "no file part");
            return;
        }
        int id = nextId.getAndIncrement();
        String name = id + extension(file.fileName());
        Path stored = uploadDir.resolve(name);
        Files.write(stored, file.body());
        String src = "uploads/" + name;
        media.add(new Upload(id, username, Collections.unmodifiableMap(fields), file.fileName(), file.contentType(), src, stored));

        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        reply.addProperty("src", src);
        reply.addProperty("baseUrl", baseUrl() + "media/");
        JsonArray array = new JsonArray();
        array.add(reply);
        sendJson(ex, 200, array);
    }

    private void formEdit(HttpExchange ex, byte[] body, List<Upload> store) throws IOException {
        String username = authenticatedUser(ex);
        if (username == null) {
            sendError(ex, 401, "missing, invalid or expired token");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        parseUrlEncoded(new String(body, StandardCharsets.UTF_8)).forEach((k, v) -> fields.put(k, v.get(0)));
        if (!keysValid(ex, fields)) return;
        int id = nextId.getAndIncrement();
        store.add(new Upload(id, username, Collections.unmodifiableMap(fields), null, null, null, null));
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        JsonArray array = new JsonArray();
        array.add(reply);
        sendJson(ex, 200, array);
    }

    private boolean keysValid(HttpExchange ex, Map<String, String> fields) throws IOException {
        if (API_KEY.equals(fields.get("apiKey")) && EDIT_API_KEY.equals(fields.get("editApiKey"))) return true;
        sendError(ex, 403, "invalid apiKey or editApiKey");
        return false;
    }

    /** ".jpg" etc. from a sent file name (letters and digits only), ".bin" without one. */
    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        return ext.matches("[a-z0-9]{1,8}") ? "." + ext : ".bin";
    }

    // ---- data endpoints ----

    private interface Action {
        void run() throws IOException;
    }

    /** Checks the apiKey and the selector flag (e.g. LoadResourceCategories=action), then runs the action. */
    private void frontend(HttpExchange ex, Map<String, List<String>> query, String selector, Action action) throws IOException {
        if (!API_KEY.equals(first(query, "apiKey"))) {
            sendError(ex, 403, "invalid apiKey");
        } else if (!"action".equals(first(query, selector))) {
            sendError(ex, 400, "missing " + selector + "=action");
        } else {
            action.run();
        }
    }

    /** Sends data/<language>/<file> as it is; 404 for a language without data. */
    private void languageFile(HttpExchange ex, String language, String file) throws IOException {
        Path path = languageDir(language);
        if (path == null) {
            sendError(ex, 404, "no data for language " + language);
        } else {
            sendJson(ex, 200, readJson(path.resolve(file)));
        }
    }

    private Path languageDir(String language) {
        if (language == null || !language.matches("[a-z]{2}")) return null;
        Path dir = dataDir.resolve(language);
        return Files.isDirectory(dir) ? dir : null;
    }

    private void resourceAction(HttpExchange ex, Map<String, List<String>> query) throws IOException {
        String selector = null;
        for (String s : List.of("LoadLinkedResources", "LoadResourcesByCategory", "GetMediumsByResourceIds")) {
            if ("action".equals(first(query, s))) selector = s;
        }
        if (selector == null) {
            sendError(ex, 400, "no known Resource.action selector");
            return;
        }
        String chosen = selector;
        frontend(ex, query, chosen, () -> {
            Path dir = languageDir(first(query, "search.language"));
            if (dir == null) {
                sendError(ex, 404, "no data for language " + first(query, "search.language"));
                return;
            }
            JsonArray all = readJson(dir.resolve("resources.json")).getAsJsonArray();
            switch (chosen) {
                case "LoadLinkedResources" -> {
                    JsonArray found = byIds(all, longs(query, "resourceId"));
                    List<Long> linked = new ArrayList<>();
                    for (JsonElement r : found) {
                        JsonElement ids = r.getAsJsonObject().get("linkedResourceIds");
                        if (ids != null) ids.getAsJsonArray().forEach(e -> linked.add(e.getAsLong()));
                    }
                    sendJson(ex, 200, byIds(all, linked));
                }
                case "LoadResourcesByCategory" -> {
                    Set<Long> wanted = new HashSet<>(longs(query, "search.categories[]"));
                    JsonArray result = new JsonArray();
                    for (JsonElement r : all) {
                        JsonElement categories = r.getAsJsonObject().get("categoryIds");
                        if (categories == null) continue;
                        for (JsonElement c : categories.getAsJsonArray()) {
                            if (wanted.contains(c.getAsLong())) {
                                result.add(r);
                                break;
                            }
                        }
                    }
                    sendJson(ex, 200, result);
                }
                default -> { // GetMediumsByResourceIds
                    JsonObject mediums = readJson(dir.resolve("mediums.json")).getAsJsonObject();
                    JsonObject result = new JsonObject();
                    for (JsonElement r : byIds(all, longs(query, "resIds[]"))) {
                        String id = r.getAsJsonObject().get("id").getAsString();
                        result.add(id, mediums.has(id) ? mediums.get(id) : new JsonArray());
                    }
                    sendJson(ex, 200, result);
                }
            }
        });
    }

    /** The resources whose id is in ids, in the order of ids. */
    private static JsonArray byIds(JsonArray all, List<Long> ids) {
        JsonArray result = new JsonArray();
        for (long id : ids) {
            for (JsonElement r : all) {
                if (r.getAsJsonObject().get("id").getAsLong() == id) result.add(r);
            }
        }
        return result;
    }

    private static List<Long> longs(Map<String, List<String>> query, String name) {
        List<Long> values = new ArrayList<>();
        for (String v : query.getOrDefault(name, List.of())) {
            try {
                values.add(Long.parseLong(v.trim()));
            } catch (NumberFormatException ignored) {
                // not an id: matches nothing
            }
        }
        return values;
    }

    /**
     * The page a map link opens: map/<detail|category|search>/<language>/... as the web screen
     * builds it (detail: -1/<resourceId>, category: <categoryId>, search: -1/-1/false/-1/-1/<text>/).
     */
    private void mapPage(HttpExchange ex, String rest) throws IOException {
        String[] segments = rest.split("/");
        Path dir = segments.length > 2 ? languageDir(segments[1]) : null;
        if (dir == null) {
            sendError(ex, 404, "no map page " + rest);
            return;
        }
        String heading;
        String text = null;
        switch (segments[0]) {
            case "detail" -> {
                heading = "Karte: Detail";
                JsonArray found = byIds(readJson(dir.resolve("resources.json")).getAsJsonArray(),
                        List.of(parseLong(segments[segments.length - 1])));
                if (found.size() > 0) text = string(found.get(0).getAsJsonObject(), "name");
            }
            case "category" -> {
                heading = "Karte: Kategorie";
                JsonObject category = findById(readJson(dir.resolve("categories.json")), parseLong(segments[2]));
                if (category != null) text = string(category, "name");
            }
            case "search" -> {
                heading = "Karte: Suche";
                text = segments.length > 7 ? segments[7] : "";
            }
            default -> heading = null;
        }
        if (heading == null || text == null) {
            sendError(ex, 404, "nothing to show for map/" + rest);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(heading)
                + "</title></head><body><h1>" + escape(heading) + "</h1><p>" + escape(text) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The first object anywhere in the tree whose "id" equals id. */
    private static JsonObject findById(JsonElement tree, long id) {
        if (tree.isJsonArray()) {
            for (JsonElement e : tree.getAsJsonArray()) {
                JsonObject found = findById(e, id);
                if (found != null) return found;
            }
        } else if (tree.isJsonObject()) {
            JsonObject object = tree.getAsJsonObject();
            JsonElement own = object.get("id");
            if (own != null && own.isJsonPrimitive() && own.getAsString().equals(Long.toString(id))) return object;
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonObject found = findById(entry.getValue(), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- helpers ----

    private JsonElement readJson(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
    }

    private static String string(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** name=value&... (query string or form body) into names with their values in order. */
    private static Map<String, List<String>> parseUrlEncoded(String encoded) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    /** Sends root/relative if it is a file inside root, else 404. */
    private void sendFile(HttpExchange ex, Path root, String relative) throws IOException {
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            sendError(ex, 404, "not found: " + relative);
            return;
        }
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void sendError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("error", message);
        sendJson(ex, status, error);
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        Headers headers = ex.getResponseHeaders();
        headers.set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
