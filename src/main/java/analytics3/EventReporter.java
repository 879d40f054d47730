/*
 * Turns an analytics event into a StatReportTask and queues it at low priority, using the context
 * held by the shared AnalyticsEventReporter. When that context is missing, the event is only
 * counted and logged.
 */
package analytics3;

import android.content.Context;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import app.task.Logger2;

import analytics2.EventJsonUtils;
import analytics2.ParamsJsonEncoder;

import analytics.report.AnalyticsEventReporter;
import analytics.report.StatManager;
import analytics.report.StatReportTask;

public final class EventReporter {
    public static EventReporter instance;

    public final Object lock = new Object();

    public Context context;

    /**
     * Creates the instance lazily under the class lock and re-checks for null inside the lock, so
     * two racing callers do not both construct one.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    /**
     * The log labels str, i and str2 as tag, type and eventId, and z becomes the task's useMmkv
     * flag. A non-null map passed in is changed in place by the added version entry.
     */
    public static void reportEvent(String str, int i, String str2, LinkedHashMap linkedHashMap, boolean z) {
        AnalyticsEventReporter eventReporter = AnalyticsEventReporter.getInstance();

        // A task cannot be built without a context, so the event is recorded with the true flag
        // and dropped.
        if (eventReporter.context == null) {
            Logger2.log(5, "HiAnalyticsEventServer", "onEvent2 tag=" + str + ",type=" + i + ",eventId=" + str2 + ",isNewMode=" + z + ",illegalSdkContext=" + eventReporter.context);
            StatManager.getInstance().recordEvent(str, i, true);
            return;
        }

        if (linkedHashMap == null) {
            linkedHashMap = new LinkedHashMap();
        }
        linkedHashMap.put("ha_add_app_version", android.support.v4.media.SdkLogUtil.getSdkKey());

        JSONObject jSONObject = EventJsonUtils.mapToJson(linkedHashMap);
        long currentTimeMillis = System.currentTimeMillis();
        // Only type 2 events have their timestamp passed through
        // ParamsJsonEncoder.adjustTimestamp; every other type keeps the raw wall-clock time.
        if (2 == i) {
            currentTimeMillis = ParamsJsonEncoder.adjustTimestamp(currentTimeMillis);
        }

        StatManager.getInstance().recordEvent(str, i, false);
        StatReportTask statReportTask = new StatReportTask(eventReporter.context, str, i, str2, jSONObject.toString(), currentTimeMillis);
        statReportTask.useMmkv = z;
        EventJsonUtils.postLowPriority(statReportTask);
    }
}
