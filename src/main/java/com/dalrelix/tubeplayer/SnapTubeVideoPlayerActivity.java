/*
 * Full player screen that sets the play queue position to 3 and forwards service broadcasts to its
 * FragmentVideoPlayer. On create it asks the service to show detail unless the position was
 * already 3, then finds the fragment and registers for broadcasts. Each action is matched
 * case-insensitively against the package name plus a suffix. Depending on the action, it updates
 * the fragment's loading state, play button, progress or song info, or finishes the activity.
 * Leaving the app switches to save mode while saveModeOnLeave is set.
 */
package com.dalrelix.tubeplayer;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dalrelix.tubeplayer.fragment.FragmentVideoPlayer;

import unnamed.PlayQueue;

public class SnapTubeVideoPlayerActivity extends SnapTubeFragmentActivity {

    public static final String TAG = "SnapTubeVideoPlayerActivity";

    private FragmentVideoPlayer playerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before the position is overwritten, so only entry from another position sends
        // SHOW_DETAIL.
        if (playQueue.getPosition() != 3) {
            sendServiceAction(".action.ACTION_SHOW_DETAIL");
        }
        playQueue.setPosition(3);
        // May be null if the layout lacks that fragment, and every use checks for null.
        playerFragment = (FragmentVideoPlayer) getSupportFragmentManager().findFragmentById(R.id.fragment_listen_music);
        registerBroadcast();
    }

    @Override
    public synchronized void onServiceBroadcast(String videoId, String action, int type) {
        super.onServiceBroadcast(videoId, action, type);
        String key = getPackageName();
        if (action.equalsIgnoreCase(key + ".action.PLAY")) {
            if (playerFragment != null) {
                playerFragment.setLoading(false);
                playerFragment.updatePlayButton();
                playerFragment.updateProgress();
            }
        } else if (action.equalsIgnoreCase(key + ".action.ACTION_LOADING")) {
            if (playerFragment != null) {
                playerFragment.setLoading(true);
                playerFragment.refreshSongInfo();
            }
        } else if (action.equalsIgnoreCase(key + ".action.ACTION_GO_TO_SAVE_MODE")) {
            // Clearing saveModeOnLeave stops onUserLeaveHint from starting save mode again during
            // this exit.
            keepServiceOnPause = false;
            saveModeOnLeave = false;
            finish();
        } else if (action.equalsIgnoreCase(key + ".action.ACTION_TOGGLE_PLAY")) {
            if (playerFragment != null) {
                playerFragment.updatePlayButton();
            }
        } else if (action.equalsIgnoreCase(key + ".action.STOP") || action.equalsIgnoreCase(key + ".action.ACTION_FINISH_ACTIVITY")) {
            keepServiceOnPause = false;
            playQueue.setPosition(0);
            finish();
        } else if (action.equalsIgnoreCase(key + ".action.ACTION_COMPLETE")) {
            if (playerFragment != null) {
                playerFragment.resetTimeDisplay();
            }
        }
    }

    @Override
    protected void setUpLayout() {
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (saveModeOnLeave) {
            goToSaveMode();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignore the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPlaylistChanged() {
        super.onPlaylistChanged();
        // Posted to the UI thread, so the fragment update runs there whichever thread calls this.
        runOnUiThread(() -> {
            broadcastPlayerAction(".action.ACTION_HISTORY");
            if (playerFragment != null) {
                playerFragment.refreshFragments(false);
            }
        });
    }

    @Override
    public void onResumeVideo() {
        super.onResumeVideo();
        // Asks for detail only when the queue has items and the position is not already 3.
        if (PlayQueue.getInstance().hasItems() && PlayQueue.getInstance().getPosition() != 3) {
            sendServiceAction(".action.ACTION_SHOW_DETAIL");
        }
    }

    @Override
    public void notifyFragments(String videoId, boolean isFavorite) {
        if (playerFragment != null) {
            playerFragment.postSongUpdate(videoId, isFavorite);
        }
    }
}
