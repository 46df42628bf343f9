package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a statistics block; the API sends the counts as strings.
 */
public class Statistics {

    /**
     * Counts stay strings as the API sends them; parse them where a number is needed.
     */
    @SerializedName("viewCount")
    private String viewCount;

    @SerializedName("likeCount")
    private String likeCount;

    public Statistics() {
    }

    public Statistics(String viewCount, String likeCount) {
        this.viewCount = viewCount;
        this.likeCount = likeCount;
    }

    /**
     * Strings are immutable, so sharing them keeps the copy independent.
     */
    public Statistics copy() {
        return new Statistics(viewCount, likeCount);
    }
}
