package com.hihonor.intelligent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.intelligent.voicekit.VoiceKitContext;

/**
 * Reads the cloud access address from the settings: SharedPreferences "voicekit_settings", key
 * "access_url". The address is never written in the code; an unset setting gives "".
 */
public class AccessUrlManager {
    public static final String SETTINGS_NAME = "voicekit_settings";

    public static final String KEY_ACCESS_URL = "access_url";

    private static final String TAG = "AccessUrlManager";

    private static final AccessUrlManager INSTANCE = new AccessUrlManager();

    private AccessUrlManager() {
    }

    public static AccessUrlManager getInstance() {
        return INSTANCE;
    }

    public String getAccessUrl() {
        Context context = VoiceKitContext.getInstance().getContext();
        if (context == null) {
            LogUtil.error(TAG, "context is null at getAccessUrl");
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
        return preferences.getString(KEY_ACCESS_URL, "");
    }
}
