package basesdk;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * Logs of the capability-engine client under the tag "BASE_SDK". Info is on only for debuggable
 * builds; warn and error (loggable) start on. Messages are escaped by format.
 */
public abstract class SdkLog {
    private static final String TAG = "BASE_SDK";

    public static boolean infoEnabled;

    /**
     * Gates warn and error output, including the callers that write Log.w themselves.
     */
    public static boolean loggable;

    static {
        infoEnabled = SystemPropertiesEx.getBoolean("ro.debuggable", false);
        loggable = true;
    }

    /**
     * Escapes '%', '$' and line breaks and cuts off anything from a JSONException name onwards.
     */
    public static String format(String message) {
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

    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i(TAG, format(tag + ": " + message));
        }
    }

    public static void warn(String tag, String message) {
        if (loggable) {
            Log.w(TAG, format(tag + ": " + message));
        }
    }

    public static void error(String tag, String message) {
        if (loggable) {
            Log.e(TAG, format(tag + ": " + message));
        }
    }
}
