/*
 * Drives the main screen's home tab under Robolectric. Each test first calls home(), which
 * launches the app through AppSystem, waits for SnapTubeMainActivity, and returns FragmentHome's
 * root view; it also sets the system and main fields that shown() and tearDown read. One test
 * walks from home to the "See more" list, opens an online playlist, and goes back step by step,
 * checking the app bar and a grid card's margins on the way. The other opens a banner playlist and
 * checks that Shuffle puts the same videos into the PlayQueue in a different order.
 */
package com.dalrelix.tubeplayer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.PlayQueue;
import unnamed.VideoItem;


@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private AppSystem system;
    private SnapTubeMainActivity main;

    @After
    public void tearDown() {
        system.stop();
    }

    /**
     * Scans every fragment in the activity's support fragment manager and keeps the last match
     * rather than the first. It returns null when none is attached, which the back-navigation
     * checks rely on.
     */
    private <T extends Fragment> T shown(Class<T> cls) {
        T found = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                found = cls.cast(fragment);
            }
        }
        return found;
    }

    /**
     * The view holding the text is usually inside its clickable row or card, so this climbs the
     * parents until it finds one with a click listener and clicks that.
     */
    private static void tap(View view, String text) {
        View target = AppSystem.withText(view, text);
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private List<String> texts(Fragment fragment) {
        return AppSystem.texts(fragment.getView(), new ArrayList<>());
    }

    /**
     * The 1500 ms pump after the activity appears lets the home content load before FragmentHome's
     * view is returned.
     */
    private View home() throws Exception {
        system = new AppSystem();
        system.launch();
        system.until(() -> system.find(SnapTubeMainActivity.class) != null);
        system.pump(1500);
        main = system.find(SnapTubeMainActivity.class);
        return shown(FragmentHome.class).getView();
    }

    /** Home: a category's "See more" lists all its playlists; a card opens the online playlist with its videos; back returns. */
    @Test
    public void seeMoreOpensPlaylistAndBackReturns() throws Exception {
        View home = home();
        assertTrue(texts(shown(FragmentHome.class)).containsAll(List.of("Top Charts", "Pop Hits", "Electronic Mix")));
        // a card holder bound in the left column, then recycled into the right one, keeps one margin
        RecyclerView grid = home.findViewById(R.id.list_datas);
        // The holder is created with view type 2 and bound at positions 2 and then 3. The margin
        // assertions therefore see only the state left by the last bind: right margin zero and
        // left margin positive.
        RecyclerView.ViewHolder card = grid.getAdapter().createViewHolder(grid, 2);
        grid.getAdapter().onBindViewHolder(card, 2);
        grid.getAdapter().onBindViewHolder(card, 3);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) card.itemView.findViewById(R.id.layout_ripple).getLayoutParams();
        assertEquals(0, margins.rightMargin);
        assertTrue(margins.leftMargin > 0);

        AppSystem.withText(home, main.getString(R.string.title_see_more)).performClick();
        system.until(() -> shown(FragmentSeeMore.class) != null && texts(shown(FragmentSeeMore.class)).contains("Acoustic Sessions"));
        // While See more is on screen the app bar is GONE. It must be VISIBLE again only after the
        // second back press.
        assertEquals(View.GONE, main.findViewById(R.id.app_bar).getVisibility());

        tap(shown(FragmentSeeMore.class).getView(), "Acoustic Sessions");
        // Waits for the fragment and also for its listModels to be non-null, since the fragment
        // can be attached before its list is loaded. The extra 500 ms pump lets the rows bind
        // before their texts are read.
        system.until(() -> shown(FragmentDetailList.class) != null && shown(FragmentDetailList.class).listModels != null);
        FragmentDetailList detail = shown(FragmentDetailList.class);
        system.pump(500);
        assertEquals(11, detail.listType);
        // The model count is checked against the "6 videos" label that is read from the screen
        // below.
        assertEquals(6, detail.listModels.size());
        assertTrue(texts(detail).containsAll(List.of("Acoustic Sessions", "6 videos", "Aurora Lane - Glass Houses (Live Acoustic)")));

        // The first back pops only the detail list and leaves See more visible. The second back
        // pops See more itself.
        main.onBackPressed();
        system.pump(500);
        assertNull(shown(FragmentDetailList.class));
        assertTrue(shown(FragmentSeeMore.class).isVisible());
        main.onBackPressed();
        system.pump(500);
        assertNull(shown(FragmentSeeMore.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.app_bar).getVisibility());
    }

    /** A banner's playlist: Shuffle plays all its videos in a shuffled order. */
    @Test
    public void shufflePlaysThePlaylistShuffled() throws Exception {
        home().findViewById(R.id.img_help).performClick();
        system.until(() -> shown(FragmentDetailList.class) != null && shown(FragmentDetailList.class).listModels != null);
        system.pump(500);
        FragmentDetailList detail = shown(FragmentDetailList.class);
        // Copies the list before Shuffle, so the comparison uses the order the fragment showed and
        // not its live list.
        List<VideoItem> list = new ArrayList<>(detail.listModels);
        tap(detail.getView(), "Shuffle");
        system.until(() -> PlayQueue.getInstance().isPlaying());
        List<VideoItem> queue = PlayQueue.getInstance().getItems();
        assertEquals(list.size(), queue.size());
        assertTrue(queue.containsAll(list));
        // Equal size, containsAll, and a different order together mean the same videos were
        // reordered. A playlist of one video, or a shuffle that happens to return the original
        // order, fails this check.
        assertNotEquals(list, queue);
    }
}
