package com.selvevik.alexrunner.util;

/**
 * App-wide logging front for android.util.Log. A null message is logged as "null" instead of
 * throwing, so callers can log values that may be missing.
 */
public class Log {

    /**
     * The tag is passed on unchanged; only the message gets the String.valueOf guard.
     */
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
