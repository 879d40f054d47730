package com.hihonor.intelligent.http;

import com.hihonor.intelligent.bean.Endpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * What a cloud ability's implementation needs for its requests: the endpoint (device and app
 * description sent in each body) and the request headers (token, business tag...). getHeaders
 * never returns null: with no headers set it is an empty map.
 */
public class RequestParams {
    private Endpoint endpoint;

    private Map<String, String> headers = new HashMap<>();

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * A null map leaves the headers empty.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<>() : headers;
    }
}
