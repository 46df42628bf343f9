/*
 * A named video collection that keeps two parallel lists: video id strings, which Gson saves under
 * "datas", and VideoItem copies held only in memory. The add and remove methods change both lists
 * at the same index, and the artwork and the count are read back from them. The id given at
 * construction is the creation time in milliseconds.
 */
package com.dalrelix.tubeplayer.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.VideoItem;

public class YTCollectionModel extends AbstractModel {

    @SerializedName("datas")
    private ArrayList<String> listYTIds = new ArrayList<>();
    /**
     * Marked transient, so Gson skips it and this list is not restored from JSON.
     */
    private transient ArrayList<VideoItem> listYTModels = new ArrayList<>();

    public YTCollectionModel(String name) {
        super(System.currentTimeMillis(), name, null);
    }

    /**
     * An object built by Gson may come back with either list null, so the add methods call this
     * first to recreate empty lists.
     */
    public void checkPlaylistData() {
        if (listYTModels == null) {
            listYTModels = new ArrayList<>();
        }
        if (listYTIds == null) {
            listYTIds = new ArrayList<>();
        }
    }

    public ArrayList<VideoItem> getListYTModels() {
        return listYTModels;
    }

    public VideoItem addYTModel(VideoItem pModel, boolean isFirstPos) {
        checkPlaylistData();
        if (listYTModels == null || pModel == null) {
            return null;
        }
        // Only an insert at the front rejects a duplicate id. Appending does no check and adds to
        // the in-memory list alone, so the id list stays unchanged.
        if (isFirstPos && isYTAlreadyExisted(pModel.getVideoId())) {
            return null;
        }
        VideoItem model = pModel.copy();
        if (!isFirstPos) {
            listYTModels.add(model);
        } else {
            listYTModels.add(0, model);
            if (listYTIds != null) {
                listYTIds.add(0, pModel.getVideoId());
            }
        }
        return model;
    }

    public VideoItem removeYTModel(VideoItem pModel) {
        if (listYTModels == null || listYTModels.size() <= 0 || pModel == null) {
            return null;
        }
        VideoItem model = null;
        for (Iterator<VideoItem> iterator = listYTModels.iterator(); iterator.hasNext(); ) {
            VideoItem netItem = iterator.next();
            if (netItem.equals(pModel)) {
                iterator.remove();
                model = netItem;
                break;
            }
        }
        // The id list is scanned even when no model matched, and the first string equal to the
        // given video id is removed.
        if (listYTIds == null || listYTIds.size() <= 0) {
            return model;
        }
        for (Iterator<String> iterator = listYTIds.iterator(); iterator.hasNext(); ) {
            String netItem = iterator.next();
            if (pModel.getVideoId().equals(netItem)) {
                iterator.remove();
                break;
            }
        }
        return model;
    }

    public boolean isYTAlreadyExisted(String pYoutubeId) {
        try {
            if (!TextUtils.isEmpty(pYoutubeId) && listYTModels != null && listYTModels.size() > 0) {
                for (VideoItem video : listYTModels) {
                    if (video.getVideoId().equals(pYoutubeId)) {
                        return true;
                    }
                }
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
        return false;
    }

    /**
     * Both lists are indexed by the same position. An index outside the model list throws from
     * ArrayList.remove.
     */
    public VideoItem removeYTModel(int position) {
        VideoItem model = null;
        if (listYTModels != null && listYTModels.size() > 0) {
            model = listYTModels.remove(position);
            if (listYTIds != null && listYTIds.size() > 0) {
                listYTIds.remove(position);
            }
        }
        return model;
    }

    public boolean addYTModel(int pIndex, VideoItem pModel) {
        checkPlaylistData();
        if (listYTModels == null || pModel == null) {
            return false;
        }
        listYTModels.add(pIndex, pModel.copy());
        if (listYTIds != null) {
            listYTIds.add(pIndex, pModel.getVideoId());
        }
        return true;
    }

    /**
     * Counts the saved ids, not the in-memory items, so the count reflects what was loaded from
     * JSON even while the item list is empty.
     */
    public int getNumberVideos() {
        return listYTIds != null ? listYTIds.size() : 0;
    }

    public ArrayList<String> getListYTIds() {
        return listYTIds;
    }

    /**
     * Also stores the first item's thumbnail URL in the inherited image field, and sets that field
     * to null when the list is empty.
     */
    @Override
    public String getArtWork() {
        VideoItem model = null;
        if (listYTModels != null && listYTModels.size() > 0) {
            model = listYTModels.get(0);
        }
        image = model != null ? model.getThumbnailUrl() : null;
        return image;
    }
}
