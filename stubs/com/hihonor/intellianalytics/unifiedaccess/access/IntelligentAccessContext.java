// Stand-in for the unified access SDK's request description
// (com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext): the auth kind whose
// token goes with the request, the path under the gateway's address and the JSON body.
package com.hihonor.intellianalytics.unifiedaccess.access;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;

public class IntelligentAccessContext {
    private final IntelligentAccessAuthType authType;

    private final String uri;

    private final String body;

    public IntelligentAccessContext(IntelligentAccessAuthType authType, String uri, String body) {
        this.authType = authType;
        this.uri = uri;
        this.body = body;
    }

    public IntelligentAccessAuthType getAuthType() {
        return authType;
    }

    public String getUri() {
        return uri;
    }

    public String getBody() {
        return body;
    }
}
