package unnamed;

import java.io.InputStream;

import okhttp3.Response;

public class UrlStreams {

    /**
     * Blocking GET of the url's body; null on a network failure or a non-2xx answer. Closing the
     * stream closes the response.
     */
    public static InputStream openStream(String url) {
        Response response = HttpUtils.executeGet(url);
        if (response == null)
            return null;
        if (!response.isSuccessful() || response.body() == null) {
            // Closed here because no stream is handed back that could close it.
            response.close();
            return null;
        }
        // The caller owns this stream and must close it, or the response stays open.
        return response.body().byteStream();
    }
}
