/*
 * Appends one event record to the "stat_v2_1" store and decides whether to start a report.
 * Constructors resolve the event type and, for "oper" events with operation enabled, session
 * settings. run() encrypts the content, appends a JSON object to the array stored under the
 * tag/type key, queues a save-result stat, and then triggers a report based on the store-wide size
 * limit and this key's accumulated size. CommonNcReportTask sets ncCommonFlag before calling
 * run().
 */
package analytics.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.media.StringHelper;
import android.support.v4.media.SdkLogUtil;
import android.text.TextUtils;
import android.util.Pair;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics2.AnalyticsConfigManager;
import analytics2.AppConfigManager;
import analytics2.ConfigData;
import analytics2.EventCrypto;
import analytics2.EventRecord2;
import analytics2.EventRecordParser;
import analytics2.InstanceConfig;
import analytics2.KeyManager;
import analytics2.ReportTask;
import analytics2.TaskExecutor;
import app.common.CommonUtils;
import app.unlock.AppInfo;
import app.unlock.KeyValueStore;
import app.unlock.MmkvStorage;

public class StatReportTask implements ReportTask {
    public String eventTag;
    public String eventType;
    public String eventId;
    public String appId;
    public Context context;
    public long eventTime;
    /**
     * Chooses MMKV instead of SharedPreferences for every read and write in run(). When set, run()
     * also marks a flush as requested and clears "stat_v2_1" first.
     */
    public boolean useMmkv = false;
    public String sessionName;
    /**
     * Null unless session config was looked up. A null value is passed to JSONObject.put, which
     * leaves first_session_event out of the record.
     */
    public Boolean firstSessionEvent;
    /**
     * Null unless a subclass sets it, in which case nc_common_flag is left out of the stored
     * record.
     */
    public String ncCommonFlag;

    public StatReportTask(Context context, String tag, int type, String id, String appId, long curTime) {
        eventType = "oper";
        this.context = context;
        eventTag = tag;
        eventId = id;
        this.appId = appId;
        // Type codes 1, 2 and 3 map to "maint", "preins" and "diffprivacy". Any other value means
        // "oper", the only type that looks up session settings.
        switch (type) {
            case 1:
                eventType = "maint";
                break;
            case 2:
                eventType = "preins";
                break;
            case 3:
                eventType = "diffprivacy";
                break;
            default: {
                eventType = "oper";
                // A missing sp config gives an empty session name and firstSessionEvent=false,
                // rather than null.
                if (SdkLogUtil.isOperationEnabled(eventTag)) {
                    ConfigData.EventSpConfig spConfig = AppConfigManager.getInstance().getConfigData(eventTag, curTime).entry;
                    sessionName = spConfig == null ? "" : spConfig.sessionName;
                    firstSessionEvent = spConfig != null ? spConfig.firstSession : false;
                }
            }
        }
        eventTime = curTime;
    }

    /**
     * Always builds an "oper" event, with the same session lookup as the default case above.
     */
    public StatReportTask(Context context, String tag, String id, String appId, long curTime) {
        this.context = context;
        eventTag = tag;
        eventId = id;
        this.appId = appId;
        eventType = "oper";
        eventTime = curTime;
        if (SdkLogUtil.isOperationEnabled(eventTag)) {
            ConfigData.EventSpConfig spConfig = AppConfigManager.getInstance().getConfigData(eventTag, curTime).entry;
            sessionName = spConfig == null ? "" : spConfig.sessionName;
            firstSessionEvent = spConfig != null ? spConfig.firstSession : false;
        }
    }

    @Override
    public void run() {
        long recordSize = -1;
        if (useMmkv) {
            ReportManager.getInstance().flushRequested = true;
            MmkvStorage.clear("stat_v2_1");
        }
        SharedPreferences preferences = KeyValueStore.getPreferences("stat_v2_1");
        if (preferences != null && preferences.contains("lastReportAllTime")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("lastReportAllTime");
            editor.commit();
        }
        InstanceConfig tagConfig = SdkLogUtil.getConfigItem(eventTag, eventType);
        // A per-key report threshold in KiB, 10 when no config exists. For example, 10 means a
        // report once this key's array passes 10240 characters.
        int allSize = tagConfig == null ? 10 : tagConfig.reportType;
        int maxSize = AnalyticsConfigManager.getInstance().defaults.maxSize;
        // maxSize is in MiB, so 5 gives 5242880. The SharedPreferences path compares it with the
        // length of the store's raw text.
        int mSize = maxSize * 1024 * 1024;
        boolean isOverLimit = useMmkv ? MmkvStorage.isOverLimit("stat_v2_1", mSize)
                : KeyValueStore.getRawData(context, "stat_v2_1").length() > mSize;
        // Over the limit, the record is dropped unless the tag is "hianalytics_sdk_tag", which is
        // always stored.
        if (!isOverLimit || "hianalytics_sdk_tag".equals(eventTag)) {
            EventRecord2 eventRecord = new EventRecordParser();
            eventRecord.event = eventId;
            // The pair's first value reports whether encryption worked; the second is stored as
            // the record content either way.
            Pair<Boolean, String> res = EventCrypto.encrypt(appId, KeyManager.getInstance().getKey());
            boolean isEncrypt = res.first;
            String content = res.second;
            if (!isEncrypt) {
                ReportManager manager = ReportManager.getInstance();
                // A failure stat is queued only for a non-empty event id; the record is still
                // written.
                if (eventId != null && !eventId.isEmpty()) {
                    TaskExecutor.execute(new EncryptFailStatTask(manager, eventTag, eventType, eventId));
                }
            }
            eventRecord.content = content;
            eventRecord.tag = eventTag;
            eventRecord.type = eventType;
            eventRecord.eventTime = String.valueOf(eventTime);
            eventRecord.sessionName = sessionName;
            eventRecord.firstSessionEvent = firstSessionEvent == null ? null : (firstSessionEvent + "");
            eventRecord.ncCommonFlag = ncCommonFlag;
            // An empty tag stores nothing and leaves recordSize at -1, so the size threshold below
            // cannot trigger a report.
            if (!TextUtils.isEmpty(eventRecord.tag)) {
                String record;
                String key = eventRecord.tag;
                // Keys use "tag-type" except for "_default_config_tag", matching the tagKey that
                // EventReportTask reads.
                if (!"_default_config_tag".equals(key)) {
                    key = StringHelper.newBuilder(key, "-").append(eventRecord.type).toString();
                }
                if (useMmkv) {
                    record = MmkvStorage.getString("stat_v2_1", key);
                } else {
                    record = KeyValueStore.getString("stat_v2_1", key);
                }
                String str = record;
                JSONArray ja;
                // Missing or unparsable stored text starts a new array, so the old text is
                // replaced on this write.
                if (TextUtils.isEmpty(str)) {
                    ja = new JSONArray();
                } else {
                    try {
                        ja = new JSONArray(str);
                    } catch (JSONException e) {
                        ja = new JSONArray();
                    }
                }
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("event", eventRecord.event);
                    jo.put("content", eventRecord.content);
                    jo.put("eventtime", eventRecord.eventTime);
                    jo.put("type", eventRecord.type);
                    jo.put("event_session_name", eventRecord.sessionName);
                    jo.put("first_session_event", eventRecord.firstSessionEvent);
                    jo.put("nc_common_flag", eventRecord.ncCommonFlag);
                    ja.put(jo);
                    String value = ja.toString();
                    if (useMmkv) {
                        MmkvStorage.putString("stat_v2_1", key, value);
                        SdkLogUtil.getContext();
                        MmkvStorage.flush("stat_v2_1");
                    } else {
                        KeyValueStore.putString("stat_v2_1", key, value);
                        KeyValueStore.getRawData(SdkLogUtil.getContext(), "stat_v2_1").length();
                    }
                    // recordSize is the length of the whole array under this key, not just the new
                    // record, so the threshold applies to the accumulated records.
                    recordSize = value.length();
                    TaskExecutor.execute(new RecordSaveStatTask(ReportManager.getInstance(), true, eventRecord.tag,
                            eventRecord.type));
                } catch (JSONException e) {
                    // A JSON failure queues a failed save stat and sets recordSize to -1, so no
                    // size-based report follows.
                    TaskExecutor.execute(new RecordSaveStatTask(ReportManager.getInstance(), false, eventRecord.tag,
                            eventRecord.type));
                    recordSize = -1;
                }
            } else {
                recordSize = -1;
            }
        }
        // When the store is over its limit, the report time is saved. For non-SDK tags with
        // own-data reporting enabled, the tag, type and id are sent as a fixed own event, a stat
        // task is queued, and a report with empty tag and type is requested.
        if (isOverLimit) {
            AppInfo.saveReportTime(eventTime);
            if (!"hianalytics_sdk_tag".equals(eventTag)
                    && CommonUtils.createMultiSignPreferences().preferences.getBoolean("isEnableOwnDataReport",
                    false)) {
                LinkedHashMap<String, String> dataMap = OwnDataManager.getInstance().buildBaseParams();
                dataMap.put("targetEventTag", eventTag);
                dataMap.put("targetEventType", eventType);
                dataMap.put("targetEventId", eventId);
                OwnDataManager.getInstance().sendEvent("883501010002", dataMap);
                TaskExecutor.execute(new OwnReportStatTask(ReportManager.getInstance(), eventTag, eventType));
                AnalyticsEventReporter.getInstance().
                        reportIfNeeded("", "", useMmkv, true);
            }
        } else if (!TimeChangeReceiver.tryReport(useMmkv, false, false)
                && recordSize > (long) allSize * 1024) {
            AppInfo.saveReportTime(eventTime);
            AnalyticsEventReporter.getInstance().reportIfNeeded(eventTag, eventType, useMmkv, true);
        } else {
            // The report time is saved on every path, including when no report starts.
            AppInfo.saveReportTime(eventTime);
        }
    }
}
