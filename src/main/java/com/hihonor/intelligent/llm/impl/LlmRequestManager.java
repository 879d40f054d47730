package com.hihonor.intelligent.llm.impl;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Requests still running, by request id: an okhttp Call or a CloudRequestHolder. cancelRequestById
 * takes them out to cancel them, and each request removes itself when it ends.
 */
public class LlmRequestManager {
    private static final LlmRequestManager INSTANCE = new LlmRequestManager();

    private final ConcurrentHashMap<String, Object> requests = new ConcurrentHashMap<>();

    private LlmRequestManager() {
    }

    public static LlmRequestManager getInstance() {
        return INSTANCE;
    }

    public void put(String requestId, Object request) {
        if (requestId != null && request != null) {
            requests.put(requestId, request);
        }
    }

    public Object remove(String requestId) {
        return requestId == null ? null : requests.remove(requestId);
    }

    public boolean containsKey(String requestId) {
        return requestId != null && requests.containsKey(requestId);
    }
}
