package com.hihonor.intellianalytics.utils.log;

import android.util.Log;

/**
 * Log helper of the unified-access code: every line goes to the system log under the tag
 * "IntelliAccess", prefixed with the caller's tag. Debug lines are written only when
 * isDebugEnable is true.
 */
public final class RunLog {
    private static final String TAG = "IntelliAccess";

    private RunLog() {
    }

    /**
     * True when debug logging is on for the "IntelliAccess" tag.
     */
    public static boolean isDebugEnable() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        if (isDebugEnable()) {
            Log.d(TAG, tag + ": " + msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(TAG, tag + ": " + msg, throwable);
    }
}
