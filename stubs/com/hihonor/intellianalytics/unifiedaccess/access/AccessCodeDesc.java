// Stand-in for the unified access SDK's request outcomes reported before a request is sent
// (com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc).
package com.hihonor.intellianalytics.unifiedaccess.access;

public enum AccessCodeDesc {
    HAS_NOT_INIT(1, "unified access service has not init"),
    NET_DISCONNECT(2, "network is not connected"),
    UN_MATCHING_AUTH_TYPE(3, "auth type is not matching"),
    UPLOAD_FILES_EMPTY(4, "upload files are empty");

    private final int code;

    private final String desc;

    AccessCodeDesc(int code, String desc) {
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
