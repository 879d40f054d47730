/*
 * Sends app events to the system event service through HiViewEx. reportEvent is the single sink:
 * it adds a fixed base to the caller's id, turns a null parameter into an empty string, and logs
 * instead of failing when the extension classes are missing. reportLayoutChanged and
 * reportEventWithMap build brace-wrapped key:value text and pass it to reportEvent. reportJsError
 * sends a JsError's text under its own fixed id. Every entry point returns with a warning when
 * context is null.
 */
package note.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Range;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.collect.videonote.notes.note.edit.webview.JsError;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.collect.HnLog;

/**
 * 电子笔记事件上报类.
 */
public final class NotePadReporter {
    private static final String TAG = "NotePadReporter";

    public static final Range<Integer> levelRange = Range.create(1, 5);

    /**
     * 上报事件.
     *
     * @param param 上报参数
     * @param id 事件id
     * @param context 上下文
     */
    public static void reportEvent(String param, int id, Context context) {
        if (context == null) {
            HnLog.logWarn(TAG, "reportHiEventByContext context is null");
            return;
        }
        // Both null and "" become "", so byContent never receives a null parameter.
        param = TextUtils.isEmpty(param) ? "" : param;
        try {
            // The caller's id is shifted by a fixed base, so id 1 is reported as 990710001.
            HiViewEx.report(HiViewEx.byContent(id + 990710000, context, param));
        } catch (NoExtAPIException | NoClassDefFoundError ignored) {
            // Only these two failures, raised when the extension API is absent, are caught; the
            // event is then dropped after logging, and any other exception propagates.
            HnLog.logError(TAG, "NoClassDefFoundError");
        }
    }

    /**
     * 上报JS error.
     *
     * @param context 上下文
     * @param error JSError报错信息
     */
    public static void reportJsError(Context context, JsError error) {
        if (context == null) {
            HnLog.logWarn(TAG, "reportJSErrorDFXHiEvent error");
            return;
        }
        // The error must be non-null, because only context is checked before toString is called.
        String param = error.toString();
        param = TextUtils.isEmpty(param) ? "" : param;
        try {
            HiViewEx.report(HiViewEx.byContent(907080001, context, param));
        } catch (NoExtAPIException | NoClassDefFoundError ignored) {
            HnLog.logError(TAG, "NoClassDefFoundError");
        }
    }

    /**
     * 上报布局切换.
     *
     * @param value 上报参数
     * @param context 上下文
     */
    public static void reportLayoutChanged(int value, Context context) {
        if (context == null) {
            HnLog.logWarn(TAG, "reportOnConfigurationChanged error");
            return;
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        String layoutTag = "LAYOUT_CHANGED";
        buffer.append(layoutTag);
        buffer.append(":");
        buffer.append(value);
        buffer.append("}");
        // For example, value 3 yields "{LAYOUT_CHANGED:3}", reported with id 1, which becomes
        // 990710001 after the offset.
        reportEvent(buffer.toString(), 1, context);
    }

    /**
     * 以键值对形式上报事件.
     *
     * @param context 上下文
     * @param id 上报id
     * @param map 上报参数
     */
    public static void reportEventWithMap(Context context, int id, LinkedHashMap<String, Object> map) {
        if (context == null) {
            HnLog.logWarn(TAG, "reportOnceEventWithMap error");
            return;
        }
        // The map must be non-null; an empty map is logged and nothing is reported.
        if (map.isEmpty()) {
            HnLog.logWarn(TAG, "reportOnceEventWithMap map is null");
            return;
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with an empty key or a null value are skipped without a warning.
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            // String values are trimmed and quoted, while other values are written unquoted
            // through toString, and keys are never quoted; for example {a=" x ", b=2} becomes
            // {a:"x",b:2}. Empty strings are skipped.
            if (value instanceof String) {
                String valueStr = (String) value;
                if (TextUtils.isEmpty(valueStr)) {
                    continue;
                }
                buffer.append(key);
                String comma = ":";
                buffer.append(comma);
                valueStr = (TextUtils.isEmpty(valueStr)) ? "" : valueStr.trim();
                buffer.append(String.format(Locale.ROOT, "\"%s\"", valueStr));
            } else {
                buffer.append(key);
                String comma = ":";
                buffer.append(comma);
                buffer.append(value);
            }
            buffer.append(",");
        }
        // A length above 1 means at least one entry was written, so the trailing comma is removed
        // before closing. If every entry was skipped, the buffer is just "{" and nothing is sent.
        if (buffer.length() > 1) {
            buffer.deleteCharAt(buffer.length() - 1);
            buffer.append("}");
            reportEvent(buffer.toString(), id, context);
        } else {
            HnLog.logWarn(TAG, "reportOnceEventWithMap map is null");
        }
    }
}
