/*
 * Gson model of a thumbnail, mapped from the JSON field url; copy builds a new instance holding
 * the same string.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Thumbnail {

    @SerializedName("url")
    private String url;

    public Thumbnail() {
    }

    public Thumbnail(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Thumbnail copy() {
        return new Thumbnail(url);
    }
}
