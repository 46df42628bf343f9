package unnamed;

import java.util.ArrayList;

/**
 * Theme i is (start[i], mid[i], end[i]); the shortest array decides the count.
 */
public class ThemeGenerator {

    private final ArrayList<ColorModel> themes = new ArrayList<>();

    public ThemeGenerator(int[] start, int[] mid, int[] end) {
        // Extra entries in longer arrays are ignored: lengths 5, 4 and 6 give 4 themes.
        int count = Math.min(start.length, Math.min(mid.length, end.length));
        for (int i = 0; i < count; i++)
            themes.add(new ColorModel(start[i], mid[i], end[i]));
    }

    /**
     * Returns the live list, so changes to it change what getTheme picks.
     */
    public ArrayList<ColorModel> getThemes() {
        return themes;
    }

    /**
     * Picks a theme by the key's hash code, so the same key always gets the same theme; null
     * without a key or themes.
     */
    public ColorModel getTheme(Object key) {
        if (key == null || themes.isEmpty())
            return null;
        // Clearing the sign bit keeps the index in range: hash -1 gives 2147483647, and % 3 gives
        // 1.
        return themes.get((key.hashCode() & 0x7fffffff) % themes.size());
    }
}
