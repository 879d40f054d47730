// Stand-in for the unified access SDK's connection timing hint
// (com.hihonor.intellianalytics.unifiedaccess.http.ConnectTimingEnum): PRECONNECT, connect while
// authenticating.
package com.hihonor.intellianalytics.unifiedaccess.http;

public enum ConnectTimingEnum {
    PRECONNECT
}
