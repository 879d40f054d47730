package com.hihonor.intelligent.util;

import android.content.Context;

import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PKI device auth of the voice kit. The token is issued by the unified access service
 * (com.hihonor.intellianalytics.unifiedaccess), whose PKI auth is not part of this build: until
 * it is, every request is answered HAS_NOT_INIT, as that service answers before its init. The
 * answer comes on a worker thread, as the service's does, never on the caller's thread.
 */
public class AuthUtil {
    private static final String TAG = "AuthUtil";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "VoiceKitAuth");
        thread.setDaemon(true);
        return thread;
    });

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
        EXECUTOR.execute(() -> callback.onResult(new IntelligentAccessAuthResp(AuthCodeDesc.HAS_NOT_INIT)));
    }
}
