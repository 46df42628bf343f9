package com.dalrelix.tubeplayer.fragment;

import android.os.Bundle;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.adapter.GenreAdapter;
import com.dalrelix.tubeplayer.model.PlaylistModel;
import com.dalrelix.tubeplayer.model.ResultModel;

import java.util.ArrayList;

import unnamed.HeaderRecyclerAdapter;

/**
 * Shows the child playlists of one playlist, chosen by the "id" argument, using data configManager
 * already holds.
 */
public class FragmentSeeMore extends SnapTubeListFragment<PlaylistModel> {
    private int itemWidth;
    private long categoryId;

    @Override
    public HeaderRecyclerAdapter createAdapter(ArrayList<PlaylistModel> items) {
        GenreAdapter adapter = new GenreAdapter(activity, items, itemWidth);
        adapter.setListener(item -> activity.openPlaylist(item));

        return adapter;
    }

    @Override
    public ArrayList<PlaylistModel> loadItems(int type) {
        try {
            // Key 1 selects the list of playlist categories in configManager.
            ArrayList<PlaylistModel> categoryModels = activity.configManager.getData(1);
            if (categoryModels != null && categoryModels.size() > 0) {
                for (PlaylistModel item : categoryModels) {
                    if (item.getId() == categoryId) {
                        return item.getListChilds();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when no category matches categoryId or when reading fails.
        return null;
    }

    @Override
    public ResultModel<PlaylistModel> loadFirstPage() {
        // Nothing is fetched here; items come only from loadItems.
        return null;
    }

    @Override
    public void onLoadArguments() {
        super.onLoadArguments();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to -1 when the argument is missing. If arguments are absent, categoryId
            // stays 0.
            categoryId = arguments.getLong("id", -1);
        }
    }

    @Override
    public void calculateItemWidth() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
        // Two columns with three margins (left, middle, right). For example, a screen width of
        // 1080 with a margin of 24 gives (1080 - 72) / 2 = 504 px.
        itemWidth = (int) ((activity.getScreenWidth() - margin * 3) / 2f);
        // Loading starts only after the width is known, because the adapter is built with it.
        startLoadData();
    }
}
