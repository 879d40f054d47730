/*
 * Adapts an OkHttp Callback for model requests to an EventListener and reports failures as
 * ErrorInfo objects. Each ErrorInfo carries the request id, a category (1 for a transport or HTTP
 * failure, 2 for a business error, 4 for an empty or malformed body), the HTTP status as text, and
 * the server's business code and message. When a request id is given, the adapter works with
 * LlmRequestManager: onEvent and onError remove the id after notifying the listener, and onFailure
 * stays silent for an id the manager no longer holds. Non-2xx bodies are parsed for code and
 * message fields and then passed to ClearTokenUtil.
 */
package com.hihonor.intelligent.adapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.llm.impl.LlmRequestManager;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * LlmCallbackAdapter，llm单独的对外回调对象
 *
 */
public class LlmCallbackAdapter<CLASST extends ExecuteResult> implements Callback {

    private static final Logger LOG = LoggerFactoryImpl.getLogger(LlmCallbackAdapter.class);

    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private EventListener<CLASST> listener;

    private Class<CLASST> classOfT;

    /**
     * Null with the two-argument constructor, in which case LlmRequestManager is never consulted
     * or updated.
     */
    private String requestId;

    public LlmCallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT) {
        this(listener, classOfT, null);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (!TextUtils.isEmpty(requestId)) {
            // An id the manager no longer holds produces neither a listener call nor a removal;
            // onResponse makes no such check.
            if (!LlmRequestManager.getInstance().containsKey(requestId)) {
                LOG.info("not contains request:" + requestId);
                return;
            }
        }
        // Status and business code are empty because no HTTP response exists.
        onError(1, "", "",
                String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                String result = response.body().string();
                // Gson yields null for an empty body, which is reported as category 4 with an
                // empty status.
                CLASST resultObj = new Gson().fromJson(result, classOfT);
                if (resultObj == null) {
                    String message = String.format(Locale.ROOT, ERROR_CODE_FORMAT, 4,
                            "response body is empty");
                    LOG.error("code: " + response.code() + "msg: " + message);
                    onError(4, "", "", message);
                    return;
                }
                if ("0".equals(resultObj.getCode())
                        || "200".equals(resultObj.getCode())) {
                    onEvent(resultObj);
                } else {
                    LOG.info("code: " + response.code() + ", businessCode: " + resultObj.getCode() + ", msg: "
                            + resultObj.getMessage());
                    // The HTTP status is 2xx here, so status carries it, e.g. "200", next to the
                    // failing business code.
                    onError(2, String.valueOf(response.code()),
                            resultObj.getCode(), resultObj.getMessage());
                }
            } catch (IOException e) {
                String message = String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1,
                        e.getMessage());
                LOG.error("code: " + response.code() + "msg: " + message);
                // A failure while reading the body reports category 1 with an empty status, even
                // though an HTTP status was received.
                onError(1, "", "", message);
            } catch (JsonSyntaxException e) {
                String message = String.format(Locale.ROOT, ERROR_CODE_FORMAT, 4,
                        e.getMessage());
                LOG.error("code: " + response.code() + "msg: " + message);
                onError(4, "", "", message);
            }
        } else {
            LOG.error("response is not successful");
            if (response.body() != null) {
                String responseBody = response.body().string();
                try {
                    // Anything other than a JSON object with code and message fields throws, for
                    // example a missing field or a non-object body, and falls into the catch
                    // below.
                    JsonObject jsonObject = JsonParser.parseString(responseBody).getAsJsonObject();
                    String bussinessCode = jsonObject.get("code").getAsString();
                    String bussinessMsg = jsonObject.get("message").getAsString();
                    LOG.error("code: " + response.code() + ", businessCode: " + bussinessCode
                            + ", msg: " + bussinessMsg);
                    onError(1, String.valueOf(response.code()),
                            bussinessCode, bussinessMsg);
                } catch (Exception e) {
                    LOG.error("code: " + response.code() + ", msg: " + response.message());
                    // The fallback keeps the HTTP status but leaves the business code empty and
                    // uses the HTTP reason phrase as the message.
                    onError(1, String.valueOf(response.code()), "",
                            response.message());
                }
                // Runs after the listener callback on both the parsed and the fallback path, and
                // receives the HTTP status and the raw body.
                ClearTokenUtil.clearToken(response.code(), responseBody);
            } else {
                LOG.error("code: " + response.code() + ", msg: " + response.message());
                onError(1, String.valueOf(response.code()), "",
                        response.message());
            }
        }
    }

    private void onEvent(CLASST result) {
        if (listener != null) {
            listener.onEvent(result);
        } else {
            String errorMsg = "listener is null when execute onEvent:" +
                    String.format(Locale.ROOT, ERROR_CODE_FORMAT, result.getCode(), result.getMessage());
            LOG.error(errorMsg);
        }
        // Removal follows the listener call, so the id stays registered while the listener runs.
        if (!TextUtils.isEmpty(requestId)) {
            LlmRequestManager.getInstance().remove(requestId);
        }
    }

    private void onError(int code, String status, String bussinessCode, String bussinessMsg) {
        if (listener != null) {
            // requestId is null here when the two-argument constructor was used.
            listener.onError(new ErrorInfo(requestId, code, status, bussinessCode, bussinessMsg));
        } else {
            LOG.error("listener is null when execute onError:"
                    + String.format(Locale.ROOT, ERROR_CODE_FORMAT, code, bussinessMsg));
        }
        if (!TextUtils.isEmpty(requestId)) {
            LlmRequestManager.getInstance().remove(requestId);
        }
    }

    public LlmCallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT,
                              String requestId) {
        this.listener = listener;
        this.classOfT = classOfT;
        this.requestId = requestId;
    }
}
