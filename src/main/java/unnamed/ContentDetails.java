/*
 * Holds a video's duration, dimension and licensed-content text as Gson maps them from JSON, plus
 * a millisecond duration. copy builds a new instance from the same four values.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ContentDetails {

    @SerializedName("duration")
    private String duration;

    @SerializedName("dimension")
    private String dimension;

    @SerializedName("licensedContent")
    private String licensedContent;

    /**
     * This field is transient, so Gson neither reads nor writes it. It is set only through the
     * four-argument constructor or setDurationMs.
     */
    private transient long durationMs;


    public ContentDetails() {
    }

    public ContentDetails(String duration, String dimension, String licensedContent, long durationMs) {
        this.duration = duration;
        this.dimension = dimension;
        this.licensedContent = licensedContent;
        this.durationMs = durationMs;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public ContentDetails copy() {
        return new ContentDetails(duration, dimension, licensedContent, durationMs);
    }
}
