/*
 * Lists color themes in a two-column grid and applies one when tapped. calculateItemWidth sets the
 * cell width and then starts loading; each tap stores the theme's start, mid and end colors in
 * preferences, refreshes the list and redraws the activity background.
 */
package com.dalrelix.tubeplayer.fragment;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.adapter.ThemeAdapter;
import com.dalrelix.tubeplayer.model.ResultModel;
import com.dalrelix.tubeplayer.model.ThemeModel;

import java.util.ArrayList;

import unnamed.ColorModel;
import unnamed.HeaderRecyclerAdapter;
import unnamed.PrefsHelper;

public class FragmentTheme extends SnapTubeListFragment<ThemeModel> {
    private int itemWidth;

    @Override
    public ResultModel<ThemeModel> loadFirstPage() {
        // Nothing is fetched here.
        return null;
    }

    @Override
    public HeaderRecyclerAdapter createAdapter(ArrayList<ThemeModel> items) {
        ThemeAdapter adapter = new ThemeAdapter(activity, items, itemWidth);
        adapter.setListener(model -> {
            ColorModel colorModel = model.getColorModel();
            // A theme without a color model leaves the stored colors as they are, but the list and
            // background are still refreshed.
            if (colorModel != null) {
                PrefsHelper.setStartColor(activity, colorModel.getStartColor());
                PrefsHelper.setMidColor(activity, colorModel.getMidColor());
                PrefsHelper.setEndColor(activity, colorModel.getEndColor());
            }
            refreshAdapter();
            activity.showLayoutBackground();
        });

        return adapter;
    }

    @Override
    public void calculateItemWidth() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.dialog_margin);
        // Three margins (both sides and the gap) are taken from the screen width and the rest
        // split in two; e.g. 1080 px with a 24 px margin gives (1080 − 72) / 2 = 504 px.
        itemWidth = (int) ((activity.getScreenWidth() - margin * 3) / 2f);
        startLoadData();
    }
}
