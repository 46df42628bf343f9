/*
 * On first load it asks YouTubeSearchApi for videos tied to the current track's id on a background
 * executor, only when the device is online, then shows the result on the UI thread and stores it
 * as the queue's related items. A tap hands the whole list and the tapped video to the parent
 * FragmentVideoPlayer; the row menu opens the add-to-playlist dialog and favourite toggles go to
 * the activity. updateVideo and refresh keep the favourite marks in step with changes made
 * elsewhere.
 */
package com.dalrelix.tubeplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeVideoPlayerActivity;
import com.dalrelix.tubeplayer.adapter.VideoAdapter;
import com.dalrelix.tubeplayer.ypylibs.fragment.YPYFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import unnamed.AppExecutors;
import unnamed.DeviceUtils;
import unnamed.ItemListResponse;
import unnamed.PlayQueue;
import unnamed.VideoItem;
import unnamed.YouTubeSearchApi;

/**
 * Suggestions tab of the player: videos related to the current track. A tap plays the tapped
 * video with the suggestions as the new queue.
 */
public class FragmentRecommendation extends YPYFragment {
    /**
     * Set in initViews; startLoadData does nothing until then.
     */
    private SnapTubeVideoPlayerActivity activity;
    /**
     * The shown list; replaced on each load, handed to the parent as the new queue on a tap and
     * searched by updateVideo.
     */
    private ArrayList<VideoItem> videos;
    private VideoAdapter adapter;
    private TextView mTvNoResult;
    private RecyclerView mListView;
    private AVLoadingIndicatorView mProgressBar;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_video_player, container, false);
        mTvNoResult = view.findViewById(R.id.tv_no_result);
        mListView = view.findViewById(R.id.list_datas);
        mProgressBar = view.findViewById(R.id.progressBar_player);
        return view;
    }

    @Override
    public void initViews() {
        activity = (SnapTubeVideoPlayerActivity) getActivity();
        mListView.setNestedScrollingEnabled(false);
        activity.setUpRecyclerView(mListView, null);
    }

    @Override
    public void startLoadData() {
        VideoItem track = PlayQueue.getInstance().getCurrentTrack();
        // Without a current track the flag stays unset, so a later call can load once a track
        // exists.
        if (activity == null || isDataLoaded() || track == null) {
            return;
        }
        // Set before the request so repeated calls while it runs do not start another.
        setDataLoaded(true);
        mTvNoResult.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.show();
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            ArrayList<VideoItem> items = null;
            // Offline, items stay null and the "no result" text is shown.
            if (DeviceUtils.isOnline(activity)) {
                ItemListResponse response = YouTubeSearchApi.searchVideos(activity, "YOUR_API_KEY", track.getVideoId(), null, 15, true);
                // A missing or failed response gives null rather than a partial list.
                items = response != null && response.isSuccess() ? response.getItems() : null;
                // Runs on the background thread, before the items reach the UI.
                activity.configManager.syncSelection(items);
            }
            final ArrayList<VideoItem> result = items;
            // Views are only touched back on the UI thread.
            activity.runOnUiThread(() -> showVideos(result));
        });
    }

    private void showVideos(ArrayList<VideoItem> items) {
        if (mListView == null) {
            return;
        }
        mProgressBar.hide();
        mListView.setVisibility(View.VISIBLE);
        // Dropping the old adapter first means an empty result leaves no earlier suggestions on
        // screen.
        mListView.setAdapter(null);
        // Stored even when null, so the queue's related items always match what is shown.
        PlayQueue.getInstance().setRelatedItems(items);
        videos = items;
        boolean hasItems = items != null && items.size() > 0;
        mTvNoResult.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        if (hasItems) {
            adapter = new VideoAdapter(activity, items, null);
            adapter.setListener((VideoItem model) -> {
                Fragment parentFragment = getParentFragment();
                // Taps outside a FragmentVideoPlayer parent do nothing; the field videos is read
                // at tap time, so the latest list is used.
                if (parentFragment instanceof FragmentVideoPlayer) {
                    ((FragmentVideoPlayer) parentFragment).playQueue(videos, model);
                }
            });
            adapter.setVideoActionListener(new VideoAdapter.VideoActionListener() {
                @Override
                public void onMenuClick(View view, VideoItem model) {
                    // After a video is added, the ACTION_PLAYLIST broadcast lets the main screen
                    // rebuild its playlists tab.
                    activity.showAddToPlaylistDialog(model, () -> activity.broadcastPlayerAction(".action.ACTION_PLAYLIST"));
                }

                @Override
                public void onFavoriteChanged(VideoItem model, boolean isFavorite) {
                    activity.updateFavorite(model, isFavorite);
                }
            });
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Sets the favourite flag of the given video and redraws its row.
     */
    public void updateVideo(String videoId, boolean isFav) {
        if (activity != null && adapter != null) {
            // setVideoChecked gives the changed row's position, or a negative value when the video
            // is not in the list, in which case nothing is redrawn.
            int position = activity.configManager.setVideoChecked(videos, videoId, isFav);
            if (position >= 0) {
                // Posted to the UI thread so updateVideo may be called from any thread.
                activity.runOnUiThread(() -> adapter.notifyItemChanged(position));
            }
        }
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
