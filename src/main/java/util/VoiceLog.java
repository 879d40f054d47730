package util;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Logs of the voice-service client under the tag "AI_VOICE_SERVICE". Debug and info are on only
 * for debuggable builds; warn and error (logEnabled) start on. Messages are escaped by format.
 */
public abstract class VoiceLog {
    private static final String TAG = "AI_VOICE_SERVICE";

    public static boolean debugEnabled;

    public static boolean infoEnabled;

    public static boolean warnEnabled;

    /**
     * Gates error output, including the callers that write Log.e themselves.
     */
    public static boolean logEnabled;

    static {
        boolean isDebuggable = SystemPropertiesEx.getBoolean("ro.debuggable", false);
        debugEnabled = isDebuggable;
        infoEnabled = isDebuggable;
        warnEnabled = true;
        logEnabled = true;
    }

    /**
     * Escapes '%' and '$' and cuts off anything from a JSONException name onwards, as DmLog does.
     */
    public static String format(String message) {
        String result = message;
        if (result.indexOf('%') >= 0) {
            result = result.replace("%", "%25");
        }
        if (result.indexOf('$') >= 0) {
            result = result.replace("$", "%24");
        }
        int index = result.indexOf("org.json.JSONException");
        if (index == -1) {
            return result;
        }
        return result.substring(0, index) + "_from JSONException!";
    }

    public static void debug(String message) {
        if (debugEnabled) {
            Log.d(TAG, format("VoiceServiceEngineService: " + message));
        }
    }

    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i(TAG, format(tag + ": " + message));
        }
    }

    public static void warn(String tag, String message) {
        if (warnEnabled) {
            Log.w(TAG, format(tag + ": " + message));
        }
    }

    public static void error(String tag, String message) {
        if (logEnabled) {
            Log.e(TAG, format(tag + ": " + message));
        }
    }

    public static void logException(String message, Exception exception) {
        if (warnEnabled) {
            Log.w(TAG, format("VoiceServiceEngineService: " + message), exception);
        }
    }
}
