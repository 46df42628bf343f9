/*
 * Shows the play queue in a list inside the video player screen. The user can play an item, toggle
 * a favorite, or open a per-item sheet to remove it, play it next, add it to a playlist or share
 * it. startLoadData loads at most once, guarded by the isDataLoaded flag, and copies PlayQueue's
 * items into the local queue field that the adapter displays. Menu actions change
 * activity.playQueue and the local copy, then refresh the adapter and, for some actions, tell the
 * parent FragmentVideoPlayer.
 */
package com.dalrelix.tubeplayer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeVideoPlayerActivity;
import com.dalrelix.tubeplayer.adapter.VideoAdapter;
import com.dalrelix.tubeplayer.ypylibs.fragment.YPYFragment;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import unnamed.OptionsSheetBuilder;
import unnamed.OptionsSheetDialog;
import unnamed.PlayQueue;
import unnamed.VideoItem;

/**
 * Display video queue in screen
 */

public class FragmentCurrentQueue extends YPYFragment {

    /**
     * Set in initViews; several methods check it for null because they can run before that.
     */
    private SnapTubeVideoPlayerActivity activity;
    /**
     * The list the adapter shows, a shallow clone of PlayQueue's items, so clearing it never
     * empties PlayQueue's own list.
     */
    private ArrayList<VideoItem> queue;
    private VideoAdapter adapter;
    /**
     * These three views are assigned by FragmentCurrentQueue_ViewBinding.
     */
    @BindView(R.id.tv_no_result)
    TextView mTvNoResult;
    @BindView(R.id.list_datas)
    RecyclerView mListView;
    @BindView(R.id.progressBar_player)
    AVLoadingIndicatorView mProgressBar;
    private OptionsSheetDialog optionsDialog;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the container only supplies layout params, and the fragment
        // machinery attaches the view.
        return inflater.inflate(R.layout.fragment_list_video_player, container, false);
    }

    @Override
    public void initViews() {
        activity = (SnapTubeVideoPlayerActivity) getActivity();
        mListView.setNestedScrollingEnabled(false);
        activity.setUpRecyclerView(mListView, null);
        // Loads at once only when the fragment is shown on creation; otherwise the load waits for
        // a later startLoadData call.
        if (isShowOnCreate()) {
            startLoadData();
        }
    }

    @Override
    public void startLoadData() {
        super.startLoadData();
        // The flag is set before loading, so further startLoadData calls do nothing; later changes
        // reach the screen through refresh and the menu handlers.
        if (activity != null && !isDataLoaded()) {
            setDataLoaded(true);
            loadQueue();
        }
    }

    private void loadQueue() {
        if (activity != null) {
            ArrayList<VideoItem> items = PlayQueue.getInstance().getItems();
            // A null item list leaves the screen untouched, with no empty message shown.
            if (items != null) {
                // The clone matters because showQueue and onDestroy call clear() on the list they
                // hold.
                showQueue((ArrayList<VideoItem>) items.clone(), false);
            }
        }
    }

    private void setLoading(boolean loading) {
        // With loading true, the empty text, the list and the spinner are all set here; with
        // false, the empty-text visibility is left to the caller.
        if (loading) {
            mTvNoResult.setVisibility(View.GONE);
        }
        if (loading) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.show();
        } else {
            mProgressBar.hide();
        }
        mListView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    private void showQueue(ArrayList<VideoItem> items, boolean keepOldWhenEmpty) {
        setLoading(false);
        // With keepOldWhenEmpty, an empty or null result keeps the current list; loadQueue passes
        // false, so an empty queue still shows the no-result text.
        if (keepOldWhenEmpty && (items == null || items.size() == 0)) {
            return;
        }
        //Reset adapter
        mListView.setAdapter(null);
        //Clear old list song before re-add new.
        if (queue != null) {
            queue.clear();
            queue = null;
        }
        // The new list is stored as given, not copied, so the adapter and queue share one list.
        queue = items;
        if (items != null && items.size() > 0) {
            mTvNoResult.setVisibility(View.GONE);
            adapter = new VideoAdapter(getContext(), items, null);
            mListView.setAdapter(adapter);
            // Item taps play through the parent FragmentVideoPlayer; under any other parent the
            // tap does nothing.
            adapter.setListener((VideoItem model) -> {
                Fragment parentFragment = getParentFragment();
                if (parentFragment != null && parentFragment instanceof FragmentVideoPlayer) {
                    ((FragmentVideoPlayer) parentFragment).playSong(model);
                }
            });
            adapter.setVideoActionListener(new VideoAdapter.VideoActionListener() {
                @Override
                public void onMenuClick(View view, VideoItem model) {
                    showItemOptions(model);
                }

                @Override
                public void onFavoriteChanged(VideoItem model, boolean isFavorite) {
                    activity.updateFavorite(model, isFavorite);
                }
            });
        } else {
            mTvNoResult.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (adapter != null && activity != null) {
            // Only redraws the adapter from the local queue; it does not read PlayQueue again.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        dismissOptionsDialog();
        // Clearing is safe for playback data because queue is a copy of PlayQueue's list.
        if (queue != null) {
            queue.clear();
            queue = null;
        }
        super.onDestroy();
    }

    public void updateItemState(String videoId, boolean isFavorite) {
        try {
            if (activity != null && adapter != null) {
                //Get song position in list adapter
                final int position = activity.configManager.setVideoChecked(queue, videoId, isFavorite);
                if (position >= 0) {
                    //Run on UI thread because adapter need run in this area
                    activity.runOnUiThread(() -> {
                        adapter.notifyItemChanged(position);
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showItemOptions(VideoItem videoItem) {
        boolean isUpcoming = activity.playQueue.isUpcoming(videoItem.getVideoId());
        // An item that findItemById does not find is not in the queue, and gets no play next option.
        boolean notInQueue = activity.playQueue.findItemById(videoItem.getVideoId()) == null;
        // Each menu tap is passed to handleOption with the tapped item's id.
        OptionsSheetBuilder dialogBuilder = new OptionsSheetBuilder(activity, R.style.AppTheme_BottomSheetDialog).setMode(0).setExpandOnStart(true).setAccentColor(getResources().getColor(R.color.colorAccent)).setTitle(R.string.title_options).addTitleItem().setItemClickListener((MenuItem item) -> handleOption(videoItem, item.getItemId()));

        //Remove track
        dialogBuilder.addItemWithIconRes(R.id.action_remove_playlist, R.string.title_remove_from_playlist, R.drawable.ic_remove_from_queue_24dp);

        //If current song can be enqueue
        if (!(isUpcoming || notInQueue)) {
            dialogBuilder.addItemWithIconRes(R.id.action_play_next, R.string.title_play_next, R.drawable.ic_queue_play_next_24dp);
        }

        //Add option
        dialogBuilder.addItemWithIconRes(R.id.action_add_playlist, R.string.title_add_to_playlist, R.drawable.ic_playlist_add_24dp);
        dialogBuilder.addItemWithIconRes(R.id.action_share, R.string.title_share, R.drawable.ic_share_24dp);


        //Build bottom sheet
        optionsDialog = dialogBuilder.createDialog();
        // Cancelling the sheet clears optionsDialog as well.
        optionsDialog.setOnCancelListener(dialog -> dismissOptionsDialog());
        optionsDialog.show();
    }

    /**
     * Asks the parent FragmentVideoPlayer to refresh its lyrics; under any other parent nothing
     * happens.
     */
    private void notifyParentQueueChanged() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof FragmentVideoPlayer) {
            ((FragmentVideoPlayer) parentFragment).refreshLyrics();
        }
    }

    /**
     * Hide menu option dialog
     */
    private void dismissOptionsDialog() {
        try {
            if (optionsDialog != null) {
                optionsDialog.dismiss();
                optionsDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handle user selected item from menu
     */
    private void handleOption(VideoItem videoItem, int itemId) {
        switch (itemId) {
            case R.id.action_add_playlist:
                activity.showAddToPlaylistDialog(videoItem, () -> {
                    // After the item is added, the player is told about the playlist change by
                    // broadcast.
                    activity.broadcastPlayerAction(".action.ACTION_PLAYLIST");
                });
                break;
            case R.id.action_play_next:
                // The local copy is rearranged only when playNext reports success; the item moves
                // to index 1, right behind the first entry.
                if (activity.playQueue.playNext(videoItem)) {
                    queue.remove(videoItem);
                    queue.add(1, videoItem);
                    refresh();
                    notifyParentQueueChanged();
                }
                break;
            case R.id.action_remove_playlist:
                // Read before removeTrack changes the queue.
                boolean currentlyPlaying = PlayQueue.getInstance().isCurrent(videoItem.getVideoId());
                activity.playQueue.removeTrack(videoItem.getVideoId());
                queue.remove(videoItem);
                refresh();
                int queueSize = queue.size();
                // Example: removing the playing item from a three-item queue leaves two, so
                // ACTION_NEXT is sent; removing the only item leaves zero, so STOP is sent
                // instead; removing another item from a non-empty queue sends nothing.
                if (currentlyPlaying && queueSize > 0) {
                    activity.sendServiceAction(".action.ACTION_NEXT");
                    notifyParentQueueChanged();
                }
                if (queueSize == 0) {
                    activity.sendServiceAction(".action.STOP");
                }
                break;
            case R.id.action_share:
                activity.shareVideo(videoItem);
                // onShareDone is called right after shareVideo returns.
                activity.onShareDone();
                break;
        }
    }
}
