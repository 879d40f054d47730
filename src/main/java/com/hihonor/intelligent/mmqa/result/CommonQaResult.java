/*
 * Adds a result text and a request id to the inherited code and message. Both fields are
 * write-only here.
 */
package com.hihonor.intelligent.mmqa.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * One event of the multimodal QA stream.
 */
public class CommonQaResult extends ExecuteResult {
    private String result;

    private String requestId;

    public void setResult(String result) {
        this.result = result;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
