package com.hihonor.intelligent.bean;

/**
 * Base of the cloud request bodies: every request carries the caller's endpoint.
 */
public class CommonRequest {
    private Endpoint endpoint;

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }
}
