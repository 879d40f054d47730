/*
 * Reads stored event records from "stat_v2_1" and cached action records from "cached_v2_1", using
 * MMKV when isNewMode is set and SharedPreferences otherwise. It reads every key when flushing and
 * only the tagKey entry otherwise, and merges the records into the action map. A flush hands the
 * merged map to ReportCache once per configured tag; a single-key report sends each type's list
 * through EventBatchSender. A ReportResultTask is then queued with the outcome, the flush state is
 * recorded, and when isRefreshKey is set the main key may be replaced.
 */
package analytics.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.media.StringHelper;
import android.support.v4.media.SdkLogUtil;
import android.text.TextUtils;

import com.hihonor.secure.android.common.encrypt.keystore.aes.AesGcmKS;
import com.tencent.mmkv.MMKV;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import analytics2.ActionDataParser;
import analytics2.AnalyticsConfigManager;
import analytics2.EventRecord2;
import analytics2.EventRecordParser;
import analytics2.KeyManager;
import analytics2.ReportTask;
import analytics2.TaskExecutor;
import app.task.Logger2;
import app.unlock.AppInfo;
import app.unlock.KeyValueStore;
import app.unlock.MmkvStorage;

public final class EventReportTask implements ReportTask {
    public String tag;
    public String eventType;
    public String appId;
    /**
     * Stays -1 unless this run finds the key older than half a day and sets it to 1. Only a value
     * of 1 lets the key-refresh step at the end install the new key.
     */
    public int reportFlag = -1;
    public boolean isNewMode;
    public boolean isRefreshKey;
    public Context context;

    public EventReportTask(Context context, String tag, String type, String appId, boolean isNewMode, boolean isRefreshKey) {
        this.context = context;
        this.tag = tag;
        this.eventType = type;
        this.appId = appId;
        this.isNewMode = isNewMode;
        this.isRefreshKey = isRefreshKey;
    }

    @Override
    public final void run() {
        HashMap<String, Map<String, List<EventRecord2>>> recordMap = null;
        HashMap<String, Map<String, List<EventRecord2>>> actionMap = null;
        boolean isFlush = true;
        if (isNewMode) {
            ReportManager.getInstance().flushRequested = true;
            MmkvStorage.clear("stat_v2_1");
        }
        SharedPreferences preferences = KeyValueStore.getPreferences("stat_v2_1");
        // Removing this entry before the read below keeps it out of the entries the flush path
        // parses from the same store.
        if (null != preferences && preferences.contains("lastReportAllTime")) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("lastReportAllTime");
            editor.commit();
        }
        String tagKey = tag;
        KeyManager keyManager = KeyManager.getInstance();
        // Key age comes from oldKeyTime when it exists, and then the old key and its time are
        // removed. Otherwise it comes from flashKeyTime. If both are missing, the age is now minus
        // -1, which is far beyond half a day, so a full flush follows.
        long oldKeyTime = keyManager.store.preferences.getLong("oldKeyTime", -1L);
        long betweenTime = System.currentTimeMillis() - oldKeyTime;
        if (oldKeyTime == -1) {
            long flashKeyTime = keyManager.store.preferences.getLong("flashKeyTime", -1L);
            betweenTime = System.currentTimeMillis() - flashKeyTime;
        } else {
            keyManager.store.preferences.edit().remove("oldKey").commit();
            keyManager.store.preferences.edit().remove("oldKeyTime").commit();
        }
        //半天
        boolean isDayBeyond = betweenTime > 43200000L;
        if (isDayBeyond) {
            isFlush = true;
            reportFlag = 1;
        } else if (TextUtils.isEmpty(eventType) && TextUtils.isEmpty(tag)) {
            tagKey = tag;
        } else {
            isFlush = false;
            // A non-default tag with the "allType" type reads nothing. It queues a failed,
            // non-flush result and returns.
            if (!"_default_config_tag".equals(tag) &&
                    "allType".equals(eventType)) {
                TaskExecutor.execute(new ReportResultTask(ReportManager.getInstance(), false, false));
                return;
            }
            // tagKey must match the key StatReportTask writes. The default tag and "allType" keep
            // the bare tag; other pairs use "tag-type", for example tag "abc" with type "oper"
            // gives "abc-oper".
            tagKey = "_default_config_tag".equals(tag) || "allType".equals(eventType) ?
                    tag : StringHelper.newBuilder(tag, "-").append(eventType).toString();
        }
        long readStartTime = System.currentTimeMillis();
        long readEndTime;
        long readDataCount = 0;
        long readActionCount = 0;
        // If the store or context is missing, recordMap stays null and the "data error" branch
        // reports failure.
        if (isNewMode) {
            MMKV mmkv = MmkvStorage.getMmkv("stat_v2_1");
            if (mmkv != null && context != null) {
                recordMap = new HashMap<>();
                if (isFlush) {
                    Map<String, String> maps = MmkvStorage.readAll(mmkv);
                    if (maps.size() != 0) {
                        // More than 200 keys are only logged and none are parsed, so recordMap
                        // stays empty but non-null.
                        if (maps.size() > 200) {
                            Logger2.log(5, "EventRecord",
                                    "readAllRecordsNew number of data obtained is too much" + "WithSize=" + maps.size());
                        } else {
                            for (Map.Entry<String, String> entry : maps.entrySet()) {
                                EventRecordParser.parseRecord(entry.getKey(), entry.getValue(), recordMap);
                            }
                        }
                    }
                } else {
                    // A single-key read parses only the tagKey value; a missing value is passed on
                    // to the parser as returned by the store.
                    EventRecordParser.parseRecord(tagKey, MmkvStorage.getString("stat_v2_1", tagKey), recordMap);
                }
            } else {
                // A null map leads to the "data error" branch below.
                recordMap= null;
            }
        } else {
            SharedPreferences sharedPrefs = KeyValueStore.getPreferences("stat_v2_1");
            if (sharedPrefs != null && context != null) {
                recordMap = new HashMap<>();
                if (isFlush) {
                    Map<String, String> dataMap = KeyValueStore.readAllMap(sharedPrefs);
                    if (dataMap.size() != 0) {
                        if (dataMap.size() > 200) {
                            Logger2.log(5, "EventRecord",
                                    "readAllRecords number of data obtained is too much" + "WithSize=" + dataMap.size());
                        } else {
                            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                                EventRecordParser.parseRecord(entry.getKey(), entry.getValue(), recordMap);
                            }
                        }
                    }
                } else {
                    EventRecordParser.parseRecord(tagKey, KeyValueStore.getString("stat_v2_1", tagKey), recordMap);
                }
            } else {
                recordMap = null;
            }
        }
        // These durations and counts are used only in the diagnostic log lines below.
        readEndTime = System.currentTimeMillis() - readStartTime;
        readDataCount = recordMap == null ? 0 : recordMap.size();

        readStartTime = System.currentTimeMillis();
        if (isNewMode) {
            // The action cache is read the same way as the records, under the same 200-key limit
            // and the same null-on-missing-store rule.
            MMKV mmkv = MmkvStorage.getMmkv("cached_v2_1");
            if (mmkv == null || context == null) {
                actionMap = null;
            } else {
                actionMap = new HashMap<>();
                if (isFlush) {
                    Map<String, String> actionDataMap = MmkvStorage.readAll(mmkv);
                    if (actionDataMap.size() != 0) {
                        if (actionDataMap.size() > 200) {
                            Logger2.log(5, "ActionData",
                                    "parseAppActionDateNew The number of data obtained is too much"
                                            + "WithSize=" + actionDataMap.size());
                        } else {
                            for (Map.Entry<String, String> entry : actionDataMap.entrySet()) {
                                ActionDataParser.parseActionRecord(entry.getKey(), entry.getValue(), actionMap);
                            }
                        }
                    }
                } else {
                    String actionValue = MmkvStorage.getString("cached_v2_1", tagKey);
                    ActionDataParser.parseActionRecord(tagKey, actionValue, actionMap);
                }
            }
        } else {
            SharedPreferences sharedPrefs = KeyValueStore.getPreferences("cached_v2_1");
            if (sharedPrefs == null || context == null) {
                actionMap = null;
            } else {
                actionMap = new HashMap<>();
                if (isFlush) {
                    Map<String, String> actionDataMap = KeyValueStore.readAllMap(sharedPrefs);
                    if (actionDataMap.size() != 0) {
                        if (actionDataMap.size() > 200) {
                            Logger2.log(5, "ActionData",
                                    "parseAppActionDate The number of data obtained is too much" +
                                            "WithSize=" + actionDataMap.size());
                        } else {
                            for (Map.Entry<String, String> entry : actionDataMap.entrySet()) {
                                ActionDataParser.parseActionRecord(entry.getKey(), entry.getValue(), actionMap);
                            }
                        }
                    }
                } else {
                    String actionValue = KeyValueStore.getString("cached_v2_1", tagKey);
                    ActionDataParser.parseActionRecord(tagKey, actionValue, actionMap);
                }
            }
        }
        long actionSpendTime = System.currentTimeMillis() - readStartTime;
        readActionCount = actionMap == null ? 0 : actionMap.size();
        // A null map on either side means a read failed, which leads to the "data error" log and a
        // failed ReportResultTask.
        if (recordMap != null && actionMap != null) {
            // Both maps empty means nothing to send. This is logged as "No data send" and queued
            // as a failed result.
            if (readDataCount != 0 || readActionCount != 0) {
                // Records are merged into actionMap, which is modified in place. A tag missing
                // there takes the record's whole type map; otherwise each type list is appended or
                // inserted. For example, records {t:{oper:[a]}} and actions {t:{oper:[b]}} give
                // {t:{oper:[b,a]}}.
                for (Map.Entry<String, Map<String, List<EventRecord2>>> entry : recordMap.entrySet()) {
                    String operType = entry.getKey();
                    Map<String, List<EventRecord2> > typeMap = entry.getValue();
                    Map<String, List<EventRecord2>> innerMap = actionMap.get(operType);
                    if (null == innerMap) {
                        actionMap.put(operType, typeMap);
                    } else {
                        for (Map.Entry<String, List<EventRecord2>> srcEntry : typeMap.entrySet()) {
                            String scrKey = srcEntry.getKey();
                            List<EventRecord2> scrData = srcEntry.getValue();
                            List<EventRecord2> dstData = innerMap.get(scrKey);
                            if (null != dstData) {
                                dstData.addAll(scrData);
                            } else {
                                innerMap.put(scrKey, scrData);
                            }
                        }
                    }
                }
                if (isFlush) {
                    // Flush reports take every shared-parameter entry stored by
                    // CommonNcReportTask, keyed by hash, from the same backend as the records.
                    Map<String, String> ncMap = isNewMode ?
                            MmkvStorage.readAll(MmkvStorage.getMmkv("common_nc")) :
                            KeyValueStore.readAllMap(KeyValueStore.getPreferences("common_nc"));

                    AnalyticsConfigManager.getInstance();
                    Set<String> tags = ((AbstractMap<String, ?>) AnalyticsConfigManager.tagConfigMap).keySet();
                    OwnDataManager.getInstance();
                    //只有自身统计事件时不上报
                    boolean isOwnDataOnly = true;
                    search:
                    for (String recordTag : actionMap.keySet()) {
                        Map<String, List<EventRecord2>> typeMap = actionMap.get(recordTag);
                        if (typeMap == null || typeMap.isEmpty()) {
                            continue;
                        }
                        if (!recordTag.startsWith("hianalytics_sdk_tag")) {
                            isOwnDataOnly = false;
                            break;
                        }
                        for (List<EventRecord2> records : typeMap.values()) {
                            if (records == null || records.isEmpty()) {
                                continue;
                            }
                            for (EventRecord2 record : records) {
                                String eventId = record == null ? null : record.event;
                                if (eventId != null && !eventId.isEmpty()
                                        && !"883501010001".equalsIgnoreCase(eventId)
                                        && !"883501010002".equalsIgnoreCase(eventId)) {
                                    isOwnDataOnly = false;
                                    break search;
                                }
                            }
                        }
                    }
                    if (isOwnDataOnly) {
                        return;
                    }
                    // The singleton's fields are set before the per-tag report calls that follow.
                    ReportCache reportCache = ReportCache.getInstance();
                    reportCache.actionMap = actionMap;
                    reportCache.appId = appId;
                    reportCache.isNewMode = isNewMode;
                    // One report call is made per tag in the config map, each given the full nc
                    // map.
                    for (String configTag : tags) {
                        ReportCache.getInstance().report(configTag, ncMap);
                    }
                    TaskExecutor.execute(new ReportResultTask(ReportManager.getInstance(), true, true));
                } else {
                    // A single-key report sends only the tagKey entry. Each non-empty type list
                    // becomes one EventBatchSender call, and a success result is queued even when
                    // nothing was sent.
                    Map<String, List<EventRecord2>> actionItems = actionMap.get(tagKey);
                    int j = actionItems == null ? 0 : actionItems.size();
                    if (j > 0) {
                        for(Map.Entry<String, List<EventRecord2>> entry : actionItems.entrySet()) {
                            List<EventRecord2> events = entry.getValue();
                            if (events != null && events.size() > 0) {
                                EventRecord2[] rcs = new EventRecord2[events.size()];
                                rcs = events.toArray(rcs);
                                EventBatchSender sender = new EventBatchSender(context, tagKey, rcs, appId,
                                        "", new HashMap<>(), isNewMode);
                                sender.send();
                            }
                        }
                    }
                    TaskExecutor.execute(new ReportResultTask(ReportManager.getInstance(), true, false));
                }
                // The flush state is recorded in the backend that was read, for tagKey and this
                // run's isFlush.
                if (isNewMode) {
                    MmkvStorage.updateFlushState(tagKey, isFlush);
                } else {
                    KeyValueStore.updateFlushState(tagKey, isFlush);
                }
                // Key rotation is serialized on the KeyManager. The new random key is installed
                // only if it is non-empty and reportFlag is 1; otherwise the current main key and
                // the new key are both released.
                if (isRefreshKey) {
                    KeyManager refreshManager = KeyManager.getInstance();
                    String newKey = SdkLogUtil.generateRandomKeyHex();
                    int flag = reportFlag;
                    synchronized (refreshManager) {
                        if (!TextUtils.isEmpty(newKey) && flag == 1) {
                            // The first rotation records assemblyFlash. After 31536000000 ms (365
                            // days), stored keys are cleared, the time is reset and the work key
                            // is reloaded before the new key is saved.
                            long assemblyFlash = refreshManager.store.preferences.getLong("assemblyFlash", -1L);
                            if (assemblyFlash == -1L) {
                                refreshManager.store.putLong("assemblyFlash", System.currentTimeMillis());
                            } else if (System.currentTimeMillis() - assemblyFlash > 31536000000L) {
                                refreshManager.clearKeys();
                                refreshManager.store.putLong("assemblyFlash", System.currentTimeMillis());
                                refreshManager.workKey = refreshManager.loadWorkKey();
                            }
                            // The new key is stored encrypted under the
                            // "analytics_keystore_formal" keystore alias. The previous main key is
                            // released before the reference is swapped.
                            refreshManager.saveEncryptedKey(AesGcmKS.encrypt("analytics_keystore_formal", newKey));
                            AppInfo.release(refreshManager.mainKey);
                            refreshManager.mainKey = newKey;
                        } else {
                            AppInfo.release(refreshManager.mainKey);
                            AppInfo.release(newKey);
                        }
                    }
                }
            } else {
                Logger2.log(5, "EventReportTask",
                        StringHelper.newBuilder("report haWith Unknown anomaly,No data send,tag=").append(tag)
                        .append(",eventType=").append(eventType).append(",flag=").append(reportFlag)
                        .append(",isFlush=").append(isFlush).append(",isNewMode=").append(isNewMode)
                        .append(",isRefreshKey=").append(isRefreshKey).append(",userDataSize=").append(readDataCount)
                        .append(",userSpendTime=").append(readEndTime).append(",actionDataSize=")
                        .append(readActionCount).append(",actionSpendTime=").append(actionSpendTime).toString());
                TaskExecutor.execute(new ReportResultTask(ReportManager.getInstance(), false, isFlush));
            }
        } else {
            Logger2.log(5, "EventReportTask",
                    StringHelper.newBuilder("report haWith Unknown anomaly,data error,tag=").append(tag)
                    .append(",eventType=").append(eventType).append(",flag=").append(reportFlag)
                    .append(",isFlush=").append(isFlush).append(",isNewMode=").append(isNewMode)
                    .append(",isRefreshKey=").append(isRefreshKey).append(",userDataSize=").append(readDataCount)
                    .append(",userSpendTime=").append(readEndTime).append(",actionDataSize=")
                    .append(readActionCount).append(",actionSpendTime=").append(actionSpendTime).toString());
            TaskExecutor.execute(new ReportResultTask(ReportManager.getInstance(), false, isFlush));
        }
    }
}
