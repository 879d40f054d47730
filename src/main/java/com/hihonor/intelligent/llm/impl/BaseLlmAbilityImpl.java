/*
 * Base class for large-model abilities that holds shared request helpers. In-flight requests are
 * tracked in LlmRequestManager by request id as either an OkHttp Call or a CloudRequestHolder.
 * Cancelling removes that entry and stops the call or event source, and a missing entry tells both
 * cancelRequestById and onRealEventSourceFailure that the request has already ended.
 * randomRequestId and getRequestId produce ids. onRealEventSourceFailure turns an event-stream
 * failure into an ErrorInfo for the listener and then cancels and unregisters the request.
 * headerBuild and endpoint are public mutable fields left for subclasses to fill.
 */
package com.hihonor.intelligent.llm.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.util.HeaderUtil;

import java.util.UUID;

import eventsource.CloudRequestHolder;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.sse.EventSource;

/**
 * 描述: 大模型抽象基类
 */
public abstract class BaseLlmAbilityImpl {
    /**
     * Result codes of cancelRequestById: the request was cancelled, the id was empty or unusable,
     * or no request was registered under the id.
     */
    public static final int CANCEL_REQUEST_RESULT_SUCCESS = 0;

    public static final int CANCEL_REQUEST_RESULT_PARAM_ERROR = 1;

    public static final int CANCEL_REQUEST_RESULT_FINISHED = 2;

    private static final String JSON_CONTENT_TYPE = "application/json;charset=utf-8";

    private static final String TEXT_CONTENT_TYPE = "text/event-stream;charset=utf-8";

    /**
     * 请求JSON类型格式
     */
    public static final MediaType JSON_TYPE = MediaType.get(JSON_CONTENT_TYPE);

    /**
     * 请求TEXT类型格式
     */
    public static final MediaType TEXT_TYPE = MediaType.get(TEXT_CONTENT_TYPE);

    private static final Logger LOG = LoggerFactoryImpl.getLogger(BaseLlmAbilityImpl.class);

    private static final int INTERCEPT_TIMESTAMP_LEN = 100000;

    private static final int INTERCEPT_UUID_LEN = 12;

    private static final String REQUEST_ID_PREFIX = "llm-tag-";

    /**
     * One builder per ability instance, shared by every request that instance builds.
     */
    public Headers.Builder headerBuild = new Headers.Builder();

    public Endpoint endpoint;

    /**
     * 取消请求
     *
     * @param requestId 全局请求唯一标识
     * @return 取消结果
     */
    public int cancelRequestById(String requestId) {
        LOG.debug("cancelRequest:" + requestId);
        if (TextUtils.isEmpty(requestId)) {
            LOG.warn("requestId isEmpty");
            return CANCEL_REQUEST_RESULT_PARAM_ERROR;
        }
        // remove both fetches and drops the entry, so cancelling the same id twice gives SUCCESS
        // and then FINISHED.
        Object call = LlmRequestManager.getInstance().remove(requestId);
        if (call == null) {
            LOG.info("request finished");
            return CANCEL_REQUEST_RESULT_FINISHED;
        } else if (call instanceof Call) {
            ((Call) call).cancel();
            return CANCEL_REQUEST_RESULT_SUCCESS;
        } else if (call instanceof CloudRequestHolder) {
            // For streamed requests the EventSource inside the holder is cancelled rather than a
            // Call.
            EventSource eventSourceCall = ((CloudRequestHolder) call).eventSource;
            eventSourceCall.cancel();
            LOG.debug("cancel RealEventSource");
            return CANCEL_REQUEST_RESULT_SUCCESS;
        } else {
            // The entry has already been removed at this point even though the result reports an
            // error.
            LOG.info("unknown type");
            return CANCEL_REQUEST_RESULT_PARAM_ERROR;
        }
    }

    /**
     * Throws IllegalArgumentException for a null or empty tag; it returns nothing.
     */
    public void checkBusinessTag(String moduleTag) {
        if (TextUtils.isEmpty(moduleTag)) {
            throw new IllegalArgumentException("business tag shall not be empty");
        }
    }

    /**
     * 生成随机的requestId
     *
     * @return requestId
     */
    public String randomRequestId() {
        // A UUID string is 36 characters, so the last 12 hex digits are always kept. The clock
        // reading modulo 100000 is appended without zero padding: a time ending in 123456 gives
        // "-23456", and one ending in 00042 gives "-42".
        String strUUID = String.valueOf(UUID.randomUUID());
        if (strUUID.length() >= INTERCEPT_UUID_LEN) {
            strUUID = strUUID.substring(strUUID.length() - INTERCEPT_UUID_LEN);
        }
        String requestId = REQUEST_ID_PREFIX + strUUID + "-" + System.currentTimeMillis() % INTERCEPT_TIMESTAMP_LEN;
        LOG.info("requestId:" + requestId);
        return requestId;
    }

    /**
     * 获取请求id
     *
     * @param bundle 额外参数
     * @return 请求ID
     */
    public String getRequestId(Bundle bundle) {
        String requestId;
        // A trace id in the bundle takes precedence over the header value; if the key is present
        // with a null value, null is returned.
        if (bundle != null && bundle.containsKey("x-trace-id")) {
            requestId = bundle.getString("x-trace-id");
        } else {
            requestId = HeaderUtil.getTraceIdValue();
        }
        return requestId;
    }

    /**
     * 请求失败回调
     *
     * @param requestId  请求ID
     * @param t          异常
     * @param response   响应结果
     * @param listener   回调函数
     * @param <T>        ExecuteResult子类
     */
    public <T extends ExecuteResult> void onRealEventSourceFailure(String requestId, Throwable t,
        Response response, EventListener<T> listener) {
        // Requests already cancelled or finished are no longer registered, so their failures are
        // not reported to the listener.
        if (!LlmRequestManager.getInstance().containsKey(requestId)) {
            LOG.info("not contains request:" + requestId);
            return;
        }
        String errMsg = null;
        if (t != null) {
            errMsg = t.getMessage();
            LOG.error(errMsg);
        }

        if (response != null) {
            try {
                ResponseBody body = response.body();
                if (body != null) {
                    // The body can be read only once; it must be a JSON object with "code" and
                    // "message" fields, or the parse fails into the catch below.
                    String bodyString = body.string();
                    JsonObject jsonObj = JsonParser.parseString(bodyString).getAsJsonObject();
                    String businessCode = jsonObj.get("code").getAsString();
                    String businessMsg = jsonObj.get("message").getAsString();
                    LOG.error("code: " + response.code() + ", businessCode: "
                        + businessCode + ", msg: " + businessMsg);

                    if (listener != null) {
                        // Kind 2 marks a failure that came with an HTTP response, and kind 1 marks
                        // one without.
                        listener.onError(new ErrorInfo(requestId, 2,
                            String.valueOf(response.code()), businessCode, businessMsg));
                    }
                    // The token-clearing check runs only when a body was read and parsed.
                    ClearTokenUtil.clearToken(response.code(), bodyString);
                } else {
                    LOG.error("code: " + response.code() + ", msg: " + response.message());
                    if (listener != null) {
                        listener.onError(new ErrorInfo(requestId, 2,
                            String.valueOf(response.code()), "", response.message()));
                    }
                }
            } catch (Exception e) {
                // The HTTP reason phrase is preferred over the exception message when it is
                // non-empty.
                String responseMsg = response.message();
                if (!TextUtils.isEmpty(responseMsg)) {
                    errMsg = responseMsg;
                }
                LOG.error("code: " + response.code() + ", msg: " + errMsg);
                LOG.error("parse response exception");
                if (listener != null) {
                    listener.onError(new ErrorInfo(requestId, 2,
                        String.valueOf(response.code()), "", errMsg));
                }
            }
        } else if (listener != null) {
            // If there is no response and no throwable message, the fixed text "response is null"
            // is reported.
            String message = TextUtils.isEmpty(errMsg) ? "response is null" : errMsg;
            listener.onError(new ErrorInfo(requestId, 1, "", "", message));
        }
        // This cancels the stored Call or EventSource and unregisters the id, so later failure
        // callbacks for it return early at the check above.
        cancelRequestById(requestId);
        LlmRequestManager.getInstance().remove(requestId);
    }
}
