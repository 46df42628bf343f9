/*
 * Keeps one shared play queue of VideoItem objects, reached through getInstance, and tracks the
 * current track, its index and a track scheduled to play next. setItems and setCurrentTrack locate
 * the current track by case-insensitive video id. next and previous first honour the scheduled
 * track, then step forward or back or pick at random, depending on the shuffle setting in
 * PlayerPrefs. addTrack, playNext and removeTrack edit the list and repair the index. It also
 * stores a playlist id, a related-items list, a position, a range and the player view whose state
 * drives isPlaying and isIdle.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ypylibs.youtubeapi.view.YPYYoutubeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class PlayQueue {

    private final static String TAG = "PlayQueue";
    /**
     * getInstance creates this lazily without any locking.
     */
    private static PlayQueue instance;

    /**
     * A list replaced through setItems or reset is cleared in place, so a caller still holding it
     * sees it emptied.
     */
    private ArrayList<VideoItem> items;
    private ArrayList<VideoItem> relatedItems;
    /**
     * Set by playNext. next or previous jumps to it once it is found in items, then clears it.
     */
    private VideoItem queuedTrack;
    private VideoItem currentTrack;

    /**
     * Index of currentTrack in items, or -1 when there is none. At -1, next and previous return
     * null.
     */
    private int currentIndex = -1;
    /**
     * rangeStart and rangeEnd are only written, by setRange, within this class.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;
    private Random random = new Random();

    private PlayQueue() {
    }

    public static PlayQueue getInstance() {
        if (instance == null) {
            instance = new PlayQueue();
        }
        return instance;
    }

    /**
     * Empties and drops the list, clears the current and scheduled tracks and sets position to 0.
     * The playlist id, related items, range and player view are kept.
     */
    public void reset() {
        if (items != null) {
            items.clear();
            items = null;
        }
        position = 0;
        currentIndex = -1;
        queuedTrack = null;
        currentTrack = null;
    }

    public void setItems(ArrayList<VideoItem> items) {
        // The old list is cleared in place before being dropped, unless it is the list passed in
        // again (from getItems).
        if (this.items != null && this.items != items) {
            this.items.clear();
            this.items = null;
        }
        if (items != null) {
            if (items.size() > 0) {
                boolean useFirstItem = true;
                // A current track that also appears in the new list stays current and only its
                // index moves. For example, if its id sits at position 3 of the new list,
                // currentIndex becomes 3 and currentTrack remains the old object.
                if (currentTrack != null) {
                    for (VideoItem item : items) {
                        if (item.getVideoId().equalsIgnoreCase(currentTrack.getVideoId())) {
                            currentIndex = items.indexOf(item);
                            useFirstItem = false;
                            break;
                        }
                    }
                }
                // Otherwise the first item becomes current, so a fresh list starts at index 0.
                if (useFirstItem) {
                    currentIndex = 0;
                    currentTrack = items.get(currentIndex);
                }
            } else {
                currentIndex = -1;
                currentTrack = null;

            }
        }
        this.items = items;
    }

    public ArrayList<VideoItem> getItems() {
        return items;
    }

    public VideoItem getCurrentTrack() {
        return currentTrack;
    }

    /**
     * Makes track current even when it is not in the list. Returns true only if an item with the
     * same id exists. On a miss, currentIndex becomes 0, so next then moves on from the first
     * item. With no list, an empty list or a null track, nothing changes and false is returned.
     */
    public boolean setCurrentTrack(VideoItem track) {
        if (items != null && track != null) {
            if (items.size() > 0) {
                currentTrack = track;
                String ytId = currentTrack.getVideoId();

                // If nothing matches, currentIndex stays negative and the false branch below runs.
                currentIndex = -1;
                for (VideoItem item : items) {
                    if (item.getVideoId().equalsIgnoreCase(ytId)) {
                        currentIndex = items.indexOf(item);
                        break;
                    }
                }
                LogUtils.debug(TAG, "===========>mTrackObject=" + track.getVideoId() + "===>currentIndex=" + currentIndex);
                if (currentIndex < 0) {
                    currentIndex = 0;
                    return false;
                } else {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Returns the new current track, or null when there is no list, the list is empty or
     * currentIndex is negative.
     */
    public VideoItem next(Context context) {
        if (items != null) {
            if (queuedTrack != null) {
                // indexOf uses VideoItem.equals, which compares video ids, so the scheduled track
                // is found even if the list holds a different object with that id. If it is not
                // found, ordinary stepping runs and queuedTrack stays set.
                int nidx = items.indexOf(queuedTrack);
                if (nidx >= 0) {
                    queuedTrack = null;
                    currentIndex = nidx;
                    currentTrack = items.get(currentIndex);
                    return currentTrack;
                }
            }
            int len = items.size();
            LogUtils.debug(TAG, "==========>currentIndex=" + currentIndex);
            if (len > 0 && currentIndex >= 0 && currentIndex <= len) {
                if (PlayerPrefs.isShuffle(context)) {
                    // Shuffle can pick the current index again, since nothing excludes it.
                    currentIndex = random.nextInt(len);
                    currentTrack = items.get(currentIndex);
                    return currentTrack;
                } else {
                    currentIndex = currentIndex + 1;
                    // Wraps around: with 5 items, index 4 advances to 0. The repeat setting is not
                    // consulted here.
                    if (currentIndex >= len) {
                        currentIndex = 0;
                    }
                    currentTrack = items.get(currentIndex);
                    return currentTrack;
                }

            }
        }
        return null;
    }

    public VideoItem previous(Context context) {
        if (items != null) {
            // A pending playNext choice wins here too, even though this moves backwards.
            if (queuedTrack != null) {
                int nidx = items.indexOf(queuedTrack);
                if (nidx >= 0) {
                    queuedTrack = null;
                    currentIndex = nidx;
                    currentTrack = items.get(currentIndex);
                    return currentTrack;
                }
            }
            int len = items.size();
            if (len > 0 && currentIndex >= 0 && currentIndex <= len) {
                if (PlayerPrefs.isShuffle(context)) {
                    currentIndex = random.nextInt(len);
                    currentTrack = items.get(currentIndex);
                    return currentTrack;
                } else {
                    currentIndex = currentIndex - 1;
                    if (currentIndex < 0) {
                        // With 5 items, index 0 goes back to 4.
                        currentIndex = len - 1;
                    }
                    currentTrack = items.get(currentIndex);
                    return currentTrack;
                }

            }
        }
        return null;
    }

    /**
     * Appends a copy of track unless an item with the same id exists, in which case it returns
     * false. With no list yet, it starts one holding the track itself rather than a copy, and
     * setItems makes that track current.
     */
    public boolean addTrack(VideoItem track) {
        if (track != null) {
            if (items == null) {
                ArrayList<VideoItem> cItems = new ArrayList<>();
                cItems.add(track);
                setItems(cItems);
                return true;
            } else {
                VideoItem existing = findItemById(track.getVideoId());
                if (existing == null) {
                    // Storing a copy keeps the queue from sharing the caller's object.
                    VideoItem copy = track.copy();
                    if (copy != null) {
                        return items.add(copy);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Linear, case-insensitive search by video id. Returns null for an empty id, no list or no
     * match.
     */
    public VideoItem findItemById(String trackId) {
        if (items != null && !TextUtils.isEmpty(trackId)) {
            if (items.size() > 0) {
                for (VideoItem item : items) {
                    if (item.getVideoId().equalsIgnoreCase(trackId)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Schedules track to play after the current one by inserting it at index 1 and remembering it
     * in queuedTrack.
     */
    public boolean playNext(VideoItem track) {
        if (track != null) {
            if (items == null) {
                ArrayList<VideoItem> cItems = new ArrayList<>();
                cItems.add(track);
                setItems(cItems);
                return true;
            } else {
                VideoItem existing = findItemById(track.getVideoId());
                if (existing == null) {
                    VideoItem copy = track.copy();
                    if (copy != null) {
                        // With zero or one item, the copy is appended, landing at index 0 or 1,
                        // and queuedTrack is not set.
                        if (items.size() >= 2) {
                            queuedTrack = copy;
                            items.add(1, queuedTrack);
                        } else {
                            items.add(copy);
                        }
                        return true;
                    }
                } else {
                    // An existing item already at index 0 or 1 is left where it is, and false is
                    // returned.
                    int eidx = items.indexOf(existing);
                    // queue element if it is not currently playing element or consecutive track
                    if (eidx > 1) {
                        queuedTrack = existing;
                        items.remove(eidx);
                        items.add(1, queuedTrack);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the id is in the list and either sits at index 0 or 1 or equals the current
     * track's id. The current-track test is case-sensitive, unlike the lookup.
     */
    public boolean isUpcoming(String trackId) {
        VideoItem targetObject = findItemById(trackId);
        if (targetObject != null) {
            boolean isCurrentTrack = false;
            if (currentTrack != null) {
                isCurrentTrack = currentTrack.getVideoId().equals(trackId);
            }
            int index = items.indexOf(targetObject);
            return (index == 1 || index == 0 || isCurrentTrack);
        } else {
            return false;
        }
    }

    public boolean hasItems() {
        try {
            return items != null && items.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With no current track the comparison is against the empty string, so a non-empty id never
     * matches.
     */
    public boolean isCurrent(String trackId) {
        if (!TextUtils.isEmpty(trackId)) {
            String currId = "";
            if (currentTrack != null) {
                currId = currentTrack.getVideoId();
            }

            return currId.equalsIgnoreCase(trackId);
        }
        return false;
    }

    /**
     * Removes the first item with this id, keeps currentIndex and currentTrack consistent, and
     * returns whether anything was removed.
     */
    public boolean removeTrack(String trackId) {
        if (items != null && items.size() > 0 && !TextUtils.isEmpty(trackId)) {
            // This lock only excludes other code that synchronizes on the same list object.
            synchronized (items) {
                boolean curr = isCurrent(trackId);
                boolean removed = false;
                Iterator<VideoItem> iterator = items.iterator();
                int len = items.size();
                while (iterator.hasNext()) {
                    VideoItem tempObject = iterator.next();
                    if (tempObject.getVideoId().equalsIgnoreCase(trackId)) {
                        iterator.remove();
                        removed = true;
                        // Removing the current track moves current back one place. Removing it at
                        // index 3 makes the item now at index 2 current; removing it at index 0 or
                        // 1 makes index 0 current.
                        if (curr) {
                            currentIndex = currentIndex - 1;
                            if (currentIndex <= 0) {
                                currentIndex = 0;
                            }
                            len = len - 1;
                            if (len > 0) {
                                currentTrack = items.get(currentIndex);
                            } else {
                                currentTrack = null;
                            }
                            return true;
                        }
                        break;
                    }
                }
                // When another item was removed, the current track may have shifted down one
                // place, so its index is looked up again by id.
                String cid = "";
                if (currentTrack != null) {
                    cid = currentTrack.getVideoId();
                }
                for (VideoItem item : items) {
                    if (item.getVideoId().equalsIgnoreCase(cid)) {
                        currentTrack = item;
                        currentIndex = items.indexOf(item);
                        break;
                    }
                }
                return removed;

            }
        }
        return false;
    }

    private String playlistId;

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    private YPYYoutubeView playerView;

    /**
     * Only view state 1 counts as playing. isIdle treats states 1 and 2 as busy and a missing view
     * as idle.
     */
    public boolean isPlaying() {
        return playerView != null && playerView.getState() == 1;
    }

    public boolean isIdle() {
        return playerView == null
                || !(playerView.getState() == 1
                || playerView.getState() == 2);
    }


    private int position;

    public void setPlayerView(YPYYoutubeView playerView) {
        this.playerView = playerView;
    }

    public YPYYoutubeView getPlayerView() {
        return playerView;
    }

    /**
     * Only stored here; reset sets it back to 0.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public ArrayList<VideoItem> getRelatedItems() {
        return relatedItems;
    }

    /**
     * Follows the same rule as setItems: the previous list is cleared in place unless the same
     * list is passed back.
     */
    public void setRelatedItems(ArrayList<VideoItem> relatedItems) {
        if (this.relatedItems != null && this.relatedItems != relatedItems) {
            this.relatedItems.clear();
            this.relatedItems = null;
        }
        this.relatedItems = relatedItems;
    }

}
