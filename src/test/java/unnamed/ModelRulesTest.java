/*
 * Plain JUnit, with no Robolectric runner. VideoItems are parsed from JSON through
 * YoutubeApiHelper.GSON, and the tests check YTCollectionModel's id list and video list staying in
 * step. They also check which id an item reports for each shape of id and resourceId, and the
 * equals rules of VideoItem and HotKeywordModel that list lookups depend on.
 */
package unnamed;

import static org.junit.Assert.*;

import com.dalrelix.tubeplayer.model.HotKeywordModel;
import com.dalrelix.tubeplayer.model.YTCollectionModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Playlist model rules, the id shapes of catalogue answers, and the equality that lists of videos and keywords use. */
public class ModelRulesTest {

    private static VideoItem parse(String json) {
        // Single quotes are swapped for double quotes so the JSON can be written inline without
        // escapes.
        return YoutubeApiHelper.GSON.fromJson(json.replace('\'', '"'), VideoItem.class);
    }

    private static VideoItem video(String id, String thumbs) {
        // The title is set to the id, and thumbs becomes the body of the thumbnails object.
        return parse("{'id':{'videoId':'" + id + "'},'snippet':{'title':'" + id + "','thumbnails':{" + thumbs + "}}}");
    }

    @Test
    public void collectionKeepsIdsAndVideosInStep() {
        YTCollectionModel c = new YTCollectionModel("Mix");
        assertNull(c.getArtWork());
        VideoItem a = video("a", "'high':{'url':'ha'},'standard':{'url':'sa'}");
        // Adding returns a copy rather than the given item; adding the same id again returns null.
        VideoItem added = c.addYTModel(a, true);
        assertNotSame(a, added);
        assertEquals("a", added.getTitle());
        assertNull(c.addYTModel(video("a", ""), true));
        assertNotNull(c.addYTModel(video("b", "'high':{'url':'hb'}"), true));
        assertNotNull(c.addYTModel(video("c", ""), true));
        // a, b and c each went to the front, giving c b a; inserting d at index 1 gives c d b a.
        assertTrue(c.addYTModel(1, video("d", "")));
        assertEquals(Arrays.asList("c", "d", "b", "a"), c.getListYTIds());
        // The videos compare by id, so the differing thumbnails do not matter.
        assertEquals(c.getListYTModels(), Arrays.asList(video("c", ""), video("d", ""), video("b", ""), video("a", "")));
        assertEquals(4, c.getNumberVideos());
        assertTrue(c.isYTAlreadyExisted("d"));

        // Removing by item returns the removed entry, or null if absent; removeYTModel(0) removes
        // by index.
        assertEquals("d", c.removeYTModel(video("d", "")).getVideoId());
        assertNull(c.removeYTModel(video("zz", "")));
        assertEquals("c", c.removeYTModel(0).getVideoId());
        assertEquals(Arrays.asList("b", "a"), c.getListYTIds());
        assertFalse(c.isYTAlreadyExisted("d"));
        // the cover is the first video's standard thumbnail, else its high one
        assertEquals("hb", c.getArtWork());
        c.removeYTModel(0);
        assertEquals("sa", c.getArtWork());
        assertEquals(1, c.getNumberVideos());
    }

    @Test
    public void resourceIdShapesGiveTheItemId() {
        assertEquals("v1", parse("{'id':{'kind':'youtube#video','videoId':'v1'}}").getVideoId());
        assertEquals("p1", parse("{'id':{'kind':'youtube#playlist','playlistId':'p1'}}").getVideoId());
        assertEquals("c1", parse("{'id':{'kind':'youtube#channel','channelId':'c1'}}").getVideoId());
        assertEquals("v2", parse("{'id':'v2'}").getVideoId());
        // channel wins over playlist, playlist over video
        assertEquals("c3", parse("{'id':{'videoId':'v3','playlistId':'p3','channelId':'c3'}}").getVideoId());
        assertEquals("p3", parse("{'id':{'videoId':'v3','playlistId':'p3'}}").getVideoId());
        // A bare ResourceId reports type 3 for a channel, but its own getVideoId gives only the
        // videoId field, which is null here; the VideoItem level is what picks the channel id.
        ResourceId channel = YoutubeApiHelper.GSON.fromJson("{\"channelId\":\"c\"}", ResourceId.class);
        assertEquals(3, channel.getType());
        assertNull(channel.getVideoId());
        // a playlist entry's snippet.resourceId names the video, not the entry id
        assertEquals("v4", parse("{'id':'entry9','snippet':{'resourceId':{'videoId':'v4'}}}").getVideoId());
        // copy keeps the id taken from the resourceId.
        assertEquals("v4", parse("{'id':'entry9','snippet':{'resourceId':{'videoId':'v4'}}}").copy().getVideoId());
    }

    @Test
    public void videosAndKeywordsAreEqualByIdOrNameIgnoringCase() {
        assertEquals(parse("{'id':'Ab'}"), parse("{'id':'aB'}"));
        assertNotEquals(parse("{'id':'a'}"), parse("{'id':'b'}"));
        VideoItem none = new VideoItem();
        // An item with no id is not equal even to itself, so a list can never find it by equals.
        assertNotEquals(none, none);
        assertNotEquals(parse("{'id':'a'}"), "a");
        HotKeywordModel lofi = new HotKeywordModel(1, "Lofi", "");
        assertEquals(lofi, new HotKeywordModel(2, "LOFI", null));
        assertNotEquals(lofi, new HotKeywordModel(1, "jazz", ""));
        assertNotEquals(lofi, "Lofi");
        HotKeywordModel empty = new HotKeywordModel(1, "", ""), unnamed = new HotKeywordModel(1, null, "");
        // Keywords with an empty or null name behave the same way: unequal even to themselves.
        assertNotEquals(empty, empty);
        assertNotEquals(unnamed, unnamed);
        assertNotEquals(lofi, unnamed);
        // lists find and drop entries by these rules
        ArrayList<Object> list = new ArrayList<>(Arrays.asList(parse("{'id':'x'}"), lofi));
        // ArrayList.indexOf and remove call equals on the argument. The HotKeywordModel rejects
        // the VideoItem and matches lofi at index 1, and "X" matches "x" ignoring case.
        assertEquals(1, list.indexOf(new HotKeywordModel(3, "lofi", "")));
        assertTrue(list.remove(parse("{'id':'X'}")));
    }
}
