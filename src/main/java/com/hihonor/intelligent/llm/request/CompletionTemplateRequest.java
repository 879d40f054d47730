/*
 * Template-completion request for the large-model path, with a read-only business tag and private
 * flag. On a new instance these default to null and false.
 */
package com.hihonor.intelligent.llm.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Template completion request, answered as a server-sent-event stream.
 */
public class CompletionTemplateRequest extends CommonRequest {
    private String businessTag;

    private boolean privateStatus;

    public String getBusinessTag() {
        return businessTag;
    }

    public boolean isPrivateStatus() {
        return privateStatus;
    }
}
