package app.task;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

/**
 * Shared helpers: leveled logging, the hex digit table, and Intent extra readers. The readers let
 * a BadParcelableException from a malformed parcel reach the caller, which catches it.
 */
public class Logger2 {
    /**
     * Upper-case hex digits, indexed by nibble value.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Logs msg under tag at the android.util.Log level given (4 info, 5 warn, 6 error).
     *
     * @param level log priority
     * @param tag tag
     * @param msg message
     */
    public static void log(int level, String tag, String msg) {
        Log.println(level, tag, msg);
    }

    /**
     * A value is valid when it is not null and not blank.
     *
     * @param str value
     * @return whether it holds text
     */
    public static boolean isValid(String str) {
        return !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim());
    }

    /**
     * Warning of the animation library's asset loaders.
     *
     * @param msg message
     */
    public static void warn(String msg) {
        Log.w("LOTTIE", msg);
    }

    /**
     * Error of the animation library's network fetch, with its exception.
     *
     * @param msg message
     * @param throwable cause
     */
    public static void logError(String msg, Throwable throwable) {
        Log.e("LOTTIE", msg, throwable);
    }

    /**
     * The "permissions" string array extra, or null when absent.
     *
     * @param intent intent
     * @return requested permissions
     */
    public static String[] getRequestPermissions(Intent intent) {
        return intent.getStringArrayExtra("permissions");
    }

    /**
     * The boolean extra of key, false when absent.
     *
     * @param intent intent
     * @param key key
     * @return value
     */
    public static boolean getBooleanExtra(Intent intent, String key) {
        return intent.getBooleanExtra(key, false);
    }

    /**
     * The int extra of key, defaultValue when absent.
     *
     * @param intent intent
     * @param key key
     * @param defaultValue default
     * @return value
     */
    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return intent.getIntExtra(key, defaultValue);
    }

    /**
     * Index of the named column; throws IllegalArgumentException when the cursor lacks it.
     *
     * @param cursor cursor
     * @param name column name
     * @return column index
     */
    public static int columnIndex(Cursor cursor, String name) {
        return cursor.getColumnIndexOrThrow(name);
    }
}
