/*
 * Cancels an in-flight NLG request by event id. The id is removed from the LlmRequestManager
 * singleton, and the stored object is cancelled according to its type: either an OkHttp Call or a
 * CloudRequestHolder wrapping an SSE EventSource.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import android.text.TextUtils;

import com.hihonor.intelligent.llm.impl.LlmRequestManager;
import com.hihonor.intelligent.util.LogUtil;

import checks.ArgChecks;

import java.util.Objects;

import okhttp3.Call;

import okhttp3.sse.EventSource;

import eventsource.CloudRequestHolder;

/**
 * BaseNlgAbilityImpl
 */
public class BaseNlgAbilityImpl {
    private static final String TAG = "BaseNlgAbilityImpl";

    // returns 0 when cancelled, 1 when the id is empty or cancelling failed, 2 when the request already finished
    public int cancelRequestById(String eventId) {
        LogUtil.info(TAG, "cancel current request:" + eventId);
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.warning(TAG, "need canceled request id is empty");
            return 1;
        }
        // Removal happens before the type checks, so the entry leaves the manager even when the
        // stored object is of neither known type and the method reports 1.
        Object call = LlmRequestManager.getInstance().remove(eventId);
        if (Objects.isNull(call)) {
            LogUtil.info(TAG, "cancel current request[" + eventId + "]" + "finished");
            return 2;
        }
        if (call instanceof Call) {
            ((Call) call).cancel();
            LogUtil.info(TAG, "[Cloud]cancel current Call request[" + eventId + "]" + "success");
            return 0;
        } else if (call instanceof CloudRequestHolder) {
            EventSource eventSource = ((CloudRequestHolder) call).eventSource;
            if (eventSource != null) {
                eventSource.cancel();
                LogUtil.info(TAG, "[Cloud]cancel current RealEventSource request[" + eventId + "]" + "success");
                return 0;
            }
            // A holder whose event source is null does not yield a code; the method ends in an
            // exception instead.
            ArgChecks.throwUninitialized("call");
            throw new NullPointerException();
        }
        LogUtil.info(TAG, "cancel current request[" + eventId + "]" + "failed");
        return 1;
    }
}
