/*
 * Holds only the videoId of a snippet's reference; copy returns a new instance with the same id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class VideoRef {

    @SerializedName("videoId")
    private String videoId;


    public VideoRef(String videoId) {
        this.videoId = videoId;
    }


    public String getVideoId() {
        return videoId;
    }

    public VideoRef copy() {
        return new VideoRef(videoId);
    }
}
