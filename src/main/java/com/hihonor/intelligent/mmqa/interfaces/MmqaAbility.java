/*
 * Multimodal QA contract. Each of the three calls takes a request, a Bundle and a typed listener,
 * and returns an id. cancelRequest takes that id and answers with an int.
 */
package com.hihonor.intelligent.mmqa.interfaces;

import android.os.Bundle;

import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.mmqa.request.InferRequest;
import com.hihonor.intelligent.mmqa.request.UploadRequest;
import com.hihonor.intelligent.mmqa.result.CommonQaResult;
import com.hihonor.intelligent.mmqa.result.InferResult;
import com.hihonor.intelligent.mmqa.result.UploadResult;

/**
 * Multimodal question answering. Each call returns its request id, which cancelRequest takes.
 */
public interface MmqaAbility {
    int cancelRequest(String requestId);

    /**
     * Answers stream back as CommonQaResult events, each of which carries a request id.
     */
    String commonQa(CommonQaRequest request, Bundle bundle, EventListener<CommonQaResult> listener);

    /**
     * Inference events arrive as InferResult.
     */
    String infer(InferRequest request, Bundle bundle, EventListener<InferResult> listener);

    /**
     * The returned id of an upload is cancellable like the others.
     */
    String upload(UploadRequest request, Bundle bundle, EventListener<UploadResult> listener);
}
