/*
 * Forwards each message unchanged to android.util.Log at the level its method names, under the tag
 * the caller passes; nothing is filtered or formatted here.
 */
package com.hihonor.intelligent.util;

import android.util.Log;

/**
 * Log lines of the voice kit, under the caller's tag.
 */
public class LogUtil {
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * This form also logs the throwable's stack trace after the message.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
