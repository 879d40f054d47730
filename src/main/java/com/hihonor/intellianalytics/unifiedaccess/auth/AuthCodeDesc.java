package com.hihonor.intellianalytics.unifiedaccess.auth;

/**
 * Auth outcomes the unified access service reports before any request is made.
 */
public enum AuthCodeDesc {
    HAS_NOT_INIT(1, "unified access service has not init"),
    NET_DISCONNECT(2, "network is not connected"),
    UN_MATCHING_AUTH_TYPE(3, "auth type is not matching");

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
