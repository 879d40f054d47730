/*
 * Static logging helpers under the "DM_SDK" tag. A static initializer decides once per process
 * which levels are on: info and debug only when the build is debuggable or the logsystem user type
 * property is "3" or "5", while warn and error are always on. Every message passes through
 * sanitize before reaching Log. Debug output is also split into 2000-character pieces.
 */
package calviro.log;

import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

import java.io.FileNotFoundException;
import java.net.BindException;
import java.util.ConcurrentModificationException;
import java.util.MissingResourceException;
import java.util.jar.JarException;

import org.json.JSONException;

import util.StringFormatter;

public abstract class DmLog {
    public static boolean infoEnabled;
    public static boolean debugEnabled;
    public static boolean warnEnabled;
    public static boolean errorEnabled;

    static {
        // Both property reads default to "1", so a device without the property keeps info and
        // debug off unless ro.debuggable is true.
        boolean z = SystemPropertiesEx.getBoolean("ro.debuggable", false) || SystemPropertiesEx.get("ro.logsystem.usertype", "1").equals("3") || SystemPropertiesEx.get("ro.logsystem.usertype", "1").equals("5");
        infoEnabled = z;
        debugEnabled = z;
        warnEnabled = true;
        errorEnabled = true;
    }

    public static void debug(String str) {
        if (debugEnabled) {
            String concat = StringFormatter.concat("DmEngineProxy", ": ", str);
            int i = 0;
            // Logged in chunks of 2000 characters
            while (i < concat.length()) {
                int length = concat.length();
                // For a 4500-character message the pieces are [0,2000), [2000,4000) and
                // [4000,4500), with the last taken by substring(i).
                int i2 = 2000 + i;
                // Each piece is sanitized after splitting, so escaping can make a logged piece
                // longer than 2000 characters.
                Log.d("DM_SDK", sanitize(length <= i2 ? concat.substring(i) : concat.substring(i, i2)));
                i += 2000;
            }
        }
    }

    // Escapes '%' and '$' and cuts off anything from a JSONException name onwards
    public static String sanitize(String str) {
        if (str.indexOf('%') >= 0) {
            // The percent sign is escaped before the dollar sign; the other order would turn the
            // "%24" produced for '$' into "%2524".
            str = str.replace("%", "%25");
        }
        if (str.indexOf('$') >= 0) {
            str = str.replace("$", "%24");
        }
        int indexOf = str.indexOf("org.json.JSONException");
        if (indexOf == -1) {
            return str;
        }
        // For example, "parse failed org.json.JSONException: bad" becomes "parse failed _from
        // JSONException!".
        return str.substring(0, indexOf) + "_from JSONException!";
    }

    public static void logRemoteException(RemoteException remoteException) {
        if (errorEnabled) {
            if (JSONException.class.isAssignableFrom(remoteException.getClass())) {
                Log.e("DM_SDK", sanitize("DmServiceWrapper: ") + " from JSONException!");
            } else if (FileNotFoundException.class.isAssignableFrom(remoteException.getClass()) || JarException.class.isAssignableFrom(remoteException.getClass()) || MissingResourceException.class.isAssignableFrom(remoteException.getClass()) || ConcurrentModificationException.class.isAssignableFrom(remoteException.getClass()) || BindException.class.isAssignableFrom(remoteException.getClass()) || OutOfMemoryError.class.isAssignableFrom(remoteException.getClass()) || StackOverflowError.class.isAssignableFrom(remoteException.getClass())) {
                // Only the exception class is logged for these types
                Log.e("DM_SDK", sanitize("DmServiceWrapper: ") + String.valueOf(remoteException.getClass()));
            } else {
                // Only this branch passes the exception object itself, so its stack trace is
                // printed.
                Log.e("DM_SDK", sanitize("DmServiceWrapper: "), remoteException);
            }
        }
    }

    public static void error(String str, String str2) {
        if (errorEnabled) {
            // The two arguments are joined with ": " before sanitizing, so a '%' or '$' in either
            // one is escaped.
            Log.e("DM_SDK", sanitize(str + ": " + str2));
        }
    }

    public static void info(String str, String str2) {
        if (infoEnabled) {
            Log.i("DM_SDK", sanitize(str + ": " + str2));
        }
    }

    public static void warn(String str) {
        if (warnEnabled) {
            Log.w("DM_SDK", sanitize("DmEngineProxy: " + str));
        }
    }

    public static void warnWithException(String str, Exception exc) {
        if (warnEnabled) {
            Log.w("DM_SDK", sanitize("DmEngineProxy: " + str), exc);
        }
    }
}
