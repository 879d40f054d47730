package com.hihonor.intelligent.callback;

/**
 * Outcome of VoiceKit.init: code 0 is success, any other code is the auth error, with its text.
 */
public interface SdkInitCallBack {
    void result(int code, String info);
}
