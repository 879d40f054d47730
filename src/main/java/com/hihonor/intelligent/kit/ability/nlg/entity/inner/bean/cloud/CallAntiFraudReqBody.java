/*
 * Request body of the call anti-fraud classification: CommonRequest plus the source text, template
 * id, session id, think flag and business scene, each written only through its setter and never
 * read back here.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the call anti-fraud request.
 */
public class CallAntiFraudReqBody extends CommonRequest {
    private String srcData;

    private String templateId;

    private String sessionId;

    /**
     * Left unset, the flag stays false.
     */
    private boolean usingThink;

    private String businessScene;

    public void setSrcData(String srcData) {
        this.srcData = srcData;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUsingThink(boolean usingThink) {
        this.usingThink = usingThink;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }
}
