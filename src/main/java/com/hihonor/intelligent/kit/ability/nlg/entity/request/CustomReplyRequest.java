package com.hihonor.intelligent.kit.ability.nlg.entity.request;

/**
 * Custom reply query: the query text and the model to use (1 device).
 */
public class CustomReplyRequest {
    private String query;

    private int usingModelType;

    public String getQuery() {
        return query;
    }

    public int getUsingModelType() {
        return usingModelType;
    }
}
