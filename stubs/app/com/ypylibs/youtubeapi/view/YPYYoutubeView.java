// Stand-in for the YouTube web player view of the ypylibs youtubeapi library (not served): plays no media, keeps the
// player state (IFrame API values) and a position clock, and plays every video as a clip of CLIP_SECONDS seconds.
package com.ypylibs.youtubeapi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YPYYoutubeView extends FrameLayout {

    /** Every video is played as a clip of this many seconds, so that its end is reached. */
    public static final int CLIP_SECONDS = 30;

    private static final int STATE_UNSTARTED = -1;
    private static final int STATE_ENDED = 0;
    private static final int STATE_PLAYING = 1;
    /**
     * No buffering (3) or cued (5) state, both IFrame player states, is ever set here.
     */
    private static final int STATE_PAUSED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnInitYoutubeListener initListener;
    private OnYoutubeStateListener stateListener;
    private boolean prepared;
    private int state = STATE_UNSTARTED;
    private int duration;
    // position while not playing; while playing the position is the time since startUptime
    private long positionMillis;
    private long startUptime;

    private final Runnable endOfClip = () -> {
        positionMillis = duration * 1000L;
        changeState(STATE_ENDED);
    };

    public YPYYoutubeView(Context context) {
        super(context);
    }

    public YPYYoutubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The url is never loaded; only the init callback runs, on a later main-looper turn.
     */
    public void initPlayer(String url) {
        handler.post(() -> {
            prepared = true;
            if (initListener != null) {
                initListener.onInit();
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPos() {
        return (int) (currentMillis() / 1000);
    }

    public void loadVideo(String videoId, int startSeconds) {
        duration = CLIP_SECONDS;
        start(startSeconds * 1000L);
        changeState(STATE_PLAYING);
    }

    public void playVideo() {
        if (state == STATE_PAUSED) {
            start(positionMillis);
            changeState(STATE_PLAYING);
        }
    }

    public void pauseVideo() {
        if (state == STATE_PLAYING) {
            positionMillis = currentMillis();
            handler.removeCallbacks(endOfClip);
            changeState(STATE_PAUSED);
        }
    }

    public void seekTo(int seconds) {
        if (state == STATE_PLAYING) {
            start(seconds * 1000L);
        } else {
            positionMillis = clamp(seconds * 1000L);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        positionMillis = currentMillis();
        initListener = null;
        stateListener = null;
        prepared = false;
        state = STATE_UNSTARTED;
    }

    public void destroy() {
    }

    public void setOnInitYoutubeListener(OnInitYoutubeListener listener) {
        initListener = listener;
    }

    public void setOnYoutubeStateListener(OnYoutubeStateListener listener) {
        stateListener = listener;
    }

    private void start(long fromMillis) {
        long from = clamp(fromMillis);
        handler.removeCallbacks(endOfClip);
        startUptime = SystemClock.uptimeMillis() - from;
        handler.postDelayed(endOfClip, duration * 1000L - from);
    }

    private long currentMillis() {
        return state == STATE_PLAYING ? clamp(SystemClock.uptimeMillis() - startUptime) : positionMillis;
    }

    private long clamp(long millis) {
        return Math.max(0, Math.min(millis, duration * 1000L));
    }

    // The listener hears of each change on a later turn of the main looper, as with the web player.
    private void changeState(int newState) {
        state = newState;
        handler.post(() -> {
            if (stateListener != null) {
                stateListener.onStateChanged(newState);
            }
        });
    }

    public interface OnInitYoutubeListener {
        void onInit();
    }

    public interface OnYoutubeStateListener {
        void onStateChanged(int state);
    }
}
