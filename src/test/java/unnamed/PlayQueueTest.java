package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The queue rules the player's next/previous, the queue screen and "play next" rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlayQueueTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final PlayQueue queue = PlayQueue.getInstance();

    /**
     * A video holding only an id; the other tests build theirs with it.
     */
    static VideoItem v(String id) {
        ResourceId r = new ResourceId();
        r.setVideoId(id);
        VideoItem v = new VideoItem();
        v.setId(r);
        return v;
    }

    private void fill(String... ids) {
        ArrayList<VideoItem> list = new ArrayList<>();
        for (String id : ids) list.add(v(id));
        queue.setItems(list);
    }

    private String ids() {
        StringBuilder b = new StringBuilder();
        for (VideoItem i : queue.getItems()) b.append(i.getVideoId());
        return b.toString();
    }

    @Before
    @After
    public void clear() {
        // The queue singleton and the shuffle pref outlive a test, so both are reset before and
        // after.
        queue.reset();
        PlayerPrefs.setShuffle(ctx, false);
    }

    @Test
    public void nextAndPreviousWrapAroundAndSetItemsKeepsTheCurrentTrack() {
        assertNull(queue.next(ctx));
        fill("a", "b", "c");
        assertEquals("a", queue.getCurrentTrack().getVideoId());
        // setItems makes slot 0 current; previous from slot 0 wraps to the last, and next from the
        // last wraps to slot 0.
        assertEquals("c", queue.previous(ctx).getVideoId());
        assertEquals("a", queue.next(ctx).getVideoId());
        assertEquals("b", queue.next(ctx).getVideoId());
        // The current track is the list's own object.
        assertSame(queue.getCurrentTrack(), queue.getItems().get(1));
        // a new list holding the playing video (other case) keeps it current at its new slot
        fill("x", "B", "y");
        // The current track is still the earlier object; only its index moves to B's slot 1, so
        // next gives y.
        assertEquals("b", queue.getCurrentTrack().getVideoId());
        assertEquals("y", queue.next(ctx).getVideoId());
        // Matches ignoring case.
        assertTrue(queue.setCurrentTrack(v("X")));
        assertEquals("B", queue.next(ctx).getVideoId());
        // a track outside the list is refused and the first slot becomes the index
        assertFalse(queue.setCurrentTrack(v("zz")));
        // Index 0 after the refusal, so next gives B.
        assertEquals("B", queue.next(ctx).getVideoId());
        // the queue's own list, handed back after an edit, is kept
        ArrayList<VideoItem> edited = queue.getItems();
        edited.add(v("z"));
        queue.setItems(edited);
        assertEquals("xByz", ids());
        fill();
        // An empty list clears the current track, and next and previous return null.
        assertNull(queue.getCurrentTrack());
        assertNull(queue.next(ctx));
        assertNull(queue.previous(ctx));
    }

    @Test
    public void shuffleDrawsFromTheListButTheQueuedTrackComesFirst() {
        fill("a", "b", "c", "d");
        PlayerPrefs.setShuffle(ctx, true);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            // With shuffle on both directions draw some item from the list and make it current.
            VideoItem n = i % 2 == 0 ? queue.next(ctx) : queue.previous(ctx);
            assertTrue(queue.getItems().contains(n));
            assertSame(n, queue.getCurrentTrack());
            seen.add(n.getVideoId());
        }
        // 40 draws over four items should reach more than one.
        assertTrue(seen.size() > 1);
        assertTrue(queue.playNext(v("q")));
        // A queued track beats shuffle, in either direction.
        assertEquals("q", queue.next(ctx).getVideoId());
        assertTrue(queue.playNext(v("r")));
        assertEquals("r", queue.previous(ctx).getVideoId());
    }

    @Test
    public void addTrackAndPlayNextPlaceTracks() {
        VideoItem first = v("a");
        assertTrue(queue.playNext(first));
        // On an empty queue playNext adds the track and makes it current.
        assertSame(first, queue.getCurrentTrack());
        // with fewer than two items the track is only appended, not queued
        assertTrue(queue.playNext(v("b")));
        // A duplicate id, ignoring case, is refused.
        assertFalse(queue.addTrack(v("B")));
        VideoItem c = v("c");
        assertTrue(queue.addTrack(c));
        // addTrack stores a copy.
        assertNotSame(c, queue.getItems().get(2));
        assertEquals("abc", ids());
        // b was only appended, so next just moves to slot 1.
        assertEquals("b", queue.next(ctx).getVideoId());
        // a new track goes to slot 1 and is played next, once
        assertTrue(queue.playNext(v("x")));
        // x goes to slot 1 even though b is current.
        assertEquals("axbc", ids());
        assertEquals("x", queue.next(ctx).getVideoId());
        // After the queued x, next carries on from x's slot.
        assertEquals("b", queue.next(ctx).getVideoId());
        // an existing track past slot 1 is moved there; one at slot 0 or 1 is refused
        assertTrue(queue.playNext(v("C")));
        assertEquals("acxb", ids());
        assertFalse(queue.playNext(v("a")));
        assertFalse(queue.playNext(v("c")));
        // c was queued by the move, so previous plays it first, then steps back from its slot to
        // a.
        assertEquals("c", queue.previous(ctx).getVideoId());
        assertEquals("a", queue.previous(ctx).getVideoId());
    }

    @Test
    public void removeTrackOfAnotherAndOfTheCurrentTrack() {
        fill("a", "b", "c", "d");
        assertTrue(queue.setCurrentTrack(v("c")));
        // removing an earlier track keeps c current and re-finds its index
        assertTrue(queue.removeTrack("A"));
        assertEquals("bcd", ids());
        assertEquals("c", queue.getCurrentTrack().getVideoId());
        assertEquals("d", queue.next(ctx).getVideoId());
        // An unknown or empty id removes nothing.
        assertFalse(queue.removeTrack("zz"));
        assertFalse(queue.removeTrack(""));
        // removing the current track makes the one before it current
        assertTrue(queue.removeTrack("d"));
        assertEquals("bc", ids());
        assertEquals("c", queue.getCurrentTrack().getVideoId());
        assertEquals("b", queue.next(ctx).getVideoId());
        // at index 0 the next one in the list takes its place
        assertTrue(queue.removeTrack("b"));
        // Removing slot 0 while c is current leaves c current.
        assertEquals("c", queue.getCurrentTrack().getVideoId());
        assertTrue(queue.removeTrack("c"));
        assertNull(queue.getCurrentTrack());
        assertFalse(queue.hasItems());
    }

    @Test
    public void isUpcomingMarksSlotsZeroAndOneAndTheCurrentTrack() {
        fill("a", "b", "c", "d");
        queue.setCurrentTrack(v("d"));
        // Slots 0 and 1 and the current track count as upcoming, matched ignoring case; an unknown
        // id does not.
        assertEquals(Arrays.asList(true, true, false, true, false),
                Arrays.asList(queue.isUpcoming("a"), queue.isUpcoming("B"), queue.isUpcoming("c"),
                        queue.isUpcoming("d"), queue.isUpcoming("e")));
        assertTrue(queue.isCurrent("D"));
    }
}
