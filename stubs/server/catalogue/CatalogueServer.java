// Stands in for the YouTube Data API v3 (search, playlistItems), its thumbnail host and the app backend's hot keywords.
package catalogue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Serves a JSON catalogue (stubs/server/catalogue.json, or the file named by the system property
 * tubeplayer.catalogue.file) on a free loopback port. In-process: System.getProperties().putAll(start()),
 * then stop(). Command line: java catalogue.CatalogueServer [catalogue.json].
 */
public class CatalogueServer {

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static Catalogue catalogue;
    private static String host;

    static class Video {
        String id;
        String title;
        String description;
        String channel;
    }

    static class Playlist {
        String id;
        String title;
        List<String> videos;
    }

    static class Catalogue {
        List<String> hotKeywords;
        List<Video> videos;
        List<Playlist> playlists;
    }

    /**
     * Starts the server once and returns the system properties that point the app's clients at it.
     */
    public static synchronized Map<String, String> start() throws IOException {
        if (server == null) {
            String file = System.getProperty("tubeplayer.catalogue.file", "stubs/server/catalogue.json");
            try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                catalogue = GSON.fromJson(reader, Catalogue.class);
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", CatalogueServer::handle);
            server.start();
            host = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        Map<String, String> urls = new LinkedHashMap<>();
        urls.put("tubeplayer.api.url", host + "/youtube/v3/");
        urls.put("tubeplayer.keyword.url", host + "/app/");
        return urls;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 0) {
            System.setProperty("tubeplayer.catalogue.file", args[0]);
        }
        for (Map.Entry<String, String> entry : start().entrySet()) {
            System.out.println("-D" + entry.getKey() + "=" + entry.getValue());
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // Every method but GET gets 405 in this stub, while the YouTube Data API also takes
            // POST, PUT and DELETE on playlistItems to change a playlist.
            if (!"GET".equals(exchange.getRequestMethod())) {
                sendError(exchange, 405, "Method not allowed.", "methodNotAllowed");
            } else if (path.startsWith("/vi/") && path.endsWith(".png")) {
                sendImage(exchange, path);
            } else if (path.equals("/app/hot_keywords")) {
                JsonArray keywords = new JsonArray();
                for (String word : catalogue.hotKeywords) {
                    JsonObject keyword = new JsonObject();
                    keyword.addProperty("id", keywords.size() + 1);
                    keyword.addProperty("name", word);
                    keywords.add(keyword);
                }
                send(exchange, 200, keywords);
            } else if (!path.equals("/youtube/v3/search") && !path.equals("/youtube/v3/playlistItems")) {
                sendError(exchange, 404, "Not Found", "notFound");
            } else if (query.get("key") == null) {
                sendError(exchange, 403, "The request is missing a valid API key.", "forbidden");
            } else if (!"snippet".equals(query.get("part"))) {
                sendError(exchange, 400, "Required parameter: part (only snippet is served)", "invalidParameter");
            } else if (path.endsWith("/search")) {
                search(exchange, query);
            } else {
                playlistItems(exchange, query);
            }
        } catch (Exception e) {
            sendError(exchange, 500, "Backend Error: " + e, "backendError");
        }
    }

    /**
     * Ranking here counts the words shared with the query or with the related video's title, and
     * only videos are returned. YouTube search ranks by its own relevance, and it also returns
     * channels and playlists unless type=video is given. Parameters such as type or order are
     * ignored by this stub.
     */
    private static void search(HttpExchange exchange, Map<String, String> query) throws IOException {
        String relatedId = query.get("relatedToVideoId");
        List<Video> found = new ArrayList<>();
        Video source = relatedId != null ? findVideo(relatedId) : null;
        if (relatedId != null && source == null) {
            sendError(exchange, 404, "The video identified by relatedToVideoId cannot be found.", "videoNotFound");
            return;
        }
        Set<String> words = source != null ? words(source.title) : words(query.get("q"));
        if (source != null) {
            words.removeAll(Arrays.asList("official", "video", "audio", "music", "mix", "live", "the", "and", "for", "with"));
        }
        // Score: the number of shared words, plus one for the same channel when related; no
        // keyword lists everything. Sorting is stable, so the catalogue order stays within a score.
        final Map<Video, Integer> scores = new HashMap<>();
        for (Video video : catalogue.videos) {
            Set<String> shared = words(source != null ? video.title : video.title + " " + video.description + " " + video.channel);
            shared.retainAll(words);
            int score = source == null && words.isEmpty() ? 1 : shared.size() + (source != null && source.channel.equals(video.channel) ? 1 : 0);
            if (score > 0 && video != source) {
                found.add(video);
                scores.put(video, score);
            }
        }
        found.sort((a, b) -> scores.get(b) - scores.get(a));
        sendPage(exchange, query, found, null, "youtube#searchListResponse");
    }

    private static void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException {
        String playlistId = query.get("playlistId");
        if (playlistId == null) {
            sendError(exchange, 400, "No filter selected. Expected one of: playlistId, id", "missingRequiredParameter");
            return;
        }
        for (Playlist playlist : catalogue.playlists) {
            if (playlist.id.equals(playlistId)) {
                List<Video> videos = new ArrayList<>();
                for (String id : playlist.videos) {
                    videos.add(findVideo(id));
                }
                sendPage(exchange, query, videos, playlistId, "youtube#playlistItemListResponse");
                return;
            }
        }
        sendError(exchange, 404, "The playlist identified with the request's playlistId parameter cannot be found.", "playlistNotFound");
    }

    /**
     * Answers one page of videos; the page token is the offset of the page ("CP" + offset).
     */
    private static void sendPage(HttpExchange exchange, Map<String, String> query, List<Video> videos, String playlistId, String kind) throws IOException {
        String token = query.get("pageToken");
        int max = toInt(query.containsKey("maxResults") ? query.get("maxResults") : "5");
        // The page token here is just the offset after "CP", so "CP10" starts at item 10. The real
        // API's tokens are opaque strings, to be passed back unchanged.
        int offset = token == null ? 0 : token.startsWith("CP") ? toInt(token.substring(2)) : -1;
        if (max < 0 || max > 50) {
            sendError(exchange, 400, "Invalid value for parameter maxResults (0 to 50).", "invalidParameter");
            return;
        }
        if (offset < 0 || offset > videos.size()) {
            sendError(exchange, 400, "The request specifies an invalid page token.", "invalidPageToken");
            return;
        }
        JsonArray items = new JsonArray();
        int end = Math.min(videos.size(), offset + max);
        for (int i = offset; i < end; i++) {
            items.add(playlistId == null ? searchItem(videos.get(i)) : playlistItem(videos.get(i), playlistId, i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", kind);
        if (end < videos.size()) {
            answer.addProperty("nextPageToken", "CP" + end);
        }
        if (offset > 0) {
            answer.addProperty("prevPageToken", "CP" + Math.max(0, offset - max));
        }
        JsonObject pageInfo = new JsonObject();
        // totalResults is the exact count in this stub, while a real search answer gives only an
        // estimate.
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", max);
        answer.add("pageInfo", pageInfo);
        answer.add("items", items);
        send(exchange, 200, answer);
    }

    private static JsonObject searchItem(Video video) {
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.addProperty("videoId", video.id);
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#searchResult");
        item.add("id", id);
        item.add("snippet", snippet(video, "default", "medium", "high"));
        return item;
    }

    private static JsonObject playlistItem(Video video, String playlistId, int position) {
        JsonObject snippet = snippet(video, "default", "medium", "high", "standard");
        snippet.addProperty("playlistId", playlistId);
        snippet.addProperty("position", position);
        JsonObject resourceId = new JsonObject();
        resourceId.addProperty("kind", "youtube#video");
        resourceId.addProperty("videoId", video.id);
        snippet.add("resourceId", resourceId);
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#playlistItem");
        item.addProperty("id", java.util.Base64.getEncoder().encodeToString((playlistId + "." + video.id).getBytes(StandardCharsets.UTF_8)));
        item.add("snippet", snippet);
        return item;
    }

    private static JsonObject snippet(Video video, String... sizes) {
        JsonObject thumbnails = new JsonObject();
        for (String size : sizes) {
            int[] dimension = thumbnailSize(size);
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", host + "/vi/" + video.id + "/" + size + ".png");
            thumbnail.addProperty("width", dimension[0]);
            thumbnail.addProperty("height", dimension[1]);
            thumbnails.add(size, thumbnail);
        }
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", video.title);
        snippet.addProperty("description", video.description);
        snippet.addProperty("channelTitle", video.channel);
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    private static int[] thumbnailSize(String size) {
        switch (size) {
            case "default": return new int[]{120, 90};
            case "medium": return new int[]{320, 180};
            case "high": return new int[]{480, 360};
            case "standard": return new int[]{640, 480};
            default: return null;
        }
    }

    /**
     * /vi/<videoId>/<size>.png: a PNG of that size filled with one colour drawn from the video id.
     */
    private static void sendImage(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        int[] dimension = parts.length == 4 ? thumbnailSize(parts[3].replace(".png", "")) : null;
        if (dimension == null || findVideo(parts[2]) == null) {
            sendError(exchange, 404, "Not Found", "notFound");
            return;
        }
        BufferedImage image = new BufferedImage(dimension[0], dimension[1], BufferedImage.TYPE_INT_RGB);
        int colour = java.awt.Color.HSBtoRGB((parts[2].hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
        for (int y = 0; y < dimension[1]; y++) {
            for (int x = 0; x < dimension[0]; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        send(exchange, 200, "image/png", bytes.toByteArray());
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Video findVideo(String id) {
        for (Video video : catalogue.videos) {
            if (video.id.equals(id)) {
                return video;
            }
        }
        return null;
    }

    /**
     * Lower-case words of two letters or more.
     */
    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : (text == null ? "" : text.toLowerCase()).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 1) {
                words.add(word);
            }
        }
        return words;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int code, String message, String reason) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", message);
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        send(exchange, code, answer);
    }

    private static void send(HttpExchange exchange, int code, Object json) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
