/*
 * Drives the overlay player end to end through AppSystem. play launches and searches only when no
 * main activity exists, taps the first result and waits for PlayQueue to report playing. It then
 * returns the WindowPlayerView found among the window manager's TYPE_PHONE windows. The tests move
 * time with the main looper, send touches to the overlay, click views inflated from the foreground
 * notification and send broadcasts. Results are read back from the PlayQueue instance, the overlay
 * windows, the notification and the latest dialog. A second play within one test reuses the search
 * results already on screen, so it works after stop has emptied the queue.
 */
package com.dalrelix.tubeplayer.youtubeplayer.playerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.SnapTubeVideoPlayerActivity;
import com.dalrelix.tubeplayer.fragment.FragmentSearchYT;
import com.dalrelix.tubeplayer.youtubeplayer.view.WindowPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.PlayQueue;
import unnamed.PlayerPrefs;

/** The overlay player that the service runs: playing on, the popup, the notification and the screen going off. */
@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {

    private AppSystem system;
    /**
     * The getInstance result, read for the current track, the play state and the player view's
     * position and state.
     */
    private final PlayQueue queue = PlayQueue.getInstance();

    @Before
    public void setUp() throws Exception {
        // A new AppSystem for each test; tearDown stops it.
        system = new AppSystem();
    }

    @After
    public void tearDown() {
        system.stop();
    }

    /** From the launcher: searches on the main screen, taps the first result and waits until the overlay plays it. */
    public static WindowPlayerView play(AppSystem system) throws Exception {
        // The launch and search happen only once per system; later calls skip straight to the
        // result list already showing.
        if (system.find(SnapTubeMainActivity.class) == null) {
            system.launch();
            system.until(() -> system.find(SnapTubeMainActivity.class) != null);
            ((SearchView) system.find(SnapTubeMainActivity.class).findViewById(R.id.search_view)).setQuery("aurora lane", true);
        }
        RecyclerView list = null;
        for (Fragment f : system.find(SnapTubeMainActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSearchYT) list = f.getView().findViewById(R.id.list_datas);
        }
        RecyclerView results = list;
        // Waits until adapter position 2 has a view holder, so at least three results are bound
        // before position 0 is tapped.
        system.until(() -> results.findViewHolderForAdapterPosition(2) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        system.until(() -> PlayQueue.getInstance().isPlaying());
        system.pump(300);
        // Null if no overlay is a WindowPlayerView.
        return overlay(WindowPlayerView.class);
    }

    /** Opens the player screen from the main screen's mini bar. */
    public static SnapTubeVideoPlayerActivity openPlayerScreen(AppSystem system) throws Exception {
        // The mini bar click opens the player screen; the wait and pump let the activity start
        // before it is looked up.
        system.find(SnapTubeMainActivity.class).findViewById(R.id.layout_control_music).performClick();
        system.until(() -> system.find(SnapTubeVideoPlayerActivity.class) != null);
        system.pump(300);
        return system.find(SnapTubeVideoPlayerActivity.class);
    }

    /** The overlay windows (the activities' windows left out). */
    public static List<View> overlays() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        List<View> views = new ArrayList<>();
        // The list keeps the order getViews gives; callers index it by position, as
        // overlays().get(2) does below.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) views.add(view);
        }
        return views;
    }

    /**
     * Returns the first overlay that is an instance of cls, or null; with View.class any overlay
     * matches, so the first one is returned.
     */
    public static <T extends View> T overlay(Class<T> cls) {
        for (View view : overlays()) {
            if (cls.isInstance(view)) return cls.cast(view);
        }
        return null;
    }

    /**
     * Advances the main looper's clock by the given seconds, running the tasks that fall due in
     * that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and the meta state is 0; x and y are passed as the
        // event's coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Reads the queue's list on each call, so it reflects the current order.
     */
    private String track(int index) {
        return queue.getItems().get(index).getVideoId();
    }

    @Test
    public void playsInOverlayThenNextTrackAtEndAndRepeatsWhenOn() throws Exception {
        WindowPlayerView player = play(system);
        // Playing opens three overlay windows; the drag test reads the one at index 2.
        assertEquals(3, overlays().size());
        assertTrue(player.isMinimizePlayer());
        assertEquals(track(0), queue.getCurrentTrack().getVideoId());
        // With at = 0 the checks work like this: 10 s gives position 10, and another 21 s would
        // give 31. Instead the queue has moved on to track 1 at position 1, so the first track
        // ended in between and the next one started.
        int at = queue.getPlayerView().getCurrentPos();
        idle(10);
        assertEquals(at + 10, queue.getPlayerView().getCurrentPos());
        idle(21 - at);
        assertEquals(track(1), queue.getCurrentTrack().getVideoId());
        assertTrue(queue.isPlaying());
        assertEquals(1, queue.getPlayerView().getCurrentPos());

        // With repeat on, 30 more seconds end with the same track 1 at position 1 again, so the
        // track restarts instead of advancing.
        PlayerPrefs.setRepeat(system.app, true);
        idle(30);
        assertEquals(track(1), queue.getCurrentTrack().getVideoId());
        assertTrue(queue.isPlaying());
        assertEquals(1, queue.getPlayerView().getCurrentPos());
    }

    @Test
    public void popupMinimisesDragsExpandsOnTapAndClosesWhenDroppedNearTheBottom() throws Exception {
        WindowPlayerView player = play(system);
        // The close target is looked up in the first overlay window.
        View close = overlay(View.class).findViewById(R.id.layout_close);
        // Captured while minimised; after the player screen closes, the check at 223 expects equal
        // params back.
        WindowManager.LayoutParams popup = (WindowManager.LayoutParams) player.getLayoutParams();
        openPlayerScreen(system);
        assertFalse(player.isMinimizePlayer());
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, player.getLayoutParams().width);

        // The full-screen button sets the height to MATCH_PARENT, and the first back restores this
        // height without leaving the player screen. The second back closes the screen and
        // minimises the player.
        int height = player.getLayoutParams().height;
        player.findViewById(R.id.btn_full_screen).performClick();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        player.findViewById(R.id.btn_back).performClick();
        assertEquals(height, player.getLayoutParams().height);
        assertFalse(player.isMinimizePlayer());
        player.findViewById(R.id.btn_back).performClick();
        system.pump(300);
        assertTrue(player.isMinimizePlayer());
        assertNull(system.find(SnapTubeVideoPlayerActivity.class));
        assertEquals(popup, player.getLayoutParams());
        View touch = player.getImgTouchTotal();
        assertEquals(View.VISIBLE, touch.getVisibility());

        int y = popup.y;
        // A drag of dy = 50 (down at y 100, moved to y 150) moves popup.y by 50, and x ends at 0.
        // The close target shows while dragging and turns INVISIBLE after a drop away from the
        // bottom.
        touch(touch, MotionEvent.ACTION_DOWN, 100, 100);
        touch(touch, MotionEvent.ACTION_MOVE, 0, 150);
        assertEquals(View.VISIBLE, close.getVisibility());
        touch(touch, MotionEvent.ACTION_UP, 0, 150);
        assertEquals(0, popup.x);
        assertEquals(y + 50, popup.y);
        // The window at index 2 follows the popup: same x, and y just below it at popup.y +
        // popup.height.
        WindowManager.LayoutParams saver = (WindowManager.LayoutParams) overlays().get(2).getLayoutParams();
        assertEquals(0, saver.x);
        assertEquals(popup.y + popup.height, saver.y);
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertTrue(queue.isPlaying());

        // A 2 px movement between down and up counts as a tap and reopens the player screen.
        touch(touch, MotionEvent.ACTION_DOWN, 50, 50);
        touch(touch, MotionEvent.ACTION_UP, 52, 52);
        system.until(() -> system.find(SnapTubeVideoPlayerActivity.class) != null);
        assertFalse(player.isMinimizePlayer());

        player.findViewById(R.id.btn_back).performClick();
        system.pump(300);
        touch(touch, MotionEvent.ACTION_DOWN, 50, 50);
        // Dropping far down at y 2000 closes everything. No overlay is left, the queue is emptied
        // and the service stops itself.
        touch(touch, MotionEvent.ACTION_MOVE, 50, 2000);
        touch(touch, MotionEvent.ACTION_UP, 50, 2000);
        system.pump(300);
        assertTrue(overlays().isEmpty());
        assertFalse(queue.hasItems());
        assertTrue(shadowOf(system.service.get()).isStoppedBySelf());
    }

    private View notificationView() {
        // Each call inflates a new view from the latest foreground notification, so it is called
        // again after each step to see the updated content.
        return shadowOf(system.service.get()).getLastForegroundNotification().contentView.apply(system.app, null);
    }

    private String notificationTitle() {
        return ((TextView) notificationView().findViewById(R.id.tv_song)).getText().toString();
    }

    private void mediaButton(int action, int code) throws Exception {
        // The key event rides in EXTRA_KEY_EVENT, and pump lets the receiver and service act
        // before the checks.
        system.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, code)));
        system.pump(300);
    }

    @Test
    public void notificationShowsTheTitleAndItsButtonsAndTheMediaButtonsAct() throws Exception {
        play(system);
        // The stored title is passed through Html.fromHtml before comparing, matching the text the
        // notification shows.
        assertEquals(Html.fromHtml(queue.getCurrentTrack().getTitle()).toString(), notificationTitle());
        notificationView().findViewById(R.id.btn_play).performClick();
        system.pump(300);
        // The first play press changes the player state to 2; the second press resumes playing.
        assertEquals(2, queue.getPlayerView().getState());
        notificationView().findViewById(R.id.btn_play).performClick();
        system.pump(300);
        assertTrue(queue.isPlaying());
        notificationView().findViewById(R.id.btn_next).performClick();
        system.pump(300);
        assertEquals(track(1), queue.getCurrentTrack().getVideoId());
        assertEquals(Html.fromHtml(queue.getCurrentTrack().getTitle()).toString(), notificationTitle());
        // Stop removes the overlay and empties the queue.
        notificationView().findViewById(R.id.btn_stop).performClick();
        system.pump(300);
        assertNull(overlay(WindowPlayerView.class));
        assertFalse(queue.hasItems());

        play(system);
        // A headset hook ACTION_UP leaves playback running, while ACTION_DOWN stops it and removes
        // the overlay.
        mediaButton(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(queue.isPlaying());
        mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        assertNull(overlay(WindowPlayerView.class));
        play(system);
        mediaButton(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
        assertNull(overlay(WindowPlayerView.class));
        // with nothing queued any media button stops
        system.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(system.app.getPackageName() + ".action.STOP", shadowOf(system.app).getNextStartedService().getAction());
    }

    @Test
    public void screenOffPausesWithTheLockNotificationAndAWarningWhoseDontShowAgainSticks() throws Exception {
        play(system);
        // Screen off puts the player into state 2. The notification title becomes the info string
        // with no next button, and a dialog shows the background-play message.
        system.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        system.pump(300);
        assertEquals(2, queue.getPlayerView().getState());
        assertEquals(system.app.getString(R.string.info_youtube_error_notification), notificationTitle());
        assertNull(notificationView().findViewById(R.id.btn_next));
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(system.app.getString(R.string.info_background_play_error), warning.getContentView().getText().toString());
        // The negative action dismisses the warning; the end of the test shows it is not shown
        // again.
        warning.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(warning.isShowing());

        notificationView().findViewById(R.id.btn_stop).performClick();
        system.pump(300);
        system.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // With the player stopped, screen off starts no service.
        assertNull(shadowOf(system.app).getNextStartedService());
        play(system);
        system.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        system.pump(300);
        assertEquals(2, queue.getPlayerView().getState());
        Dialog latest = ShadowDialog.getLatestDialog();
        // After a new play, screen off pauses again, but the latest dialog is still the first one,
        // so no new warning was shown.
        assertEquals(warning, latest);
    }
}
