package com.hihonor.intelligent.llm.request;

import android.net.Uri;

/**
 * A file upload: the file and the fields sent beside it in the multipart body.
 */
public class BaseUploadFileRequest {
    private Uri uri;

    private String deviceType;

    private String deviceId;

    private String businessTag;

    private String resType;

    public Uri getUri() {
        return uri;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBusinessTag() {
        return businessTag;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }
}
