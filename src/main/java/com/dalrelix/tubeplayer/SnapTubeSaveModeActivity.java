/*
 * Shows a small floating player window with the current track's title while the play queue
 * position is 5. On create it sizes the floating layout from the popup-size preference, registers
 * for service broadcasts, shows the title and dims the window to 25 percent, saving the system
 * brightness first. Touching the overlay, leaving the app or resuming video calls
 * closeFloatWindow. That method restores brightness, sets queue position 1, passes a right-aligned
 * position to updateFloatPosition and finishes. Service STOP and GO_TO_DETAIL broadcasts also
 * finish the activity.
 */
package com.dalrelix.tubeplayer;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import unnamed.DimenUtils;
import unnamed.PrefsHelper;
import unnamed.VideoItem;

public class SnapTubeSaveModeActivity extends SnapTubeFragmentActivity {

    @BindView(R.id.layout_tube_float)
    RelativeLayout mLayoutPos;

    @BindView(R.id.tv_title)
    TextView mTvTitle;

    /**
     * Set on the first window-focus change so the initial float position is sent only once.
     */
    private boolean positioned;
    /**
     * System brightness on its 0..255 scale read at startup, or -1 when it could not be read; -1
     * means nothing is restored.
     */
    private int savedBrightness = -1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Position 5 marks save mode, and closeFloatWindow(false) acts only while the position is
        // still 5.
        playQueue.setPosition(5);
        findViewById(R.id.img_touch).setOnTouchListener((view, motionEvent) -> {
            closeFloatWindow(false);
            return true;
        });

        int width, height;
        // The preference indexes two parallel resource arrays of dp sizes. An index out of range,
        // or any other failure, falls back to the fixed width and height dimens.
        try {
            int popupSize = PrefsHelper.getPopupSize(this);
            int[] widths = getResources().getIntArray(R.array.list_width_popup_float);
            int[] heights = getResources().getIntArray(R.array.list_height_popup_float);
            width = (int) DimenUtils.dpToPx(this, widths[popupSize]);
            height = (int) DimenUtils.dpToPx(this, heights[popupSize]);
        } catch (Exception e) {
            e.printStackTrace();
            width = getResources().getDimensionPixelOffset(R.dimen.width_player_float);
            height = getResources().getDimensionPixelOffset(R.dimen.height_player_float);
        }

        // The cast requires the parent of mLayoutPos to give LinearLayout params; the declared
        // RelativeLayout type of the view itself does not matter here.
        LinearLayout.LayoutParams rp = (LinearLayout.LayoutParams) mLayoutPos.getLayoutParams();
        rp.width = width;
        rp.height = height;
        mLayoutPos.setLayoutParams(rp);
        registerBroadcast();
        updateTitle();
        setBrightnessLevel(25);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The coordinates are read on focus, after layout, so getX and getY hold laid-out values.
        if (!positioned) {
            positioned = true;
            updateFloatPosition(mLayoutPos.getX(), mLayoutPos.getY(), true);
        }
    }

    private void updateTitle() {
        VideoItem song = playQueue.getCurrentTrack();
        if (song != null) {
            mTvTitle.setText(song.getTitle());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignore the back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the current system brightness, then changes only this window. For example, percent 25
     * gives 255*25/100f = 63.75, cast to 63, which applyWindowBrightness turns into 63/255 ≈
     * 0.247.
     */
    private void setBrightnessLevel(int percent) {

        try {
            savedBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
            savedBrightness = -1;
        }
        Log.e("DCM", "=====>mCurrentBrightNess=" + savedBrightness);
        applyWindowBrightness((int) ((255 * percent) / 100f));
    }

    // Sets this window's brightness from a 0..255 value
    private void applyWindowBrightness(int brightness) {
        try {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.screenBrightness = brightness / 255f;
            getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeFloatWindow(boolean force) {
        // Unforced calls from touch or the leave hint do nothing once the position has left 5.
        // After a first close has set it to 1, repeats are ignored; onResumeVideo forces the
        // close.
        if (playQueue.getPosition() != 5 && !force) {
            return;
        }
        float x, y;
        if (savedBrightness != -1) {
            applyWindowBrightness(savedBrightness);
        }
        // Position 1 and keepServiceOnPause false are set before finish so the base class does not
        // tear down playback.
        playQueue.setPosition(1);
        keepServiceOnPause = false;
        int width;
        try {
            int sizeIndex = PrefsHelper.getPopupSize(this);
            int[] widths = getResources().getIntArray(R.array.list_width_popup_float);
            width = (int) DimenUtils.dpToPx(this, widths[sizeIndex]);
        } catch (Exception e) {
            e.printStackTrace();
            width = getResources().getDimensionPixelOffset(R.dimen.width_player_float);
        }
        // x right-aligns the float as screen width minus float width minus the horizontal margin,
        // for example 1080 − 480 − 32 = 568 pixels. y is a fixed dimen offset.
        x = getScreenWidth() - width - getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        y = getResources().getDimensionPixelOffset(R.dimen.pos_youtube_player);

        updateFloatPosition(x, y, false);
        // When the config manager is not ready, the main activity is started before this one
        // finishes.
        if (!configManager.isReady()) {
            startActivity(new Intent(this, SnapTubeMainActivity.class));
        }
        finish();
    }

    @Override
    public synchronized void onServiceBroadcast(String videoId, String action, int type) {
        super.onServiceBroadcast(videoId, action, type);
        String key = getPackageName();
        // STOP resets the queue position to 0 and finishes. Actions are matched case-insensitively
        // against the package name plus a suffix.
        if (action.equalsIgnoreCase(key + ".action.STOP")) {
            keepServiceOnPause = false;
            playQueue.setPosition(0);
            finish();
        } else if (action.equalsIgnoreCase(key + ".action.ACTION_LOADING")) {
            updateTitle();
        } else if (action.equalsIgnoreCase(key + ".action.ACTION_GO_TO_DETAIL")) {
            // Going to detail restores brightness but leaves the queue position unchanged, unlike
            // closeFloatWindow.
            if (savedBrightness != -1) {
                applyWindowBrightness(savedBrightness);
            }
            finish();
        }
    }

    @Override
    public void onResumeVideo() {
        super.onResumeVideo();
        // Forced, so the window closes even when the position is no longer 5.
        closeFloatWindow(true);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        closeFloatWindow(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_save_mode;
    }
}
