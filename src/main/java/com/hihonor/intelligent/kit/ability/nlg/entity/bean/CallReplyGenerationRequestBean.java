/*
 * Carries a call reply generation request: the BaseRequestBean fields plus a content type, cloud
 * and device parameter objects, a local response history string and a round limit. All are set and
 * read through plain accessors with no validation.
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

import com.hihonor.intelligent.kit.ability.nlg.constant.call.CallContentType;

/**
 * CallReplyGenerationRequestBean
 */
public class CallReplyGenerationRequestBean extends BaseRequestBean {
    private CallContentType callContentType;
    /**
     * The two parameter objects are public while the other fields are private, so only these can
     * be assigned without the setters.
     */
    public CallReplyGenerationCloudParams callReplyGenerationCloudParams;
    public CallReplyGenerationDeviceParams callReplyGenerationDeviceParams;
    private String localRspHistoryContent;
    /**
     * This is a primitive int, so it reads 0 when setMaxRound is never called; the content type
     * and history string read null in that case.
     */
    private int maxRound;

    public CallContentType getCallContentType() {
        return callContentType;
    }

    public CallReplyGenerationCloudParams getCallReplyGenerationCloudParams() {
        return callReplyGenerationCloudParams;
    }

    public CallReplyGenerationDeviceParams getCallReplyGenerationDeviceParams() {
        return callReplyGenerationDeviceParams;
    }

    public String getLocalRspHistoryContent() {
        return localRspHistoryContent;
    }

    public int getMaxRound() {
        return maxRound;
    }

    public void setCallContentType(CallContentType callContentType) {
        this.callContentType = callContentType;
    }

    public void setCallReplyGenerationCloudParams(CallReplyGenerationCloudParams callReplyGenerationCloudParams) {
        this.callReplyGenerationCloudParams = callReplyGenerationCloudParams;
    }

    public void setCallReplyGenerationDeviceParams(CallReplyGenerationDeviceParams callReplyGenerationDeviceParams) {
        this.callReplyGenerationDeviceParams = callReplyGenerationDeviceParams;
    }

    public void setLocalRspHistoryContent(String localRspHistoryContent) {
        this.localRspHistoryContent = localRspHistoryContent;
    }

    public void setMaxRound(int maxRound) {
        this.maxRound = maxRound;
    }
}
