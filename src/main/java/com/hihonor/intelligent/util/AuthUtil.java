package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;

/**
 * PKI device auth of the voice kit. The token is issued by the unified access service
 * (com.hihonor.intellianalytics.unifiedaccess), which is initialised here first, on the voice
 * gateway; the service keeps its first init. The answer comes on the service's worker thread,
 * never on the caller's thread; a null context leaves the service uninitialised, and the answer
 * is then HAS_NOT_INIT.
 */
public class AuthUtil {
    private static final String TAG = "AuthUtil";

    /**
     * Gateway number of "voiceGateway" in IntelligentAccessConf.
     */
    private static final int VOICE_GATEWAY = 3;

    private AuthUtil() {
    }

    /**
     * @param context caller context
     * @param callback receives the outcome; a null callback drops the request
     */
    public static void authAsyncByPki(Context context, IntelliAccessAuthCallback callback) {
        if (callback == null) {
            LogUtil.error(TAG, "auth callback is null");
            return;
        }
        // Keep-alive 0 leaves the service's HTTP client at its own default.
        IntelligentAccessService.getInstance().init(new IntelligentAccessConf(context, 0, VOICE_GATEWAY, false));
        IntelligentAccessService.getInstance().authAsync(IntelligentAccessAuthType.PKI, callback);
    }
}
