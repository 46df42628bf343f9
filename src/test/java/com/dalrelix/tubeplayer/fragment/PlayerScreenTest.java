/*
 * Checks that the video player screen and the main screen's mini bar drive the shared PlayQueue
 * and read their state from it. Each test starts playback with FloatPlayerTest.play on a fresh
 * AppSystem, then opens the player screen through FloatPlayerTest.openPlayerScreen or uses the
 * main activity directly. It clicks, touches, or selects tabs, and asserts on the queue, its
 * player view, PlayerPrefs, and AppDataManager's favourites list. The queue field is the singleton
 * that the activities change, so assertions read the same state the UI updates. Fixed pumps or
 * until() waits give the asynchronous player time before each check.
 */
package com.dalrelix.tubeplayer.fragment;

import static com.dalrelix.tubeplayer.youtubeplayer.playerservice.FloatPlayerTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.SnapTubeVideoPlayerActivity;
import com.dalrelix.tubeplayer.youtubeplayer.playerservice.FloatPlayerTest;
import com.dalrelix.tubeplayer.youtubeplayer.playerservice.VideoFloatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.AppDataManager;
import unnamed.PlayQueue;
import unnamed.PlayerPrefs;
import unnamed.VideoItem;

/** The player screen's controls drive the overlay player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    private AppSystem system;
    /**
     * Each test runs on a new instance of the class, so this is fetched again per test; it is
     * always the same singleton the app uses.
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

    /**
     * Pumps 300 ms after the click, so the assertions that follow directly see the player's
     * reaction.
     */
    private void click(SnapTubeVideoPlayerActivity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        system.pump(300);
    }

    /**
     * Reads list 7, the list the collection tests treat as favourites, and matches by video id. A
     * null list counts as empty.
     */
    private boolean isFavourite(String videoId) {
        ArrayList<VideoItem> favourites = AppDataManager.getInstance().getData(7);
        for (VideoItem item : favourites != null ? favourites : new ArrayList<VideoItem>()) {
            if (item.getVideoId().equals(videoId)) return true;
        }
        return false;
    }

    @Test
    public void playPauseNextSeekRepeatShuffleAndFavourite() throws Exception {
        FloatPlayerTest.play(system);
        SnapTubeVideoPlayerActivity screen = FloatPlayerTest.openPlayerScreen(system);
        TextView title = screen.findViewById(R.id.tv_song);
        // The screen shows the title after HTML decoding, so the expected value is decoded the
        // same way.
        assertEquals(Html.fromHtml(queue.getCurrentTrack().getTitle()).toString(), title.getText().toString());

        // Two clicks on the same button: the first moves the player view to state 2, and the
        // second makes the queue play again.
        click(screen, R.id.fb_play);
        assertEquals(2, queue.getPlayerView().getState());
        click(screen, R.id.fb_play);
        assertTrue(queue.isPlaying());

        click(screen, R.id.btn_next);
        // After next, the current track is item 1 of the queue, so next keeps the queue's order.
        // The title view updates later, hence the wait.
        assertEquals(queue.getItems().get(1).getVideoId(), queue.getCurrentTrack().getVideoId());
        String next = Html.fromHtml(queue.getCurrentTrack().getTitle()).toString();
        system.until(() -> next.equals(title.getText().toString()));

        View seekBar = screen.findViewById(R.id.seekBar1);
        // A touch down and up at half the bar's width, with y at 5, leaves the player at position
        // 15. The seek comes from the touch events, not from a click.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, 5);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, 5);
        assertEquals(15, queue.getPlayerView().getCurrentPos());

        click(screen, R.id.cb_repeat);
        assertTrue(PlayerPrefs.isRepeat(screen));
        // One click turns repeat on and swaps the button's glyph to icon_repeat_one, compared
        // after HTML decoding.
        assertEquals(Html.fromHtml(screen.getString(R.string.icon_repeat_one)).toString(),
                ((TextView) screen.findViewById(R.id.cb_repeat)).getText().toString());
        // Toggles shuffle on and then off, checking that PlayerPrefs follows each click.
        click(screen, R.id.cb_shuffle);
        assertTrue(PlayerPrefs.isShuffle(screen));
        click(screen, R.id.cb_shuffle);
        assertFalse(PlayerPrefs.isShuffle(screen));

        // The id is captured before the clicks, so both waits look for the same track.
        String videoId = queue.getCurrentTrack().getVideoId();
        click(screen, R.id.img_favorite);
        system.until(() -> isFavourite(videoId));
        click(screen, R.id.img_favorite);
        system.until(() -> !isFavourite(videoId));
    }

    /** The suggestions tab lists videos related to the current track and plays a tapped one; lyrics show its description. */
    @Test
    public void suggestionsAndLyricsTabsFollowTheTrack() throws Exception {
        FloatPlayerTest.play(system);
        SnapTubeVideoPlayerActivity screen = FloatPlayerTest.openPlayerScreen(system);
        VideoItem playing = queue.getCurrentTrack();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        // Selecting tab 1 loads the related items; the wait needs at least one before the loop and
        // get(0) below.
        system.until(() -> queue.getRelatedItems() != null && queue.getRelatedItems().size() > 0);
        for (VideoItem related : queue.getRelatedItems()) {
            assertFalse(related.equals(playing));
        }
        VideoItem first = queue.getRelatedItems().get(0);
        RecyclerView list = null;
        // Looks for FragmentRecommendation among the child fragments of the screen's first
        // fragment.
        for (Fragment f : screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentRecommendation) list = f.getView().findViewById(R.id.list_datas);
        }
        // The lambda needs an effectively final copy, because list is reassigned inside the loop.
        RecyclerView rows = list;
        system.until(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // Tapping row 0 must play related item 0 and leave the queue playing.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        system.until(() -> first.equals(queue.getCurrentTrack()) && queue.isPlaying());

        tabs.getTabAt(2).select();
        system.pump(300);
        // The lyrics tab follows the newly played track and shows its snippet description.
        assertEquals(first.getSnippet().getDescription(), ((TextView) screen.findViewById(R.id.tv_lyrics)).getText().toString());
    }

    /** The main screen's mini bar shows the playing video, and its play/pause and next buttons drive the player. */
    @Test
    public void miniBarFollowsAndDrivesThePlayer() throws Exception {
        FloatPlayerTest.play(system);
        SnapTubeMainActivity main = system.find(SnapTubeMainActivity.class);
        View bar = main.findViewById(R.id.layout_control_music);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(Html.fromHtml(queue.getCurrentTrack().getTitle()).toString(),
                ((TextView) main.findViewById(R.id.tv_song)).getText().toString());
        main.findViewById(R.id.btn_play_small).performClick();
        // The mini bar's play button moves the player view to state 2, the same state as the
        // player screen's play button.
        system.until(() -> queue.getPlayerView().getState() == 2);
        main.findViewById(R.id.btn_next).performClick();
        system.until(() -> queue.getItems().get(1).equals(queue.getCurrentTrack()) && queue.isPlaying());
        // Sends the float service a STOP action built from the package name. The mini bar must
        // then become GONE.
        main.startService(new Intent(main, VideoFloatService.class).setAction(main.getPackageName() + ".action.STOP"));
        system.until(() -> bar.getVisibility() == View.GONE);
    }
}
