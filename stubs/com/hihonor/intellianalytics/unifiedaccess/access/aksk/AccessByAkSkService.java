// Stand-in for the unified access SDK's access-key requests (com.hihonor.intellianalytics.
// unifiedaccess.access.aksk.AccessByAkSkService), which sign each request with the app's key pair.
// No key pair is configured (the app signs in by PKI, see AuthByAkSk): every request is answered
// UN_MATCHING_AUTH_TYPE without being sent.
package com.hihonor.intellianalytics.unifiedaccess.access.aksk;

import com.hihonor.intellianalytics.unifiedaccess.access.AccessCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessContext;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelligentAccessResponse;

public class AccessByAkSkService {
    public IntelligentAccessResponse execute(IntelligentAccessContext context, String gateway) {
        return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
    }

    public IntelligentAccessResponse executeUploadBytes(IntelligentAccessContext context, IntelliAccessByteRequest request) {
        return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
    }

    public IntelligentAccessResponse executeUploadFiles(IntelligentAccessContext context, IntelliAccessFileRequest request) {
        return new IntelligentAccessResponse(AccessCodeDesc.UN_MATCHING_AUTH_TYPE);
    }
}
