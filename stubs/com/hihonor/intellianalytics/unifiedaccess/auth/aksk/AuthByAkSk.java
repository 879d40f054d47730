// Stand-in for the unified access SDK's access-key sign-in (com.hihonor.intellianalytics.
// unifiedaccess.auth.aksk.AuthByAkSk), which signs the gateway request with an app key pair.
// IntelligentAccessConf carries no key pair here (the app signs in by PKI), so there is nothing to
// sign with: every auth is answered UN_MATCHING_AUTH_TYPE.
package com.hihonor.intellianalytics.unifiedaccess.auth.aksk;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessConf;
import com.hihonor.intellianalytics.unifiedaccess.auth.AuthCodeDesc;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum;
import com.hihonor.intellianalytics.utils.log.RunLog;

public class AuthByAkSk {
    private static final String TAG = "AuthByAkSk";

    private final IntelligentAccessConf conf;

    public AuthByAkSk(IntelligentAccessConf conf) {
        this.conf = conf;
    }

    public IntelligentAccessAuthResp auth(String gateway, boolean isV2, ConnectTimingEnum timingEnum) {
        RunLog.e(TAG, "auth: no access key pair is configured for " + gateway);
        return new IntelligentAccessAuthResp(AuthCodeDesc.UN_MATCHING_AUTH_TYPE);
    }
}
