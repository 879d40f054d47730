package com.hihonor.intellianalytics.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.hihonor.intellianalytics.utils.log.RunLog;

import java.util.Optional;
import java.util.Set;

/**
 * util to manipulate SharedPreferences with key-value
 *
 */
public final class SpUtils {
    private static final String TAG = "SpUtil";

    private SpUtils() {
    }

    /**
     * remove all key-value entries in sp
     *
     * @param context context
     * @param spName  sp name
     * @return whether clear result
     */
    public static boolean clear(Context context, String spName) {
        // commit writes to disk synchronously. Returns false if the file cannot be opened or the
        // write fails.
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at clear");
            return false;
        }
        Editor editor = pref.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * get boolean value from sp
     *
     * @param context      context
     * @param spName       sp name
     * @param key          key
     * @param defaultValue default value
     * @return boolean
     */
    public static boolean getPrefBoolean(Context context, String spName, String key, boolean defaultValue) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at getPrefBoolean");
            return defaultValue;
        }
        // A value of another type stored under this key makes getBoolean throw ClassCastException,
        // which is not caught here. The other getters behave the same way.
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * get int value from sp
     *
     * @param context      context
     * @param spName       sp name
     * @param key          key
     * @param defaultValue default value
     * @return int
     */
    public static int getPrefInt(Context context, String spName, String key, int defaultValue) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at getPrefInt");
            return defaultValue;
        }
        return pref.getInt(key, defaultValue);
    }

    /**
     * get long value from sp
     *
     * @param context      context
     * @param spName       sp name
     * @param key          key
     * @param defaultValue default value
     * @return long
     */
    public static long getPrefLong(Context context, String spName, String key, long defaultValue) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at getPrefLong");
            return defaultValue;
        }
        return pref.getLong(key, defaultValue);
    }

    /**
     * get String set value from sp
     *
     * @param context      context
     * @param spName       sp name
     * @param key          key
     * @param defaultValue default value
     * @return String set
     */
    public static Set<String> getPrefSet(Context context, String spName, String key, Set<String> defaultValue) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at getPrefSet");
            return defaultValue;
        }
        // The returned set may be the instance held by SharedPreferences, so callers must not
        // modify it.
        return pref.getStringSet(key, defaultValue);
    }

    /**
     * get String value from sp
     *
     * @param context      context
     * @param spName       sp name
     * @param key          key
     * @param defaultValue default value
     * @return String
     */
    public static String getPrefString(Context context, String spName, String key, String defaultValue) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at getPrefString");
            return defaultValue;
        }
        return pref.getString(key, defaultValue);
    }

    /**
     * Every read and write goes through this method, so all data lives in device-protected
     * storage. That storage can be read before the user unlocks the device. Values written through
     * the ordinary credential-protected context are in a different file and are not seen here.
     */
    private static Optional<SharedPreferences> getSharedPreferences(Context context, String spName) {
        if (context == null) {
            RunLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        // If no device-protected context is returned, the given context is used instead.
        Context storageContext = context.createDeviceProtectedStorageContext();
        if (storageContext == null) {
            RunLog.w(TAG, "storageContext is null at getSharedPreferences");
        }
        else {
            context = storageContext;
        }
        SharedPreferences preferences = null;
        try {
            // Mode 0 is MODE_PRIVATE. An IllegalStateException is turned into an empty result, so
            // getters return their default and store methods return false.
            preferences = context.getSharedPreferences(spName, 0);
        } catch (IllegalStateException e) {
            RunLog.e(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(preferences);
    }

    /**
     * put boolean pair(key,value) to sp
     *
     * @param context context
     * @param spName  sp name
     * @param key     key
     * @param value   value
     * @return whether stored successfully
     */
    public static boolean storePrefBoolean(Context context, String spName, String key, boolean value) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at storePrefBoolean");
            return false;
        }
        Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit is used so the caller learns whether the write reached disk. It blocks the
        // calling thread until the write finishes.
        return editor.commit();
    }

    /**
     * put int pair(key,value) to sp
     *
     * @param context context
     * @param spName  sp name
     * @param key     key
     * @param value   value
     * @return whether stored successfully
     */
    public static boolean storePrefInt(Context context, String spName, String key, int value) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at storePrefInt");
            return false;
        }
        Editor editor = pref.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * put long pair(key,value) to sp
     *
     * @param context context
     * @param spName  sp name
     * @param key     key
     * @param value   value
     * @return whether stored successfully
     */
    public static boolean storePrefLong(Context context, String spName, String key, long value) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }
        Editor editor = pref.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * put String set pair(key,value) to sp
     *
     * @param context context
     * @param spName  sp name
     * @param key     key
     * @param value   value
     * @return whether stored successfully
     */
    public static boolean storePrefSet(Context context, String spName, String key, Set<String> value) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at storePrefSet");
            return false;
        }
        Editor editor = pref.edit();
        editor.putStringSet(key, value);
        // Passing a null set removes the key, so a later getPrefSet returns the caller's default.
        return editor.commit();
    }

    /**
     * put String pair(key,value) to sp
     *
     * @param context context
     * @param spName  sp name
     * @param key     key
     * @param value   value
     * @return whether stored successfully
     */
    public static boolean storePrefString(Context context, String spName, String key, String value) {
        SharedPreferences pref = getSharedPreferences(context, spName).orElse(null);
        if (pref == null) {
            RunLog.e(TAG, "preferences is null at storePrefString");
            return false;
        }
        Editor editor = pref.edit();
        editor.putString(key, value);
        // Passing a null value removes the key, so a later getPrefString returns the caller's
        // default.
        return editor.commit();
    }
}
