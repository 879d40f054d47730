package nlu.client;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

/********************************************************************************
 *  NLU 日志记录
 ********************************************************************************/
public abstract class NluLog {
    /**
     * Flag indicating whether <code>debug</code> is enabled
     * or disabled. Enabled on debuggable builds only.
     */
    public static boolean debugEnabled;

    /**
     * Flag indicating whether <code>info</code> is enabled
     * or disabled. Enabled on debuggable builds only.
     */
    public static boolean infoEnabled;

    /**
     * Flag indicating whether <code>warn</code> is enabled
     * or disabled. By default warn messages are enabled.
     */
    public static boolean warnEnabled;

    /**
     * Flag indicating whether <code>error</code> is enabled
     * or disabled. By default error messages are enabled.
     */
    public static boolean errorEnabled;

    /**
     * Tag used for log message.
     */
    private static final String TAG = "CC_NLU_SDK";

    /**
     * static code block for log.
     */
    static {
        /**
         * false for user version.
         * true for others.
         */
        boolean isDebuggable = SystemPropertiesEx.getBoolean("ro.debuggable", false);
        // ro.debuggable is false on user builds, so debug and info output is off there. warn and
        // error start enabled, and all four public flags can be changed at runtime.
        debugEnabled = isDebuggable;
        infoEnabled = isDebuggable;
        warnEnabled = true;
        errorEnabled = true;
    }

    /**
     * Log debug info.
     *
     * @param message debug message
     */
    public static void debug(String message) {
        if (debugEnabled) {
            // debug takes no tag parameter; every message gets the prefix "a: ".
            Log.d(TAG, escapeMessage("a: " + message));
        }
    }

    /**
     * Escape special characters in a log message and cut off JSONException details.
     *
     * @param message the message to log
     * @return the string after replacement.
     */
    public static String escapeMessage(String message) {
        String result = message;
        // '%' is escaped first so the '%' in later escapes is not escaped again: "a%$\n" becomes
        // "a%25%24%0A".
        if (result.indexOf('%') >= 0) {
            result = result.replace("%", "%25");
        }
        if (result.indexOf('$') >= 0) {
            result = result.replace("$", "%24");
        }
        if (result.indexOf('\r') >= 0) {
            result = result.replace("\r", "%0D");
        }
        if (result.indexOf('\n') >= 0) {
            result = result.replace("\n", "%0A");
        }
        // Everything from the first "org.json.JSONException" on is dropped: "x:
        // org.json.JSONException: bad" becomes "x:  from JSONException!".
        int index = result.indexOf("org.json.JSONException");
        if (index != -1) {
            result = result.substring(0, index) + " from JSONException!";
        }
        return result;
    }

    /**
     * Log error message.
     *
     * @param tag class tag
     * @param message error message
     */
    public static void error(String tag, String message) {
        if (errorEnabled) {
            Log.e(TAG, escapeMessage(tag + ": " + message));
        }
    }

    /**
     * Log info.
     *
     * @param tag tag used for log
     * @param message info message
     */
    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i(TAG, escapeMessage(tag + ": " + message));
        }
    }

    /**
     * Log warn message.
     *
     * @param tag class tag
     * @param message warn message
     */
    public static void warn(String tag, String message) {
        if (warnEnabled) {
            Log.w(TAG, escapeMessage(tag + ": " + message));
        }
    }
}
