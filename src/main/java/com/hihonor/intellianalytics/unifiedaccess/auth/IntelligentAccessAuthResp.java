package com.hihonor.intellianalytics.unifiedaccess.auth;

import java.util.HashMap;
import java.util.Map;

/**
 * Outcome of an auth: code 0 with the access token and the request headers to send with it, or
 * an error code and its description. The header map is the caller's to add to.
 */
public class IntelligentAccessAuthResp {
    private final int code;

    private final String desc;

    private final String accessToken;

    private final Map<String, String> requestHeaders = new HashMap<>();

    public IntelligentAccessAuthResp(AuthCodeDesc codeDesc) {
        this.code = codeDesc.getCode();
        this.desc = codeDesc.getDesc();
        this.accessToken = null;
    }

    public IntelligentAccessAuthResp(String accessToken, Map<String, String> requestHeaders) {
        this.code = 0;
        this.desc = "success";
        this.accessToken = accessToken;
        this.requestHeaders.putAll(requestHeaders);
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
