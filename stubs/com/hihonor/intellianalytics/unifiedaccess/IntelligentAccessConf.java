// Stand-in for the unified access SDK's init settings (com.hihonor.intellianalytics.unifiedaccess.
// IntelligentAccessConf): the caller's context, the HTTP keep-alive in minutes (0 or less keeps
// the SDK's own), the default gateway number (1 openAi, 2 dataPlatform, 3 voice, 4 office, other
// business) and whether auth uses the V2 protocol.
package com.hihonor.intellianalytics.unifiedaccess;

import android.content.Context;

public class IntelligentAccessConf {
    private final Context context;

    private final int keepAliveTime;

    private final int requestGateWay;

    private final boolean isAuthV2;

    public IntelligentAccessConf(Context context, int keepAliveTime, int requestGateWay, boolean isAuthV2) {
        this.context = context;
        this.keepAliveTime = keepAliveTime;
        this.requestGateWay = requestGateWay;
        this.isAuthV2 = isAuthV2;
    }

    public Context getContext() {
        return context;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    public int getRequestGateWay() {
        return requestGateWay;
    }

    public boolean getIsAuthV2() {
        return isAuthV2;
    }
}
