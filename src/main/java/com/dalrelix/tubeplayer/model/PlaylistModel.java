/*
 * A playlist entry that Gson can fill with a nested list of child playlists, a playlist id and a
 * video count, on top of the base id, name and image.
 */
package com.dalrelix.tubeplayer.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Playlist model that may hold child playlists.
 */
public class PlaylistModel extends AbstractModel {

    /**
     * Children come from the JSON key "items"; the field stays null when that key is absent and no
     * setter is called.
     */
    @SerializedName("items")
    private ArrayList<PlaylistModel> listChilds;

    @SerializedName("playlistId")
    private String playlistId;

    @SerializedName("number_video")
    private int numberVideo;

    public PlaylistModel(long pId, String pName, String pImage) {
        super(pId, pName, pImage);
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public int getNumberVideo() {
        return numberVideo;
    }

    public void setNumberVideo(int numberVideo) {
        this.numberVideo = numberVideo;
    }

    public ArrayList<PlaylistModel> getListChilds() {
        return listChilds;
    }

    public void setListChilds(ArrayList<PlaylistModel> listChilds) {
        this.listChilds = listChilds;
    }

    /**
     * An empty child list counts the same as a null one, so a playlist is a parent only when it
     * has at least one child.
     */
    public boolean isParent() {
        return listChilds != null && listChilds.size() > 0;
    }
}
