/*
 * Wraps one CallAntiFraudRequestBean as the request payload for text classification. The bean can
 * be set through the public field or the setter, and the getter returns it unchanged.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallAntiFraudRequestBean;

/**
 * TextClassificationReqInfos
 */
public class TextClassificationReqInfos {
    // 防诈骗的请求实体类
    public CallAntiFraudRequestBean callAntiFraudRequestBean;

    public CallAntiFraudRequestBean getCallAntiFraudRequestBean() {
        return callAntiFraudRequestBean;
    }

    public void setCallAntiFraudRequestBean(CallAntiFraudRequestBean callAntiFraudRequestBean) {
        this.callAntiFraudRequestBean = callAntiFraudRequestBean;
    }
}
