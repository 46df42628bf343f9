/*
 * Gson target for a list reply: the items, a token for the next page, and an error object whose
 * presence alone makes isSuccess false.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemListResponse {

    @SerializedName("items")
    private ArrayList<VideoItem> items;

    @SerializedName("nextPageToken")
    private String nextPageToken;

    @SerializedName("error")
    private ApiError error;


    public String getNextPageToken() {
        return nextPageToken;
    }

    public ArrayList<VideoItem> getItems() {
        return items;
    }


    public boolean isSuccess() {
        return error == null;
    }
}
