/*
 * Request body of the call reply generation: CommonRequest plus six fields written only through
 * setters and never read back here; unset strings stay null.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud;

import com.hihonor.intelligent.bean.CommonRequest;

/**
 * Body of the call reply generation request.
 */
public class CallReplyReqBody extends CommonRequest {
    /**
     * srcData and templateId match the fields of BaseRequestBean, and sessionId matches the one in
     * CallReplyGenerationCloudParams.
     */
    private String srcData;

    private String templateId;

    private String sessionId;

    /**
     * Unless setMaxRound is called, the round limit stays 0, the int default.
     */
    private int maxRound;

    private String localRspHistoryContent;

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

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }

    public void setLocalRspHistoryContent(String localRspHistoryContent) {
        this.localRspHistoryContent = localRspHistoryContent;
    }

    public void setBusinessScene(String businessScene) {
        this.businessScene = businessScene;
    }
}
