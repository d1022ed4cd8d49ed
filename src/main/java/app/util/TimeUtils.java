/*
 * Turns millisecond timestamps into Chinese-locale text. formatRelativeTime picks a wording by how
 * long ago the time was, and formatDateTime cuts a fixed pattern at a chosen Calendar field. Each
 * call builds its own SimpleDateFormat, so no formatter is shared between threads.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of files as the lists and the details page show them.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    /** "刚刚", "N分钟前", "N小时前" within a day, then "昨天 HH:mm", then the date. */
    public static String formatRelativeTime(long time) {
        // A future time gives a negative diff, which skips all three relative cases and falls
        // through to the calendar checks.
        long diff = System.currentTimeMillis() - time;
        if (diff >= 0 && diff < MINUTE) {
            return "刚刚";
        }
        if (diff >= 0 && diff < HOUR) {
            // Integer division rounds down: 119 seconds ago gives 1分钟前.
            return diff / MINUTE + "分钟前";
        }
        // 23 hours ago still prints hours even when it fell on yesterday's date; 30 hours ago goes
        // on to the yesterday check.
        if (diff >= 0 && diff < 24 * HOUR) {
            return diff / HOUR + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Comparing year and day of year together stops the same day number in another year from
        // matching; add rolls 1 January back to 31 December of the year before.
        if (then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("昨天 HH:mm", Locale.CHINA).format(new Date(time));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * The date and time of a moment; with a Calendar field (YEAR, MONTH, DATE, HOUR, MINUTE) the
     * text ends at that field, with -1 it runs to the seconds.
     */
    public static String formatDateTime(long time, int lastField) {
        String pattern;
        // Calendar.HOUR, not HOUR_OF_DAY, selects the hour pattern. Any other value, -1 included,
        // gives the full pattern down to the seconds.
        switch (lastField) {
            case Calendar.YEAR:
                pattern = "yyyy";
                break;
            case Calendar.MONTH:
                pattern = "yyyy-MM";
                break;
            case Calendar.DATE:
                pattern = "yyyy-MM-dd";
                break;
            case Calendar.HOUR:
                pattern = "yyyy-MM-dd HH";
                break;
            case Calendar.MINUTE:
                pattern = "yyyy-MM-dd HH:mm";
                break;
            default:
                pattern = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
