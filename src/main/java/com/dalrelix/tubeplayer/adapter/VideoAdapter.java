/*
 * Lists videos in a RecyclerView with an optional header. Each row shows the title, the channel
 * name, a thumbnail or cached gradient, a like button and a menu icon. The row whose video is
 * PlayQueue's current one shows an equalizer instead of the like button. Row taps go to the
 * inherited listener, while like changes and menu taps go to the VideoActionListener given to
 * setVideoActionListener. Playback state is read from PlayQueue only during binding, so rows
 * change only when they are rebound.
 */
package com.dalrelix.tubeplayer.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeFragmentActivity;
import com.dalrelix.tubeplayer.ypylibs.imageloader.GlideImageLoader;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;
import com.like.LikeButton;
import com.like.OnLikeListener;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.HeaderRecyclerAdapter;
import unnamed.PlayQueue;
import unnamed.VideoItem;

public class VideoAdapter extends HeaderRecyclerAdapter<VideoItem> {

    /**
     * May stay null. Each callback checks it when the event fires.
     */
    private VideoActionListener videoActionListener;

    public VideoAdapter(Context context, ArrayList<VideoItem> items, View mHeaderView) {
        super(context, items, mHeaderView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever builds VideoHolder.
        VideoHolder videoHolder = (VideoHolder) holder;
        VideoItem item = items.get(position);
        videoHolder.mTvSongName.setText(item.getTitle());
        String channelName = item.getSnippet().getChannelTitle();
        // Empty names, and names containing "<unknown>" in any letter case, are replaced by the
        // title_unknown string. "<Unknown> Artist" is one example. Lowercasing with Locale.US
        // keeps the match independent of the device language.
        if (TextUtils.isEmpty(channelName) || channelName.toLowerCase(Locale.US).contains("<unknown>")) {
            channelName = context.getString(R.string.title_unknown);
        }
        videoHolder.mTvSinger.setText(channelName);

        String imageUrl = item.getThumbnailUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideImageLoader.displayImage(context, videoHolder.mImgSongs, imageUrl, R.drawable.default_image );
        }else {
            GradientDrawable background = item.getBackground();
            if (background == null) {
                background = ((SnapTubeFragmentActivity)context).createGradientDrawable(item.getTitle());
                item.setBackground(background);
            }
            // The gradient is set as the background of mImgBg rather than as an image. The
            // thumbnail view is then given a transparent drawable, which replaces any thumbnail
            // left from the holder's previous binding.
            videoHolder.mImgBg.setBackground(background);
            videoHolder.mImgSongs.setImageResource(R.drawable.background_transparent);
        }

        // The liked state shown comes from the item's isSelected flag.
        videoHolder.mImgFavorite.setLiked(item.isSelected());
        // A new listener is installed on every bind, so a recycled row reports like changes for
        // the item it currently shows.
        videoHolder.mImgFavorite.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (videoActionListener != null) videoActionListener.onFavoriteChanged(item, true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (videoActionListener != null) videoActionListener.onFavoriteChanged(item, false);
            }
        });

        videoHolder.mImgMenu.setOnClickListener(view -> {
            if (videoActionListener != null) videoActionListener.onMenuClick(view, item);
        });
        // Only the currently queued video gets the equalizer, and its bars animate only while
        // playback is running. A paused current video keeps the equalizer visible but still.
        if (PlayQueue.getInstance().isCurrent(item.getVideoId())) {
            boolean isPlaying = PlayQueue.getInstance().isPlaying();
            videoHolder.mImgFavorite.setVisibility(View.INVISIBLE);
            videoHolder.mEqualizerView.setVisibility(View.VISIBLE);
            if (isPlaying) videoHolder.mEqualizerView.animateBars();
            else videoHolder.mEqualizerView.stopBars();
        }else {
            // Other rows get the like button back and stop and hide the equalizer, which resets a
            // recycled row that previously showed the current video.
            videoHolder.mImgFavorite.setVisibility(View.VISIBLE);
            videoHolder.mEqualizerView.stopBars();
            videoHolder.mEqualizerView.setVisibility(View.INVISIBLE);
        }

        videoHolder.mLayoutRoot.setOnClickListener(view -> {
            if (listener != null) listener.onItemClick(item);
        });
    }

    public void setVideoActionListener(VideoActionListener listener) {
        this.videoActionListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_list_video, parent, false);
        return new VideoHolder(itemView);
    }

    /**
     * Callbacks for row actions other than a plain tap: the menu icon passes the tapped view, and
     * the like button passes the new liked state.
     */
    public interface VideoActionListener {
        void onMenuClick(View v, VideoItem item);
        void onFavoriteChanged(VideoItem item, boolean isLiked);
    }

    public class VideoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_songs)
        public ImageView mImgSongs;
        @BindView(R.id.img_favorite)
        public LikeButton mImgFavorite;
        @BindView(R.id.img_menu)
        public MaterialIconView mImgMenu;
        @BindView(R.id.img_bg)
        public MaterialIconView mImgBg;
        @BindView(R.id.equalizer)
        public EqualizerView mEqualizerView;
        @BindView(R.id.tv_song)
        public TextView mTvSongName, mTvSinger;
        @BindView(R.id.layout_root)
        public RelativeLayout mLayoutRoot;

        /**
         * ButterKnife.bind fills the annotated fields from the row view as soon as the holder is
         * created.
         */
        public VideoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
