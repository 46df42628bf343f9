package unnamed;

import android.util.Log;

/**
 * Debug logging that can be switched off for the whole app.
 */
public class LogUtils {

    /**
     * On by default; setDebug(false) silences every debug call.
     */
    private static boolean debug = true;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void debug(String tag, String msg) {
        if (debug)
            Log.d(tag, msg);
    }
}
