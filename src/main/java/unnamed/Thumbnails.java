/*
 * Gson model for two thumbnail sizes, high and standard; VideoItem.getThumbnailUrl prefers
 * standard. copy copies each size that is present and leaves the other null.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class Thumbnails {
    @SerializedName("high")
    private Thumbnail high;

    @SerializedName("standard")
    private Thumbnail standard;


    public Thumbnail getStandard() {
        return standard;
    }

    public void setStandard(Thumbnail standard) {
        this.standard = standard;
    }

    public Thumbnail getHigh() {
        return high;
    }

    public Thumbnails copy() {
        Thumbnails thumbnails = new Thumbnails();
        if (standard != null) {
            thumbnails.setStandard(standard.copy());
        }
        if (high != null) {
            thumbnails.high = high.copy();
        }
        return thumbnails;
    }
}
