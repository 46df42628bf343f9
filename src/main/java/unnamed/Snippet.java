/*
 * Gson model for an item's title, description, channel title, thumbnails and optional video
 * reference. copy makes a new snippet with the same strings. It copies the thumbnails and
 * reference only when they are present, so missing ones stay null in the copy.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Snippet {

    @SerializedName("title")
    private String title;

    @SerializedName("thumbnails")
    private Thumbnails thumbnails;

    @SerializedName("description")
    private String description;

    @SerializedName("channelTitle")
    private String channelTitle;

    /**
     * VideoItem.getVideoId reads this before the item's own id, so a videoId here takes
     * precedence.
     */
    @SerializedName("resourceId")
    private VideoRef resourceId;

    public Snippet(String title, String description, String channelTitle) {
        this.title = title;
        this.description = description;
        this.channelTitle = channelTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(Thumbnails thumbnails) {
        this.thumbnails = thumbnails;
    }

    public VideoRef getResourceId() {
        return resourceId;
    }

    public void setResourceId(VideoRef resourceId) {
        this.resourceId = resourceId;
    }

    public Snippet copy() {
        // Title, description and channel title can only be set through this constructor, so copy
        // passes them here.
        Snippet snippet = new Snippet(title, description, channelTitle);
        if (thumbnails != null) {
            snippet.setThumbnails(thumbnails.copy());
        }
        if (resourceId != null) {
            snippet.setResourceId(resourceId.copy());
        }
        return snippet;
    }
}
