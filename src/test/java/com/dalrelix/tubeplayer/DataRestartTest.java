/*
 * Robolectric test of persistence across a restart. It searches on the search tab, marks one
 * result favourite, queues another and creates a named playlist with the favourite. It then stops
 * AppSystem and starts a fresh one, whose AppDataManager must read all of this back. As the
 * assertions read them, getData(7) holds favourites, 8 the queued items, 10 search history and 3
 * user playlists.
 */
package com.dalrelix.tubeplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrelix.tubeplayer.adapter.VideoAdapter;
import com.dalrelix.tubeplayer.fragment.FragmentSearchYT;
import com.dalrelix.tubeplayer.model.HotKeywordModel;
import com.dalrelix.tubeplayer.model.YTCollectionModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppDataManager;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class DataRestartTest {

    private AppSystem system;

    @After
    public void tearDown() {
        system.stop();
    }

    /**
     * Each call builds a new AppSystem, which resets the singletons, then launches and waits for
     * main; the extra pump lets startup work finish. A second call replaces the field, so tearDown
     * stops only the second system.
     */
    private SnapTubeMainActivity start() throws Exception {
        system = new AppSystem();
        system.launch();
        system.until(() -> system.find(SnapTubeMainActivity.class) != null);
        system.pump(1500);
        return system.find(SnapTubeMainActivity.class);
    }

    /** Favourite, history, search history and a user playlist saved in one run are read back from the files by the next start. */
    @Test
    public void savedDataReadBackAfterRestart() throws Exception {
        SnapTubeMainActivity main = start();
        // Takes the RecyclerView of the search fragment from the attached fragments; if none
        // matches, list stays null and the wait below fails with a NullPointerException.
        RecyclerView list = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentSearchYT) {
                list = fragment.getView().findViewById(R.id.list_datas);
            }
        }
        // The lambdas below need an effectively final variable, hence this copy.
        RecyclerView results = list;
        ((SearchView) main.findViewById(R.id.search_view)).setQuery("aurora lane", true);
        // Waits for at least two results because items 0 and 1 are both used.
        system.until(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 1);
        system.pump(500);
        // Items are read from the adapter before the clicks so their ids can be compared after the
        // restart.
        VideoItem liked = ((VideoAdapter) results.getAdapter()).items.get(0);
        VideoItem queued = ((VideoAdapter) results.getAdapter()).items.get(1);
        // Child views 0 and 1 are taken to show adapter items 0 and 1, which holds only while the
        // list sits at the top.
        results.getChildAt(0).findViewById(R.id.img_favorite).performClick();
        results.getChildAt(1).findViewById(R.id.img_menu).performClick();
        system.pump(300);
        // The item menu is a dialog; its entry is found by the localized title text, not by an id.
        AppSystem.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.title_add_to_queue)).performClick();
        // Opens the playlist-name dialog through the activity with the liked video; the assertions
        // expect that video to become the playlist's first entry.
        main.showCollectionNameDialog(false, null, liked, null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.ed_name)).setText("Road trip");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppDataManager data = main.configManager;
        // Pumped rather than asserted at once, so the stop below happens only after the playlist,
        // one favourite and one queued item are all present.
        system.until(() -> data.hasCollection("Road trip") && data.getData(7).size() == 1 && data.getData(8).size() == 1);

        system.stop();
        // The new AppSystem releases AppDataManager first, so everything read from here on must
        // come from storage.
        AppDataManager read = start().configManager;
        // A different instance shows the data was not simply kept in memory.
        assertTrue(read != data);
        // The search query was recorded as the first search-history entry.
        assertEquals("aurora lane", ((HotKeywordModel) read.getData(10).get(0)).getName());
        VideoItem favourite = (VideoItem) read.getData(7).get(0);
        assertEquals(liked.getVideoId(), favourite.getVideoId());
        // The favourite flag survives the round trip, not only the id.
        assertTrue(favourite.isSelected());
        assertEquals(queued.getVideoId(), ((VideoItem) read.getData(8).get(0)).getVideoId());
        YTCollectionModel playlist = (YTCollectionModel) read.getData(3).get(0);
        assertEquals("Road trip", playlist.getName());
        assertEquals(liked.getVideoId(), playlist.getListYTModels().get(0).getVideoId());
        // The video stored inside the playlist keeps its favourite flag too.
        assertTrue(playlist.getListYTModels().get(0).isSelected());
    }
}
