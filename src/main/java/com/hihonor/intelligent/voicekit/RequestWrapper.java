package com.hihonor.intelligent.voicekit;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.util.AuthUtil;

import java.util.Map;

/**
 * Base of the wrappers that need a device token before they build their engine. authAsync asks
 * for the token; on code 0 the auth response's headers, with "x-token: Bearer <token>" added, go
 * to onAuthSuccessed, and any other code goes to onAuthFailed.
 */
public abstract class RequestWrapper {
    private static final String BEARER = "Bearer ";

    private static final String X_TOKEN = "x-token";

    public abstract void onAuthFailed(Exception e);

    public abstract void onAuthSuccessed(Map<String, String> headers);

    protected void authAsync() {
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(), this::onAuthResult);
    }

    private void onAuthResult(IntelligentAccessAuthResp resp) {
        if (resp.getCode() != 0) {
            onAuthFailed(new Exception(resp.getDesc()));
            return;
        }
        Map<String, String> headers = resp.getRequestHeaders();
        headers.put(X_TOKEN, BEARER + resp.getAccessToken());
        onAuthSuccessed(headers);
    }
}
