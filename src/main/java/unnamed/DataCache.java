package unnamed;

import com.google.common.base.Supplier;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One list per int key. A key registered with a type is saved as Gson JSON in "<key>.json" under
 * the directory the supplier returns; while that directory is null the lists live in memory only.
 * Every method is synchronized, since the lists are used from several executor threads.
 */
public class DataCache {

    private final Supplier<File> directory;
    private final Gson gson = new Gson();
    /**
     * The lists are held as Object so one map serves every key; the type registered for a key
     * drives Gson.
     */
    private final HashMap<Integer, ArrayList<Object>> lists = new HashMap<>();
    private final HashMap<Integer, Type> types = new HashMap<>();
    /**
     * A cap of 0, or no entry, means no cap.
     */
    private final HashMap<Integer, Integer> maxSizes = new HashMap<>();

    public DataCache(Supplier<File> directory) {
        this.directory = directory;
    }

    public synchronized void register(int key) {
        register(key, null, 0);
    }

    public synchronized void register(int key, Type type) {
        register(key, type, 0);
    }

    /**
     * A maxSize above 0 caps the list; inserts drop the items past it from the end.
     */
    public synchronized void register(int key, Type type, int maxSize) {
        // Registering again replaces the type and the cap. A null type keeps the key in memory
        // only.
        types.put(key, type);
        maxSizes.put(key, maxSize);
    }

    /**
     * Returns the live list, so later inserts and removes show in it; null before the key is
     * loaded or put.
     */
    public synchronized ArrayList<?> get(int key) {
        return lists.get(key);
    }

    /**
     * Memory only; call save to write the list.
     */
    @SuppressWarnings("unchecked")
    public synchronized void put(int key, ArrayList<?> data) {
        // The list is stored as given, so later changes by the caller show through.
        lists.put(key, (ArrayList<Object>) data);
    }

    /**
     * An item equal to data is dropped first, so data moves to pos (clamped to the list size). A
     * key not read yet is loaded first, so the save keeps what was stored.
     */
    public synchronized void insert(int key, int pos, Object data) {
        if (lists.get(key) == null)
            load(key);
        ArrayList<Object> list = lists.get(key);
        // remove uses equals. Without a matching equals, the same item is added again instead of
        // moved.
        list.remove(data);
        // Example: with 3 items, pos 10 inserts at 3, the end.
        list.add(Math.min(pos, list.size()), data);
        Integer maxSize = maxSizes.get(key);
        // Example: cap 2, list [a, b], insert c at 0 gives [c, a, b], then [c, a]; b is dropped.
        while (maxSize != null && maxSize > 0 && list.size() > maxSize)
            list.remove(list.size() - 1);
        save(key);
    }

    /**
     * Removes the first item equal to data and saves; false when there was none.
     */
    public synchronized boolean remove(int key, Object data) {
        ArrayList<Object> list = lists.get(key);
        // Does not load: a key not yet read returns false.
        if (list == null || !list.remove(data))
            return false;
        save(key);
        return true;
    }

    public synchronized void save(int key) {
        File file = getFile(key);
        ArrayList<Object> list = lists.get(key);
        // Nothing is written for a memory-only key or one never loaded or put.
        if (file == null || list == null)
            return;
        try {
            // The file is rewritten whole each time. A failed write is only logged, and the list
            // in memory stays.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                gson.toJson(list, types.get(key), writer);
            } finally {
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list with the stored one. When nothing can be read, the list in memory stays,
     * or an empty one is made.
     */
    public synchronized void load(int key) {
        ArrayList<Object> data = null;
        File file = getFile(key);
        if (file != null && file.exists()) {
            try {
                // A file that cannot be read or parsed is logged and treated as absent.
                data = gson.fromJson(FileUtils.readStream(new FileInputStream(file)), types.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data != null)
            lists.put(key, data);
        else if (lists.get(key) == null)
            lists.put(key, new ArrayList<>());
    }

    public synchronized void loadAll() {
        // Covers every registered key. Keys without a type get an empty list unless one is already
        // in memory.
        for (int key : types.keySet())
            load(key);
    }

    public synchronized void release() {
        // Memory only; the files stay, and get returns null until a key is loaded or put again.
        lists.clear();
    }

    /**
     * Null for a key without a type or while there is no directory.
     */
    private File getFile(int key) {
        // The supplier is asked on every access, so the directory can appear or change later.
        File dir = types.get(key) != null ? directory.get() : null;
        return dir != null ? new File(dir, key + ".json") : null;
    }
}
