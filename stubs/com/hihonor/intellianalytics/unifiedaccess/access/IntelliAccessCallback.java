// Stand-in for the unified access SDK's request callback
// (com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessCallback).
package com.hihonor.intellianalytics.unifiedaccess.access;

public interface IntelliAccessCallback {
    void onResult(IntelligentAccessResponse response);
}
