/*
 * Holds the app's in-memory data as integer-keyed lists in a DataCache backed by a temp folder on
 * external storage, together with the parsed config and the theme list. refresh loads every
 * registered key, fills the home playlists from an asset and builds the themes once. It then
 * recomputes selection flags: videos under keys 9 and 8 are selected when their id appears in key
 * 7, every key 7 video is selected, and each collection under key 3 is filled with matching videos
 * from key 9. Later edits go through putData, putItemAt and removeItem and are written back with
 * saveData or saveDataAsync. release drops the cache and the singleton, after which cache calls on
 * the old instance do nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalrelix.tubeplayer.R;
import com.dalrelix.tubeplayer.model.ConfigureModel;
import com.dalrelix.tubeplayer.model.HotKeywordModel;
import com.dalrelix.tubeplayer.model.PlaylistModel;
import com.dalrelix.tubeplayer.model.ThemeModel;
import com.dalrelix.tubeplayer.model.YTCollectionModel;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppDataManager {

    /**
     * Created lazily in getInstance and cleared by release; a later getInstance then builds a new
     * manager.
     */
    private static AppDataManager instance;
    /**
     * The lambda defers getTempDirectory until the cache calls it, and it can yield null when
     * external storage is unavailable.
     */
    private DataCache cache = new DataCache(()-> getTempDirectory());
    /**
     * Parsed config.json; loadConfig fills it once, and readConfig replaces it on every call.
     */
    private ConfigureModel config;
    /**
     * Built once by initThemes; its non-null value is what stops initThemes from rebuilding key 4.
     */
    private ThemeGenerator themeFactory;
    private YTCollectionModel currentCollection;
    private boolean ready;

    public static AppDataManager getInstance() {
        if (instance == null)
            instance = new AppDataManager();
        return instance;
    }

    private AppDataManager() {
        // Each key is registered with the generic list type of its elements: keys 1, 2 and 5 hold
        // PlaylistModel lists, key 3 collections, keys 7, 8 and 9 VideoItem lists and key 10 hot
        // keywords.
        cache.register(1, new TypeToken<ArrayList<PlaylistModel>>(){}.getType());
        cache.register(2, new TypeToken<ArrayList<PlaylistModel>>(){}.getType());
        cache.register(5, new TypeToken<ArrayList<PlaylistModel>>(){}.getType());
        // Key 4 is registered without a type; initThemes fills it with ThemeModel entries.
        cache.register(4);
        cache.register(3, new TypeToken<ArrayList<YTCollectionModel>>() {}.getType());
        cache.register(7, new TypeToken<ArrayList<VideoItem>>(){}.getType());
        // Keys 8 and 10 are registered with an extra argument of 50.
        cache.register(8, new TypeToken<ArrayList<VideoItem>>(){}.getType(),50);
        cache.register(9, new TypeToken<ArrayList<VideoItem>>() {}.getType());
        cache.register(10, new TypeToken<ArrayList<HotKeywordModel>>() {}.getType(),50);
    }

    /**
     * Returns null after release, or otherwise whatever the cache holds for the key; the raw
     * ArrayList lets callers assign it to a typed list.
     */
    public ArrayList getData(int key) {
        // Copying the field to a local keeps one reference for both the null check and the call,
        // even if release clears the field in between.
        DataCache cache = this.cache;
        if (cache != null)
            return cache.get(key);
        return null;
    }

    public void refresh(Context context) {
        if (cache != null) {
            // Loading all keys first lets the later steps work on the stored lists.
            cache.loadAll();
            loadHomePlaylists(context);
            initThemes(context);
            // Key 7 must already be loaded here, since syncSelection marks each video by whether
            // its id appears in key 7.
            syncSelection(getData(9));
            syncSelection(getData(8));
            ArrayList<VideoItem> songList = getData(7);
            if (songList != null && songList.size() > 0) {
                for (VideoItem temp : songList)
                    temp.setSelected(true);
            }
            // Collections are filled last, after the flags in key 9 are settled.
            syncCollections();
        }
    }

    /**
     * Keys 1 (home categories) and 2 (home banners) are filled from the home_playlists.json asset
     * while they hold nothing; they stay in memory only.
     */
    private void loadHomePlaylists(Context context) {
        try {
            Gson gson = new Gson();
            // If the asset cannot be read or parsed, the catch leaves keys 1 and 2 unchanged.
            JsonObject home = gson.fromJson(FileUtils.readFile(context, "home_playlists.json"), JsonObject.class);
            Type type = new TypeToken<ArrayList<PlaylistModel>>(){}.getType();
            if (getData(1) == null || getData(1).isEmpty())
                putData(1, gson.fromJson(home.get("categories"), type));
            // Key 2 is checked on its own, so a stored key 1 does not stop banners from loading.
            if (getData(2) == null || getData(2).isEmpty())
                putData(2, gson.fromJson(home.get("banners"), type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, methods that use the cache return null or false or do nothing, and getInstance
     * creates a fresh manager.
     */
    public void release() {
        if (cache != null) {
            cache.release();
            cache = null;
        }
        if (instance != null)
            instance = null;
    }

    /**
     * Returns the cached config; while it is null, each call tries to read config.json again, and
     * a read that throws returns null.
     */
    public ConfigureModel loadConfig(Context context) {
        try {
            if (config == null)
                readConfig(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    public ConfigureModel getConfig() {
        return config;
    }

    /**
     * Re-reads and replaces the config on every call; exceptions from reading or parsing reach the
     * caller.
     */
    public void readConfig(Context context) {
        config = ConfigParser.parse(FileUtils.readFile(context,"config.json"));
    }

    public File getAppDirectory() {
        // Returns null when external storage is unavailable or creating the folder throws.
        if (!DeviceUtils.isExternalStorageAvailable())
            return null;

        try {
            File f = new File(Environment.getExternalStorageDirectory(),"snap_tube");
            if (!f.exists())
                f.mkdirs();
            return f;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public File getTempDirectory() {
        File f = getAppDirectory();
        if (f != null) {
            // A hidden folder inside the app folder, created on demand; this returns null when the
            // app folder is null.
            File temp=new File(f,".temp");
            if (!temp.exists())
                temp.mkdirs();
            return temp;
        }
        return null;
    }

    /**
     * Reloads one key from storage and re-derives the flags that depend on it. Called with 3, it
     * reloads 3 and then 9, 8 and 7 through recursion before syncing key 9 and the collections;
     * with 8 or 7 only that key's own flags are refreshed.
     */
    public void reloadCollection(Context context, int code) {
        if (cache != null) {
            cache.load(code);
            // initThemes builds themes only the first time, so later calls here do nothing.
            initThemes(context);
            if (code == 3) {
                reloadCollection(context,9);
                reloadCollection(context,8);
                reloadCollection(context,7);
                syncSelection(getData(9));
                syncCollections();
            } else if (code == 8)
                syncSelection(getData(8));
            else if (code == 7) {
                ArrayList<VideoItem> songList = getData(7);
                if (songList != null && songList.size() > 0) {
                    for (VideoItem temp : songList)
                        temp.setSelected(true);
                }
            }
        }
    }

    /**
     * Stores the list for key in memory only; saveData persists it.
     */
    public void putData(int key, ArrayList<? extends Object> data) {
        if (cache != null)
            cache.put(key, data);
    }

    /**
     * Persists the in-memory list for key.
     */
    public void saveData(int key) {
        DataCache cache = this.cache;
        if (cache != null)
            cache.save(key);
    }

    /**
     * Runs saveData on the background executor, so the write happens after this returns and may
     * interleave with other cache calls.
     */
    public void saveDataAsync(int key) {
        AppExecutors.getInstance().backgroundExecutor().execute(()-> saveData(key));
    }

    /**
     * Inserts at position 0, so the newest item comes first in the list.
     */
    public void putItem(int key, Object data) {
        putItemAt(key,0,data);
    }

    public void putItemAt(int key, int pos, Object data) {
        DataCache cache = this.cache;
        if (cache != null)
            cache.insert(key, pos, data);
    }

    /**
     * Removes data from the list for key. It returns whatever DataCache.remove reports.
     */
    public boolean removeItem(int key, Object data) {
        DataCache cache = this.cache;
        if (cache != null)
            return cache.remove(key,data);
        return false;
    }

    /**
     * Builds the themes once from three color resource arrays, passed as start, mid and end to
     * ThemeGenerator, wraps each ColorModel in a ThemeModel and stores the list under key 4.
     */
    public void initThemes(Context context) {
        try {
            if (themeFactory == null) {
                int[] start = context.getResources().getIntArray(R.array.start_colors);
                int[] mid = context.getResources().getIntArray(R.array.mid_colors);
                int[] end = context.getResources().getIntArray(R.array.end_colors);
                themeFactory = new ThemeGenerator(start,mid,end);
                ArrayList<ColorModel> themes = themeFactory.getThemes();
                ArrayList<ThemeModel> result = new ArrayList<ThemeModel>();
                // An empty theme list still stores an empty list under key 4.
                if (themes != null && themes.size() > 0) {
                    for (ColorModel temp : themes)
                        result.add(new ThemeModel(temp));
                }
                putData(4,result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until initThemes has built the generator.
     */
    public ColorModel getTheme(Object key) {
        if (themeFactory != null)
            return themeFactory.getTheme(key);
        return null;
    }

    /**
     * Each collection under key 3 is filled with matching videos from key 9, whose selection flags
     * are first refreshed against key 7.
     */
    private void syncCollections() {
        ArrayList<YTCollectionModel> collections = getData(3);
        if (collections != null && collections.size() > 0) {
            ArrayList<VideoItem> songList = getData(9);
            syncSelection(songList);
            for (YTCollectionModel temp : collections)
                populateCollection(songList,temp);
        }
    }

    /**
     * Names are matched exactly and case-sensitively; a null or empty name returns false, and a
     * collection with a null name throws inside the try, which is caught and returns false.
     */
    public boolean hasCollection(String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                ArrayList<YTCollectionModel> collections = getData(3);
                if (collections != null && collections.size() > 0) {
                    for (YTCollectionModel item : collections) {
                        if (item.getName().equals(name))
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For each stored id, the first video in songList with that id, ignoring case, is added with
     * addYTModel(video, false), and ids with no match are skipped; a collection with no ids gets
     * checkPlaylistData instead. Example: ids [a, B] and songList [b, c] add only b. An empty
     * songList does nothing.
     */
    private void populateCollection(ArrayList<VideoItem>songList, YTCollectionModel collection) {
        if (songList != null && songList.size() > 0) {
            ArrayList<String> idList = collection.getListYTIds();
            if (idList != null && idList.size() > 0) {
                for (String id : idList) {
                    for (VideoItem temp : songList) {
                        if (temp.getVideoId().equalsIgnoreCase(id)) {
                            collection.addYTModel(temp,false);
                            break;
                        }
                    }
                }
            } else
                collection.checkPlaylistData();
        }
    }


    public YTCollectionModel getCurrentCollection() {
        return currentCollection;
    }

    public void setCurrentCollection(YTCollectionModel currentCollection) {
        this.currentCollection = currentCollection;
    }

    /**
     * Runs on the background executor: it removes the video from the collection, saves key 3 if
     * that removal returned non-null, and removes the video from key 9 only if no collection in
     * key 3 still holds its id. A null video or collection does nothing, and the callback is not
     * called.
     */
    public void removeVideoFromCollection(VideoItem video, YTCollectionModel collection, AdCallback callback) {
        if (video != null && collection != null) {
            AppExecutors.getInstance().backgroundExecutor().execute(() -> {
                if (collection.removeYTModel(video) != null)
                    saveData(3);

                ArrayList<YTCollectionModel> collections = getData(3);
                // Starts true, so with no collections at all the video is removed from key 9.
                boolean remove=true;

                if (collections != null && collections.size() > 0) {
                    for (YTCollectionModel temp : collections) {
                        if (temp.isYTAlreadyExisted(video.getVideoId())) {
                            remove=false;
                            break;
                        }
                    }
                }

                // drop the stored video once no collection refers to it any more
                if (remove)
                    removeItem(9,video);
                // The callback runs on the background thread, not the main thread.
                if (callback != null)
                    callback.onComplete();
            });
        }
    }

    /**
     * Sets each video's flag to whether key 7 holds a video with the same id, ignoring case, so a
     * video absent from key 7 is unselected; null or empty input is skipped.
     */
    public void syncSelection(ArrayList<VideoItem> songList) {
        if (songList != null && songList.size() > 0) {
            ArrayList<VideoItem> favoriteList = getData(7);
            for (VideoItem video : songList)
                video.setSelected(containsVideo(favoriteList,video.getVideoId()));
        }
    }

    /**
     * A video with a null id throws inside the try, and the catch returns false.
     */
    private boolean containsVideo(ArrayList<VideoItem> songList, String videoId) {
        try {
            if (songList != null && songList.size() > 0) {
                for (VideoItem temp : songList) {
                    if (temp.getVideoId().equalsIgnoreCase(videoId))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the flag on the first video whose id matches, ignoring case, and returns its index; it
     * returns -1 when nothing matches, when the list is null or empty, or when a lookup throws.
     */
    public int setVideoChecked(ArrayList<VideoItem> data, String videoId, boolean checked) {
        try {
            if (data != null && data.size() > 0) {
                for (VideoItem temp : data) {
                    if (temp.getVideoId().equalsIgnoreCase(videoId)) {
                        temp.setSelected(checked);
                        return data.indexOf(temp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Set only by callers through setReady; nothing in this class sets it.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

}
