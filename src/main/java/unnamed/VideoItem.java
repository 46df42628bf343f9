/*
 * Gson model for one list entry, joining a ResourceId, a Snippet, statistics and content details
 * with transient display state. getVideoId derives the id the rest of the code keys on. equals
 * compares items by that id ignoring case, which PlayQueue's indexOf lookups depend on. copy
 * rebuilds the item by calling copy on each part that is present.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class VideoItem {

    @SerializedName("id")
    private ResourceId id;


    @SerializedName("snippet")
    private Snippet snippet;

    @SerializedName("statistics")
    private Statistics statistics;

    @SerializedName("contentDetails")
    private ContentDetails contentDetails;

    /**
     * Holds the last id computed by getVideoId, or the one given to the constructor. It is
     * transient, so it is not serialized.
     */
    private transient String cachedId;

    private transient boolean selected;


    private transient String sourceTag;


    private transient String label;

    private transient GradientDrawable background;


    public VideoItem(String cachedId, boolean selected, String sourceTag) {
        this.cachedId = cachedId;
        this.selected = selected;
        this.sourceTag = sourceTag;
    }

    public VideoItem() {
    }


    /**
     * A snippet reference wins whenever present and overwrites the cache on every call. Otherwise
     * a non-empty cache is kept, or else it is filled from id by type: 2 gives the playlist id, 3
     * the channel id and anything else the video id. If neither source supplies one, whatever
     * remains in the cache is returned, possibly null or empty.
     */
    public String getVideoId() {
        if (snippet != null && snippet.getResourceId() != null) {
            cachedId = snippet.getResourceId().getVideoId();
        }
        if (id != null && TextUtils.isEmpty(cachedId)) {
            int type = id.getType();
            if (type == 2) {
                cachedId = id.getPlaylistId();
            } else if (type == 3) {
                cachedId = id.getChannelId();
            } else {
                cachedId = id.getVideoId();
            }
        }
        return cachedId;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public void setSnippet(Snippet snippet) {
        this.snippet = snippet;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }


    public String getTitle() {
        if (snippet != null) {
            return snippet.getTitle();
        }
        return null;
    }

    /**
     * Prefers the standard thumbnail over high. Returns null when there is no snippet, no
     * thumbnails or neither size.
     */
    public String getThumbnailUrl() {

        if (snippet != null && snippet.getThumbnails() != null) {
            Thumbnails thumbnails = snippet.getThumbnails();
            if (thumbnails.getStandard() != null) {
                return thumbnails.getStandard().getUrl();
            } else if (thumbnails.getHigh() != null) {
                return thumbnails.getHigh().getUrl();
            }
        }
        return null;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public VideoItem copy() {
        // The cached id, selection and source tag carry over. Label and background are not passed
        // on, so they start null in the copy.
        VideoItem copy = new VideoItem(cachedId, selected, sourceTag);
        if (snippet != null) {
            copy.setSnippet(snippet.copy());
        }
        if (statistics != null) {
            copy.setStatistics(statistics.copy());
        }
        if (contentDetails != null) {
            copy.setContentDetails(contentDetails.copy());
        }
        if (id != null) {
            copy.setId(id.copy());
        }
        return copy;
    }

    public void setId(ResourceId id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public GradientDrawable getBackground() {
        return background;
    }

    public void setBackground(GradientDrawable background) {
        this.background = background;
    }


    /**
     * Two items are equal only when both have non-empty ids that match ignoring case. An item with
     * no id is not equal to anything, itself included.
     */
    @Override
    public boolean equals(Object obj) {
        String thisId = "";
        try {
            if (obj != null && obj instanceof VideoItem) {
                String otherId = ((VideoItem) obj).getVideoId();
                thisId = getVideoId();
                return !TextUtils.isEmpty(otherId) && !TextUtils.isEmpty(thisId) && otherId.equalsIgnoreCase(thisId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
