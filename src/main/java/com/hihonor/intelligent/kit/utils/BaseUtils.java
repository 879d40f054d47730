/*
 * Removes or checks cached access-token entries in a SharedPreferences file kept per process; the
 * file name is the prefix "IA_config_" plus the current process name. Both public methods open
 * that file through getSharedPreferences, which uses device-protected storage when it can. It
 * returns an empty Optional on a null context or on IllegalStateException, and callers turn that
 * into false. The process name is looked up once and then kept in a static field shared by every
 * call.
 */
package com.hihonor.intelligent.kit.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.util.StringUtil;

import java.util.Optional;

public class BaseUtils {
    private static final String TAG = "BaseUtils";

    private static String currentProcessName = "";

    /**
     * Null and zero length both count as empty; a string of spaces is not empty.
     */
    public static final boolean isEmpty(String input) {
        return input == null || input.length() == 0;
    }

    private static Optional<SharedPreferences> getSharedPreferences(Context context, String spName) {
        if (context == null) {
            LogUtil.error(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        // Device-protected storage can be read before the user unlocks the device; if no such
        // context is returned, the caller's own context is used instead.
        Context contextTemp = context.createDeviceProtectedStorageContext();
        if (contextTemp == null) {
            LogUtil.error(TAG, "storageContext is null at getSharedPreferences");
        } else {
            context = contextTemp;
        }
        SharedPreferences sharedPreferences = null;
        try {
            // An IllegalStateException here becomes an empty Optional rather than reaching the
            // caller.
            sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            LogUtil.error(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(sharedPreferences);
    }

    private static boolean removePrefString(Context context, String spName, String key) {
        Optional<SharedPreferences> optional = getSharedPreferences(context, spName);
        SharedPreferences preferences = optional.orElse(null);
        if (preferences == null) {
            LogUtil.error(TAG, "preferences is null at storePrefString");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // commit writes synchronously and returns whether the write succeeded; initAccessToken
        // ignores this result.
        return editor.commit();
    }

    private static String getCurrentProcessName() {
        // TextUtils.isEmpty also covers null, so the process name is looked up again until a
        // non-empty name is stored.
        if (TextUtils.isEmpty(currentProcessName)) {
            currentProcessName = Application.getProcessName();
        }
        LogUtil.info(TAG, "CurrentProcessName: " + currentProcessName);
        return currentProcessName;
    }

    public static void initAccessToken(final String uuid) {
        Context context = EnvironmentUtil.getAppContext();
        // For a process named p the file is "IA_config_p" and the removed key is
        // "authByPki_accessToken_" followed by the uuid.
        String spName = "IA_config_" + getCurrentProcessName();
        removePrefString(context,
            spName,
            "authByPki_accessToken_" + uuid);
    }

    public static boolean isNeedRemoveCachedToken(final String aeg) {
        final String key = "authByPki_accessToken_";
        Context context = EnvironmentUtil.getAppContext();
        String spName = "IA_config_" + getCurrentProcessName();
        Optional<SharedPreferences> optional = getSharedPreferences(context, spName);
        SharedPreferences preferences = optional.orElse(null);
        if (preferences == null) {
            LogUtil.error(TAG, "preferences is null at storePrefString");
            return false;
        }
        // A missing key yields the default "", so an absent token and an empty token both return
        // false.
        String value = preferences.getString(key + aeg, "");
        LogUtil.info(TAG, "value is empty: " + StringUtil.isEmpty(value));
        return !StringUtil.isEmpty(value);
    }
}
