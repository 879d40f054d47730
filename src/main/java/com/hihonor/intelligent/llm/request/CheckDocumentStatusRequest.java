/*
 * Status query carrying a business tag and a private flag on top of CommonRequest. Neither has a
 * setter here, so they stay null and false.
 */
package com.hihonor.intelligent.llm.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Query of an uploaded document's processing status.
 */
public class CheckDocumentStatusRequest extends CommonRequest {
    private String businessTag;

    private boolean privateStatus;

    public String getBusinessTag() {
        return businessTag;
    }

    public boolean isPrivateStatus() {
        return privateStatus;
    }
}
