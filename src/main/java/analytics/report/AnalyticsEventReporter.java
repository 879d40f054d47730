/*
 * Decides whether a tag and type pair is due for upload and then sends it off, and also builds
 * timed pause events. reportIfNeeded allows at most one report per 30 seconds per config item: it
 * stamps each matching item's lastUpdate, then passes the reporter's own context and the SDK key
 * to reportWithNetwork. reportWithNetwork records the outcome in StatManager and queues an
 * EventReportTask only when both contexts exist and the network type is known and not "2G".
 * reportOnPause turns the start time in the shared static pageStartTimes map into a duration and
 * hands it to reportEvent, which builds the JSON and queues a StatReportTask. The context field
 * must be set before reporting, or every report is recorded as an illegal-context failure.
 */
package analytics.report;

import android.content.Context;
import android.text.TextUtils;

import android.support.v4.media.SdkLogUtil;
import app.task.Logger2;
import analytics2.EventJsonUtils;
import analytics2.InstanceConfig;
import analytics2.SessionInfo;
import app.unlock.IoUtils2;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * AnalyticsEventReporter 用于上报 / 处理 上报的逻辑
 */
public final class AnalyticsEventReporter {
    // AnalyticsEventReporter 单例对象
    public static AnalyticsEventReporter instance;
    public final SessionInfo eventQueue = new SessionInfo();
    // 按 tag 缓存的开始时间，如果找不到按0处理
    public static final HashMap pageStartTimes = new HashMap();
    // 上下文
    public Context context;
    public ReportConfig reportConfig;

    /**
     * 获取单例
     */
    public static AnalyticsEventReporter getInstance() {
        // Locks on the class for every call, so concurrent first callers still end up sharing one
        // instance.
        synchronized (AnalyticsEventReporter.class) {
            if (instance == null) {
                instance = new AnalyticsEventReporter();
            }
            return instance;
        }
    }

    // 网络不可用或为2G时不上报，只记录结果
    public final void reportWithNetwork(Context context,
                                   String tag,
                                   String sign,
                                   String key,
                                   boolean serverConfigFirstObtain,
                                   boolean refreshServerUrl) {
        // The caller's context and the reporter's stored context must both be non-null; the three
        // recordReport flag pairs in this method tell illegal context, bad network and dispatched
        // apart.
        if (context == null || this.context == null) {
            Logger2.log(5, "HiAnalyticsEventServer",
                    "onReport tag=" + tag +
                            ",type=" + sign +
                            ",isNewMode=" + serverConfigFirstObtain +
                            ",isRefreshKey=" + refreshServerUrl +
                            ",illegalContext=" + context +
                            ",orIllegalSdkContext=" + this.context);
            StatManager.getInstance().recordReport(tag, sign, true, false);
            return;
        }
        String networkType = IoUtils2.getNetworkType(context);
        // An empty network type counts as no network, just like 2G.
        if (TextUtils.isEmpty(networkType) || "2G".equals(networkType)) {
            Logger2.log(5, "HiAnalyticsEventServer", "onReportWithNetwork is bad,tag=" + tag +
                    ",type=" + sign + ",isNewMode=" + serverConfigFirstObtain +
                    ",isRefreshKey=" + refreshServerUrl +
                    ",netWorkType=" + networkType + ",isEncrypt=true");
            StatManager.getInstance().recordReport(tag, sign, false, true);
            return;
        }

        StatManager.getInstance().recordReport(tag, sign, false, false);
        // The upload runs later on the low-priority queue, so this method returns before any
        // network work happens.
        EventJsonUtils.postLowPriority(new EventReportTask(context, tag, sign, key, serverConfigFirstObtain, refreshServerUrl));
    }

    /**
     * 距上次上报超过30秒时才上报
     */
    public final void reportIfNeeded(String tag,
                                String sign,
                                boolean serverConfigFirstObtain,
                                boolean refreshServerUrl) {
        long currentTimeMillis = System.currentTimeMillis();
        InstanceConfig config =
                SdkLogUtil.getConfigItem(tag, sign);
        // A missing config item or one never stamped gives 0, which always passes the check below.
        long lastUpdate = config != null ? config.lastUpdate : 0L;
        // Example: last update at 10,000 ms and now at 45,000 gives 35,000 > 30,000, so it
        // reports; at 40,000 the gap is exactly 30,000, which is not greater, so it is skipped.
        // The stamp is written before sending, so later calls in the window are skipped even if
        // this send is dropped.
        if (lastUpdate == 0L || currentTimeMillis - lastUpdate > 30000L) {
            // For the default tag all four type items are stamped together, so reporting one type
            // holds back the others for 30 seconds; an item for any other type is not stamped
            // here.
            if (!TextUtils.isEmpty(tag) && tag.equals("_default_config_tag")) {
                InstanceConfig configData1 =
                        SdkLogUtil.getConfigItem("_default_config_tag", "oper");
                InstanceConfig configData2 =
                        SdkLogUtil.getConfigItem("_default_config_tag", "maint");
                InstanceConfig configData3 =
                        SdkLogUtil.getConfigItem("_default_config_tag", "preins");
                InstanceConfig configData4 =
                        SdkLogUtil.getConfigItem("_default_config_tag", "diffprivacy");
                if (configData1 != null) {
                    configData1.lastUpdate = currentTimeMillis;
                }
                if (configData2 != null) {
                    configData2.lastUpdate = currentTimeMillis;
                }
                if (configData3 != null) {
                    configData3.lastUpdate = currentTimeMillis;
                }
                if (configData4 != null) {
                    configData4.lastUpdate = currentTimeMillis;
                }
            } else {
                InstanceConfig configData =
                        SdkLogUtil.getConfigItem(tag, sign);
                if (configData != null) {
                    configData.lastUpdate = currentTimeMillis;
                }
            }
            // Uses the stored context, not a caller's; if it was never set, reportWithNetwork
            // records a failure instead of sending.
            Context context = this.context;
            reportWithNetwork(context, tag, sign, SdkLogUtil.getSdkKey(),
                    serverConfigFirstObtain, refreshServerUrl);
        }
    }

    /**
     * 上报事件
     */
    public static void reportEvent(String tag,
                            Context context,
                            String sessionName,
                            long lastUpdate,
                            LinkedHashMap<String, String> extraParams,
                            String eventName,
                            String moduleName) {

        JSONObject object = EventJsonUtils.buildEventJson(sessionName, lastUpdate, extraParams, moduleName);
        EventJsonUtils.postLowPriority(
                new StatReportTask(context, tag, eventName, object.toString(), System.currentTimeMillis()));
    }

    /**
     * 上报 OnPause 事件及其距开始时间的时长
     */
    public static void reportOnPause(String tag,
                              Context context,
                              String sessionName,
                              LinkedHashMap<String, String> extraParams) {
        long currentTimeMillis = System.currentTimeMillis();
        HashMap map = pageStartTimes;
        // A tag with no recorded start gives 0, and the stored value must be a Long or the cast
        // fails.
        long startTime = map.containsKey(tag) ? (long) ((Long) map.get(tag)) : 0L;
        long lastUpdate = 0;
        // Example: start 1,000 and now 4,500 give a duration of 3,500 ms; with no start the
        // duration stays 0.
        if (startTime != 0) {
            lastUpdate = currentTimeMillis - startTime;
        }
        reportEvent(tag, context, sessionName, lastUpdate, extraParams, "$AppOnPause", "OnPause");
    }
}
