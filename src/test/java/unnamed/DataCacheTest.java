/*
 * Exercises keys 8, 9 and 10 through putItem, getData and removeItem, and across restarts. A
 * restart is release followed by getInstance, then a refresh, a reload or an insert, which reads
 * the JSON files in getTempDirectory. Each test runs between calls to AppDataManagerTest.fresh, so
 * it starts and ends with empty storage.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.AppDataManagerTest.ids;
import static unnamed.PlayQueueTest.v;

import android.os.Environment;

import com.dalrelix.tubeplayer.model.HotKeywordModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The stored lists as the app keys them: history (8) and search history (10) capped at 50, newest first, kept in files. */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

    private AppDataManager m;

    private static String names(ArrayList<HotKeywordModel> list) {
        StringBuilder b = new StringBuilder();
        for (HotKeywordModel k : list) b.append(k.getName()).append(' ');
        return b.toString().trim();
    }

    private static HotKeywordModel kw(String name) {
        // The timestamp differs on each call, but keyword equality ignores it and goes by name.
        return new HotKeywordModel(System.currentTimeMillis(), name, "");
    }

    @Before
    @After
    public void setUp() {
        m = AppDataManagerTest.fresh();
    }

    @Test
    public void historyAndKeywordsAreCappedAt50NewestFirst() {
        // v0 to v54 go in, 55 in all. Keys 8 and 10 keep the newest 50, from v54 at index 0 down
        // to v5 at index 49, and drop v0 to v4. Key 9 has no cap and holds all 55.
        for (int i = 0; i < 55; i++) {
            m.putItem(8, v("v" + i));
            m.putItem(9, v("v" + i));
            m.putItem(10, kw("k" + i));
        }
        ArrayList<VideoItem> history = m.getData(8);
        assertEquals(50, history.size());
        assertEquals("v54", history.get(0).getVideoId());
        assertEquals("v5", history.get(49).getVideoId());
        assertEquals(55, m.getData(9).size());
        ArrayList<HotKeywordModel> keywords = m.getData(10);
        assertEquals(50, keywords.size());
        assertEquals("k54", keywords.get(0).getName());
        assertEquals("k5", keywords.get(49).getName());
    }

    @Test
    public void reInsertMovesToTheFrontWithoutDuplicates() {
        m.putItem(8, v("a"));
        m.putItem(8, v("b"));
        m.putItem(8, v("c"));
        // "A" matches a ignoring case, so the old entry is dropped and the new one, with its own
        // casing, goes to the front: "A c b".
        m.putItem(8, v("A"));
        assertEquals("A c b", ids(m.getData(8)));
        m.putItem(10, kw("lofi"));
        m.putItem(10, kw("jazz"));
        m.putItem(10, kw("LOFI"));
        assertEquals("LOFI jazz", names(m.getData(10)));
        // Removal also matches ignoring case, and it returns false when nothing matches.
        assertTrue(m.removeItem(10, kw("Jazz")));
        assertFalse(m.removeItem(10, kw("rock")));
        assertEquals("LOFI", names(m.getData(10)));
    }

    @Test
    public void listsReloadFromTheirFiles() throws Exception {
        // The stored history is v49 down to v0. Inserting "new" into a fresh manager first loads
        // that history, giving new, v49, v48, and so on. The cap then drops v0, so index 2 is v48
        // and the size stays 50.
        for (int i = 0; i < 50; i++) m.putItem(8, v("v" + i));
        m.putItem(10, kw("a"));
        m.putItem(10, kw("b"));
        m.release();
        // a new manager that inserts before any load first reads what was stored
        m = AppDataManager.getInstance();
        m.putItem(8, v("new"));
        ArrayList<VideoItem> history = m.getData(8);
        assertEquals(50, history.size());
        assertEquals("new", history.get(0).getVideoId());
        assertEquals("v48", history.get(2).getVideoId());
        m.release();
        m = AppDataManager.getInstance();
        m.refresh(RuntimeEnvironment.getApplication());
        // A refresh reads the same order back for both keys.
        assertEquals(ids(history), ids(m.getData(8)));
        assertEquals("b a", names(m.getData(10)));

        // an unreadable file leaves an empty list, not a missing one
        Files.write(new File(m.getTempDirectory(), "8.json").toPath(), "[{\"id\":".getBytes());
        m.release();
        m = AppDataManager.getInstance();
        m.reloadCollection(RuntimeEnvironment.getApplication(), 8);
        assertEquals(0, m.getData(8).size());

        // without storage the lists live in memory only
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        m.release();
        m = AppDataManager.getInstance();
        m.refresh(RuntimeEnvironment.getApplication());
        assertTrue(m.getData(10).isEmpty());
        m.putItem(10, kw("c"));
        assertEquals("c", names(m.getData(10)));
    }
}
