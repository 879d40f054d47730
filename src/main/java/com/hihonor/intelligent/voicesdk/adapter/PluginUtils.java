package com.hihonor.intelligent.voicesdk.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hihonor.intelligent.util.LogUtil;

import java.util.Arrays;

/**
 * Which plugins the device's voice engine app (com.hihonor.voiceengine) carries: each plugin is
 * one split of that package.
 */
public class PluginUtils {
    private static final String TAG = "PluginUtils";

    private static final String VOICE_ENGINE_PACKAGE = "com.hihonor.voiceengine";

    private static final String KEY_ASR_WITH_PARAM = "isAsrSupportInterfaceWithParam";

    private PluginUtils() {
    }

    private static PackageInfo getVoiceEngineInfo(Context context, int flags) {
        if (context == null) {
            LogUtil.error(TAG, "context is null");
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            return packageManager.getPackageInfo(VOICE_ENGINE_PACKAGE, flags);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.warning(TAG, "voice engine is not installed");
            return null;
        }
    }

    /**
     * @param context context
     * @param pluginName split name of the plugin, e.g. "voice"
     * @return true when the voice engine is installed with that plugin
     */
    public static boolean checkPluginInVoiceEngine(Context context, String pluginName) {
        PackageInfo packageInfo = getVoiceEngineInfo(context, 0);
        if (packageInfo == null || packageInfo.splitNames == null) {
            return false;
        }
        return Arrays.asList(packageInfo.splitNames).contains(pluginName);
    }

    /**
     * On-device speech recognition is the voice engine's "voice" plugin.
     */
    public static boolean isSupportLocalAsr(Context context) {
        return checkPluginInVoiceEngine(context, "voice");
    }

    /**
     * The recognizer calls that name a session (the WithIdentification forms) exist only in a
     * voice engine that declares them in its application meta-data.
     *
     * @param context context
     * @param isVoiceEngine whether the voice engine (not the AI plugin engine) is used
     * @return true when those calls can be used
     */
    public static boolean isAsrSupportInterfaceWithParam(Context context, boolean isVoiceEngine) {
        if (!isVoiceEngine) {
            return false;
        }
        PackageInfo packageInfo = getVoiceEngineInfo(context, PackageManager.GET_META_DATA);
        if (packageInfo == null) {
            return false;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        return applicationInfo != null && applicationInfo.metaData != null
            && applicationInfo.metaData.getBoolean(KEY_ASR_WITH_PARAM, false);
    }
}
