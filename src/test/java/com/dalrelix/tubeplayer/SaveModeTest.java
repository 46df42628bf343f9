/*
 * Robolectric tests of save mode on top of the floating player that the FloatPlayerTest helpers
 * start. One test opens save mode from the player's button, checks the screen and the locked
 * popup, then closes it with a touch. The other leaves the player screen as on Home, first while
 * sharing, then not. PlayQueue is shared across tests, so each test gets a fresh AppSystem, whose
 * constructor resets it, and stops it afterwards.
 */
package com.dalrelix.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrelix.tubeplayer.youtubeplayer.playerservice.FloatPlayerTest;
import com.dalrelix.tubeplayer.youtubeplayer.view.WindowPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PlayQueue;

/** Save mode: opened from the player's save-mode button, closed by a touch, the video playing on in the popup. */
@RunWith(RobolectricTestRunner.class)
public class SaveModeTest {

    private AppSystem system;
    /**
     * The same queue the app drives, so position and play state can be read directly.
     */
    private final PlayQueue queue = PlayQueue.getInstance();

    @Before
    public void setUp() throws Exception {
        system = new AppSystem();
    }

    @After
    public void tearDown() {
        system.stop();
    }

    @Test
    public void saveModeOpensFromThePlayerAndATouchClosesIt() throws Exception {
        WindowPlayerView player = FloatPlayerTest.play(system);
        FloatPlayerTest.openPlayerScreen(system);
        player.findViewById(R.id.btn_save_mode).performClick();
        system.until(() -> system.find(SnapTubeSaveModeActivity.class) != null);
        system.pump(300);
        SnapTubeSaveModeActivity saveMode = system.find(SnapTubeSaveModeActivity.class);
        // Opening save mode must also close the player activity.
        assertNull(system.find(SnapTubeVideoPlayerActivity.class));
        assertEquals(5, queue.getPosition());
        assertTrue(player.isMinimizePlayer());
        assertEquals(Html.fromHtml(queue.getCurrentTrack().getTitle()).toString(),
                ((TextView) saveMode.findViewById(R.id.tv_title)).getText().toString());
        // Save mode dims the window to brightness 63/255, about 0.247, checked within 0.001.
        assertEquals(63 / 255f, saveMode.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(queue.isPlaying());
        WindowManager.LayoutParams popup = (WindowManager.LayoutParams) player.getLayoutParams();
        // Records the popup position so the drag below can be shown to leave it in place while
        // save mode is up.
        int x = popup.x, y = popup.y;
        // A down at (100,100) then a move to (0,200) would shift the popup by (-100,+100) if the
        // drag were handled.
        FloatPlayerTest.touch(player.getImgTouchTotal(), MotionEvent.ACTION_DOWN, 100, 100);
        FloatPlayerTest.touch(player.getImgTouchTotal(), MotionEvent.ACTION_MOVE, 0, 200);
        assertEquals(x, popup.x);
        assertEquals(y, popup.y);

        // A single ACTION_DOWN on the save-mode touch layer is enough to close it.
        FloatPlayerTest.touch(saveMode.findViewById(R.id.img_touch), MotionEvent.ACTION_DOWN, 10, 10);
        system.pump(300);
        assertNull(system.find(SnapTubeSaveModeActivity.class));
        assertEquals(1, queue.getPosition());
        // Closing save mode leaves the player minimized and still playing.
        assertTrue(player.isMinimizePlayer());
        assertTrue(queue.isPlaying());
    }

    @Test
    public void homeFromThePlayerScreenOpensSaveModeButNotWhenSharing() throws Exception {
        FloatPlayerTest.play(system);
        SnapTubeVideoPlayerActivity screen = FloatPlayerTest.openPlayerScreen(system);
        // Finds the controller of the player screen so its lifecycle can be driven by hand.
        ActivityController<?> controller = null;
        for (ActivityController<?> c : system.activities) {
            if (c.get() == screen) controller = c;
        }
        // Sharing starts another activity; leaving the screen for it must not count as going Home.
        screen.findViewById(R.id.img_share).performClick();
        // userLeaving then pause imitates the user leaving the screen, as with Home.
        controller.userLeaving().pause();
        system.pump(300);
        assertNull(system.find(SnapTubeSaveModeActivity.class));
        assertTrue(queue.isPlaying());

        // Resuming and leaving again, now without sharing, must open save mode.
        controller.resume().userLeaving().pause();
        system.until(() -> system.find(SnapTubeSaveModeActivity.class) != null);
        assertEquals(5, queue.getPosition());
        assertTrue(queue.isPlaying());
    }
}
