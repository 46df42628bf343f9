package com.dalrelix.tubeplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.SnapTubeVideoPlayerActivity;
import com.dalrelix.tubeplayer.adapter.VideoAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlayQueue;
import unnamed.VideoItem;

/** The player screen's queue tab; also the helpers the playlist and theme tests share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class QueueTest {
    // The Pop Hits playlist of the catalogue, in its order.
    static final String LANTERNS = "Paper Lanterns", STATIC = "Summer Static", GLASS = "Glass Houses",
            NEON = "Neon Hearts", SLOW = "Slow Motion";

    AppSystem system;
    SnapTubeMainActivity main;

    @Before
    public void setUp() throws Exception {
        main = start(system = new AppSystem());
    }

    @After
    public void tearDown() {
        system.stop();
    }

    /** Fresh data and queue, then from the launcher to the main screen. */
    static SnapTubeMainActivity start(AppSystem system) throws Exception {
        system.launch();
        system.until(() -> system.find(SnapTubeMainActivity.class) != null);
        // The 1000 ms pump lets the main screen settle after it first appears.
        system.pump(1000);
        return system.find(SnapTubeMainActivity.class);
    }

    /** The first shown text view whose text contains the text. */
    static View find(View view, String text) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        // The match uses contains, not equals, and the first hit in depth-first order wins. "Mix"
        // would also match a longer text holding it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        // A view that is not a group skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the clickable view that shows the text. */
    static void tap(AppSystem system, View root, String text) throws Exception {
        View view = find(root, text);
        // The failure message lists every text under root, to show what was there instead.
        assertNotNull(text + " in " + AppSystem.texts(root, new ArrayList<>()), view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        system.pump(300);
    }

    static void tap(AppSystem system, Activity activity, String text) throws Exception {
        tap(system, activity.getWindow().getDecorView(), text);
    }

    /** Taps an entry of the dialog on top: an item menu or a material dialog. */
    static void tapDialog(AppSystem system, String text) throws Exception {
        tap(system, ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The list row (its layout_root) that shows the title. */
    static View row(Fragment fragment, String title) {
        View view = find(fragment.getView(), title);
        assertNotNull(title, view);
        while (view.getId() != R.id.layout_root) view = (View) view.getParent();
        return view;
    }

    /** Opens the item menu of a row and taps an entry of it. */
    static void menu(AppSystem system, Fragment fragment, String title, int menuId, String entry) throws Exception {
        row(fragment, title).findViewById(menuId).performClick();
        // The pump lets the menu dialog show before its entry is searched.
        system.pump(300);
        tapDialog(system, entry);
    }

    /** Home → Pop Hits: its videos listed. */
    static void openPopHits(AppSystem system, SnapTubeMainActivity main) throws Exception {
        tap(system, main, "Pop Hits");
        // SLOW is the last of the constants, so seeing it means the list has loaded.
        system.until(() -> find(top(main).getView(), SLOW) != null);
    }

    /** The detail screen on top of the main screen's tabs. */
    static Fragment top(SnapTubeMainActivity main) {
        // This is null when no detail screen is open; playlists() pops until it is.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The short titles; a snapshot, since the app's background threads may be changing the list. */
    static List<String> titles(List<VideoItem> items) {
        List<String> titles = new ArrayList<>();
        // For example, "Aurora Lane - Glass Houses (Live Acoustic)" becomes "Glass Houses":
        // everything up to the last "- " and from " (" on is cut. "Tour Diary Episode 1" stays
        // whole.
        for (VideoItem item : items.toArray(new VideoItem[0])) titles.add(item.getTitle().replaceAll(".*- | \\(.*", ""));
        return titles;
    }

    /** Waits until the title plays, the player screen showing it. */
    void playing(SnapTubeVideoPlayerActivity player, String title) throws Exception {
        // The queue and the screen's title must both agree, since the view may lag the queue.
        system.until(() -> PlayQueue.getInstance().isPlaying() && PlayQueue.getInstance().getCurrentTrack().getTitle().contains(title)
                && ((TextView) player.findViewById(R.id.tv_song)).getText().toString().contains(title));
    }

    /** Tap an item to play it, "play next" puts a video after the current one, removing the current one goes on. */
    @Test
    public void queueTab() throws Exception {
        openPopHits(system, main);
        tap(system, top(main).getView(), LANTERNS);
        system.until(() -> PlayQueue.getInstance().isPlaying());
        main.findViewById(R.id.layout_control_music).performClick();
        system.until(() -> system.find(SnapTubeVideoPlayerActivity.class) != null);
        SnapTubeVideoPlayerActivity player = system.find(SnapTubeVideoPlayerActivity.class);
        playing(player, LANTERNS);
        // The queue tab is the first child fragment of the listen-music container.
        Fragment queue = player.getSupportFragmentManager().findFragmentById(R.id.fragment_listen_music)
                .getChildFragmentManager().getFragments().get(0);

        menu(system, queue, GLASS, R.id.img_menu, "Play next");
        // Play next on GLASS moves it from third place to right after the playing LANTERNS; the
        // others keep their order.
        List<String> order = List.of(LANTERNS, GLASS, STATIC, NEON, SLOW, "Tour Diary Episode 1");
        assertEquals(order, titles(PlayQueue.getInstance().getItems()));
        // The adapter must show the same order as the queue, not only the model.
        assertEquals(order, titles(((VideoAdapter) ((FragmentCurrentQueue) queue).mListView.getAdapter()).items));
        player.findViewById(R.id.btn_next).performClick();
        system.pump(300);
        playing(player, GLASS);

        tap(system, queue.getView(), NEON);
        playing(player, NEON);

        menu(system, queue, NEON, R.id.img_menu, "Remove");
        // Removing the playing NEON goes on to the next item, SLOW.
        playing(player, SLOW);
        assertNull(find(queue.getView(), NEON));
        // Five items remain, in their previous order.
        assertEquals(List.of(LANTERNS, GLASS, STATIC, SLOW, "Tour Diary Episode 1"), titles(PlayQueue.getInstance().getItems()));
    }
}
