package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

/**
 * Client of the YouTube Data API v3 list endpoints. The base URL is read at call time from the
 * system property tubeplayer.api.url, so tests and the start can point it at a local server.
 */
public class YoutubeApiHelper {

    /**
     * One shared instance with a custom ResourceId reader; HotKeywordApi parses with it too.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ResourceId.class, new ResourceIdDeserializer())
            .create();

    public static String getBaseUrl() {
        // The default ends in a slash, so paths are appended without one.
        return System.getProperty("tubeplayer.api.url", "https://www.googleapis.com/youtube/v3/");
    }

    /**
     * Lists the items of playlistId under path (e.g. "playlistItems?"); null on any failure.
     */
    public static ItemListResponse requestListItems(Context ctx, String apiKey, String path, String playlistId, String pageToken, int maxResults) {
        try {
            // path must end in ? or &, since part= follows it directly.
            return request(path + "part=snippet&playlistId=" + encode(playlistId), apiKey, pageToken, maxResults);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GETs base + pathAndQuery with the paging arguments and key, and parses the answer, an error
     * body included (then isSuccess() is false); null on any failure.
     */
    static ItemListResponse request(String pathAndQuery, String apiKey, String pageToken, int maxResults) {
        try {
            // The path already holds a query, so every further argument starts with &, e.g.
            // "search?part=snippet&type=video&q=x&maxResults=25&key=K". A null apiKey throws in
            // encode, so the result is null.
            String url = getBaseUrl() + pathAndQuery + "&maxResults=" + maxResults + "&key=" + encode(apiKey);
            // A null or empty token leaves the argument out and asks for the first page.
            if (!TextUtils.isEmpty(pageToken)) {
                url += "&pageToken=" + encode(pageToken);
            }
            String body = HttpUtils.readBody(url);
            // A null body gives null rather than an empty response.
            return body != null ? GSON.fromJson(body, ItemListResponse.class) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static String encode(String value) throws Exception {
        // Form encoding: a space becomes + and & becomes %26; a null value throws.
        return URLEncoder.encode(value, "UTF-8");
    }
}
