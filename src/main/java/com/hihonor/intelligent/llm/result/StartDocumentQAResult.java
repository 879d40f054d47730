package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * One event of the document QA stream.
 */
public class StartDocumentQAResult extends ExecuteResult {
    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}
