/*
 * Receives network metrics when a customer event report succeeds or fails, and only writes them to
 * the debug log, only when debug logging is enabled, with no other effect.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import com.hihonor.intellianalytics.utils.log.RunLog;

import metrics.NetworkMetrics;

public class CustomerEventReportListener {
    private static final String TAG = "CustomerEventReportListener";

    public void onSuccessInfo(NetworkMetrics networkMetrics) {
        if (RunLog.isDebugEnable()) {
            RunLog.d(TAG, "onSuccessInfo:" + networkMetrics);
        }
    }

    public void onFailInfo(NetworkMetrics networkMetrics) {
        if (RunLog.isDebugEnable()) {
            RunLog.d(TAG, "onFailInfo:" + networkMetrics);
        }
    }
}
