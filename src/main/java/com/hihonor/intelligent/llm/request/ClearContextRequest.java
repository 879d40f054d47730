/*
 * Context-close request with a business tag and a private flag. Both fields are read-only here, so
 * they default to null and false.
 */
package com.hihonor.intelligent.llm.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Closes a conversation context.
 */
public class ClearContextRequest extends CommonRequest {
    private String businessTag;

    private boolean privateStatus;

    public String getBusinessTag() {
        return businessTag;
    }

    public boolean isPrivateStatus() {
        return privateStatus;
    }
}
