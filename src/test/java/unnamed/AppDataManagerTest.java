/*
 * Each test starts from fresh(), which empties the storage directory and releases the singleton so
 * getInstance builds a new manager. Calling release, then getInstance with refresh or
 * reloadCollection, stands for a restart that reads the stored files. ids renders a list as its
 * video ids, with "*" after each selected item, so selection and order are checked in one string.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.PlayQueueTest.v;

import android.content.Context;
import android.os.Environment;

import com.dalrelix.tubeplayer.model.YTCollectionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Favourite marks, playlists (key 3) over their stored videos (key 9), and removing a video from a playlist. */
@RunWith(RobolectricTestRunner.class)
public class AppDataManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private AppDataManager m;

    /** A fresh manager over an empty storage directory (also run after each test, so no list leaks to others). */
    static AppDataManager fresh() {
        // Storage is reported mounted, so the manager keeps its lists as files in
        // getTempDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDataManager old = AppDataManager.getInstance();
        File[] files = old.getTempDirectory().listFiles();
        // The files are deleted before release, so the next getInstance reads nothing back.
        for (File f : files) f.delete();
        old.release();
        return AppDataManager.getInstance();
    }

    static String ids(ArrayList<VideoItem> list) {
        StringBuilder b = new StringBuilder();
        // trim drops the trailing space; an empty list gives "".
        for (VideoItem i : list) b.append(i.getVideoId()).append(i.isSelected() ? "*" : "").append(' ');
        return b.toString().trim();
    }

    @Before
    @After
    public void setUp() {
        m = fresh();
    }

    @Test
    public void syncSelectionAndSetVideoCheckedFollowFavouriteIds() {
        ArrayList<VideoItem> list = new ArrayList<>(Arrays.asList(v("a"), v("b"), v("c")));
        list.get(1).setSelected(true);
        // Selection follows key 7 only; b was selected by hand and loses its mark because key 7 is
        // empty.
        m.syncSelection(list);
        assertEquals("a b c", ids(list));
        // Ids match ignoring case: "A" marks a, and removing "C" later unmarks c.
        m.putItem(7, v("A"));
        m.putItem(7, v("c"));
        m.syncSelection(list);
        assertEquals("a* b c*", ids(list));
        assertTrue(m.removeItem(7, v("C")));
        m.syncSelection(list);
        assertEquals("a* b c", ids(list));
        // Returns the index of the matching video (1 for "B") or -1 if none matches. The mark it
        // sets stays, even though b is not in key 7.
        assertEquals(1, m.setVideoChecked(list, "B", true));
        assertEquals(-1, m.setVideoChecked(list, "zz", true));
        assertEquals("a* b* c", ids(list));
    }

    @Test
    public void restartRebuildsPlaylistsFromKey9AndMarksFavourites() {
        VideoItem one = v("v1"), two = v("v2");
        one.setSnippet(new Snippet("One", null, null));
        YTCollectionModel mix = new YTCollectionModel("Mix");
        mix.addYTModel(one, true);
        mix.addYTModel(two, true);
        // Empty goes in first and Mix second, yet Mix reads back at index 0: the newest is first.
        m.putItem(3, new YTCollectionModel("Empty"));
        m.putItem(3, mix);
        m.putItem(9, one);
        m.putItem(9, two);
        m.putItem(7, v("v2"));
        m.putItem(8, v("v1"));
        m.putItem(8, v("v2"));

        m.release();
        m = AppDataManager.getInstance();
        m.refresh(ctx);
        ArrayList<YTCollectionModel> cols = m.getData(3);
        assertEquals(2, cols.size());
        YTCollectionModel back = cols.get(0);
        assertEquals("Mix", back.getName());
        assertEquals(2, back.getNumberVideos());
        // Mix's videos read back newest first, v2 then v1. v2 is starred because key 7 holds it,
        // and v1's title "One" is the one stored under key 9.
        assertEquals("v2* v1", ids(back.getListYTModels()));
        assertEquals("One", back.getListYTModels().get(1).getTitle());
        assertTrue(cols.get(1).getListYTModels().isEmpty());
        assertEquals("v2* v1", ids(m.getData(9)));
        assertEquals("v2* v1", ids(m.getData(8)));
        assertEquals("v2*", ids(m.getData(7)));
    }

    private void remove(VideoItem video, YTCollectionModel from) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch lets the test wait for the callback, up to 5 s, whichever thread runs it.
        m.removeVideoFromCollection(video, from, done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void removeVideoFromCollectionDropsTheStoredVideoOnlyWhenNoPlaylistHoldsIt() throws Exception {
        YTCollectionModel a = new YTCollectionModel("A"), b = new YTCollectionModel("B");
        a.addYTModel(v("v1"), true);
        a.addYTModel(v("v2"), true);
        b.addYTModel(v("v1"), true);
        m.putItem(3, a);
        m.putItem(3, b);
        m.putItem(9, v("v1"));
        m.putItem(9, v("v2"));

        // B still holds v1, so key 9 keeps it. v2 was held only by A, so it is dropped at 452. v9
        // is in no playlist, so removing it changes nothing and A ends up empty.
        remove(v("v1"), a);
        assertEquals("v2", ids(a.getListYTModels()));
        assertEquals("v2 v1", ids(m.getData(9)));
        remove(v("v2"), a);
        assertEquals("v1", ids(m.getData(9)));
        remove(v("v9"), a);
        assertEquals("", ids(a.getListYTModels()));

        // the removals were saved: playlists read back from their file are rebuilt from key 9
        m.reloadCollection(ctx, 3);
        ArrayList<YTCollectionModel> cols = m.getData(3);
        // The reload builds new objects. B, stored last, is at index 0 with v1, and A has 0
        // videos.
        assertNotSame(b, cols.get(0));
        assertEquals("v1", ids(cols.get(0).getListYTModels()));
        assertEquals(0, cols.get(1).getNumberVideos());
    }
}
