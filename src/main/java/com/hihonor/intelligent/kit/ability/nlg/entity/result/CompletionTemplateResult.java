package com.hihonor.intelligent.kit.ability.nlg.entity.result;

import com.hihonor.intelligent.bean.ExecuteResult;

/**
 * Template completion result: one event of the NLG stream.
 */
public class CompletionTemplateResult extends ExecuteResult {
    private String result;

    public void setResult(String result) {
        this.result = result;
    }
}
