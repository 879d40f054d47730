/*
 * Turns one event into a record, caches it locally when the cache allows, and queues it for
 * upload. send stamps the record with the current time and, for enabled "oper" events, adds the
 * tag's current config value and flag. Under the SessionTracker lock it then decides whether to
 * cache, saves a one-element JSON array, and submits a DataSendTask to TaskExecutor. A fresh
 * request ID links the cached copy to the sent task. The constructor leaves extra null.
 */
package analytics.report;

import android.content.Context;

import android.support.v4.media.SdkLogUtil;
import analytics2.ActionDataParser;
import analytics2.AppConfigManager;
import analytics2.ConfigData;
import analytics2.SessionTracker;
import analytics2.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventSender {
    public Context context;
    public String tag;
    public String type;
    public String eventId;
    public String content;
    public String extra;

    public void send() {
        boolean canStore = false;
        ActionDataParser data = new ActionDataParser(0);
        long currentTimeMillis = System.currentTimeMillis();
        data.content = content;
        data.type = type;
        data.eventId = eventId;
        data.time = "" + currentTimeMillis;
        data.tag = tag;
        data.extra = extra;
        // Config details are attached only to "oper" events whose tag has operations enabled.
        if ("oper".equals(type) && SdkLogUtil.isOperationEnabled(tag)) {
            ConfigData.ConfigEntry entry =
                    AppConfigManager.getInstance().getConfig(tag, currentTimeMillis).entry;
            String str = entry == null ? "" : entry.value;
            // With no config entry the record gets an empty value and the string "false".
            Boolean enabled = entry == null ? false : entry.enabled;
            data.configValue = str;
            data.configEnabled = "" + enabled;
        }

        // A random UUID without hyphens, 32 hex characters, used for both the cache entry and the
        // send task.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        SessionTracker tracker = SessionTracker.instance;
        synchronized (tracker) {
            // After the first call, storing is allowed only while cachedSize is below 5120 × 1024
            // = 5,242,880.
            if (tracker.initialized) {
                // 缓存未超过 5MB 时才写入
                if (tracker.cachedSize < 5120L * 1024L) {
                    canStore = true;
                }
            } else {
                // On the tracker's first use, storage over 1024 with nothing counted in memory is
                // cleared. The first call then always stores, whatever the size.
                long size = tracker.storage.getSize();
                if (tracker.cachedSize == 0 && size > 1024L) {
                    tracker.clearCache();
                }
                tracker.initialized = true;
                canStore = true;
            }
        }
        if (canStore) {
            JSONObject json = data.toJson();
            // If the record cannot become JSON nothing is cached, but the record is still sent
            // below.
            if (json != null) {
                JSONArray jSONArray = new JSONArray();
                jSONArray.put(json);
                tracker.save(tag, type, requestId, jSONArray.toString());
            }
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(data);
        DataSendTask task = new DataSendTask(this.context, arrayList, type,
                tag, SdkLogUtil.getSdkKey(), requestId, new HashMap(), false);
        TaskExecutor executor = TaskExecutor.instance;
        // With no executor, or when it rejects the task, the event is silently not sent, and only
        // a cached copy, if any, remains.
        if (executor != null) {
            try {
                executor.executor.execute(new TaskExecutor.Task(task));
            } catch (RejectedExecutionException unused) {
            }
        }
    }

    public EventSender(String tag, String type, String eventId, String content, Context context) {
        this.context = context;
        this.tag = tag;
        this.type = type;
        this.eventId = eventId;
        this.content = content;
    }
}
