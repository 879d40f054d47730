package com.hihonor.intelligent.kit.ability.nlg.entity.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Classification result: one event of the NLG stream.
 */
public class TextClassificationResultInfos extends ExecuteResult {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
