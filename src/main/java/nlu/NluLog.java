/*
 * Writes SDK log lines under one Android tag, each level gated by a public static flag, and
 * escapes every message before writing it. Info, warn and error start enabled. Debug depends on
 * device properties read once by reflection when the class loads.
 */
package nlu;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import util.StringFormatter;

public abstract class NluLog {

    public static boolean infoEnabled;

    public static boolean debugEnabled;

    public static boolean warnEnabled;

    public static boolean errorEnabled;

    static {
        String systemProperty = getSystemProperty("ro.logsystem.usertype", "0");
        Log.i("NLU_SDK", "debugOnFlag is:" + systemProperty);
        // Debug needs usertype "3" when the region property is "CN", which is also its default,
        // and "5" for any other region.
        boolean debugOnFlag = TextUtils.equals(getSystemProperty("ro.product.locale.region", "CN"), "CN") ? "3".equals(systemProperty) : "5".equals(systemProperty);
        infoEnabled = true;
        debugEnabled = debugOnFlag;
        warnEnabled = true;
        errorEnabled = true;
    }

    public static void debug(String desc, String msg) {
        if (debugEnabled) {
            String str = StringFormatter.concat(desc, ": ", msg);
            // Long messages are logged in chunks of 2000 characters.
            for (int i = 0; i < str.length(); i += 2000) {
                // Example: a 4500-character message is logged as characters 0 to 2000, 2000 to
                // 4000 and 4000 to 4500, with each chunk sanitized on its own.
                int i2 = i + 2000;
                Log.d("NLU_SDK", sanitize(str.length() <= i2 ? str.substring(i) : str.substring(i, i2)));
            }
        }
    }

    /**
     * % is replaced first so the %24, %0D and %0A written by later steps are not escaped again;
     * everything from "org.json.JSONException" onward is replaced by a fixed suffix. Example:
     * "a%b\nc" becomes "a%25b%0Ac".
     */
    public static String sanitize(String str) {
        int indexOf = str.indexOf("%");
        if (indexOf >= 0) {
            str = str.replace("%", "%25");
        }
        int indexOf2 = str.indexOf("$");
        if (indexOf2 >= 0) {
            str = str.replace("$", "%24");
        }
        int indexOf3 = str.indexOf("\r");
        if (indexOf3 >= 0) {
            str = str.replace("\r", "%0D");
        }
        int indexOf4 = str.indexOf("\n");
        if (indexOf4 >= 0) {
            str = str.replace("\n", "%0A");
        }
        int indexOf5 = str.indexOf("org.json.JSONException");
        return indexOf5 != -1 ? str.substring(0, indexOf5) + " from JSONException!" : str;
    }

    public static void error(String desc, String msg) {
        if (errorEnabled) {
            Log.e("NLU_SDK", sanitize(desc + ": " + msg));
        }
    }

    /**
     * Returns the fallback str2 when the property class or method is missing, the reflective call
     * fails, or the value read is empty.
     */
    public static String getSystemProperty(String str, String str2) {
        try {
            Class<?> cls = Class.forName("com.hihonor.android.os.SystemPropertiesEx");
            String str3 = (String) cls.getDeclaredMethod("get", String.class, String.class).invoke(cls.newInstance(), str, str2);
            return TextUtils.isEmpty(str3) ? str2 : str3;
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e("NLU_SDK", "get debug level error:" + e);
            return str2;
        }
    }

    public static void info(String desc, String msg) {
        if (infoEnabled) {
            Log.i("NLU_SDK", sanitize(desc + ": " + msg));
        }
    }

    public static void warn(String desc, String msg) {
        if (warnEnabled) {
            Log.w("NLU_SDK", sanitize(desc + ": " + msg));
        }
    }
}
