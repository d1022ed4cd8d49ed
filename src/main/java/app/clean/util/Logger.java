/*
 * Static logger with one global switch. Every call ends in log(tag, msg), which writes at error
 * level only while logLevel is exactly 1.
 */
package app.clean.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {


    /**
     * Starts at 0, so nothing is written until it is set to 1. Any value other than 1 keeps output
     * off.
     */
    public static int logLevel = 0;

    public static void log(String msg) {
        logDebugDefault(msg);
    }

    public static void logDebugDefault(String msg) {
        log("zhangsan", msg);
    }

    /**
     * A null or empty tag falls back to the default tag. Output appears only when logLevel is 1,
     * at error level.
     */
    public static void log(String tag, String msg) {
        if ( TextUtils.isEmpty(tag) ) {
            logDebugDefault(msg);
            return;
        }

        if ( logLevel == 1 ) {
            Log.e(tag, msg);
        }

    }



}
