/*
 * Adapts an OkHttp Callback to an EventListener. Each successful HTTP body is parsed with Gson
 * into classOfT and then routed to onEvent or to onError with a numeric category: 1 for a
 * transport or HTTP failure, 2 for a business error code, 4 for an empty or malformed body. A
 * business code of "0" or "200" counts as success, as does the one partial-success code when the
 * three-argument constructor enabled it. Non-2xx responses also pass their body to ClearTokenUtil
 * after the listener has been notified.
 */
package com.hihonor.intelligent.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback
 *
 */
public class CallbackAdapter<CLASST extends ExecuteResult> implements Callback {

    private static final Logger LOG = LoggerFactoryImpl.getLogger(CallbackAdapter.class);

    /**
     * Produces messages such as "error code: 401 , Unauthorized" for HTTP status 401 with reason
     * phrase Unauthorized.
     */
    private static final String ERROR_CODE_FORMAT = "error code: %s , %s";

    private EventListener<CLASST> listener;

    private Class<CLASST> classOfT;

    /**
     * False unless it is set through the three-argument constructor.
     */
    private boolean isSupportPartialSuccess;

    public CallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT) {
        this(listener, classOfT, false);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures, such as timeouts or refused connections, always report category 1
        // with the exception message.
        onError(1,
            String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                String result = response.body().string();
                // Gson returns null for an empty body, and the check just below reports that case
                // as category 4.
                CLASST resultObj = new Gson().fromJson(result, classOfT);
                if (resultObj == null) {
                    onError(4,
                        String.format(Locale.ROOT, ERROR_CODE_FORMAT, 4, "empty response body"));
                    return;
                }
                // partial success is accepted only when enabled
                if (isSupportPartialSuccess && "101108100104"
                    .equals(resultObj.getCode())) {
                    onEvent(resultObj);
                } else if ("0".equals(resultObj.getCode())
                    || "200".equals(resultObj.getCode())) {
                    onEvent(resultObj);
                } else {
                    // Any other business code, including the partial-success code when the flag is
                    // off, reports category 2 with the server's own code and message in the text.
                    onError(2,
                        String.format(Locale.ROOT, ERROR_CODE_FORMAT, resultObj.getCode(), resultObj.getMessage()));
                }
            } catch (IOException e) {
                onError(1,
                    String.format(Locale.ROOT, ERROR_CODE_FORMAT, 1, e.getMessage()));
            } catch (JsonSyntaxException e) {
                onError(4,
                    String.format(Locale.ROOT, ERROR_CODE_FORMAT, 4, e.getMessage()));
            }
        } else {
            LOG.error("response is not successful");
            // The listener is notified before the body is read, so the token clearing below runs
            // only after the error callback returns.
            onError(1,
                String.format(Locale.ROOT, ERROR_CODE_FORMAT, response.code(), response.message()));
            if (response.body() != null) {
                String responseBody = response.body().string();
                // Only non-2xx responses with a body reach this call, which receives the HTTP
                // status and the raw body text.
                ClearTokenUtil.clearToken(response.code(), responseBody);
            }
        }
    }

    private void onEvent(CLASST result) {
        // Without a listener the result is only logged, so a null listener never causes an
        // exception here, but the result is dropped.
        if (listener != null) {
            listener.onEvent(result);
        } else {
            String errorMsg = "listener is null when execute onEvent:" +
                String.format(Locale.ROOT, ERROR_CODE_FORMAT, result.getCode(), result.getMessage());
            LOG.error(errorMsg);
        }
    }

    private void onError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        } else {
            LOG.error("listener is null when execute onError:" + String.format(Locale.ROOT, ERROR_CODE_FORMAT, code,
                message));
        }
    }

    public CallbackAdapter(EventListener<CLASST> listener, Class<CLASST> classOfT, boolean isSupportPartialSuccess) {
        this.listener = listener;
        this.classOfT = classOfT;
        this.isSupportPartialSuccess = isSupportPartialSuccess;
    }
}
