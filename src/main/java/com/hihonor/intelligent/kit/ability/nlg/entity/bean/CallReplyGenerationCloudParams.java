package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * Cloud parameters of the call reply generation.
 */
public class CallReplyGenerationCloudParams {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
