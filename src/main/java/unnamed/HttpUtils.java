/*
 * Runs blocking HTTP GETs with OkHttp. createHttpClient builds a client with 20-second connect and
 * write timeouts and a 30-second read timeout, executeGet sends the request, and readBody turns
 * the response into a string. I/O failures are printed and returned as null rather than thrown.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {


    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static Response executeGet(String url) {
        try {
            // A new client is built on every call, so no client or settings are shared between
            // requests.
            OkHttpClient client = createHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            return client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null here means the call threw an IOException. An HTTP error status still returns a
        // Response, which the caller must close.
        return null;
    }

    /**
     * Body of a GET as text whatever the status, so an API error body can still be parsed; null
     * on failure.
     */
    public static String readBody(String url) {
        Response response = executeGet(url);
        if (response == null) {
            return null;
        }
        try {
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the response whether string() succeeded or threw.
            response.close();
        }
    }
}
