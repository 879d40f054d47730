/*
 * Conversation-open request with a read-only business tag and private flag, which default to null
 * and false.
 */
package com.hihonor.intelligent.llm.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Opens a conversation context.
 */
public class StartConversationRequest extends CommonRequest {
    private String businessTag;

    private boolean privateStatus;

    public String getBusinessTag() {
        return businessTag;
    }

    public boolean isPrivateStatus() {
        return privateStatus;
    }
}
