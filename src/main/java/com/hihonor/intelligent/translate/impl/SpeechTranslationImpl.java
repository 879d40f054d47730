/*
 * Streams audio for speech translation over a WebSocket. start rewrites the service URL from https
 * to wss and connects with a listener built for that call. When the socket opens, the listener
 * sends the request as JSON and reports a success event. write then pushes raw audio bytes, and
 * stop ends the stream and closes the client. Text frames from the server are decoded into
 * SpeechTranslateResult and sent to onEvent or onError according to their code. The one
 * WebSocketClient field serves start, write and stop alike.
 */
package com.hihonor.intelligent.translate.impl;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.translate.interfaces.SpeechTranslation;
import com.hihonor.intelligent.translate.request.SpeechTranslateRequest;
import com.hihonor.intelligent.translate.result.SpeechTranslateResult;
import com.hihonor.intelligent.translate.result.SupportLanguageResult;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.websocket.WebSocketClient;

import java.util.Locale;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 语音翻译接口实现
 *
 */
public class SpeechTranslationImpl extends CommonInterface implements SpeechTranslation {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechTranslationImpl.class);

    private static final String SPEECH_TRANSLATE_URL = "/aicloud/voice/translate/v2/speech";

    // 正常关闭
    private static final int NORMAL_CLOSURE_CODE = 1000;

    private static final String REGEX_HTTPS = "^https";

    private static final String WSS = "wss";

    /**
     * Created once per instance; start, write and stop all act on this same client.
     */
    private WebSocketClient webSocketClient = new WebSocketClient();

    private Headers headers;

    private Endpoint endpoint;

    public SpeechTranslationImpl(RequestParams requestParams) {
        super(requestParams);

        Headers.Builder headerBuilder = new Headers.Builder();
        if (requestParams != null) {
            for (Map.Entry<String, String> header : requestParams.getHeaders().entrySet()) {
                headerBuilder.add(header.getKey(), header.getValue());
            }
        }
        this.headers = headerBuilder.build();
        this.endpoint = requestParams.getEndpoint();
    }

    /**
     * Each start call builds a new listener that captures its own request and callback, so a
     * connection reports to the callback passed to the start call that opened it.
     */
    private WebSocketListener getWebSocketListener(final SpeechTranslateRequest speechTranslateRequest,
                                                   final EventListener<SpeechTranslateResult> listener) {
        return new WebSocketListener() {
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // The reply always uses normal closure code 1000, whatever code the server sent.
                // The received code and reason are then passed to ClearTokenUtil.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                ClearTokenUtil.clearToken(code, reason);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("connect success");
                // The endpoint is set only when the connection opens, so the caller's request
                // object is not modified if the connection never succeeds.
                speechTranslateRequest.setEndpoint(endpoint);
                // The serialised request is sent as a text frame as soon as the socket opens.
                webSocket.send(new Gson().toJson(speechTranslateRequest));

                // The event is built through the ExecuteResult type and cast back, and it is
                // created as a SpeechTranslateResult, so the cast holds. The listener therefore
                // sees code "0" with "Connect Success" before any server message.
                ExecuteResult event = new SpeechTranslateResult();
                event.setCode("0");
                event.setMessage("Connect Success");
                listener.onEvent((SpeechTranslateResult) event);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LOG.error("onFailure");
                // Transport failures are reported with error code 1 and the throwable's message,
                // for example "error code: 1 , timeout".
                String message = String.format(Locale.ROOT, "error code: %s , %s", 1,
                        t.getMessage());
                LOG.error(message);
                listener.onError(1, message);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LOG.info("onMessage");
                Gson gson = new Gson();
                try {
                    SpeechTranslateResult speechTranslateResult = gson.fromJson(text, SpeechTranslateResult.class);

                    // Any code other than the string "0" counts as a service error: a frame with
                    // code "1001" and message "bad" becomes onError(2, "service error 1001: bad").
                    if (!"0".equals(speechTranslateResult.getCode())) {
                        String message = String.format(Locale.ROOT, "service error %s: %s",
                                speechTranslateResult.getCode(), speechTranslateResult.getMessage());
                        listener.onError(2, message);
                        return;
                    }
                    listener.onEvent(speechTranslateResult);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is reported with the same code 2 that is used for a service
                    // error.
                    listener.onError(2, "parse json error!");
                }
            }
        };
    }

    /**
     * 查询支持的语种接口
     *
     * @param translateType 翻译类型
     * @param callback      事件回调
     */
    @Override
    public void getSupportLanguage(String translateType, EventListener<SupportLanguageResult> callback) {
        super.getSupportLanguage(translateType, callback);
    }

    /**
     * 开始请求接口
     *
     * @param speechTranslateRequest 语音翻译请求参数
     * @param callback               事件回调
     */
    @Override
    public void start(SpeechTranslateRequest speechTranslateRequest,
                      EventListener<SpeechTranslateResult> callback) {
        LOG.info("speech translate start");

        if (callback == null) {
            LOG.error("EventListener<SpeechTranslateResult> is null");
            return;
        }

        if (speechTranslateRequest == null) {
            LOG.error("speechTranslateRequest is null");
            callback.onError(5, "speechTranslateRequest is null");
            return;
        }

        String url = AccessUrlUtil.getAccessUrl() + SPEECH_TRANSLATE_URL;
        url = url.replaceAll(REGEX_HTTPS, WSS);

        LOG.info(String.format(Locale.ROOT, "url: %s", url));
        webSocketClient.connect(url, headers, getWebSocketListener(speechTranslateRequest, callback));
    }

    /**
     * 停止请求接口
     *
     */
    @Override
    public void stop() {
        // The stream is stopped first and the client closed afterwards, both on the client that
        // start connected.
        webSocketClient.stop();
        webSocketClient.close();
        LOG.debug("end of audio transmission");
    }

    /**
     * 写音频流接口
     *
     * @param bytes 音频流数据
     */
    @Override
    public void write(byte[] bytes) {
        LOG.info("send audio");
        // A null buffer is logged and dropped, and no error reaches any listener.
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        webSocketClient.send(bytes);
    }
}
