/*
 * Wraps one CallReplyGenerationRequestBean as the request payload for text generation.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallReplyGenerationRequestBean;

/**
 * TextGenerationReqInfos
 */
public class TextGenerationReqInfos {
    public CallReplyGenerationRequestBean callReplyGenerationRequestBean;

    /**
     * The getter is named getCallResponseGenerationRequestBean, unlike the setter, yet both access
     * the same callReplyGenerationRequestBean field.
     */
    public CallReplyGenerationRequestBean getCallResponseGenerationRequestBean() {
        return callReplyGenerationRequestBean;
    }

    public void setCallReplyGenerationRequestBean(CallReplyGenerationRequestBean callReplyGenerationRequestBean) {
        this.callReplyGenerationRequestBean = callReplyGenerationRequestBean;
    }
}
