package com.hihonor.intelligent.llm.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * One event of the template completion stream.
 */
public class CompletionTemplateResult extends ExecuteResult {
    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}
