/*
 * Reports an operational event through HiViewFwk by copying the content map into a JSONObject
 * entry by entry, then passing it with the event id and the VoiceKitContext context to the report
 * call.
 */
package com.hihonor.intelligent.util.report;

import com.hihonor.intelligent.util.HiViewFwk;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责HiView方式上报运营数据
 */
public class HiViewOperationReport implements OperationReportInterface {
    private static final String TAG = HiViewOperationReport.class.getSimpleName();

    @Override
    public void reportEvent(int eventId, Map<String, Object> contents) {
        // Null contents are logged and dropped with nothing reported; an empty map still reports
        // an empty JSON object.
        if (contents == null) {
            LogUtil.info(TAG, "contents is empty");
            return;
        }
        LogUtil.debug(TAG, String.format(Locale.ROOT,
                "eventId=%s, contents=%s", eventId, String.valueOf(contents)));
        JSONObject json = new JSONObject();
        contents.forEach((k, v) -> {
            // A rejected entry is logged and skipped, so the remaining keys are still reported.
            try {
                json.put(k, v);
            } catch (JSONException e) {
                LogUtil.error(TAG, "json put exception: " + k + " : " + v);
            }
        });
        HiViewFwk.report(eventId, json, VoiceKitContext.getInstance().getContext());
    }
}
