/*
 * A deferred dispatcher for three Mmqa operations that runs once authorization finishes. The
 * constructor stores the wrapper, request, bundle, listener, request id and a caseIndex chosen by
 * the caller. onResult hands them, with the auth response, to one static handler on
 * MmqaAbilityWrapper. Index 0 goes to onInferAuth, 1 to onCommonQaAuth and any other value to
 * onUploadAuth. The caller supplies caseIndex directly, so it must pass a request of the matching
 * type, or the cast in onResult throws ClassCastException.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.mmqa.request.InferRequest;
import com.hihonor.intelligent.mmqa.request.UploadRequest;

public final class MmqaAuthCallback implements IntelliAccessAuthCallback {
    /**
     * Caller-supplied. For example, 0 requires an InferRequest and 2, or any value other than 0
     * and 1, requires an UploadRequest.
     */
    public final int caseIndex;

    public final EventListener listener;
    public final String requestId;
    public final MmqaAbilityWrapper wrapper;

    /**
     * Held as Object because its concrete type depends on caseIndex. It is cast back only when
     * onResult runs.
     */
    public final Object request;
    public final Bundle bundle;

    public MmqaAuthCallback(MmqaAbilityWrapper wrapper, Object request, Bundle bundle,
        EventListener listener, String requestId, int caseIndex) {
        this.caseIndex = caseIndex;
        this.wrapper = wrapper;
        this.request = request;
        this.bundle = bundle;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public final void onResult(IntelligentAccessAuthResp intelligentAccessAuthResp) {
        switch (this.caseIndex) {
            case 0:
                MmqaAbilityWrapper.onInferAuth(wrapper, (InferRequest) this.request,
                        this.bundle, this.listener, this.requestId, intelligentAccessAuthResp);
                return;
            case 1:
                MmqaAbilityWrapper.onCommonQaAuth(wrapper,
                        (CommonQaRequest) this.request, this.bundle,
                        this.listener, this.requestId, intelligentAccessAuthResp);
                return;
            // Any index besides 0 and 1 lands here, so an unexpected value is treated as an
            // upload.
            default:
                MmqaAbilityWrapper.onUploadAuth(this.wrapper,
                        (UploadRequest) this.request, this.bundle, this.listener,
                        this.requestId, intelligentAccessAuthResp);
        }
    }
}
