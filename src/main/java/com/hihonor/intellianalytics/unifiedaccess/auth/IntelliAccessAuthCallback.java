package com.hihonor.intellianalytics.unifiedaccess.auth;

/**
 * Receives the outcome of an asynchronous auth.
 */
public interface IntelliAccessAuthCallback {
    void onResult(IntelligentAccessAuthResp resp);
}
