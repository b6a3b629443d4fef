// Stand-in for the app's REST server (RestServices: api/ and PDF/) and for Flickr's REST API and image host.
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's GET requests (parameters in the query) from
 * the data under "content-server/" on the class path: JSON files whose entries carry a "Language"
 * ("en"/"ar") and are grouped by the "Type" the app's Services.json sends, images, a PDF and the audio duas.
 */
public final class ContentServer {

    /** The system property that points the app at a content server. */
    public static final String PROPERTY = "szgm.contentServer";

    private static final String API = "/RestServices/api/";
    private static final String PDF = "/RestServices/PDF/";
    private static final String AUDIO = "/portal/audio/";
    private static final Pattern FLICKR_PHOTO = Pattern.compile("/(\\w+)/(\\w+)_(\\w+)_b\\.jpg");
    private static final List<String> tokens = new CopyOnWriteArrayList<>();
    private static String base;

    private ContentServer() {
    }

    /**
     * Starts the server (once) on a free port, points the app at it through {@link #PROPERTY} and
     * returns its address, "http://127.0.0.1:&lt;port&gt;/".
     */
    public static synchronized String start() throws IOException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", ContentServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty(PROPERTY, base);
        return base;
    }

    /** The tokens registered through api/RegisterUser/Register, oldest first. */
    public static List<String> registeredTokens() {
        return new ArrayList<>(tokens);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            Matcher photo = FLICKR_PHOTO.matcher(path);
            if (path.startsWith(API)) {
                JsonElement answer = api(path.substring(API.length()), query);
                send(exchange, answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (path.startsWith(PDF)) {
                send(exchange, file("pdf/" + path.substring(PDF.length())), "application/pdf");
            } else if (path.equals("/services/rest")) {
                send(exchange, flickr(query).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            } else if (path.startsWith(AUDIO)) {
                send(exchange, file("audio/" + path.substring(AUDIO.length())), "audio/mpeg");
            } else if (path.startsWith("/images/")) {
                send(exchange, file(path.substring(1)), "image/png");
            } else if (photo.matches()) {
                send(exchange, flickrPhoto(photo.group(1), photo.group(2), photo.group(3)), "image/png");
            } else {
                send(exchange, null, null);
            }
        } catch (RuntimeException e) {
            fail(exchange, 400);
        }
    }

    private static JsonElement api(String name, Map<String, String> query) {
        switch (name) {
            case "Server/Date":
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone(PrayerTimes.ZONE));
                return object("ServerDate", format.format(new Date()));
            case "PrayerTimes/list":
                return PrayerTimes.list(query, LocalDate.now(PrayerTimes.ZONE));
            case "Configuration/GetData":
                JsonElement items = data("configuration.json").get(query.getOrDefault("Name", ""));
                return items == null ? null : object("Items", items.isJsonArray() ? ofLanguage(items.getAsJsonArray(), query) : changed(items.getAsJsonObject()));
            case "Announcements/list":
                return object("DATA", entries("announcements.json", query));
            case "Items/List":
                return object("DATA", entries("items.json", query));
            case "Items/Item":
                JsonArray item = entries("items.json", query);
                return item.size() == 0 ? null : item.get(0);
            case "YoutubeList/list":
                return data("videos.json");
            case "RegisterUser/Register":
                String token = query.get("Token");
                if (token == null || token.isEmpty()) {
                    return null;
                }
                tokens.add(token);
                return object("Token", token);
            default:
                return null;
        }
    }

    /** The settings, each changed by a system property "szgm.setting.&lt;name&gt;" (a JSON value) where one is set. */
    private static JsonObject changed(JsonObject settings) {
        for (String name : settings.keySet()) {
            String value = System.getProperty("szgm.setting." + name);
            if (value != null) {
                settings.add(name, JsonParser.parseString(value));
            }
        }
        return settings;
    }

    /** The entries of the asked "Type" in the asked language; none for a Type the system property "szgm.empty" lists. */
    private static JsonArray entries(String file, Map<String, String> query) {
        String type = query.getOrDefault("Type", "");
        JsonElement kind = Arrays.asList(System.getProperty("szgm.empty", "").split(",")).contains(type) ? null : data(file).get(type);
        return kind == null ? new JsonArray() : ofLanguage(kind.getAsJsonArray(), query);
    }

    /** The entries whose "Language" is the asked one: "ar" for a Language starting with "ar", else "en". */
    private static JsonArray ofLanguage(JsonArray entries, Map<String, String> query) {
        String language = PrayerTimes.isArabic(query) ? "ar" : "en";
        JsonArray chosen = new JsonArray();
        for (JsonElement entry : entries) {
            if (language.equalsIgnoreCase(entry.getAsJsonObject().get("Language").getAsString())) {
                chosen.add(entry);
            }
        }
        return chosen;
    }

    /** flickr.photosets.getPhotos in Flickr's JSON shape (wrapped in jsonFlickrApi(...) unless nojsoncallback=1). */
    private static String flickr(Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonElement set = "flickr.photosets.getPhotos".equals(query.get("method"))
                ? data("flickr.json").get(query.getOrDefault("photoset_id", "")) : null;
        if (set == null) {
            answer.addProperty("stat", "fail");
            answer.addProperty("code", 1);
            answer.addProperty("message", "Photoset not found");
        } else {
            JsonObject photoset = set.getAsJsonObject().deepCopy();
            int total = photoset.getAsJsonArray("photo").size();
            photoset.addProperty("id", query.get("photoset_id"));
            photoset.addProperty("page", 1);
            photoset.addProperty("per_page", total);
            photoset.addProperty("pages", 1);
            photoset.addProperty("total", total);
            answer.add("photoset", photoset);
            answer.addProperty("stat", "ok");
        }
        return "1".equals(query.get("nojsoncallback")) ? answer.toString() : "jsonFlickrApi(" + answer + ")";
    }

    /** The image of the photo with this server, id and secret: images/&lt;id&gt;.png. */
    private static byte[] flickrPhoto(String server, String id, String secret) {
        for (Map.Entry<String, JsonElement> set : data("flickr.json").entrySet()) {
            for (JsonElement element : set.getValue().getAsJsonObject().getAsJsonArray("photo")) {
                JsonObject photo = element.getAsJsonObject();
                if (photo.get("id").getAsString().equals(id) && photo.get("secret").getAsString().equals(secret)
                        && photo.get("server").getAsString().equals(server)) {
                    return file("images/" + id + ".png");
                }
            }
        }
        return null;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    /** A JSON data file, with "{server}" standing for this server's address. */
    private static JsonObject data(String name) {
        String text = new String(file(name), StandardCharsets.UTF_8).replace("{server}", base);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static byte[] file(String name) {
        try (InputStream in = ContentServer.class.getClassLoader().getResourceAsStream("content-server/" + name)) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                query.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** Sends the body, or 404 when there is none. */
    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            fail(exchange, 404);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** An error status with a short text, as servers send: Volley fails on an error answer without a body. */
    private static void fail(HttpExchange exchange, int status) throws IOException {
        byte[] text = ("HTTP " + status).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, text.length);
        exchange.getResponseBody().write(text);
        exchange.close();
    }
}
