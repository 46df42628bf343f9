/*
 * Stores simple app settings as strings in the private SharedPreferences file app_prefs. putString
 * and getString do the storage; each typed setter writes String.valueOf of its value, and each
 * getter parses the stored string back, using a default when the key is missing. With a null
 * context, writes do nothing and reads return the default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static final String TAG = "PrefsHelper";

    /**
     * commit writes synchronously on the calling thread, and its boolean result is not checked.
     */
    public static void putString(Context context, String key, String value) {
        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                if (pref != null) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(key, value);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns defValue when the context is null, the key is absent or reading throws.
     */
    public static String getString(Context context, String key, String defValue) {

        if (context != null) {
            try {
                SharedPreferences pref = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
                if (pref != null) {
                    return pref.getString(key, defValue);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defValue;
    }

    /**
     * Stored as the text true or false.
     */
    public static void setRateApp(Context context,boolean value) {
        putString(context, "rate_app", String.valueOf(value));
    }

    public static boolean isAppRated(Context context) {
        // Any stored text other than true, in any letter case, reads as false.
        return Boolean.parseBoolean(getString(context, "rate_app", "false"));
    }

    public static void setStartColor(Context context, int value) {
        putString(context,"start", String.valueOf(value));
    }

    public static int getStartColor(Context context) {
        // Integer.parseInt throws NumberFormatException to the caller if the stored text is not a
        // number; the default string is parsed the same way.
        return Integer.parseInt(getString(context, "start", "-4954662"));
    }

    public static void setMidColor(Context context, int value) {
        putString(context,"mid", String.valueOf(value));
    }

    public static int getMidColor(Context context) {
        return Integer.parseInt(getString(context, "mid", "-3183415"));
    }

    public static void setEndColor(Context context, int value) {
        putString(context,"end", String.valueOf(value));
    }

    public static int getEndColor(Context context) {
        return Integer.parseInt(getString(context, "end", "-1154916"));
    }

    public static void setDontShow(Context context, boolean value) {
        putString(context,"dont_show", String.valueOf(value));
    }

    public static boolean isDontShow(Context context) {
        return Boolean.parseBoolean(getString(context, "dont_show", "false"));
    }

    public static void setPopupSize(Context context,int value) {
        putString(context,"popup_size", String.valueOf(value));
    }

    /**
     * Falls back to 1 when the key is unset.
     */
    public static int getPopupSize(Context context) {
        return Integer.parseInt(getString(context, "popup_size", "1"));
    }
}
