package com.hihonor.intelligent.kit.ability.nlg.entity.request;

/**
 * Knowledge base update: the base's name and the model to use (1 device).
 */
public class KnowledgeBaseRequest {
    private String knowledgeBaseName;

    private int usingModelType;

    public String getKnowledgeBaseName() {
        return knowledgeBaseName;
    }

    public int getUsingModelType() {
        return usingModelType;
    }
}
