/*
 * Helpers that turn a string map into event JSON and hand report tasks to the shared high- or
 * low-priority executors. buildEventJson starts from the result of mapToJson and adds activity
 * fields; each post method wraps its task in TaskExecutor.Task.
 */
package analytics2;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventJsonUtils {
    public static JSONObject buildEventJson(String activityName, long duration, LinkedHashMap<String, String> dataParser, String action) {
        JSONObject event = dataParser == null ? new JSONObject() : mapToJson(dataParser);
        try {
            // Duration is added only for the exact, case-sensitive action "OnPause". The activity
            // name is always put, and if a put fails, whatever was already added stays.
            if ("OnPause".equals(action)) {
                event.put("_event_duration", duration);
            }
            event.put("_activity_name", activityName);
        } catch (JSONException ignored) {
        }
        return event;
    }

    public static void postHighPriority(ReportTask task) {
        TaskExecutor executor = TaskExecutor.highPriority;
        // If the executor is not set, or its pool rejects the task, the task is dropped and no
        // error reaches the caller.
        if (executor != null) {
            try {
                executor.threadPool.execute(new TaskExecutor.Task(task));
            } catch (RejectedExecutionException ignored) {
            }
        }
    }

    public static void postLowPriority(ReportTask task) {
        TaskExecutor executor = TaskExecutor.lowPriority;
        // Follows the same rule as postHighPriority: the task is dropped if the executor is null
        // or the pool rejects it.
        if (executor != null) {
            try {
                executor.threadPool.execute(new TaskExecutor.Task(task));
            } catch (RejectedExecutionException ignored) {
            }
        }
    }

    public static JSONObject mapToJson(LinkedHashMap<String, String> dataParser) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> entry : dataParser.entrySet()) {
            try {
                // Null or empty keys are skipped, and a null value makes put remove the key
                // instead of storing it.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException ignored) {
            }
        }
        return jsonObject;
    }
}
