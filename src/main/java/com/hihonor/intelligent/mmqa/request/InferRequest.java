package com.hihonor.intelligent.mmqa.request;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Model inference request, stamped with the time it is sent.
 */
public class InferRequest extends CommonRequest {
    private String businessTag;

    private long ts;

    public String getBusinessTag() {
        return businessTag;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
