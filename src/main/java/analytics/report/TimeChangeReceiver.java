/*
 * Turns connectivity and clock broadcasts into low-priority background tasks that may upload
 * statistics. Once registered, every broadcast posts a ReportTask. While unlocked, that task first
 * sends the own-data stat snapshot if its interval has passed, then calls tryReport. In new mode
 * it falls back to an old-style report gated by a separate interval. tryReport reads the last
 * report-all time from the store that matches the mode, and fires a report only on a usable
 * network (non-empty, not 2G), after which it clears that stored state.
 */
package analytics.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.common.CommonUtils;

import analytics2.AnalyticsConfigManager;
import analytics2.EventJsonUtils;

import app.unlock.AppInfo;
import app.unlock.IoUtils2;
import app.unlock.KeyValueStore;
import app.unlock.MmkvStorage;
import app.unlock.UnlockState;

import java.util.LinkedHashMap;

/**
 * TimeChangeReceiver 网络与时间广播触发的上报逻辑
 */
public final class TimeChangeReceiver extends BroadcastReceiver {
    public Context context;
    public boolean registered = false;

    public TimeChangeReceiver(Context context) {
        this.context = context;
    }

    /**
     * Synchronized and guarded by registered, so a second call returns without registering the
     * same receiver twice.
     */
    public synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.DATE_CHANGED");
        intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_SET");
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Work is moved off the broadcast callback onto a low-priority queue, and the intent is
        // kept so the task can tell a connectivity change from a clock event.
        EventJsonUtils.postLowPriority(new ReportTask(intent));
    }

    private static final class ReportTask implements storage.ReportTask {
        private final Intent intent;

        ReportTask(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            UnlockState unlockState = UnlockState.INSTANCE;
            if (!unlockState.isUnlocked()) {
                return;
            }
            // newModel is read once here and steers both tryReport and the old-report fallback
            // below.
            boolean newModel = ReportManager.getInstance().isNewMode;
            boolean immediate = false;
            // Only a connectivity change counts as immediate; time tick, date, timezone and
            // time-set broadcasts pass false.
            if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                immediate = true;
            }
            // The own-data upload runs only when this settings flag is on; with no stored value it
            // is off.
            if (CommonUtils.getSettingsPreferences().preferences.getBoolean("isEnableOwnDataReport", false)) {
                long lastReportTime = CommonUtils.getReportPreferences().preferences.getLong("lastStatReportTime", -1L);
                long currentTime = System.currentTimeMillis();
                // Elapsed seconds since the last own-data report; e.g. with an interval of 3600
                // and a report 90 minutes ago, duration is 5400 and the upload runs.
                long duration = (currentTime - lastReportTime) / 1000L;
                long interval = AnalyticsConfigManager.getInstance().settings.statIntervalSeconds;
                // A missing time (-1) or a clock moved back (negative duration) skips the upload
                // and stores now as a fresh baseline.
                if (duration >= 0L && lastReportTime > 0L) {
                    if (duration >= interval) {
                        ReportManager reportManager = ReportManager.getInstance();
                        OwnDataReporter.getInstance();
                        LinkedHashMap<String, String> params = OwnDataReporter.createBaseParams();
                        // isUnlocked is checked again here; if it fails, the event is still sent
                        // with only the base params.
                        if (unlockState.isUnlocked()) {
                            reportManager.ensureInitialized();
                            boolean isNewMode;
                            if (!reportManager.isNewMode) {
                                AnalyticsEventReporter.getInstance();
                                isNewMode = false;
                            } else {
                                isNewMode = true;
                            }
                            params.put("isNewMode", String.valueOf(isNewMode));
                            params.put("nv", String.valueOf(2));
                            params.put("est", reportManager.stats.eventStat.toJsonString());
                            params.put("rst", reportManager.stats.rstStat.toJsonString());
                            params.put("bst", reportManager.stats.bstStat.toJsonString());
                            params.put("nst", reportManager.stats.nstStat.toJsonString());
                            params.put("ost", reportManager.stats.otherStat.toJsonString());
                            params.put("esst", reportManager.stats.eventSortStat.toJsonString());
                            params.put("ttst", reportManager.stats.tagTypeStat.toJsonString());
                        }
                        OwnDataReporter.getInstance().onEvent("883501010001", params);
                        // The time is stored only after onEvent, so the next interval is measured
                        // from this upload.
                        CommonUtils.getReportPreferences().putLong("lastStatReportTime", currentTime);
                    }
                } else {
                    CommonUtils.getReportPreferences().putLong("lastStatReportTime", currentTime);
                }
            }
            // hasReported is passed as true, so tryReport gives up when no report-all time is
            // stored.
            boolean reported = tryReport(newModel, true, immediate);
            // The old-style report is tried only in new mode, and only when tryReport did not
            // report.
            if (newModel && !reported) {
                long lastOldReportTime = CommonUtils.getReportPreferences().preferences.getLong("lastOldReportTime", -1L);
                long currentTime2 = System.currentTimeMillis();
                long duration2 = (currentTime2 - lastOldReportTime) / 1000L;
                long oldInterval = AnalyticsConfigManager.getInstance().settings.oldIntervalSeconds;
                // Runs when no old report time is stored or its interval has elapsed; with no
                // usable network it returns without storing a time, so a later broadcast retries.
                if (lastOldReportTime <= 0L || duration2 >= oldInterval) {
                    String networkType = IoUtils2.getNetworkType(AppInfo.getContext());
                    if (!TextUtils.isEmpty(networkType) && !"2G".equals(networkType)) {
                        AnalyticsEventReporter.getInstance().reportIfNeeded("", "", false, false);
                    } else {
                        return;
                    }
                } else if (duration2 >= 0L) {
                    return;
                }
                CommonUtils.getReportPreferences().putLong("lastOldReportTime", currentTime2);
            }
        }
    }

    /**
     * Reports all cached data when the report interval has passed.
     *
     * @param newModel      boolean true if new model else false
     * @param hasReported   true to give up when no previous report time is stored
     * @param immediate true if immediate
     * @return boolean true if a report was triggered, false otherwise
     */
    public static boolean tryReport(boolean newModel, boolean hasReported, boolean immediate) {
        // Stays 0 when hasReported is false, so that case skips the early exit below.
        long lastReportAllTime = 0;
        if (hasReported) {
            if (newModel) {
                lastReportAllTime = MmkvStorage.getLastReportTime();
            } else {
                lastReportAllTime = KeyValueStore.getLong("sign_v2_1", 0, "lastReportAllTime");
            }
        }
        if (hasReported && lastReportAllTime <= 0) {
            return false;
        }

        // In new mode the result rests only on the sign-report switch and the network: no interval
        // is checked, and with the switch off it returns false.
        if (newModel && MmkvStorage.isSignReportEnabled()) {
            String networkType = IoUtils2.getNetworkType(AppInfo.getContext());
            if (!TextUtils.isEmpty(networkType) && !"2G".equals(networkType)) {
                ReportManager reportManager = ReportManager.getInstance();
                EventJsonUtils.postHighPriority(new IconConsumer(reportManager, immediate));
                AnalyticsEventReporter.getInstance().reportIfNeeded("", "", true, true);
                MmkvStorage.remove("sign_v2_1");
                return true;
            }
            return false;
        } else if (newModel) {
            return false;
        }
        boolean reported = false;
        // Old mode: reaching here with 0 means hasReported was false, so now is stored as a
        // baseline and nothing is reported.
        long lastReportAll = KeyValueStore.getLong("sign_v2_1", 0, "lastReportAllTime");
        if (lastReportAll == 0) {
            reported = false;
            KeyValueStore.putLong("sign_v2_1", System.currentTimeMillis(), "lastReportAllTime");
        } else {
            // A non-positive elapsed time (clock moved back, or under a second) resets the
            // baseline to now.
            long intervalTime = (System.currentTimeMillis() - lastReportAll) / 1000L;
            if (intervalTime <= 0) {
                KeyValueStore.putLong("sign_v2_1", System.currentTimeMillis(), "lastReportAllTime");
            }
            android.support.v4.media.SdkLogUtil.getVersionCode();
            // The threshold, in seconds, is whatever SdkLogUtil.getVersionCode() returns.
            if (intervalTime >= android.support.v4.media.SdkLogUtil.getVersionCode()) {
                reported = true;
            }
        }
        if (reported) {
            String networkType2 = IoUtils2.getNetworkType(AppInfo.getContext());
            // An empty network type or 2G blocks the report and leaves the stored time in place,
            // so a later broadcast can try again.
            if (!TextUtils.isEmpty(networkType2)) {
                if (!"2G".equals(networkType2)) {
                    EventJsonUtils.postHighPriority(new IconConsumer(ReportManager.getInstance(), immediate));
                    AnalyticsEventReporter.getInstance().reportIfNeeded("", "", false, true);
                    // After posting, lastReportAllTime is removed with a synchronous commit, so
                    // the next call starts with no stored time.
                    SharedPreferences prefs = KeyValueStore.getPreferences("sign_v2_1");
                    if (prefs != null && prefs.contains("lastReportAllTime")) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("lastReportAllTime");
                        editor.commit();
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;
    }
}
