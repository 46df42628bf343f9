/*
 * Runs the video player screen. It wires the transport buttons, seek bar, like button and a
 * three-page tab pager (queue, suggestions, lyrics) to the shared PlayQueue singleton and to the
 * host activity, which receives playback commands as action strings. A Handler loop reads the
 * player view's position once a second to move the seek bar and time labels. The loop stops when
 * playback is paused, when the handler is cleared, or when the fragment is destroyed. A track
 * change goes through refreshSongInfo, which resets the time display, pushes the favorite state to
 * the pages and shows the spinner, and the spinner in turn reloads the pages.
 */
package com.dalrelix.tubeplayer.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeVideoPlayerActivity;
import com.dalrelix.tubeplayer.ypylibs.fragment.YPYFragment;
import com.dalrelix.tubeplayer.ypylibs.fragment.FragmentListAdapter;
import com.dalrelix.tubeplayer.ypylibs.view.CircularProgressBar;
import com.dalrelix.tubeplayer.ypylibs.view.MaterialIconView;
import com.dalrelix.tubeplayer.ypylibs.view.YPYViewPager;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.warkiz.widget.IndicatorSeekBar;
import com.ypylibs.youtubeapi.view.YPYYoutubeView;

import java.util.ArrayList;

import unnamed.DeviceUtils;
import unnamed.PlayQueue;
import unnamed.PlayerPrefs;
import unnamed.VideoItem;
import unnamed.TimeFormatter;

public class FragmentVideoPlayer extends YPYFragment implements View.OnClickListener {
    public static final String TAG = "FragmentVideoPlayer";

    @BindView(R.id.progressBar1)
    CircularProgressBar mProgressBarLoading;

    @BindView(R.id.layout_bottom_control)
    LinearLayout mBottomControl;

    @BindView(R.id.view_pager)
    YPYViewPager mViewPager;

    @BindView(R.id.btn_save_mode)
    MaterialIconView mIconBattery;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.layout_container)
    RelativeLayout mLayoutController;

    @BindView(R.id.cb_repeat)
    MaterialIconView mBtnRepeat;

    @BindView(R.id.cb_shuffle)
    MaterialIconView mBtnShuffle;

    @BindView(R.id.fb_play)
    FloatingActionButton mBtnPlay;

    @BindView(R.id.img_favorite)
    LikeButton mBtnFavorite;

    @BindView(R.id.tv_current_time)
    TextView mTvCurrentPos;

    @BindView(R.id.tv_duration)
    TextView mTvDuration;

    @BindView(R.id.tv_song)
    TextView mTvTitle;

    @BindView(R.id.seekBar1)
    IndicatorSeekBar mSeekBar;

    /**
     * Stays null until initViews casts the host activity, which is why the public entry points
     * return early while it is null.
     */
    private SnapTubeVideoPlayerActivity activity;
    /**
     * Carries the one-second progress loop. Each removeCallbacksAndMessages(null) on it also drops
     * any other work posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Pages in tab order: index 0 queue, 1 suggestions, 2 lyrics, and tab positions index this
     * list directly. onDestroy sets it to null, hence the null checks.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentCurrentQueue currentQueueFragment;
    private FragmentRecommendation recommendationFragment;
    private FragmentLyrics lyricsFragment;
    private FragmentListAdapter adapter;

    @Override
    public View onInflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_player, container, false);
    }

    @Override
    public void initViews() {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (SnapTubeVideoPlayerActivity) getActivity();
        mViewPager.setPagingEnabled(true);

        mTabLayout.setTabTextColors(getResources().getColor(R.color.white_color_secondary_text), getResources().getColor(R.color.white));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mBtnPlay.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.float_bt_bg)));
        mBtnPlay.setRippleColor(activity.getResources().getColor(R.color.white_color_divider));
        mBtnPlay.setSize(FloatingActionButton.SIZE_NORMAL);
        mBtnPlay.setCompatElevation(0f);

        // Both callbacks act on whichever track is current at the moment of the tap, read fresh
        // from the queue.
        mBtnFavorite.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                VideoItem track = activity.playQueue.getCurrentTrack();
                activity.updateFavorite(track, true);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                VideoItem track = activity.playQueue.getCurrentTrack();
                activity.updateFavorite(track, false);
            }
        });

        // setupControls runs refreshSongInfo, which may call setLoading(true) before the pages
        // exist. refreshFragments then skips them because their references are still null, so the
        // setLoading call after setupTabsAndPager is the first one that can reach the pages.
        setupControls();
        setupTabsAndPager();
        // The spinner stays up while the queue reports idle, and a true value also reloads the
        // pages.
        setLoading(PlayQueue.getInstance().isIdle());

        updatePlayButton();
    }

    private void setupControls() {
        updateRepeatButton();
        updateShuffleButton();

        // Only callbacks with trimTouchEvent set lead to a seek. seekTo treats the progress value
        // as a percentage of the duration.
        mSeekBar.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean trimTouchEvent) {
                if (trimTouchEvent) {
                    seekTo(progress);
                }
            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String progressString, boolean userTracking) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {

            }
        });
        refreshSongInfo();
        // Starts the loop only if playback is already running when the views are built.
        // updatePlayButton then clears it and starts a single loop again.
        if (PlayQueue.getInstance().isPlaying()) {
            scheduleProgressUpdate();
        }
    }

    private void setupTabsAndPager() {
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_current_queue));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_suggestion));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.title_lyrics));

        Bundle queueArgs = new Bundle();
        // Each page is created with an empty argument bundle, and the order of the adds fixes its
        // pager index.
        currentQueueFragment = (FragmentCurrentQueue) Fragment.instantiate(activity, FragmentCurrentQueue.class.getName(), queueArgs);
        fragments.add(currentQueueFragment);
        currentQueueFragment.setShowOnCreate(true);

        Bundle suggestionArgs = new Bundle();
        recommendationFragment = (FragmentRecommendation) Fragment.instantiate(activity, FragmentRecommendation.class.getName(), suggestionArgs);
        fragments.add(recommendationFragment);

        Bundle lyricsArgs = new Bundle();
        lyricsFragment = (FragmentLyrics) Fragment.instantiate(activity, FragmentLyrics.class.getName(), lyricsArgs);
        fragments.add(lyricsFragment);

        adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // The offscreen limit equals the page count (3), so the pager keeps every page alive while
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // Keeps the selected tab in step with swipes; the override only delegates to super.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moves the pager and asks the selected page to load. This is where the lyrics and
                // suggestions pages catch up after refreshLyrics and refreshRecommendation defer
                // loading a page that is not visible.
                int position = tab.getPosition();
                mViewPager.setCurrentItem(position);

                ((YPYFragment) fragments.get(position)).startLoadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    @OnClick
    public void onClick(View view) {
        // With no current track, no click is handled, including the repeat and shuffle toggles.
        VideoItem track = PlayQueue.getInstance().getCurrentTrack();
        if (track == null) return;

        switch (view.getId()) {
            case R.id.btn_prev:
                // The action strings are relative suffixes, and sendServiceAction is expected to
                // add any package prefix.
                activity.sendServiceAction(".action.ACTION_PREVIOUS");
                break;
            case R.id.btn_next:
                activity.sendServiceAction(".action.ACTION_NEXT");
                break;
            case R.id.fb_play:
                activity.sendServiceAction(".action.ACTION_TOGGLE_PLAY");
                break;
            case R.id.cb_repeat: {
                // Repeat and shuffle exist only as preferences. Each button is redrawn from the
                // stored value.
                boolean newRepeatState = !PlayerPrefs.isRepeat(activity);
                PlayerPrefs.setRepeat(activity, newRepeatState);
                updateRepeatButton();
                break;
            }
            case R.id.cb_shuffle: {
                boolean newShuffleState = !PlayerPrefs.isShuffle(activity);
                PlayerPrefs.setShuffle(activity, newShuffleState);
                updateShuffleButton();
                break;
            }
            case R.id.img_share:
                activity.shareVideo(track);
                activity.onShareDone();
                break;
        }
    }

    /**
     * Converts a percentage into a position. For a duration of 240 and progress 25, seekTime is
     * 240 * 25 / 100f = 60, in the player view's own unit. Any exception, including one from a
     * null player view, is printed and the seek is dropped.
     */
    private void seekTo(int progress) {
        try {
            YPYYoutubeView playerYoutubeView = activity.playQueue.getPlayerView();
            if (playerYoutubeView.isPrepared() && playerYoutubeView.getState() == 1 || playerYoutubeView.getState() == 2) {
                // progress is a percentage of the video duration
                int seekTime = (int) (playerYoutubeView.getDuration() * progress / 100f);
                playerYoutubeView.seekTo(seekTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the duration is positive and the position does not exceed it, this updates the labels
     * and the seek bar. It reschedules itself whenever a player view exists, so the loop continues
     * until the handler is cleared or the view is gone.
     */
    public void updateProgress() {
        YPYYoutubeView playerYoutubeView = PlayQueue.getInstance().getPlayerView();
        if (playerYoutubeView != null) {
            long currentPos = playerYoutubeView.getCurrentPos();
            long duration = playerYoutubeView.getDuration();
            if (duration > 0 && currentPos <= duration) {
                // Both values are multiplied by 1000 before formatting, so a position of 75 is
                // passed as 75000.
                mTvCurrentPos.setText(TimeFormatter.formatDuration(currentPos * 1000));
                mTvDuration.setText(TimeFormatter.formatDuration(duration * 1000));
                // For a position of 60 in a duration of 240, 60 / 240f = 0.25, times 100 gives 25.
                // The float cast keeps long division from truncating the ratio to 0.
                mSeekBar.setProgress((int) ((currentPos / (float) duration) * 100));
            }
            scheduleProgressUpdate();
        }
    }

    // region Refresh information

    private void scheduleProgressUpdate() {
        // Each call adds one more pending callback, so two calls with no clear between them run
        // two loops at once.
        handler.postDelayed(this::updateProgress, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the progress loop so updateProgress cannot fire after destroy.
        handler.removeCallbacksAndMessages(null);
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    /**
     * Returns silently before initViews or when the queue has no current track. Otherwise it puts
     * the screen into the loading state, which stays until setLoading(false) is called.
     */
    public void refreshSongInfo() {
        if (activity == null) {
            return;
        }

        VideoItem currentTrack = PlayQueue.getInstance().getCurrentTrack();
        if (currentTrack == null) {
            return;
        }
        resetTimeDisplay();
        // The track's isSelected flag serves as its favorite state, both for the pages and for the
        // like button.
        notifySongChanged(currentTrack.getVideoId(), currentTrack.isSelected());
        mTvTitle.setText(currentTrack.getTitle());
        setLoading(true);
    }

    public void resetTimeDisplay() {
        if (mTvDuration != null) {
            mTvDuration.setText("00:00");
            mTvCurrentPos.setText("00:00");
            mSeekBar.setProgress(0);
        }
    }

    /**
     * INVISIBLE keeps the layout space of whichever view is hidden. Only a true value reloads the
     * pages; clearing the loading state leaves them untouched.
     */
    public void setLoading(boolean loading) {
        if (mProgressBarLoading != null) {
            mProgressBarLoading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            mBottomControl.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);

            if (loading) {
                refreshFragments(true);
            }
        }
    }

    /**
     * Clears all pending handler work in both cases and restarts the loop only while playing.
     * Right after this call, at most one loop is pending.
     */
    public void updatePlayButton() {
        if (mBtnPlay != null) {
            boolean isPlaying = PlayQueue.getInstance().isPlaying();
            mBtnPlay.setImageResource(isPlaying
                    ? R.drawable.ic_pause_black_36dp
                    : R.drawable.ic_play_arrow_black_36dp);
            if (!isPlaying) {
                handler.removeCallbacksAndMessages(null);
            } else {
                handler.removeCallbacksAndMessages(null);
                scheduleProgressUpdate();
            }
        }
    }

    /**
     * Page updates are skipped once onDestroy has nulled the list, but the like button is still
     * updated.
     */
    public void notifySongChanged(String videoId, boolean isFav) {
        if (fragments != null && fragments.size() > 0){
            if (currentQueueFragment != null) {
                currentQueueFragment.updateItemState(videoId, isFav);
            }

            if (recommendationFragment != null) {
                recommendationFragment.updateVideo(videoId, isFav);
            }
        }

        updateFavoriteState(videoId, isFav);
    }

    /**
     * The like button reflects only the current track, so updates for any other video id are
     * ignored here.
     */
    private void updateFavoriteState(String videoId, boolean isFav) {
        boolean isCurrent = PlayQueue.getInstance().isCurrent(videoId);
        if (mBtnFavorite != null && isCurrent) {
            mBtnFavorite.setLiked(isFav);
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        if (fragments != null && fragments.size() > 0){
            if (currentQueueFragment != null) {
                currentQueueFragment.refresh();
            }

            if (recommendationFragment != null) {
                recommendationFragment.refresh();
            }
        }
    }

    /**
     * Both action names are built from the package name. The "type" extra is 7 when favorited and
     * 8 otherwise.
     */
    public void sendFavoriteBroadcast(String videoId, boolean isFav) {
        Intent intent = new Intent(activity.getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        intent.putExtra("action", activity.getPackageName() + ".action.ACTION_FAVORITE");
        intent.putExtra("KEY_SONG_ID", videoId);
        intent.putExtra("type", isFav ? 7 : 8);
        activity.sendBroadcast(intent);
    }

    /**
     * Returns early if the views are unbound or the pages were never created.
     */
    public void refreshLyrics() {
        if (mViewPager == null || lyricsFragment == null) {
            return;
        }
        // Clearing the loaded flag and then loading only when the page is visible means a hidden
        // page is loaded later, when its tab is selected.
        lyricsFragment.setDataLoaded(false);
        if (mViewPager.getCurrentItem() == fragments.indexOf(lyricsFragment)) {
            lyricsFragment.startLoadData();
        }
    }

    /**
     * Uses the same deferred pattern as refreshLyrics: mark the page stale, then load it only if
     * it is the visible one.
     */
    public void refreshRecommendation() {
        if (mViewPager == null || lyricsFragment == null) {
            return;
        }

        recommendationFragment.setDataLoaded(false);
        if (mViewPager.getCurrentItem() == fragments.indexOf(recommendationFragment)) {
            recommendationFragment.startLoadData();
        }
    }

    /**
     * Checks run in order: activity present, device online, queue not idle. An idle queue shows an
     * initialization message instead. On success it sets the track, marks the suggestions stale so
     * they refetch for it, and sends the play action. Exceptions are printed and swallowed.
     */
    public void playSong(VideoItem item) {
        if (activity == null) {
            return;
        }

        if (!DeviceUtils.isOnline(activity)) {
            activity.showToast(R.string.info_lose_internet);
            return;
        }

        if (!activity.playQueue.isIdle()) {
            try {
                activity.playQueue.setCurrentTrack(item);
                if (recommendationFragment != null) {
                    recommendationFragment.setDataLoaded(false);
                }
                activity.sendServiceAction(".action.PLAY");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            activity.showToast(R.string.info_youtube_init);
        }
    }

    /**
     * The queue page always reloads at once and lyrics are always marked stale. Suggestions are
     * marked stale only when songChanged is true.
     */
    public void refreshFragments(boolean songChanged) {
        if (currentQueueFragment != null) {
            currentQueueFragment.setDataLoaded(false);
            currentQueueFragment.startLoadData();
        }
        if (songChanged) {
            refreshRecommendation();
        }
        refreshLyrics();
    }

    /**
     * Runs the same checks as playSong.
     */
    public void playQueue(ArrayList<VideoItem> tracks, VideoItem videoItem) {
        if (activity == null) {
            return;
        }

        if (!DeviceUtils.isOnline(activity)) {
            activity.showToast(R.string.info_lose_internet);
            return;
        }

        if (!activity.playQueue.isIdle()) {
            try {
                // ArrayList.clone makes a shallow copy, so later edits to the caller's list do not
                // reach the queue, but the VideoItem objects are shared.
                activity.playQueue.setItems((ArrayList<VideoItem>) tracks.clone());
                activity.playQueue.setCurrentTrack(videoItem);
                // Pages are refreshed before the play action is sent, so they reflect the new
                // queue and track.
                refreshFragments(true);
                activity.sendServiceAction(".action.PLAY");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            activity.showToast(R.string.info_youtube_init);
        }
    }
    // endregion

    //region Update repeat and shuffle button controls
    private void updateRepeatButton() {
        // Repeat on shows the accent color and the repeat-one icon; off shows the secondary text
        // color and the plain repeat icon. The icon strings go through Html.fromHtml before
        // display.
        boolean isRepeatState = PlayerPrefs.isRepeat(activity);
        mBtnRepeat.setTextColor(getResources().getColor(isRepeatState ? R.color.color_accent_icon : R.color.white_color_secondary_text));
        String icon = getString(isRepeatState ? R.string.icon_repeat_one : R.string.icon_repeat);
        mBtnRepeat.setText(Html.fromHtml(icon));
    }

    private void updateShuffleButton() {
        // Shuffle changes only the color; its icon never changes.
        boolean isShuffleState = PlayerPrefs.isShuffle(activity);
        mBtnShuffle.setTextColor(getResources().getColor(isShuffleState ? R.color.color_accent_icon : R.color.white_color_secondary_text));
    }

    //endregion

    public void postSongUpdate(String videoId, boolean isLiked) {
        // May be called from any thread. The page and like-button updates and the broadcast run on
        // the UI thread, and nothing happens before initViews.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                notifySongChanged(videoId, isLiked);
                sendFavoriteBroadcast(videoId, isLiked);
            });
        }
    }
}
