package com.hihonor.intelligent.kit.utils;

import com.hihonor.intelligent.util.LogUtil;

import java.util.UUID;

public class CloudUtils extends BaseUtils {
    private static final String TAG = "CloudUtils";

    /**
     * Modulus applied to the current time in the request id
     */
    private static final int INTERCEPT_TIMESTAMP_LEN = 100000;

    /**
     * Number of trailing UUID characters kept in the request id
     */
    private static final int INTERCEPT_UUID_LEN = 12;

    /**
     * prefix used to trace request
     */
    private static final String REQUEST_ID_PREFIX = "llm-tag-";

    /**
     * Generates a random request id
     *
     * @return request id
     */
    public static String genRandomRequestId() {
        String strUUID = String.valueOf(UUID.randomUUID());
        // A UUID string is 36 characters, so this keeps its last 12, the final hex group.
        if (!isEmpty(strUUID) && strUUID.length() >= INTERCEPT_UUID_LEN) {
            strUUID = strUUID.substring(strUUID.length() - INTERCEPT_UUID_LEN);
        }
        // For example "llm-tag-" + 12 hex chars + "-" + millis % 100000: 1234567890123 gives
        // 90123. The suffix is not zero-padded.
        String requestId = REQUEST_ID_PREFIX + strUUID + "-" + System.currentTimeMillis() % INTERCEPT_TIMESTAMP_LEN;
        LogUtil.debug(TAG, "requestId[note|text_summary]:" + requestId);
        return requestId;
    }
}
