/*
 * Lists top-chart playlists in a RecyclerView with an optional header view. Models flagged
 * isParent are drawn as section titles with a see-more link, and the rest as playlist cards. A
 * card shows its image blurred through Glide or, without an image, a gradient built from the name
 * and cached on the model. Taps on a card or on see-more pass the model to the listener inherited
 * from HeaderRecyclerAdapter. getItemViewType shifts positions by one when a header exists and
 * leaves position 0 to the base class.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeFragmentActivity;
import com.dalrelix.tubeplayer.model.PlaylistModel;
import com.dalrelix.tubeplayer.ypylibs.imageloader.GlideImageLoader;

import java.util.ArrayList;

import unnamed.HeaderRecyclerAdapter;

public class TopChartAdapter extends HeaderRecyclerAdapter<PlaylistModel> {

    /**
     * A single blur transformation, radius 5 and backed by Glide's bitmap pool, is shared by every
     * card image load.
     */
    private final jp.wasabeef.glide.transformations.BlurTransformation blurTransform;
    private int itemMargin;
    /**
     * Row height in pixels forced on each card's root layout. Values of zero or below keep the
     * height from the layout file.
     */
    private int holderHeight;

    public TopChartAdapter(Context context, ArrayList<PlaylistModel> items, int holderHeight, View mHeaderView) {
        super(context, items, mHeaderView);
        this.holderHeight = holderHeight;
        // The small_margin dimension, converted to whole pixels, is used as the card's side
        // margin.
        itemMargin = context.getResources().getDimensionPixelOffset(R.dimen.small_margin);
        blurTransform = new jp.wasabeef.glide.transformations.BlurTransformation(context, com.bumptech.glide.Glide.get(context).getBitmapPool(), 5);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistModel item = items.get(position);
        if (holder instanceof TopPlaylistHolder) {
            TopPlaylistHolder topPlaylistHolder = (TopPlaylistHolder) holder;
            topPlaylistHolder.mTvName.setText(item.getName());

            if (!TextUtils.isEmpty(item.getImage())) {
                // Only real images get the blur, while the gradient fallback below is shown as is.
                GlideImageLoader.displayImage(context, topPlaylistHolder.mImgBg, item.getImage(), blurTransform, R.drawable.default_image );
            }else {
                GradientDrawable background = item.getGradientDrawable();
                if (background == null) {
                    // The context is cast to SnapTubeFragmentActivity, so the adapter works only
                    // inside that activity.
                    background = ((SnapTubeFragmentActivity)context).createGradientDrawable(item.getName());
                    item.setGradientDrawable(background);
                }
                topPlaylistHolder.mImgBg.setImageDrawable(background);
            }

            // The margin side repeats in cycles of five positions. Remainders 1 and 3 get a right
            // margin and 0, 2 and 4 get a left one. For example, position 6 gives 1 (right
            // margin), while positions 5 and 9 give 0 and 4 (left margin).
            int subPosition = position%5;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topPlaylistHolder.mLayoutRipple.getLayoutParams();
            // The other side is cleared, so a recycled holder drops the margin of its previous
            // binding.
            if (subPosition%2 == 1) {
                layoutParams.rightMargin = itemMargin;
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = itemMargin;
                layoutParams.rightMargin = 0;
            }
            topPlaylistHolder.mLayoutRipple.setLayoutParams(layoutParams);

            // Each bind installs a fresh click listener, so a recycled card reports the model it
            // currently shows.
            topPlaylistHolder.mCardView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.mTvTitle.setText(item.getName());
            // The see-more link reports the title's own model, the one flagged isParent.
            headerHolder.mTvSeeMore.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for section titles, and any other type gets a playlist
        // card.
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.item_top_chart_title, parent, false);
            return new HeaderHolder(itemView);
        }
        View itemView = inflater.inflate(R.layout.item_top_chart, parent, false);
        return new TopPlaylistHolder(itemView);
    }

    // 1 = section title, 2 = playlist item
    @Override
    public int getItemViewType(int position) {
        // Without a header, adapter positions index items directly. With one, position 1 maps to
        // item 0 (for example, position 3 reads items.get(2)).
        if (!hasHeader) {
            return items.get(position).isParent()
                    ? 1
                    : 2;
        }else if (position > 0) {
            return items.get(position-1).isParent()
                    ? 1
                    : 2;
        }
        // With a header, position 0 is the header row, and its type is left to the base class.
        return super.getItemViewType(position);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        public TextView mTvTitle;
        @BindView(R.id.tv_see_more)
        public TextView mTvSeeMore;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class TopPlaylistHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        public TextView mTvName;
        @BindView(R.id.img_bg)
        public ImageView mImgBg;
        @BindView(R.id.layout_root)
        public RelativeLayout mLayoutRoot;
        @BindView(R.id.card_view)
        public CardView mCardView;
        @BindView(R.id.layout_ripple)
        public MaterialRippleLayout mLayoutRipple;

        public TopPlaylistHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The root's layout params are cast to FrameLayout.LayoutParams, which holds only
            // while the card layout puts layout_root inside a FrameLayout.
            if(holderHeight > 0) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayoutRoot.getLayoutParams();
                lp.height = holderHeight;
                mLayoutRoot.setLayoutParams(lp);
            }
        }
    }
}
