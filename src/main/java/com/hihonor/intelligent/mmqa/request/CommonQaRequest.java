package com.hihonor.intelligent.mmqa.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Multimodal question: the business tag goes into the header, the body is sent as JSON.
 */
public class CommonQaRequest {
    private String businessTag;

    private CommonRequest body;

    public String getBusinessTag() {
        return businessTag;
    }

    public CommonRequest getBody() {
        return body;
    }
}
