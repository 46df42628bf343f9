/*
 * Binds playlist models into square cards: each cell's height is set to the given width, and the
 * card shows the playlist image through Glide or, when it has none, a gradient the hosting
 * activity builds from the playlist name. The gradient is stored on the model, so later binds of
 * the same playlist reuse it. Taps on a card are passed to the adapter's listener with that
 * playlist.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeFragmentActivity;
import com.dalrelix.tubeplayer.model.PlaylistModel;
import com.dalrelix.tubeplayer.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

import unnamed.HeaderRecyclerAdapter;

/**
 * Square playlist cards: the playlist image, or a gradient made from its name, and the name.
 */
public class GenreAdapter extends HeaderRecyclerAdapter<PlaylistModel> {
    /**
     * Width of one cell in pixels, supplied by the caller and used as the cell height.
     */
    private final int itemWidth;

    public GenreAdapter(Context context, ArrayList<PlaylistModel> items, int itemWidth) {
        super(context, items);
        this.itemWidth = itemWidth;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_genre, parent, false);
        // Setting the height to the width makes the cell square, e.g. 320 px wide gives 320 px
        // high.
        view.getLayoutParams().height = itemWidth;
        return new GenreHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        GenreHolder genreHolder = (GenreHolder) holder;
        PlaylistModel item = items.get(position);
        genreHolder.mTvName.setText(item.getName());
        // An empty or null image address falls through to the gradient.
        if (!TextUtils.isEmpty(item.getImage())) {
            GlideImageLoader.displayImage(context, genreHolder.mImgBg, item.getImage(), R.drawable.ic_rect_img_default);
        } else {
            GradientDrawable background = item.getGradientDrawable();
            // Built once per playlist and cached on the model; the context must be a
            // SnapTubeFragmentActivity for the cast to hold.
            if (background == null) {
                background = ((SnapTubeFragmentActivity) context).createGradientDrawable(item.getName());
                item.setGradientDrawable(background);
            }
            genreHolder.mImgBg.setImageDrawable(background);
        }
        // The listener is read at tap time, so one set after binding still receives clicks.
        genreHolder.itemView.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(item);
        });
    }

    public class GenreHolder extends RecyclerView.ViewHolder {
        public ImageView mImgBg;
        public TextView mTvName;

        public GenreHolder(View itemView) {
            super(itemView);
            mImgBg = itemView.findViewById(R.id.img_bg);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
