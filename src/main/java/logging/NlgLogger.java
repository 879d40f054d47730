package logging;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Logs of the NLG client under the tag "NLG_SDK". Debug and info are on only for debuggable
 * builds; warn and error (enabled) start on. Messages are escaped by formatMessage.
 */
public abstract class NlgLogger {
    private static final String TAG = "NLG_SDK";

    public static boolean debugEnabled;

    public static boolean infoEnabled;

    public static boolean warnEnabled;

    /**
     * Gates error output, including the callers that write Log.e themselves.
     */
    public static boolean enabled;

    static {
        boolean isDebuggable = SystemPropertiesEx.getBoolean("ro.debuggable", false);
        debugEnabled = isDebuggable;
        infoEnabled = isDebuggable;
        warnEnabled = true;
        enabled = true;
    }

    /**
     * Escapes '%', '$' and line breaks and cuts off anything from a JSONException name onwards.
     */
    public static String formatMessage(String message) {
        String result = message;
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
        int index = result.indexOf("org.json.JSONException");
        if (index != -1) {
            result = result.substring(0, index) + " from JSONException!";
        }
        return result;
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(TAG, formatMessage(tag + ": " + message));
        }
    }

    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i(TAG, formatMessage(tag + ": " + message));
        }
    }

    public static void warn(String tag, String message) {
        if (warnEnabled) {
            Log.w(TAG, formatMessage(tag + ": " + message));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(TAG, formatMessage(tag + ": " + message));
        }
    }
}
