package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * One event of the repeated document QA stream.
 */
public class StartDocumentQAAgainResult extends ExecuteResult {
    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}
