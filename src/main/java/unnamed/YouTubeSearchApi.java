package unnamed;

import android.content.Context;

/**
 * Video search of the YouTube Data API v3 (search endpoint), through YoutubeApiHelper.
 */
public class YouTubeSearchApi {

    /**
     * Searches videos by keyword, or, when related is true, lists the videos related to the video
     * whose id is given as keyword. pageToken null asks for the first page; null on any failure.
     */
    public static ItemListResponse searchVideos(Context ctx, String apiKey, String keyword, String pageToken, int maxResults, boolean related) {
        try {
            // The keyword is URL-encoded, so "aurora lane" becomes "aurora+lane"; a null keyword
            // throws and the call returns null.
            String query = (related ? "&relatedToVideoId=" : "&q=") + YoutubeApiHelper.encode(keyword);
            // Paging, page size and key are appended by request.
            return YoutubeApiHelper.request("search?part=snippet&type=video" + query, apiKey, pageToken, maxResults);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
