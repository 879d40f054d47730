// Stand-in for the unified access SDK's request outcome
// (com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse): one of the codes
// reported before sending, or the gateway's HTTP status and body.
package com.hihonor.intellianalytics.unifiedaccess.access;

public class IntelligentAccessResponse {
    private final int code;

    private final String body;

    public IntelligentAccessResponse(AccessCodeDesc codeDesc) {
        this.code = codeDesc.getCode();
        this.body = codeDesc.getDesc();
    }

    public IntelligentAccessResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
