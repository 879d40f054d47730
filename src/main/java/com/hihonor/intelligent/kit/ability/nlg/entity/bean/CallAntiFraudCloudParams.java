package com.hihonor.intelligent.kit.ability.nlg.entity.bean;

/**
 * Cloud parameters of the call anti-fraud classification.
 */
public class CallAntiFraudCloudParams {
    private String sessionId;

    private boolean usingThink;

    public String getSessionId() {
        return sessionId;
    }

    public boolean getUsingThink() {
        return usingThink;
    }
}
