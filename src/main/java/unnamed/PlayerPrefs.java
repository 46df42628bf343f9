/*
 * Stores player settings as strings in the private SharedPreferences file yt_prefs. Repeat and
 * shuffle are saved as "true" or "false" text and parsed with Boolean.parseBoolean, so a missing
 * or unexpected value reads as false. Errors are printed and swallowed: a failed write is lost and
 * a failed read yields the default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerPrefs {

    public final static String TAG = "PlayerPrefs";

    public static void setPref(Context context, String pref, String value) {
        try {
            SharedPreferences mPrefs = context.getSharedPreferences("yt_prefs", Context.MODE_PRIVATE);
            if (mPrefs != null) {
                SharedPreferences.Editor mEditor = mPrefs.edit();
                mEditor.putString(pref, value);
                // commit writes synchronously, so the value is persisted when setPref returns, but
                // the calling thread blocks until then.
                mEditor.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static String getPref(Context context, String pref, String defValue) {
        try {
            SharedPreferences mPrefs = context.getSharedPreferences("yt_prefs", Context.MODE_PRIVATE);
            if (mPrefs != null) {
                return mPrefs.getString(pref, defValue);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return defValue;
    }

    public static void setRepeat(Context context, boolean repeat) {
        setPref(context, "repeat", String.valueOf(repeat));
    }

    public static boolean isRepeat(Context context) {
        return Boolean.parseBoolean(getPref(context, "repeat", "false"));
    }

    public static void setShuffle(Context context, boolean shuffle) {
        setPref(context, "shuffle", String.valueOf(shuffle));
    }

    public static boolean isShuffle(Context context) {
        return Boolean.parseBoolean(getPref(context, "shuffle", "false"));
    }
}
