/*
 * Shows one cell per theme with the gradient of its ColorModel, each cell half as tall as the
 * given width. The gradient is built by the hosting activity on first bind and stored on the theme
 * model for reuse. A cell whose start, middle and end colours all equal the colours saved in
 * PrefsHelper shows a check; taps are passed to the adapter's listener.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeFragmentActivity;
import com.dalrelix.tubeplayer.model.ThemeModel;

import java.util.ArrayList;

import unnamed.ColorModel;
import unnamed.HeaderRecyclerAdapter;
import unnamed.PrefsHelper;

/**
 * One cell per theme, showing its gradient; the theme in use is marked with a check.
 */
public class ThemeAdapter extends HeaderRecyclerAdapter<ThemeModel> {
    /**
     * Width of one cell in pixels, supplied by the caller; the height is half of it.
     */
    private final int itemWidth;

    public ThemeAdapter(Context context, ArrayList<ThemeModel> items, int itemWidth) {
        super(context, items);
        this.itemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_theme, parent, false);
        // Integer halving: a 301 px wide cell is 150 px high.
        view.getLayoutParams().height = itemWidth / 2;
        return new ThemeHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeHolder themeHolder = (ThemeHolder) holder;
        ThemeModel item = items.get(position);
        ColorModel colorModel = item.getColorModel();
        GradientDrawable background = item.getGradientDrawable();
        // Built only when the model has none yet, so recycling a cell does not create a new
        // drawable.
        if (background == null) {
            background = ((SnapTubeFragmentActivity) context).createGradientDrawable(colorModel);
            item.setGradientDrawable(background);
        }
        themeHolder.mImgBg.setImageDrawable(background);
        // All three colours must match the saved ones; a theme without a ColorModel is never
        // marked. The preferences are read on every bind, so after a new theme is saved, redrawing
        // the list moves the check.
        boolean chosen = colorModel != null && colorModel.getStartColor() == PrefsHelper.getStartColor(context)
                && colorModel.getMidColor() == PrefsHelper.getMidColor(context)
                && colorModel.getEndColor() == PrefsHelper.getEndColor(context);
        // The empty text clears a check left on a recycled cell.
        themeHolder.mTvName.setText(chosen ? context.getString(R.string.icon_check) : "");
        themeHolder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(item);
        });
    }

    public class ThemeHolder extends RecyclerView.ViewHolder {
        public ImageView mImgBg;
        public TextView mTvName;

        public ThemeHolder(View itemView) {
            super(itemView);
            mImgBg = itemView.findViewById(R.id.img_bg);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
