package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import catalogue.CatalogueServer;

/** The catalogue clients' paging and error paths, against the in-process catalogue server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueClientsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The server's start returns properties that are added to the system properties before the
        // clients run.
        System.getProperties().putAll(CatalogueServer.start());
    }

    @After
    public void tearDown() {
        CatalogueServer.stop();
    }

    /** A playlist pages by the token it hands out; its items carry the video ids, not the item ids. */
    @Test
    public void playlistPagesByToken() {
        ItemListResponse first = YoutubeApiHelper.requestListItems(context, "k", "playlistItems?", "PLtpNewThisWeek", null, 15);
        assertTrue(first.isSuccess());
        assertEquals(15, first.getItems().size());
        ItemListResponse last = YoutubeApiHelper.requestListItems(context, "k", "playlistItems?", "PLtpNewThisWeek", first.getNextPageToken(), 15);
        // 18 items in all: 15 on the first page, 3 on the last, which hands out no further token.
        assertEquals(3, last.getItems().size());
        assertNull(last.getNextPageToken());
        ArrayList<String> ids = new ArrayList<>();
        for (VideoItem item : first.getItems()) {
            ids.add(item.getVideoId());
        }
        for (VideoItem item : last.getItems()) {
            assertFalse(ids.contains(item.getVideoId()));
            // Every item id is a video id of 11 characters.
            assertEquals(11, item.getVideoId().length());
        }
    }

    /** An unknown playlist or page token is an error answer, not a list; a server that is down gives null everywhere. */
    @Test
    public void errorsAndFailedServer() {
        ItemListResponse unknown = YoutubeApiHelper.requestListItems(context, "k", "playlistItems?", "PLnone", null, 15);
        // An error is a response with isSuccess false and null items.
        assertFalse(unknown.isSuccess());
        assertNull(unknown.getItems());
        assertFalse(YoutubeApiHelper.requestListItems(context, "k", "playlistItems?", "PLtpNewThisWeek", "bad", 15).isSuccess());
        assertFalse(YouTubeSearchApi.searchVideos(context, "k", "nosuchvideo", null, 15, true).isSuccess());
        CatalogueServer.stop();
        // Once the server is down the calls return null instead of a response.
        assertNull(YoutubeApiHelper.requestListItems(context, "k", "playlistItems?", "PLtpNewThisWeek", null, 15));
        assertNull(YouTubeSearchApi.searchVideos(context, "k", "music", null, 15, false));
    }
}
