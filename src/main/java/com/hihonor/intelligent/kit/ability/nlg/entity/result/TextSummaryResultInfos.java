package com.hihonor.intelligent.kit.ability.nlg.entity.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Summary result: one event of the NLG stream.
 */
public class TextSummaryResultInfos extends ExecuteResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
