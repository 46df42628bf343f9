package unnamed;

public class TimeFormatter {

    public final static String TAG = "TimeFormatter";


    /**
     * Formats as mm:ss below one hour and hh:mm:ss above, e.g. 3723000 ms gives "01:02:03" and
     * 65000 ms gives "01:05". Remainders under a second are dropped; negative input is not
     * handled.
     */
    public static String formatDuration(long milliseconds) {
        String mm;
        String ss;
        long div = (milliseconds / 1000);
        long seconds = (div % 60);
        // The int cast truncates for durations past about 2^31 minutes.
        long minutes = (int) (div / 60);
        ss = String.valueOf((int) seconds);
        if (ss.length() < 2) {
            ss = "0" + ss;
        }
        String mmx;
        if (minutes >= 60) {
            long hours = (minutes / 60);
            minutes = (minutes % 60);
            mm = String.valueOf((long) minutes);
            String hh = String.valueOf(hours);
            if (mm.length() < 2) {
                mm = "0" + mm;
            }
            if (hh.length() < 2) {
                hh = "0" + hh;
            }
            mmx = hh + ":" + mm + ":" + ss;
        } else {
            mm = String.valueOf((long) minutes);
            if (mm.length() < 2) {
                mm = "0" + mm;
            }
            mmx = mm + ":" + ss;
        }
        return mmx;
    }


}
