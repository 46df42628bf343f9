package com.dalrelix.tubeplayer.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.adapter.TopBannerAdapter;
import com.dalrelix.tubeplayer.adapter.TopChartAdapter;
import com.dalrelix.tubeplayer.model.PlaylistModel;
import com.dalrelix.tubeplayer.ypylibs.fragment.YPYFragment;

import java.util.ArrayList;

/**
 * Home tab: the banners (data key 2) in a pager above the playlist categories (key 1), each
 * category as a title row followed by its first four playlists, two to a row.
 */
public class FragmentHome extends YPYFragment {
    private RecyclerView listView;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        listView = view.findViewById(R.id.list_datas);
        return view;
    }

    @Override
    public void initViews() {
        // Loads at once; later tab selections call startLoadData again and return early once
        // loaded.
        startLoadData();
    }

    @Override
    public void startLoadData() {
        SnapTubeMainActivity activity = (SnapTubeMainActivity) getActivity();
        // Skips when detached, before the list view exists, or when data is already shown.
        if (activity == null || listView == null || isDataLoaded()) {
            return;
        }
        ArrayList<PlaylistModel> categories = activity.configManager.getData(1);
        ArrayList<PlaylistModel> banners = activity.configManager.getData(2);
        // Data not read yet: the next selection of the tab tries again.
        setDataLoaded(categories != null);
        ArrayList<PlaylistModel> items = new ArrayList<>();
        if (categories != null) {
            for (PlaylistModel category : categories) {
                // Only categories with children are listed; other entries are skipped.
                if (category.isParent()) {
                    ArrayList<PlaylistModel> childs = category.getListChilds();
                    items.add(category);
                    // At most four playlists per category: one with two children adds two, one
                    // with nine adds four.
                    items.addAll(childs.subList(0, Math.min(4, childs.size())));
                }
            }
        }
        // The layout manager comes first: the header is inflated with the list's layout params.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        listView.setLayoutManager(layoutManager);
        View header = null;
        // Without banners there is no header and the list starts with the first category.
        if (banners != null && banners.size() > 0) {
            header = LayoutInflater.from(activity).inflate(R.layout.item_top_banner_pager, listView, false);
            TopBannerAdapter bannerAdapter = new TopBannerAdapter(activity, banners);
            // Tapping a banner opens it the same way as a playlist card.
            bannerAdapter.setListener(activity::openPlaylist);
            ((ViewPager) header.findViewById(R.id.view_pager)).setAdapter(bannerAdapter);
        }
        TopChartAdapter adapter = new TopChartAdapter(activity, items, 0, header);
        // A card reports its playlist, a title's "see more" its category.
        adapter.setListener(activity::openPlaylist);
        // The banner and the titles span both columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only view type 2, a playlist card, takes one of the two columns.
                return adapter.getItemViewType(position) == 2 ? 1 : 2;
            }
        });
        listView.setAdapter(adapter);
    }
}
