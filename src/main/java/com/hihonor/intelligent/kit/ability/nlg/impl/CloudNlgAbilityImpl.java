/*
 * Sends natural-language requests to a cloud service and streams the answers back to caller
 * listeners as server-sent events. A public entry method stores the caller's listener and request
 * bean, starts an asynchronous PKI auth and waits on a latch. The auth callback then builds a JSON
 * body from the stored bean, fills the shared header builder from the auth answer and the body,
 * builds a POST request for the scene's URL, and registers it with LlmRequestManager. Streamed
 * events and failures come back through an EventSourceListener, which routes each one by business
 * and scene to the matching listener. The request id is removed when the stream closes or fails.
 * Inside the callback, body, headers and request must be built in that order: headers read fields
 * from the body, and the request is built from the headers.
 */
package com.hihonor.intelligent.kit.ability.nlg.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelligentAccessAuthResp;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.kit.ability.nlg.constant.AuthApiDomainEnum;
import com.hihonor.intelligent.kit.ability.nlg.constant.BusinessType;
import com.hihonor.intelligent.kit.ability.nlg.constant.CloudConstants;
import com.hihonor.intelligent.kit.ability.nlg.constant.NlgErrorCode;
import com.hihonor.intelligent.kit.ability.nlg.constant.SceneType;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallAntiFraudRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallReplyGenerationRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.CallSummaryRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.bean.NoteSummaryRequestBean;
import com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud.CallAntiFraudReqBody;
import com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud.CallReplyReqBody;
import com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud.CallTextSummaryReqBody;
import com.hihonor.intelligent.kit.ability.nlg.entity.inner.bean.cloud.NoteTextSummaryReqBody;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextClassificationReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextGenerationReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.request.TextSummaryReqInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextClassificationResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextGenerationResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.entity.result.TextSummaryResultInfos;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.ICloudNlgAbility;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextClassificationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextGenerationListener;
import com.hihonor.intelligent.kit.ability.nlg.interfaces.listener.CloudTextSummaryListener;
import com.hihonor.intelligent.kit.utils.CloudUtils;
import com.hihonor.intelligent.llm.impl.LlmRequestManager;
import com.hihonor.intelligent.util.AuthUtil;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.intelligent.voicekit.VoiceKitConfig;
import com.hihonor.intelligent.voicekit.VoiceKitContext;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import eventsource.CloudRequestHolder;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * Cloud-side NLG ability. Business and scene are fixed at construction, and together they pick the
 * request body, the URL, the extra headers and the listener that gets results. Each public call
 * authenticates asynchronously by PKI, blocks for up to 1 to 2 s waiting for the auth answer, then
 * registers an SSE request with LlmRequestManager under a random request id.
 */
public class CloudNlgAbilityImpl extends BaseNlgAbilityImpl implements ICloudNlgAbility {
    private static final String TAG = "CloudNlgAbilityImpl";

    /**
     * Set only in the constructor. Together with mSceneType it selects the body builder, the
     * listener for results and the listener for errors on every request.
     */
    private BusinessType mBusinessType;

    /**
     * Picks the endpoint path and any scene-only header. Only CALL_ANTIFRAUD, CALL_SUMMARIZATION,
     * CALL_REPLY_GENERATION and NOTE_SUMMARIZATION are handled; any other scene ends as a
     * scene-not-supported error reported by the auth callback.
     */
    private SceneType mSceneType;

    /**
     * Source of the endpoint written into each request body. genCommonRequestHeader falls back to
     * an empty Endpoint when this is null.
     */
    private VoiceKitConfig sdkConfig;

    /**
     * The request beans are stored by the public entry methods and read later by the body builders
     * inside the auth callback, so each must be set before its auth is started.
     */
    private CallAntiFraudRequestBean mCallAntiFraudRequestBean;

    private CallReplyGenerationRequestBean mCallReplyGenerationRequestBean;

    private CallSummaryRequestBean mCallTextSummaryRequestBean;

    private NoteSummaryRequestBean mNoteTextSummaryRequestBean;

    /**
     * Each listener is replaced on every public call and receives both streamed results and
     * errors. The summary listener serves both call and note summaries.
     */
    private CloudTextSummaryListener mCloudTextSummaryListener;

    private CloudTextClassificationListener mCloudTextClassificationListener;

    private CloudTextGenerationListener mCloudTextGenerationListener;

    /**
     * Shared builder for the request headers. genCommonRequestHeader sets them and
     * genCommonRequest builds from it, so header generation has to run first.
     */
    private Headers.Builder headerBuild = new Headers.Builder();

    /**
     * Stores the config and the business/scene pair without checking them. A pair with no body
     * builder fails only later, when a request is attempted.
     */
    public CloudNlgAbilityImpl(VoiceKitConfig config, BusinessType businessType, SceneType sceneType) {
        sdkConfig = config;
        mBusinessType = businessType;
        mSceneType = sceneType;
    }

    /**
     * Runs when PKI auth answers for reply generation. On success it builds body, headers and
     * request in that order, starts the stream and puts the new id into atomicReference for the
     * waiting caller. On failure it reports the auth code and description to the generation
     * listener and leaves the reference unset. Every path counts the latch down so the caller can
     * stop waiting early.
     */
    private void authCallReplyGenerationCallback(AtomicReference<String> atomicReference, CountDownLatch latch,
                                                 IntelligentAccessAuthResp authResp) {
        if (authResp.getCode() == 0) {
            String requestBody = genRequestBody();
            genCommonRequestHeader(authResp, requestBody);

            Request request = genCommonRequest(requestBody);
            if (Objects.isNull(request)) {
                LogUtil.error(TAG, "request is null for current scene is not support");
                // A null request here means the business/scene pair produced no body or no URL.
                // Nothing is sent, and the caller receives SCENE_NOT_SUPPORT.
                NlgErrorCode.CloudNlgErrorCode errorCode = NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT;
                mCloudTextGenerationListener.onError(new ErrorInfo(errorCode.getCode(), "",
                    "", errorCode.getMessage()));
                // Counted down before the early return because this path skips the shared
                // countDown at the end of the method.
                latch.countDown();
                return;
            }
            String requestId = requestNlgService(request);
            atomicReference.set(requestId);
        } else {
            LogUtil.error(TAG, "errorCode:" + authResp.getCode() + ", " + authResp.getDesc());
            LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", authResp.getDesc()));
            // Auth failures pass 3 as the first ErrorInfo value and carry the auth code as the
            // business code. Stream failures in onRealEventSourceFailure pass 1 or 2 instead.
            mCloudTextGenerationListener.onError(new ErrorInfo(3, "",
                String.valueOf(authResp.getCode()), authResp.getDesc()));
        }
        latch.countDown();
    }

    /**
     * Same flow as the reply-generation callback, but errors go to the classification listener.
     */
    private void authCallAntiFraudCallback(AtomicReference<String> atomicReference, CountDownLatch latch,
                                           IntelligentAccessAuthResp authResp) {
        if (authResp.getCode() == 0) {
            String requestBody = genRequestBody();
            genCommonRequestHeader(authResp, requestBody);

            Request request = genCommonRequest(requestBody);
            if (Objects.isNull(request)) {
                LogUtil.error(TAG, "request is null for current scene is not support");
                NlgErrorCode.CloudNlgErrorCode errorCode = NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT;
                mCloudTextClassificationListener.onError(new ErrorInfo(errorCode.getCode(), "",
                    "", errorCode.getMessage()));
                latch.countDown();
                return;
            }
            String requestId = requestNlgService(request);
            atomicReference.set(requestId);
        } else {
            LogUtil.error(TAG, "errorCode:" + authResp.getCode() + ", " + authResp.getDesc());
            LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", authResp.getDesc()));
            mCloudTextClassificationListener.onError(new ErrorInfo(3, "",
                String.valueOf(authResp.getCode()), authResp.getDesc()));
        }
        latch.countDown();
    }

    /**
     * Same flow for call and note summaries, with errors reported to the summary listener. Which
     * body gets built depends on the scene fixed at construction.
     */
    private void authCommonSummaryCallback(AtomicReference<String> atomicReference, CountDownLatch latch,
                                           IntelligentAccessAuthResp authResp) {
        if (authResp.getCode() == 0) {
            String requestBody = genRequestBody();
            genCommonRequestHeader(authResp, requestBody);
            Request request = genCommonRequest(requestBody);
            if (Objects.isNull(request)) {
                LogUtil.error(TAG, "request is null for current scene is not support");
                NlgErrorCode.CloudNlgErrorCode errorCode = NlgErrorCode.CloudNlgErrorCode.SCENE_NOT_SUPPORT;
                mCloudTextSummaryListener.onError(new ErrorInfo(errorCode.getCode(), "",
                    "", errorCode.getMessage()));
                latch.countDown();
                return;
            }
            String requestId = requestNlgService(request);
            atomicReference.set(requestId);
        } else {
            LogUtil.error(TAG, "errorCode:" + authResp.getCode() + ", " + authResp.getDesc());
            LogUtil.error(TAG, String.format(Locale.ROOT, "request token error: %s", authResp.getDesc()));
            mCloudTextSummaryListener.onError(new ErrorInfo(3, "",
                String.valueOf(authResp.getCode()), authResp.getDesc()));
        }
        latch.countDown();
    }

    /**
     * Maps the scene to its cloud endpoint and builds a JSON POST-style request with the
     * headers set in headerBuild. It returns null for an empty body, for a scene with no URL, or
     * when the builder rejects the URL or other arguments.
     */
    private Request genCommonRequest(String body) {
        Request httpRequest;
        String url;
        // genRequestBody returns an empty body when the business/scene pair has no builder. This
        // check is what turns that case into SCENE_NOT_SUPPORT in the callbacks.
        if (body.isEmpty()) {
            LogUtil.warning(TAG, "request body is empty for current scene");
            return null;
        }
        // The three call scenes share one host and an nlg-service path. Note summaries use a
        // separate streaming completion path on the same host.
        switch (mSceneType) {
            case CALL_ANTIFRAUD:
                url = AuthApiDomainEnum.NLG_CLOUD_SERVICE2.getDesc() + "/aicloud/nlg-service/classification/callantifraud";
                break;
            case CALL_SUMMARIZATION:
                url = AuthApiDomainEnum.NLG_CLOUD_SERVICE2.getDesc() + "/aicloud/nlg-service/summary/callsummarization";
                break;
            case CALL_REPLY_GENERATION:
                url = AuthApiDomainEnum.NLG_CLOUD_SERVICE2.getDesc() + "/aicloud/nlg-service/generation/callreply";
                break;
            case NOTE_SUMMARIZATION:
                url = AuthApiDomainEnum.NLG_CLOUD_SERVICE2.getDesc() + "/aicloud-ml/agi/v1/llm-template/sse/completion";
                break;
            default:
                LogUtil.warning(TAG, "current scene has not support");
                return null;
        }
        // Building takes an immutable snapshot, so headers set on headerBuild after this point do
        // not change this request.
        Headers headers = headerBuild.build();
        // The JSON media type comes from CloudConstants, and the body string is sent as given.
        RequestBody requestBody = RequestBody.create(body, CloudConstants.JSON_TYPE_VALUE);
        try {
            httpRequest = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build();
        } catch (IllegalArgumentException e) {
            LogUtil.error(TAG, "generate request error." + e);
            return null;
        }
        return httpRequest;
    }

    /**
     * Sets the scene-specific headers, the auth headers, the device id and the business tag in
     * headerBuild, replacing the values of an earlier request. The body must be a JSON object
     * carrying a businessScene string field.
     */
    private void genCommonRequestHeader(IntelligentAccessAuthResp authResp,
                                        String body) {
        Gson gson = new Gson();
        // Gson yields null for an empty body, which is how an unsupported pair skips header
        // generation here.
        JsonObject bodyJson = gson.fromJson(body, JsonObject.class);
        if (Objects.isNull(bodyJson)) {
            LogUtil.warning(TAG, "request body is empty, no request header generated");
            return;
        }
        switch (mSceneType) {
            case CALL_ANTIFRAUD:
                LogUtil.info(TAG, "CALL_ANTIFRAUD has no extra infos for request header");
                break;
            case CALL_REPLY_GENERATION:
                LogUtil.info(TAG, "CALL_REPLY_GENERATION has no extra infos for request header");
                break;
            case CALL_SUMMARIZATION:
                LogUtil.info(TAG, "CALL_SUMMARIZATION has no extra infos for request header");
                break;
            case NOTE_SUMMARIZATION:
                // Only note summaries send a private-status header, copied from the body's
                // privateStatus field. The value stays in headerBuild for later requests from this
                // instance.
                String isPrivate = bodyJson.get("privateStatus").getAsString();
                headerBuild.set("x-private-status", isPrivate);
                break;
            default:
                LogUtil.warning(TAG, "current scene has no extra infos for request header");
                break;
        }
        // The auth answer's headers are passed through RequestParams and then copied one at a
        // time. Because set replaces any earlier value with the same name, a header left from a
        // previous request is overwritten.
        RequestParams requestParams = new RequestParams();
        if (Objects.nonNull(sdkConfig)) {
            requestParams.setEndpoint(sdkConfig.getEndpoint());
        } else {
            LogUtil.warning(TAG, "sdkConfig is null");
            requestParams.setEndpoint(new Endpoint());
        }
        requestParams.setHeaders(authResp.getRequestHeaders());
        for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
            headerBuild.set(entry.getKey(), entry.getValue());
        }
        // Device id and business tag are set on every request. The tag comes from the body's
        // businessScene, which each body builder fills from the matching BusinessType.
        String udid = DeviceUtil.getUdid();
        headerBuild.set("x-device-id", udid);
        String businessTag = bodyJson.get("businessScene").getAsString();
        headerBuild.set("x-business-tag", businessTag);
        // x-trace-id is expected to arrive among the auth headers; if it is absent,
        // Headers.Builder.get returns null and the log shows null.
        LogUtil.info(TAG, "current request trace id is:" + headerBuild.get("x-trace-id"));
    }

    /**
     * Chooses the body builder by business first, then by scene. Only four pairs produce JSON:
     * CALL with anti-fraud, reply generation or summarization, and NOTES with note summarization.
     * Any other pair returns the empty string, for example NOTES with CALL_SUMMARIZATION.
     */
    private String genRequestBody() {
        String requestBody = "";
        switch (mBusinessType) {
            case CALL:
                switch (mSceneType) {
                    case CALL_ANTIFRAUD:
                        requestBody = genCallAntiFraudRequestBodyStr();
                        break;
                    case CALL_REPLY_GENERATION:
                        requestBody = genCallReplyGenerationRequestBodyStr();
                        break;
                    case CALL_SUMMARIZATION:
                        requestBody = genCallSummaryRequestBodyStr();
                        break;
                    default:
                        LogUtil.warning(TAG, mBusinessType.getBusinessTag() + mSceneType.getSceneTypeTag() + ":this scene type is not support");
                }
                break;
            case NOTES:
                switch (mSceneType) {
                    case NOTE_SUMMARIZATION:
                        requestBody = genNoteSummaryRequestBodyStr();
                        break;
                    default:
                        LogUtil.warning(TAG, mBusinessType.getBusinessTag() + mSceneType.getSceneTypeTag() + ":this scene type is not support");
                }
                break;
            default:
                LogUtil.warning(TAG, mBusinessType.getBusinessTag() + mSceneType.getSceneTypeTag() + ":this scene type is not support");
        }
        return requestBody;
    }

    /**
     * Serialises the stored anti-fraud bean into the cloud body. Session id and think flag come
     * from its cloud params, and the body is tagged with the CALL business scene.
     */
    private String genCallAntiFraudRequestBodyStr() {
        CallAntiFraudReqBody reqBody = new CallAntiFraudReqBody();
        reqBody.setEndpoint(sdkConfig.getEndpoint());
        reqBody.setSrcData(mCallAntiFraudRequestBean.getSrcData());
        reqBody.setTemplateId(mCallAntiFraudRequestBean.getTemplateId());
        reqBody.setSessionId(mCallAntiFraudRequestBean.getCallAntiFraudCloudParams().getSessionId());
        reqBody.setUsingThink(mCallAntiFraudRequestBean.getCallAntiFraudCloudParams().getUsingThink());
        reqBody.setBusinessScene(BusinessType.CALL.getBusinessTag());
        Gson gson = new Gson();
        String reqBodyStr = gson.toJson(reqBody);
        return reqBodyStr;
    }

    /**
     * Adds the reply-generation bean's round limit and local reply history to the common fields;
     * the session id comes from its cloud params.
     */
    private String genCallReplyGenerationRequestBodyStr() {
        CallReplyReqBody reqBody = new CallReplyReqBody();
        reqBody.setEndpoint(sdkConfig.getEndpoint());
        reqBody.setSrcData(mCallReplyGenerationRequestBean.getSrcData());
        reqBody.setTemplateId(mCallReplyGenerationRequestBean.getTemplateId());
        reqBody.setSessionId(mCallReplyGenerationRequestBean.getCallReplyGenerationCloudParams().getSessionId());
        reqBody.setMaxRound(mCallReplyGenerationRequestBean.getMaxRound());
        reqBody.setLocalRspHistoryContent(mCallReplyGenerationRequestBean.getLocalRspHistoryContent());
        reqBody.setBusinessScene(BusinessType.CALL.getBusinessTag());
        Gson gson = new Gson();
        String reqBodyStr = gson.toJson(reqBody);
        return reqBodyStr;
    }

    /**
     * The call summary body carries only the endpoint, the source data and the business scene.
     */
    private String genCallSummaryRequestBodyStr() {
        CallTextSummaryReqBody reqBody = new CallTextSummaryReqBody();
        reqBody.setEndpoint(sdkConfig.getEndpoint());
        reqBody.setSrcData(mCallTextSummaryRequestBean.getSrcData());
        reqBody.setBusinessScene(BusinessType.CALL.getBusinessTag());
        Gson gson = new Gson();
        String reqBodyStr = gson.toJson(reqBody);
        return reqBodyStr;
    }

    /**
     * Fills the note body mostly from the bean's cloud params. The template id field is set from
     * the params' template language value, and the business scene is the NOTES tag.
     */
    private String genNoteSummaryRequestBodyStr() {
        NoteTextSummaryReqBody noteTextSummaryReqBody = new NoteTextSummaryReqBody();
        noteTextSummaryReqBody.setEndpoint(sdkConfig.getEndpoint());
        noteTextSummaryReqBody.setCompletionType(mNoteTextSummaryRequestBean.getNoteSummaryCloudParams().getCompletionType());
        noteTextSummaryReqBody.setTemplateId(mNoteTextSummaryRequestBean.getNoteSummaryCloudParams().getTemplateLang());
        noteTextSummaryReqBody.setSrcIdentity(mNoteTextSummaryRequestBean.getNoteSummaryCloudParams().getSrcIdentity());
        noteTextSummaryReqBody.setConversationId(mNoteTextSummaryRequestBean.getNoteSummaryCloudParams().getConversationId());
        noteTextSummaryReqBody.setSrcData(mNoteTextSummaryRequestBean.getSrcData());
        noteTextSummaryReqBody.setBusinessScene(BusinessType.NOTES.getBusinessTag());
        Gson gson = new Gson();
        String reqBodyStr = gson.toJson(noteTextSummaryReqBody);
        return reqBodyStr;
    }

    /**
     * Starts PKI auth for anti-fraud and blocks for up to 2000 ms. The returned id is null when
     * auth failed, when the scene was unsupported, or when the wait ended before the callback set
     * the id. The callback can still start the stream after this method has returned.
     */
    private String getCallAntiFraud() {
        LogUtil.info(TAG, "getCallAntiFraud");
        AtomicReference<String> atomicReference = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                authResp -> authCallAntiFraudCallback(atomicReference, latch, authResp));
        try {
            // The wait can end by countDown or by timeout; in both cases the method goes on to
            // read whatever the reference holds.
            latch.await(2000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.warning(TAG, "request cloud nlg service time out");
        }
        return atomicReference.get();
    }

    /**
     * Same pattern as anti-fraud, but the wait for the auth answer is 1000 ms.
     */
    private String getCallReplyGeneration() {
        LogUtil.info(TAG, "getCallReplyGeneration");
        AtomicReference<String> atomicReference = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                authResp -> authCallReplyGenerationCallback(atomicReference, latch, authResp));
        try {
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.warning(TAG, "request cloud nlg service time out");
        }
        return atomicReference.get();
    }

    /**
     * Shared by call and note summaries, with a 1000 ms wait. The body sent depends on the scene,
     * not on which public method called this.
     */
    private String getCommonSummary() {
        LogUtil.info(TAG, "getCommonSummary");
        AtomicReference<String> atomicReference = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        AuthUtil.authAsyncByPki(VoiceKitContext.getInstance().getContext(),
                authResp -> authCommonSummaryCallback(atomicReference, latch, authResp));
        try {
            latch.await(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.warning(TAG, "request cloud nlg service time out[note|text_summary]");
        }
        return atomicReference.get();
    }

    /**
     * Creates a dedicated client, with 10 s to connect and 60 s to read so long streamed answers
     * have time to arrive. The request and its SSE listener are wrapped in a holder registered in
     * LlmRequestManager under a fresh random id. The id is the handle later used to look up, cancel
     * or remove the request.
     */
    private String requestNlgService(Request request) {
        // A new client is built for each request, so these timeouts apply only to this one stream.
        OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .build();
        String requestId = CloudUtils.genRandomRequestId();
        LogUtil.info(TAG, "start request cloud nlg service[" + requestId + "][" + mBusinessType.getBusinessTag() + "]");
        CloudRequestHolder holder = new CloudRequestHolder(request, new EventSourceListener() {
            @Override
            public void onClosed(EventSource eventSource) {
                LogUtil.info(TAG, "requestId[" + requestId + "]" + "onClosed");
                // Normal end of the stream. Once the id is removed, any later failure callback for
                // it is ignored.
                LlmRequestManager.getInstance().remove(requestId);
            }

            @Override
            public void onEvent(EventSource eventSource,
                                String eventType, String lastEventId, String data) {
                LogUtil.debug(TAG, "requestId[" + requestId + "]" + "onEvent" + mBusinessType.getBusinessTag()
                    + "|" + mSceneType.getSceneTypeTag());
                // Each SSE data payload is passed on unparsed.
                onBusinessEventResult(data);
            }

            @Override
            public void onFailure(EventSource eventSource,
                                  Throwable t, Response response) {
                LogUtil.warning(TAG, "requestId[" + requestId + "]" + "onFailure");
                // The failure is handed off together with the id captured by this listener, so the
                // right manager entry can be checked and removed.
                onRealEventSourceFailure(requestId, t, response);
            }

            @Override
            public void onOpen(EventSource eventSource, Response response) {
                LogUtil.info(TAG, "requestId[" + requestId + "]" + "onOpen" + mBusinessType.getBusinessTag());
            }
        });
        // The holder is registered before connecting. A failure that arrives right away then still
        // finds the id, which onRealEventSourceFailure requires before it reports anything.
        LlmRequestManager.getInstance().put(requestId, holder);
        holder.connect(client);
        return requestId;
    }

    /**
     * Handles a failed stream once. An id no longer in LlmRequestManager has already been closed
     * or cleaned up, so it is ignored. Otherwise the failure is reported to the scene's listener,
     * the request is cancelled through the inherited cancelRequestById, and the id is removed.
     * After that removal, any repeated failure call for the same id does nothing.
     */
    private void onRealEventSourceFailure(String requestId, Throwable t, Response response) {
        if (!LlmRequestManager.getInstance().containsKey(requestId)) {
            LogUtil.info(TAG, "current request id[" + requestId + "] is not existed");
            return;
        }
        if (!Objects.isNull(t)) {
            LogUtil.error(TAG, "request cloud-nlgservice error" + t.getMessage());
        }
        // With no HTTP response, for example after a connection error, only a generic error with
        // first value 1 is reported.
        if (Objects.isNull(response)) {
            onBusinessEventFailed(1, "", "", "response is null");
            cancelRequestById(requestId);
            LlmRequestManager.getInstance().remove(requestId);
            return;
        }
        try {
            ResponseBody responseBody = response.body();
            int code = response.code();
            String message = response.message();
            String businessCode = "";
            if (!Objects.isNull(responseBody)) {
                // The body can be read only once. It is expected to be a JSON object with string
                // fields code and message.
                String result = responseBody.string();
                LogUtil.info(TAG, "response result is:" + result);
                JsonElement jsonElement = JsonParser.parseString(result);
                JsonObject errorInfo = jsonElement.getAsJsonObject();
                // Example: an HTTP 500 response whose body is {"code":"E1","message":"busy"} is
                // reported as ErrorInfo(2, "500", "E1", "busy").
                businessCode = errorInfo.get("code").getAsString();
                message = errorInfo.get("message").getAsString();
                LogUtil.error(TAG, "cloud-nlgservice response error[code: " + code
                    + ", businessCode: " + businessCode + ", msg: " + message + "]");
            } else {
                LogUtil.error(TAG, "cloud-nlgservice responseBody null error[code: " + code
                    + ", businessCode: " + businessCode + ", msg: " + message + "]");
            }
            onBusinessEventFailed(2, String.valueOf(code), businessCode, message);
        } catch (Exception e) {
            LogUtil.error(TAG, "cloud-nlgservice response parse error[code: " + response.code()
                + ", msg: " + response.message() + "]");
            onBusinessEventFailed(2, "", "",
                "cloud-nlgservice response parse error");
        }
        // Cancellation and removal run after both the parsed and the unparsed failure paths.
        int result = cancelRequestById(requestId);
        LogUtil.info(TAG, "[reason: failure]" + " cancel request result is :" + result);
        LlmRequestManager.getInstance().remove(requestId);
    }

    /**
     * Wraps the raw event data in the result type of the current scene and passes it to that
     * scene's listener. A null listener drops the event, and an unsupported pair is only logged.
     */
    private void onBusinessEventResult(String data) {
        LogUtil.warning(TAG, "onBusinessEventResult");
        switch (mBusinessType) {
            case CALL:
                switch (mSceneType) {
                    case CALL_ANTIFRAUD:
                        if (!Objects.isNull(mCloudTextClassificationListener)) {
                            TextClassificationResultInfos resultInfos = new TextClassificationResultInfos();
                            resultInfos.setResult(data);
                            mCloudTextClassificationListener.onEvent(resultInfos);
                        }
                        break;
                    case CALL_REPLY_GENERATION:
                        if (!Objects.isNull(mCloudTextGenerationListener)) {
                            TextGenerationResultInfos resultInfos = new TextGenerationResultInfos();
                            resultInfos.setResult(data);
                            mCloudTextGenerationListener.onEvent(resultInfos);
                        }
                        break;
                    case CALL_SUMMARIZATION:
                        if (!Objects.isNull(mCloudTextSummaryListener)) {
                            TextSummaryResultInfos resultInfos = new TextSummaryResultInfos();
                            resultInfos.setResult(data);
                            mCloudTextSummaryListener.onEvent(resultInfos);
                        }
                        break;
                    default:
                        LogUtil.warning(TAG, "sceneType is invalid");
                }
                break;
            case NOTES:
                switch (mSceneType) {
                    case NOTE_SUMMARIZATION:
                        if (!Objects.isNull(mCloudTextSummaryListener)) {
                            TextSummaryResultInfos resultInfos = new TextSummaryResultInfos();
                            resultInfos.setResult(data);
                            mCloudTextSummaryListener.onEvent(resultInfos);
                        }
                        break;
                    default:
                        LogUtil.warning(TAG, "sceneType is invalid");
                        LogUtil.warning(TAG, "businessType is invalid");
                }
                break;
            default:
                LogUtil.warning(TAG, "businessType is invalid");
        }
    }

    /**
     * Mirrors the routing of onBusinessEventResult for errors, so each failure reaches the same
     * listener that would have received the results.
     */
    private void onBusinessEventFailed(int code, String httpCode, String businessCode, String message) {
        LogUtil.warning(TAG, "onBusinessEventFailed");
        switch (mBusinessType) {
            case CALL:
                switch (mSceneType) {
                    case CALL_ANTIFRAUD:
                        if (!Objects.isNull(mCloudTextClassificationListener)) {
                            mCloudTextClassificationListener.onError(new ErrorInfo(code, httpCode, businessCode, message));
                        }
                        break;
                    case CALL_REPLY_GENERATION:
                        if (!Objects.isNull(mCloudTextGenerationListener)) {
                            mCloudTextGenerationListener.onError(new ErrorInfo(code, httpCode, businessCode, message));
                        }
                        break;
                    case CALL_SUMMARIZATION:
                        if (!Objects.isNull(mCloudTextSummaryListener)) {
                            mCloudTextSummaryListener.onError(new ErrorInfo(code, httpCode, businessCode, message));
                        }
                        break;
                    default:
                        LogUtil.warning(TAG, "sceneType is invalid");
                }
                break;
            case NOTES:
                switch (mSceneType) {
                    case NOTE_SUMMARIZATION:
                        if (!Objects.isNull(mCloudTextSummaryListener)) {
                            mCloudTextSummaryListener.onError(new ErrorInfo(code, httpCode, businessCode, message));
                        }
                        break;
                    default:
                        LogUtil.warning(TAG, "sceneType is invalid");
                        LogUtil.warning(TAG, "businessType is invalid");
                }
                break;
            default:
                LogUtil.warning(TAG, "businessType is invalid");
        }
    }

    /**
     * Stores the listener first so that the error paths, including those in the auth callback, can
     * reach it. Only CALL is supported; for any other business the method returns an empty string
     * and notifies no listener.
     */
    @Override
    public String getTextClassification(TextClassificationReqInfos classificationReqInfos,
                                        CloudTextClassificationListener classificationListener) {
        mCloudTextClassificationListener = classificationListener;
        String requestId = "";
        switch (mBusinessType) {
            case CALL:
                // Kept in a field because the body builder reads it later, inside the auth
                // callback. A missing bean is reported as BUSINESS_REQUEST_INFOS_NULL, and an
                // empty string is returned.
                mCallAntiFraudRequestBean = classificationReqInfos.getCallAntiFraudRequestBean();
                if (Objects.isNull(mCallAntiFraudRequestBean)) {
                    LogUtil.error(TAG, "business[call] is not suitable for request infos is null");
                    NlgErrorCode.CloudNlgErrorCode errorCode = NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL;
                    mCloudTextClassificationListener.onError(new ErrorInfo(errorCode.getCode(), errorCode.getMessage()));
                    break;
                }
                requestId = getCallAntiFraud();
                break;
            default:
                LogUtil.error(TAG, "business is not support" + mBusinessType.getBusinessTag());
        }
        return requestId;
    }

    /**
     * Supports only CALL. It returns an empty string when the business or the bean is rejected
     * here, and null when no stream was started within the 1000 ms wait.
     */
    @Override
    public String getTextGeneration(TextGenerationReqInfos generationReqInfos,
                                    CloudTextGenerationListener generationListener) {
        mCloudTextGenerationListener = generationListener;
        String requestId = "";
        switch (mBusinessType) {
            case CALL:
                // Stored for genCallReplyGenerationRequestBodyStr, which reads the round limit and
                // history from it once auth succeeds.
                mCallReplyGenerationRequestBean = generationReqInfos.getCallResponseGenerationRequestBean();
                if (Objects.isNull(mCallReplyGenerationRequestBean)) {
                    LogUtil.error(TAG, "business[call] is not suitable for request infos is null");
                    NlgErrorCode.CloudNlgErrorCode errorCode = NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL;
                    mCloudTextGenerationListener.onError(new ErrorInfo(errorCode.getCode(), errorCode.getMessage()));
                    break;
                }
                requestId = getCallReplyGeneration();
                break;
            default:
                LogUtil.error(TAG, "business is not support" + mBusinessType.getBusinessTag());
        }
        return requestId;
    }

    /**
     * Supports CALL and NOTES, each with its own bean, and both go through getCommonSummary; the
     * scene chosen at construction decides which body is sent. It returns an empty string when the
     * business or the bean is rejected here, and null when no stream was started before the wait
     * ended.
     */
    @Override
    public String getTextSummary(TextSummaryReqInfos summaryReqInfos, CloudTextSummaryListener summaryListener) {
        mCloudTextSummaryListener = summaryListener;
        String requestId = "";
        switch (mBusinessType) {
            case CALL:
                mCallTextSummaryRequestBean = summaryReqInfos.getCallTextSummaryRequestBean();
                if (Objects.isNull(mCallTextSummaryRequestBean)) {
                    LogUtil.error(TAG, "business[call] is not suitable for request infos is null");
                    NlgErrorCode.CloudNlgErrorCode errorCode = NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL;
                    mCloudTextSummaryListener.onError(new ErrorInfo(errorCode.getCode(), errorCode.getMessage()));
                    break;
                }
                requestId = getCommonSummary();
                break;
            case NOTES:
                // A NOTES instance built with a call scene passes this check, but genRequestBody
                // then produces no body, so the listener receives SCENE_NOT_SUPPORT.
                mNoteTextSummaryRequestBean = summaryReqInfos.getNoteTextSummaryRequestBean();
                if (Objects.isNull(mNoteTextSummaryRequestBean)) {
                    LogUtil.error(TAG, "business[note] is not suitable for request infos is null");
                    NlgErrorCode.CloudNlgErrorCode errorCode = NlgErrorCode.CloudNlgErrorCode.BUSINESS_REQUEST_INFOS_NULL;
                    mCloudTextSummaryListener.onError(new ErrorInfo(errorCode.getCode(), errorCode.getMessage()));
                    break;
                }
                requestId = getCommonSummary();
                break;
            default:
                LogUtil.error(TAG, "business is not support" + mBusinessType.getBusinessTag());
        }
        return requestId;
    }
}
