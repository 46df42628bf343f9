package com.dalrelix.tubeplayer.fragment;

import static com.dalrelix.tubeplayer.fragment.QueueTest.*;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrelix.tubeplayer.AppSystem;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.SnapTubeMainActivity;
import com.dalrelix.tubeplayer.model.YTCollectionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import unnamed.AppDataManager;
import unnamed.PlayQueue;

/** The playlists tab: favourites, history and the user's playlists, driven from the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CollectionTest {

    AppSystem system;
    SnapTubeMainActivity main;

    /**
     * Each test gets a new AppSystem launched to the main screen, and tearDown stops it so no
     * state carries into the next test.
     */
    @Before
    public void setUp() throws Exception {
        main = start(system = new AppSystem());
    }

    @After
    public void tearDown() {
        system.stop();
    }

    /** Waits until the list under the key holds these videos. */
    void data(int key, String... titles) throws Exception {
        // This compares the short titles in order, so the list must hold exactly these videos in
        // this order. With no titles it waits for an empty list.
        system.until(() -> titles(AppDataManager.getInstance().getData(key)).equals(List.of(titles)));
    }

    /** Waits until the fragment shows the text, or no longer shows it. */
    void shows(Fragment fragment, String text, boolean shown) throws Exception {
        // find skips views that are not visible, so a hidden row counts as not shown.
        system.until(() -> (find(fragment.getView(), text) != null) == shown);
    }

    void toast(int textRes) throws Exception {
        // Only the latest toast is compared, so a newer toast with other text makes this wait
        // fail.
        system.until(() -> main.getString(textRes).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Back to the tabs, on the playlists tab. */
    FragmentCollection playlists() throws Exception {
        // This pops detail screens one at a time until the container is empty. Each back needs
        // pumping so the transaction finishes before top is read again.
        while (top(main) != null) {
            main.onBackPressed();
            system.pump(300);
        }
        tap(system, main, "Playlists");
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentCollection) return (FragmentCollection) fragment;
        }
        return null;
    }

    /** Waits until the text view of the playlists tab (or of a playlist's row) shows the count. */
    void count(String playlist, int id, String count) throws Exception {
        FragmentCollection tab = playlists();
        // With a null playlist the id is looked up in the whole tab. Otherwise it is looked up
        // only inside that playlist's row, so rows sharing one id stay apart.
        system.until(() -> ((TextView) (playlist == null ? tab.getView() : row(tab, playlist)).findViewById(id)).getText().toString().equals(count));
    }

    /** Types the name into the name dialog and taps its button. */
    void name(String name, String button) throws Exception {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_name)).setText(name);
        tapDialog(system, button);
    }

    /** The heart on a row adds the video to the favourites (list 7, the tab's count); unliking removes it. */
    @Test
    public void favourites() throws Exception {
        openPopHits(system, main);
        row(top(main), LANTERNS).findViewById(R.id.img_favorite).performClick();
        data(7, LANTERNS);
        count(null, R.id.tv_number_favorite, "1 video");
        tap(system, main, "My favorites");
        row(top(main), LANTERNS).findViewById(R.id.img_favorite).performClick();
        data(7);
        // Unliking inside My favorites removes the row from the shown list as well as from the
        // data.
        shows(top(main), LANTERNS, false);
        // At zero the count text stays singular: "0 video".
        count(null, R.id.tv_number_favorite, "0 video");
    }

    /** A video played from the item menu goes into the history (list 8); the history list's menu removes it. */
    @Test
    public void history() throws Exception {
        openPopHits(system, main);
        menu(system, top(main), LANTERNS, R.id.img_menu, "Add to queue");
        // Add to queue starts playback, so the video is expected in history without a separate
        // play tap.
        system.until(() -> PlayQueue.getInstance().isPlaying());
        data(8, LANTERNS);
        count(null, R.id.tv_number_history, "1 video");
        tap(system, main, "History");
        menu(system, top(main), LANTERNS, R.id.img_menu, "Remove");
        data(8);
        shows(top(main), LANTERNS, false);
        count(null, R.id.tv_number_history, "0 video");
    }

    /** New playlist refuses an empty and a taken name; rename; delete after the confirmation. */
    @Test
    public void createRenameDelete() throws Exception {
        FragmentCollection tab = playlists();
        tap(system, main, "New playlist");
        // An empty name is refused with the error toast and creates nothing.
        name("", "Create");
        toast(R.string.info_collection_error);
        tap(system, main, "New playlist");
        name("Road", "Create");
        count("Road", R.id.tv_number_music, "0 video");
        tap(system, main, "New playlist");
        name("Road", "Create");
        toast(R.string.info_collection_name_existed);
        // The second "Road" is refused, so list 3 still holds one playlist.
        assertEquals(1, AppDataManager.getInstance().getData(3).size());

        menu(system, tab, "Road", R.id.icon_menu, "Rename playlist");
        // The rename dialog is prefilled with the current name.
        assertEquals("Road", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_name)).getText().toString());
        name("Trip", "Save");
        shows(tab, "Trip", true);
        shows(tab, "Road", false);
        menu(system, tab, "Trip", R.id.icon_menu, "Delete playlist");
        // Delete first asks for confirmation; the playlist stays until OK is tapped.
        shows(tab, "Trip", true);
        tapDialog(system, "OK");
        shows(tab, "Trip", false);
        assertEquals(0, AppDataManager.getInstance().getData(3).size());
    }

    /** Item menus add a video to a new and to an existing playlist; a playlist's menu removes one and plays all. */
    @Test
    public void playlistVideos() throws Exception {
        openPopHits(system, main);
        menu(system, top(main), LANTERNS, R.id.img_menu, "Add to playlist");
        tapDialog(system, "Create new playlist");
        name("Mix", "Create");
        // Creating a playlist from the item menu also adds the video, so Mix starts holding
        // LANTERNS.
        system.until(() -> AppDataManager.getInstance().getData(3).size() == 1);
        YTCollectionModel mix = (YTCollectionModel) AppDataManager.getInstance().getData(3).get(0);
        menu(system, top(main), STATIC, R.id.img_menu, "Add to playlist");
        tapDialog(system, "Mix");
        // Added videos go to the front: STATIC, added second, comes first.
        system.until(() -> titles(mix.getListYTModels()).equals(List.of(STATIC, LANTERNS)));
        menu(system, top(main), STATIC, R.id.img_menu, "Add to playlist");
        tapDialog(system, "Mix");
        // A duplicate add shows the already-added toast and leaves two videos.
        toast(R.string.info_ringtone_already_collection);
        // At two the count text is plural: "2 videos".
        count("Mix", R.id.tv_number_music, "2 videos");

        tap(system, row(playlists(), "Mix"), "Mix");
        menu(system, top(main), LANTERNS, R.id.img_menu, "Remove");
        shows(top(main), LANTERNS, false);
        // The removal reaches the model object fetched earlier, not only the shown list.
        assertEquals(List.of(STATIC), titles(mix.getListYTModels()));

        menu(system, playlists(), "Mix", R.id.icon_menu, "Play all");
        system.until(() -> PlayQueue.getInstance().isPlaying());
        // Play all queues exactly the playlist's remaining video.
        assertEquals(List.of(STATIC), titles(PlayQueue.getInstance().getItems()));
    }
}
