package com.hihonor.intelligent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.intelligent.voicekit.VoiceKitContext;

/**
 * Reads the cloud access address from the settings: SharedPreferences "voicekit_settings", key
 * "access_url". The address is never written in the code; an unset setting gives "". It is also
 * the unified access service's address book (url.AccessUrlManager): every gateway is reached at
 * this one address, and no area is set.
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

    /**
     * @param serviceName a gateway name such as "voiceGateway"
     * @return its address: the one access address
     */
    public String getAccessUrl(String serviceName) {
        return getAccessUrl();
    }

    /**
     * Every gateway is reached at the one address, so the default gateway picks no other here.
     */
    public void setRequestGateWay(int requestGateWay) {
        LogUtil.info(TAG, "default gateway " + requestGateWay);
    }

    public String getArea() {
        return "";
    }
}
