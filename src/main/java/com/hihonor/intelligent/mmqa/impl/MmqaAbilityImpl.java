/*
 * Sends multimodal QA requests to a cloud service and reports their results to an EventListener.
 * commonQa and infer post a JSON body and read the reply as a server-sent event stream through a
 * CloudRequestHolder. Each event's data is wrapped in a result that carries the request id. upload
 * validates the request, then posts the file through OkHttpUtils. Every request is registered in
 * LlmRequestManager under its request id, which is also sent as the x-trace-id header, so
 * cancelRequest can find it. All calls share the inherited headerBuild, so headers set by one call
 * stay in place for later calls unless they are overwritten.
 */
package com.hihonor.intelligent.mmqa.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.intelligent.adapter.LlmCallbackAdapter;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.impl.BaseLlmAbilityImpl;
import com.hihonor.intelligent.llm.impl.LlmRequestManager;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.mmqa.interfaces.MmqaAbility;
import com.hihonor.intelligent.mmqa.request.CommonQaRequest;
import com.hihonor.intelligent.mmqa.request.InferRequest;
import com.hihonor.intelligent.mmqa.request.UploadRequest;
import com.hihonor.intelligent.mmqa.result.CommonQaResult;
import com.hihonor.intelligent.mmqa.result.InferResult;
import com.hihonor.intelligent.mmqa.result.UploadResult;
import com.hihonor.intelligent.util.AccessUrlUtil;

import java.util.Map;

import eventsource.CloudRequestHolder;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

public class MmqaAbilityImpl extends BaseLlmAbilityImpl implements MmqaAbility {
    private static final String MMQA_ABILITY_COMMON_QA = "/aicloud/v1/mm-qa/common/qa";
    private static final String MMQA_ABILITY_INFER = "/aicloud/v1/mm-qa/model/infer";
    private static final String MMQA_ABILITY_UPLOAD = "/aicloud/v1/mm-qa/file/upload";
    private static final Logger LOG = LoggerFactoryImpl.getLogger(MmqaAbilityImpl.class);

    /**
     * Copies every header from the params into the shared builder and takes their endpoint. Those
     * headers then go out with every later request from this instance. With null params the
     * builder and endpoint keep whatever the base class gives them.
     */
    public MmqaAbilityImpl(RequestParams requestParams) {
        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                this.headerBuild.add(entry.getKey(), entry.getValue());
            }
            this.endpoint = requestParams.getEndpoint();
        }
    }

    /**
     * Checks run in this order: business tag, file uri, then device type and id. The first check
     * that fails logs a warning and returns false; a null request returns false with no log. On
     * success an empty resType is set to "IMAGE" on the caller's own request object, before it is
     * uploaded.
     */
    private boolean checkUploadRequest(UploadRequest uploadRequest) {
        if (uploadRequest == null) {
            return false;
        }
        if (TextUtils.isEmpty(uploadRequest.getBusinessTag())) {
            LOG.warn("businessTag empty");
            return false;
        } else if (uploadRequest.getUri() == null) {
            LOG.warn("file info error");
            return false;
        } else if (TextUtils.isEmpty(uploadRequest.getDeviceType()) || TextUtils.isEmpty(uploadRequest.getDeviceId())) {
            LOG.warn("device info error");
            return false;
        } else {
            if (TextUtils.isEmpty(uploadRequest.getResType())) {
                uploadRequest.setResType("IMAGE");
            }
            return true;
        }
    }

    @Override
    public int cancelRequest(String str) {
        return super.cancelRequestById(str);
    }

    @Override
    public String commonQa(final CommonQaRequest commonQaRequest, Bundle bundle, final EventListener<CommonQaResult> eventListener) {
        LOG.info("commonQa");
        // The tag header is set only when the request has a non-empty tag; otherwise the header
        // keeps whatever value the shared builder already holds.
        if (!TextUtils.isEmpty(commonQaRequest.getBusinessTag())) {
            this.headerBuild.set("x-business-tag", commonQaRequest.getBusinessTag());
        }
        this.headerBuild.set("Content-Type", "text/event-stream");
        // The endpoint must be filled in before the Gson call below for it to appear in the JSON.
        // An endpoint already present in the body is kept.
        if (commonQaRequest.getBody() != null && commonQaRequest.getBody().getEndpoint() == null) {
            commonQaRequest.getBody().setEndpoint(this.endpoint);
        }
        String toJson = new Gson().toJson(commonQaRequest);
        final String requestId = getRequestId(bundle);
        // The trace id must be set before build() below: OkHttp's Headers.Builder.build() takes a
        // snapshot, so a later set on the shared builder does not change a request that is already
        // built.
        this.headerBuild.set("x-trace-id", requestId);
        // OkHttp passes the event's data as the last String argument of onEvent. Each event
        // becomes one CommonQaResult that holds that data and this call's request id.
        final CloudRequestHolder cloudRequestHolder = new CloudRequestHolder(new Request.Builder().url(AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_COMMON_QA).headers(this.headerBuild.build()).post(RequestBody.create(TEXT_TYPE, toJson)).build(), new EventSourceListener() {
            @Override
            public void onClosed(EventSource eventSource) {
                MmqaAbilityImpl.LOG.info("onClosed");
                // Removing the entry on close means cancelRequest with this id no longer finds the
                // stream.
                LlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onEvent(EventSource eventSource, String str, String str2, String str3) {
                MmqaAbilityImpl.LOG.debug("onEvent");
                if (eventListener != null) {
                    CommonQaResult commonQaResult = new CommonQaResult();
                    commonQaResult.setResult(str3);
                    commonQaResult.setRequestId(requestId);
                    eventListener.onEvent(commonQaResult);
                }
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable th, Response httpResponse) {
                MmqaAbilityImpl.LOG.info("commonQa onFailure");
                // Failures are handed to the base class with the same request id and listener, so
                // errors can be matched to the id that commonQa returned.
                MmqaAbilityImpl.this.onRealEventSourceFailure(requestId, th, httpResponse, eventListener);
            }

            @Override
            public void onOpen(EventSource eventSource, Response httpResponse) {
                MmqaAbilityImpl.LOG.info("onOpen");
            }
        });
        // The holder is registered before connect, so cancelRequest can reach the stream from the
        // moment it opens, and onClosed has an entry to remove.
        LlmRequestManager.getInstance().put(requestId, cloudRequestHolder);
        // Common QA uses the long-timeout client, while infer uses the regular QA client.
        cloudRequestHolder.connect(OkHttpUtils.getInstance().getLongTimeoutQaOkHttpClient());
        return requestId;
    }

    @Override
    public String infer(InferRequest inferRequest, Bundle bundle, final EventListener<InferResult> eventListener) {
        LOG.info("infer");
        checkBusinessTag(inferRequest.getBusinessTag());
        // The endpoint is always overwritten with this instance's value, and ts is set to the
        // current epoch milliseconds. Both must happen before serialization for the JSON to
        // include them.
        inferRequest.setEndpoint(this.endpoint);
        inferRequest.setTs(System.currentTimeMillis());
        String toJson = new Gson().toJson(inferRequest);
        // Unlike in commonQa, the tag header is set here whether or not the tag is empty.
        this.headerBuild.set("x-business-tag", inferRequest.getBusinessTag());
        final String requestId = getRequestId(bundle);
        this.headerBuild.set("x-trace-id", requestId);
        // This is the same stream handling as in commonQa, except that the body is sent with
        // JSON_TYPE.
        final CloudRequestHolder cloudRequestHolder = new CloudRequestHolder(new Request.Builder().url(AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_INFER).headers(this.headerBuild.build()).post(RequestBody.create(JSON_TYPE, toJson)).build(), new EventSourceListener() {
            @Override
            public void onClosed(EventSource eventSource) {
                MmqaAbilityImpl.LOG.info("onClosed");
                LlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onEvent(EventSource eventSource, String str, String str2, String str3) {
                MmqaAbilityImpl.LOG.debug("onEvent");
                if (eventListener != null) {
                    InferResult inferResult = new InferResult();
                    inferResult.setResult(str3);
                    inferResult.setRequestId(requestId);
                    eventListener.onEvent(inferResult);
                }
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable th, Response httpResponse) {
                MmqaAbilityImpl.LOG.info("infer onFailure");
                MmqaAbilityImpl.this.onRealEventSourceFailure(requestId, th, httpResponse, eventListener);
            }

            @Override
            public void onOpen(EventSource eventSource, Response httpResponse) {
                MmqaAbilityImpl.LOG.info("onOpen");
            }
        });
        LlmRequestManager.getInstance().put(requestId, cloudRequestHolder);
        cloudRequestHolder.connect(OkHttpUtils.getInstance().getQaOkHttpClient());
        return requestId;
    }

    @Override
    public String upload(UploadRequest uploadRequest, Bundle bundle, EventListener<UploadResult> eventListener) {
        LOG.info("upload");
        checkBusinessTag(uploadRequest.getBusinessTag());
        // The id and trace header are set before validation, so an error report carries the same
        // id that the method returns.
        String requestId = getRequestId(bundle);
        this.headerBuild.set("x-trace-id", requestId);
        // A request that fails validation is reported as ErrorInfo code 5, "param error", and
        // nothing is sent or registered. The id is still returned. The listener is called without
        // a null check here.
        if (!checkUploadRequest(uploadRequest)) {
            eventListener.onError(new ErrorInfo(requestId, 5, "", "", "param error"));
            return requestId;
        }
        this.headerBuild.set("x-business-tag", uploadRequest.getBusinessTag());
        // The response goes to LlmCallbackAdapter together with UploadResult.class and the request
        // id. The returned Call is stored under that id so cancelRequest can reach it.
        Call postWithFile = OkHttpUtils.getInstance().postWithFile(AccessUrlUtil.getAccessUrl() + MMQA_ABILITY_UPLOAD, uploadRequest, this.headerBuild.build(), new LlmCallbackAdapter(eventListener, UploadResult.class, requestId));
        LlmRequestManager.getInstance().put(requestId, postWithFile);
        return requestId;
    }
}
