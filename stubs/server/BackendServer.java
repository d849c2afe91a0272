// Stand-in for the app's back ends (similar products, favourites, price tracking, site visits, notification analytics, Flipkart/Paytm/Chumbak product APIs and token registration): one small HTTP server over stubs/catalogue.json.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final List<JsonObject> catalogue = new ArrayList<>();
    private final List<String[]> analytics = new ArrayList<>();
    private final Map<String, Integer> siteVisits = new LinkedHashMap<>();
    private final Map<String, Set<String>> tracked = new HashMap<>();
    private final Map<String, String> registrations = new LinkedHashMap<>();

    /** An error reply: the status code and the message sent as {"error": message}. */
    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private BackendServer(int port, Path cataloguePath) throws IOException {
        String json = new String(Files.readAllBytes(cataloguePath), StandardCharsets.UTF_8);
        for (JsonElement item : JsonParser.parseString(json).getAsJsonArray()) {
            catalogue.add(item.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port, Path catalogue) {
        try {
            return new BackendServer(port, catalogue);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static BackendServer start(int port) {
        return start(port, Paths.get("stubs", "catalogue.json"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<String[]> analytics() {
        List<String[]> copy = new ArrayList<>();
        for (String[] entry : analytics) {
            copy.add(entry.clone());
        }
        return copy;
    }

    public synchronized Map<String, Integer> siteVisits() {
        return new LinkedHashMap<>(siteVisits);
    }

    public synchronized Set<String> tracked(String email) {
        Set<String> uids = email == null || email.isEmpty() ? null : tracked.get(email);
        return uids == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(uids);
    }

    public synchronized Map<String, String> registrations() {
        return new LinkedHashMap<>(registrations);
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Back-end stand-in listening on http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            JsonElement body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), body);
        } catch (Fail e) {
            status = e.status;
            reply = obj("error", e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                | IllegalArgumentException e) {
            status = 400;
            reply = obj("error", "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = obj("error", String.valueOf(e));
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private synchronized JsonElement route(String method, String path, Map<String, String> query, JsonElement body) {
        String key = method + " " + path;
        if (key.startsWith("GET /v1/products/")) {
            return slugProduct("ch", path.substring("/v1/products/".length()));
        }
        if (key.startsWith("GET /v1/p/")) {
            return slugProduct("pt", path.substring("/v1/p/".length()));
        }
        switch (key) {
            case "POST /similar": return similar(body.getAsJsonObject());
            case "POST /favorites": return favorites(body.getAsJsonArray());
            case "GET /tracked": return obj("results", items(tracked(query.get("email"))));
            case "POST /track": return track(body.getAsJsonObject());
            case "POST /untrack": return untrack(body.getAsJsonObject());
            case "POST /sitevisit": return siteVisit(body.getAsJsonObject());
            case "POST /analytics/received": return record("received", body.getAsJsonObject());
            case "POST /analytics/action": return record(str(body.getAsJsonObject(), "action"), body.getAsJsonObject());
            case "POST /api/3/page/dynamic/product": return flipkartProduct(body.getAsJsonObject());
            case "POST /registerappbirthmark": return register(body.getAsJsonObject());
            default: throw new Fail(404, "not found: " + key);
        }
    }

    private JsonElement similar(JsonObject request) {
        Set<String> words = words(str(request, "prodTitle"));
        String uid = str(request, "uid");
        JsonArray result = new JsonArray();
        for (JsonObject item : catalogue) {
            if (!str(item, "uid").equals(uid) && !Collections.disjoint(words, words(str(item, "title")))) {
                result.add(reply(item));
            }
        }
        boolean dittory = find(null, "uid", uid) != null;
        return obj("found", result.size() > 0, "dittory", dittory, "exclusive", dittory && result.size() == 0,
                "result", result);
    }

    private JsonElement favorites(JsonArray uids) {
        JsonObject favourites = new JsonObject();
        for (JsonElement uid : uids) {
            JsonObject item = find(null, "uid", uid.getAsString());
            if (item != null) {
                favourites.add(uid.getAsString(), reply(item));
            }
        }
        return favourites;
    }

    private JsonElement track(JsonObject request) {
        String uid = str(request, "pid") + str(request, "sku");
        if (find(null, "uid", uid) == null) {
            throw new Fail(404, "unknown product");
        }
        tracked.computeIfAbsent(str(request, "email"), email -> new LinkedHashSet<>()).add(uid);
        return obj("tracked", uid);
    }

    private JsonElement untrack(JsonObject request) {
        String uid = str(request, "pid") + str(request, "sku");
        Set<String> uids = tracked.get(str(request, "email"));
        if (uids == null || !uids.remove(uid)) {
            throw new Fail(404, "not tracked: " + uid);
        }
        return obj("removed", uid);
    }

    private JsonElement siteVisit(JsonObject request) {
        String siteUrl = str(request, "siteUrl");
        if (siteUrl.isEmpty()) {
            throw new Fail(400, "missing siteUrl");
        }
        return obj("visits", siteVisits.merge(siteUrl, 1, Integer::sum));
    }

    private JsonElement record(String kind, JsonObject request) {
        if (!kind.equals("received") && !kind.equals("clicked") && !kind.equals("dismissed")) {
            throw new Fail(400, "bad action: " + kind);
        }
        String notifId = str(request, "notifId");
        if (notifId.isEmpty()) {
            throw new Fail(400, "missing notifId");
        }
        analytics.add(new String[]{kind, notifId});
        return obj("recorded", kind, "notifId", notifId);
    }

    private JsonElement slugProduct(String site, String slug) {
        JsonObject item = found(find(site, "slug", slug));
        return obj("pid", str(item, "pid"), "title", str(item, "title"));
    }

    private JsonElement flipkartProduct(JsonObject request) {
        JsonObject item = found(find("fk", "pid", str(request, "pid")));
        return obj("title", str(item, "title"), "imageUrl", str(item, "imgSrc"),
                "oos", item.get("outOfStock").getAsBoolean(), "price", item.get("priceValue").getAsInt());
    }

    private JsonElement register(JsonObject request) {
        String token = str(request, "gcm_id");
        if (token.isEmpty()) {
            throw new Fail(400, "missing gcm_id");
        }
        String userId = str(request, "user_id");
        if (!Boolean.parseBoolean(str(request, "isEdit")) || !registrations.containsKey(userId)) {
            do {
                userId = UUID.randomUUID().toString().substring(0, 8);
            } while (registrations.containsKey(userId));
        }
        registrations.put(userId, token);
        return obj("userRandID", userId);
    }

    /** The catalogue item of the given site (any site when null) whose field equals value, or null. */
    private JsonObject find(String site, String field, String value) {
        for (JsonObject item : catalogue) {
            if ((site == null || site.equals(str(item, "site"))) && !value.isEmpty() && value.equals(str(item, field))) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject found(JsonObject item) {
        if (item == null) {
            throw new Fail(404, "unknown product");
        }
        return item;
    }

    private JsonArray items(Set<String> uids) {
        JsonArray items = new JsonArray();
        for (String uid : uids) {
            items.add(reply(find(null, "uid", uid)));
        }
        return items;
    }

    /** The item as sent to the app: the catalogue entry without its lookup-only fields. */
    private static JsonObject reply(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("slug");
        copy.remove("priceValue");
        return copy;
    }

    private static Set<String> words(String title) {
        Set<String> words = new HashSet<>();
        for (String word : title.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() >= 3) {
                words.add(word);
            }
        }
        return words;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return object;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }
}
