/*
 * Call summary request body: CommonRequest plus the source text and business scene, both set only
 * through setters and null until set.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the call summary request.
 */
public class CallTextSummaryReqBody extends CommonRequest {
    private String srcData;

    private String businessScene;

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }
}
