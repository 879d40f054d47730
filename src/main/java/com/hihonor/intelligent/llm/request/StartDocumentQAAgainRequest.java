package com.hihonor.intelligent.llm.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Asks the last document question again, answered as a server-sent-event stream.
 */
public class StartDocumentQAAgainRequest extends CommonRequest {
    private String businessTag;

    private boolean privateStatus;

    public String getBusinessTag() {
        return businessTag;
    }

    public boolean isPrivateStatus() {
        return privateStatus;
    }
}
