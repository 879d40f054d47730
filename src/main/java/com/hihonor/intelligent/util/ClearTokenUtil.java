package com.hihonor.intelligent.util;

import com.hihonor.intelligent.kit.utils.BaseUtils;

/**
 * Drops the cached access tokens when the cloud refused the one sent, so the next auth asks for a
 * new token instead of reusing it.
 */
public class ClearTokenUtil {
    private static final String TAG = "ClearTokenUtil";

    private static final int HTTP_UNAUTHORIZED = 401;

    private ClearTokenUtil() {
    }

    /**
     * @param code HTTP status or socket close code
     * @param body response body or close reason, logged only
     */
    public static void clearToken(int code, String body) {
        if (code != HTTP_UNAUTHORIZED) {
            return;
        }
        LogUtil.warning(TAG, "token refused, clear cached token: " + body);
        BaseUtils.initAccessToken("openAiGateway");
        BaseUtils.initAccessToken("voiceGateway");
    }
}
