/*
 * Sends language-model requests to a cloud service: document upload, document status checks,
 * opening and closing conversations, document question answering and template completion. Each
 * call serializes its request with Gson, writes the private-status and business-tag headers into
 * the header builder the instance shares, and posts to the access URL plus a fixed path. Status,
 * conversation and close calls post JSON once and pass the reply to an LlmCallbackAdapter.
 * Question answering and completion open a server-sent event stream; these streams and uploads are
 * stored in LlmRequestManager under a random id that the method returns.
 */
package com.hihonor.intelligent.llm.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intelligent.adapter.LlmCallbackAdapter;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.interfaces.LlmAbility;
import com.hihonor.intelligent.llm.request.CheckDocumentStatusRequest;
import com.hihonor.intelligent.llm.request.ClearContextRequest;
import com.hihonor.intelligent.llm.request.CompletionTemplateRequest;
import com.hihonor.intelligent.llm.request.StartConversationRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQAAgainRequest;
import com.hihonor.intelligent.llm.request.StartDocumentQARequest;
import com.hihonor.intelligent.llm.request.UploadDocumentRequest;
import com.hihonor.intelligent.llm.result.CheckDocumentStatusResult;
import com.hihonor.intelligent.llm.result.ClearContextResult;
import com.hihonor.intelligent.llm.result.CompletionTemplateResult;
import com.hihonor.intelligent.llm.result.StartConversationResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAAgainResult;
import com.hihonor.intelligent.llm.result.StartDocumentQAResult;
import com.hihonor.intelligent.llm.result.UploadDocumentResult;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.HeaderUtil;

import java.util.Map;

import eventsource.CloudRequestHolder;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * Headers added in the constructor stay in the inherited header builder for the life of the
 * instance, and each call overwrites only the headers it sets, so a value set by one call is still
 * there for later calls on the same object.
 */
public class LlmAbilityImpl extends BaseLlmAbilityImpl implements LlmAbility {

    private static final Logger LOG = LoggerFactoryImpl.getLogger(LlmAbilityImpl.class);

    /**
     * Each path is appended to AccessUrlUtil.getAccessUrl() at call time; the three paths
     * containing /sse/ are the ones opened as event streams through CloudRequestHolder, and the
     * rest are sent as single POST calls.
     */
    private static final String LLM_ABILITY_UPLOAD_DOCUMENT = "/aicloud-ml/agi/v1/doc/upload";

    private static final String LLM_ABILITY_START_DOCUMENT_QA = "/aicloud-ml/agi/v1/doc/sse/qa";

    private static final String LLM_ABILITY_START_DOCUMENT_QA_AGAIN = "/aicloud-ml/agi/v1/doc/sse/qa-again";

    private static final String LLM_ABILITY_CHECK_DOCUMENT_STATUS = "/aicloud-ml/agi/v1/doc/status";

    private static final String LLM_ABILITY_START_CONVERSATION = "/aicloud-ml/agi/v1/conversation/open";

    private static final String LLM_ABILITY_CLEAR_CONTEXT = "/aicloud-ml/agi/v1/conversation/close";

    private static final String LLM_ABILITY_COMPLETION_TEMPLATE = "/aicloud-ml/agi/v1/llm-template/sse/completion";

    /**
     * Copies every caller header into the shared builder, then appends the device id; with null
     * params only the device id header is added and endpoint keeps its inherited value.
     */
    public LlmAbilityImpl(RequestParams params) {
        if (params != null) {
            Map<String, String> headers = params.getHeaders();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // add appends rather than replaces, so an x-device-id supplied in params ends up
                // next to the one added below as a second value.
                headerBuild.add(entry.getKey(), entry.getValue());
            }
        }
        headerBuild.add("x-device-id", DeviceUtil.getUdid());
        if (params != null) {
            // The endpoint is later written into the clear-context, completion and both
            // question-answering requests, but not into the status, conversation or upload
            // requests.
            endpoint = params.getEndpoint();
        }
    }

    /**
     * Returns false at the first failed check so uploadDocument can report a param error instead
     * of sending; on success it also fills a missing resType, so the method changes the request it
     * checks.
     */
    private boolean checkUploadDocumentRequest(UploadDocumentRequest request) {
        if (request == null) {
            return false;
        }
        if (request.getBusinessTag() == null) {
            LOG.warn("business tag shall not be null");
            return false;
        }
        if (request.getDocument() == null) {
            LOG.warn("document info error");
            return false;
        }
        if (TextUtils.isEmpty(request.getBusinessTag())) {
            LOG.warn("businessTag empty");
            return false;
        }
        if (TextUtils.isEmpty(request.getDeviceType()) || TextUtils.isEmpty(request.getDeviceId())) {
            LOG.warn("device info error");
            return false;
        }
        // A context id alone does not pass: a null or empty alive-context list also fails, so both
        // must be present.
        if (TextUtils.isEmpty(request.getContextId()) || request.getAliveContextList() == null || request.getAliveContextList()
            .isEmpty()) {
            LOG.warn("contextId error");
            return false;
        }
        // Example: a resType of null or "" becomes "DOCUMENT"; any other value the caller set is
        // kept as it is.
        if (TextUtils.isEmpty(request.getResType())) {
            request.setResType("DOCUMENT");
        }
        return true;
    }

    @Override
    public int cancelRequest(String host) {
        // The host argument is passed straight through as the id for the base class's cancel
        // method, and its int result is returned unchanged.
        return super.cancelRequestById(host);
    }

    @Override
    public void checkDocumentStatus(CheckDocumentStatusRequest request, Bundle moduleConfig,
        EventListener<CheckDocumentStatusResult> eventListener) {
        LOG.info("checkDocumentStatus");
        // A null request throws NullPointerException here before any check; a null tag throws
        // IllegalArgumentException, whereas uploadDocument reports bad input through the listener
        // instead.
        if (request.getBusinessTag() == null) {
            throw new IllegalArgumentException("business tag shall not be null");
        }
        Gson gson = new Gson();
        String data = gson.toJson(request);
        // true maps to "1" and false to "0"; set replaces the value left by the previous call, so
        // each request carries its own flag and tag.
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        Headers headers = headerBuild.build();
        LlmCallbackAdapter<CheckDocumentStatusResult> llmCallback = new LlmCallbackAdapter(eventListener, CheckDocumentStatusResult.class);
        // The reply goes to the adapter built from the listener and the result class; the method
        // returns nothing and registers nothing in LlmRequestManager.
        OkHttpUtils.getInstance().postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_CHECK_DOCUMENT_STATUS, data, headers, llmCallback);
    }

    @Override
    public void clearContext(ClearContextRequest request, Bundle moduleConfig,
        EventListener<ClearContextResult> eventListener) {
        LOG.info("clearContext");
        if (request.getBusinessTag() == null) {
            throw new IllegalArgumentException("business tag shall not be null");
        }
        // Unlike checkDocumentStatus and startConversation, the endpoint is written into the
        // request before serializing, so it travels in the JSON body.
        request.setEndpoint(endpoint);
        Gson gson = new Gson();
        String data = gson.toJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1"
            : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        final Headers headers = headerBuild.build();
        final LlmCallbackAdapter<ClearContextResult> llmCallback = new LlmCallbackAdapter<>(eventListener,
            ClearContextResult.class);
        OkHttpUtils.getInstance().postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_CLEAR_CONTEXT, data, headers,
            llmCallback);
    }

    /**
     * Streams a template completion: builds a JSON POST, wraps it with an event-source listener in
     * a CloudRequestHolder, registers it and connects it on the long-timeout client, then returns
     * the registry id while events arrive through the listener.
     */
    @Override
    public String completionTemplate(CompletionTemplateRequest request, Bundle moduleConfig,
        EventListener<CompletionTemplateResult> eventListener) {
        LOG.info("completionTemplate");
        if (request.getBusinessTag() == null) {
            throw new IllegalArgumentException("business tag shall not be null");
        }
        request.setEndpoint(endpoint);
        Gson gson = new Gson();
        String data = gson.toJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        // Logs whatever x-trace-id the shared builder holds; within this class only uploadDocument
        // sets one, so the value comes from the constructor's params or from an earlier upload.
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody requestBody = RequestBody.create(JSON_TYPE, data);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_COMPLETION_TEMPLATE);
        httpRequestBuilder.headers(headers);
        httpRequestBuilder.post(requestBody);
        Request httpRequest = httpRequestBuilder.build();
        // All three streaming calls use this client, while the single posts go through
        // postWithJson or postWithFile.
        OkHttpClient httpClient = OkHttpUtils.getInstance().getLongTimeoutQaOkHttpClient();

        // The listener below captures this id, so its close and failure callbacks act on the same
        // registry entry whose key the caller receives.
        String requestId = randomRequestId();
        // 创建 Event Source 事件
        CloudRequestHolder requestHolder = new CloudRequestHolder(httpRequest, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response httpResponse) {
                LOG.debug("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                // Each event's data string becomes one result, so a reply sent as three events
                // reaches the listener as three calls; with a null listener events are dropped but
                // the stream keeps running.
                LOG.debug("onEvent");
                if (eventListener != null) {
                    CompletionTemplateResult result = new CompletionTemplateResult();
                    result.setResult(data);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.debug("onClosed");
                // Closing removes the registry entry, so looking the id up after the stream has
                // ended finds nothing.
                LlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable throwable, Response httpResponse) {
                LOG.info("completionTemplate onFailure");
                // Failure handling is left to the base class's onRealEventSourceFailure, which
                // gets the id, the error, the response if there is one, and the listener.
                onRealEventSourceFailure(requestId, throwable, httpResponse, eventListener);
            }
        });
        // Registering before connect means a close or failure callback can find the entry to
        // remove, and a cancel by id can reach the stream once it exists.
        LlmRequestManager.getInstance().put(requestId, requestHolder);
        requestHolder.connect(httpClient);
        return requestId;
    }

    @Override
    public void startConversation(StartConversationRequest request, Bundle moduleConfig,
        EventListener<StartConversationResult> eventListener) {
        LOG.info("startConversation");
        if (request.getBusinessTag() == null) {
            throw new IllegalArgumentException("business tag shall not be null");
        }
        // As in checkDocumentStatus, the request is serialized without setting its endpoint here.
        Gson gson = new Gson();
        String data = gson.toJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1"
            : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        Headers headers = headerBuild.build();
        LlmCallbackAdapter<StartConversationResult> llmCallback = new LlmCallbackAdapter<>(eventListener,
            StartConversationResult.class);
        OkHttpUtils.getInstance().postWithJson(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_CONVERSATION, data,
            headers, llmCallback);
    }

    /**
     * Follows the same steps as completionTemplate against the document question-answering path,
     * wrapping each event in a StartDocumentQAResult.
     */
    @Override
    public String startDocumentQA(StartDocumentQARequest request, Bundle moduleConfig,
        EventListener<StartDocumentQAResult> eventListener) {
        LOG.info("startDocumentQA");
        if (request.getBusinessTag() == null) {
            throw new IllegalArgumentException("business tag shall not be null");
        }
        request.setEndpoint(endpoint);
        Gson gson = new Gson();
        String data = gson.toJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody requestBody = RequestBody.create(JSON_TYPE, data);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_QA);
        httpRequestBuilder.headers(headers);
        httpRequestBuilder.post(requestBody);
        Request httpRequest = httpRequestBuilder.build();
        OkHttpClient httpClient = OkHttpUtils.getInstance().getLongTimeoutQaOkHttpClient();

        String requestId = randomRequestId();
        // 创建 Event Source 事件
        CloudRequestHolder requestHolder = new CloudRequestHolder(httpRequest, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response httpResponse) {
                LOG.info("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                LOG.debug("onEvent");
                // A null listener drops the event without stopping the stream.
                if (eventListener != null) {
                    StartDocumentQAResult result = new StartDocumentQAResult();
                    result.setResult(data);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("onClosed");
                LlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable throwable, Response httpResponse) {
                LOG.info("startDocumentQA onFailure");
                onRealEventSourceFailure(requestId, throwable, httpResponse, eventListener);
            }
        });
        // Registered before connecting for the same reason as in completionTemplate.
        LlmRequestManager.getInstance().put(requestId, requestHolder);
        requestHolder.connect(httpClient);
        return requestId;
    }

    /**
     * Repeats the startDocumentQA flow against the qa-again path; only the path and the result
     * type differ.
     */
    @Override
    public String startDocumentQAAgain(StartDocumentQAAgainRequest request, Bundle moduleConfig,
        EventListener<StartDocumentQAAgainResult> eventListener) {
        LOG.info("startDocumentQAAgain");
        if (request.getBusinessTag() == null) {
            throw new IllegalArgumentException("business tag shall not be null");
        }
        request.setEndpoint(endpoint);
        Gson gson = new Gson();
        String data = gson.toJson(request);
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        LOG.info("traceId:" + headerBuild.get("x-trace-id"));
        Headers headers = headerBuild.build();
        RequestBody requestBody = RequestBody.create(JSON_TYPE, data);
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_START_DOCUMENT_QA_AGAIN);
        httpRequestBuilder.headers(headers);
        httpRequestBuilder.post(requestBody);
        Request httpRequest = httpRequestBuilder.build();
        OkHttpClient httpClient = OkHttpUtils.getInstance().getLongTimeoutQaOkHttpClient();

        String requestId = randomRequestId();
        // 创建 Event Source 事件
        CloudRequestHolder requestHolder = new CloudRequestHolder(httpRequest, new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response httpResponse) {
                LOG.info("onOpen");
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                LOG.debug("onEvent");
                if (eventListener != null) {
                    StartDocumentQAAgainResult result = new StartDocumentQAAgainResult();
                    result.setResult(data);
                    eventListener.onEvent(result);
                }
            }

            @Override
            public void onClosed(EventSource eventSource) {
                LOG.info("onClosed");
                LlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onFailure(EventSource eventSource, Throwable throwable, Response httpResponse) {
                LOG.info("startDocumentQAAgain onFailure");
                onRealEventSourceFailure(requestId, throwable, httpResponse, eventListener);
            }
        });
        LlmRequestManager.getInstance().put(requestId, requestHolder);
        requestHolder.connect(httpClient);

        return requestId;
    }

    /**
     * Validates locally, then posts the request as a file upload; both a rejection and an accepted
     * upload return an id.
     */
    @Override
    public String uploadDocument(UploadDocumentRequest request, Bundle moduleConfig,
        EventListener<UploadDocumentResult> eventListener) {
        LOG.info("uploadDocument");
        // The id is made before validation so the param-error callback and the returned value
        // share it; for example, a request with an empty alive-context list yields onError with
        // code 5 and "param error" under that same id, and nothing is sent.
        String requestId = randomRequestId();
        if (!checkUploadDocumentRequest(request)) {
            // The listener is called without a null check, so a null eventListener throws here.
            eventListener.onError(new ErrorInfo(requestId, 5, "", "", "param error"));
            return requestId;
        }
        headerBuild.set("x-private-status", request.isPrivateStatus() ? "1" : "0");
        headerBuild.set("x-business-tag", request.getBusinessTag());
        // Each upload sets a fresh trace id that stays in the shared builder, so later calls on
        // this instance send and log the same value until another upload replaces it.
        headerBuild.set("x-trace-id", HeaderUtil.getTraceIdValue());
        Headers headers = headerBuild.build();
        // Unlike the JSON calls, this adapter is also given the request id.
        LlmCallbackAdapter<UploadDocumentResult> llmCallback = new LlmCallbackAdapter<>(eventListener,
            UploadDocumentResult.class, requestId);
        Call callRequest = OkHttpUtils.getInstance().postWithFile(AccessUrlUtil.getAccessUrl() + LLM_ABILITY_UPLOAD_DOCUMENT, request,
            headers, llmCallback, true);
        // The returned Call is stored under the same id the method returns, in the same registry
        // that holds the streams.
        LlmRequestManager.getInstance().put(requestId, callRequest);
        return requestId;
    }
}
