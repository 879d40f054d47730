/*
 * Builds JSON payloads for analytics events and writes them to the debug log with their event ID.
 * The two helpers each fill an insertion-ordered map and pass it to report. Report skips null keys
 * and logs per-entry JSON errors without stopping.
 */
package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.collect.HnLog;

public final class ReportUtils {
  public static void report(int eventId, LinkedHashMap<String, Object> contentMap)
  {
    // An empty map logs and returns before any JSON is built.
    if (contentMap.isEmpty())
    {
      HnLog.logDebug("ReportUtils", "contentMap is null.");
      return;
    }
    JSONObject reporterJson = new JSONObject();
    for (Map.Entry<String, Object> entry : contentMap.entrySet()) {
      String key = entry.getKey();
      if (key == null) {
        continue;
      }
      Object value = entry.getValue();
      try {
        reporterJson.put(key, value);
      } catch (JSONException e) {
        HnLog.logDebug("ReportUtils", "JSONException in reporterJson");
      }
    }
    HnLog.logDebug("ReportUtils", "eventId = " + eventId + " data = " + reporterJson.toString());
  }

  public static void reportClick(String clickType)
  {
    LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();
    contentMap.put("clickType", clickType);
    report(991714004, contentMap);
  }

  public static void reportDuration(String type, long duration)
  {
    LinkedHashMap<String, Object> contentMap = new LinkedHashMap<>();
    contentMap.put("type", type);
    // The duration is boxed to Long, so it lands in the JSON as a number.
    contentMap.put("duration", duration);
    report(991714002, contentMap);
  }
}
