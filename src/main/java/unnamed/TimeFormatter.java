/*
 * Formats a millisecond duration as mm:ss, or as hh:mm:ss from one hour up, zero-padding each part
 * to at least two digits.
 */
package unnamed;

public class TimeFormatter {

    public final static String TAG = "TimeFormatter";


    public static String formatDuration(long milliseconds) {
        String mm;
        String ss;
        // Integer division drops the remainder, so 59999 ms counts as 59 seconds. For example,
        // 3725000 ms is 3725 s and 62 minutes, which gives 1 hour and the result 01:02:05, while
        // 65000 ms gives 01:05.
        long totalSeconds = (milliseconds / 1000);
        long seconds = (totalSeconds % 60);
        long minutes = (int) (totalSeconds / 60);
        ss = String.valueOf((int) seconds);
        if (ss.length() < 2) {
            ss = "0" + ss;
        }
        String result;
        if (minutes >= 60) {
            long hours = (minutes / 60);
            minutes = (minutes % 60);
            mm = String.valueOf(minutes);
            String hh = String.valueOf(hours);
            if (mm.length() < 2) {
                mm = "0" + mm;
            }
            if (hh.length() < 2) {
                hh = "0" + hh;
            }
            result = hh + ":" + mm + ":" + ss;
        } else {
            mm = String.valueOf(minutes);
            if (mm.length() < 2) {
                mm = "0" + mm;
            }
            result = mm + ":" + ss;
        }
        return result;
    }


}
