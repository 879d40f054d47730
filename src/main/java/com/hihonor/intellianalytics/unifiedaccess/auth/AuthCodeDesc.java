/*
 * Lists the auth failures the unified access service reports without a token;
 * IntelligentAccessAuthResp copies each one's code and description into its response.
 */
package com.hihonor.intellianalytics.unifiedaccess.auth;

/**
 * Auth outcomes the unified access service reports without a token.
 */
public enum AuthCodeDesc {
    /**
     * Codes start at 1, because IntelligentAccessAuthResp gives code 0 only to a success that
     * carries a token.
     */
    HAS_NOT_INIT(1, "unified access service has not init"),
    NET_DISCONNECT(2, "network is not connected"),
    UN_MATCHING_AUTH_TYPE(3, "auth type is not matching"),
    AUTH_FAILED(4, "the access gateway issued no token");

    private final int code;

    private final String desc;

    AuthCodeDesc(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
