/*
 * Identifies what a list entry points to: a video, playlist or channel id, plus a transient type
 * code saying which one is meant. ResourceIdDeserializer sets type 1 for a video, 2 for a playlist
 * and 3 for a channel. VideoItem.getVideoId reads the field that matches the type. copy carries
 * all four values into a new instance.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ResourceId {

    @SerializedName("videoId")
    private String videoId;

    @SerializedName("playlistId")
    private String playlistId;

    @SerializedName("channelId")
    private String channelId;

    /**
     * Defaults to 1, the video case. Because it is transient, Gson never writes it.
     */
    private transient int type = 1;


    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ResourceId copy() {
        ResourceId resourceId = new ResourceId();
        resourceId.setType(type);
        resourceId.setVideoId(videoId);
        resourceId.setChannelId(channelId);
        resourceId.setPlaylistId(playlistId);
        return resourceId;
    }
}
