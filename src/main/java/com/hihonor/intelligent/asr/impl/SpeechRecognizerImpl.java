/*
 * Runs streaming speech recognition over a WebSocket, controlled by JSON messages keyed by
 * "reqType", and deletes server-side recognition data over HTTP. start sets the endpoint and
 * reqType "startAsr" on the request and connects. The callback sends that JSON when the socket
 * opens, sets isRunning and reports "Connect Success". write sends raw audio. stop and cancel
 * clear isRunning and send an "endAudioStream" message, while close sends a "close" message and
 * then closes the client. Server messages with code "0" or NORMAL_END_STREAM go to onEvent and
 * others to onError, and a server close is also reported through onError.
 */
package com.hihonor.intelligent.asr.impl;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizeDeleteRequest;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.CommonRequest;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.websocket.WebSocketCallback;
import com.hihonor.intelligent.websocket.WebSocketClient;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;

public class SpeechRecognizerImpl implements SpeechRecognizer {
    /**
     * Key of the control field; each control message is a JSON object with this one property.
     */
    public static final String REQ_TYPE = "reqType";
    public static final String REQ_TYPE_START_ASR = "startAsr";
    public static final String REQ_TYPE_END_AUDIO_STREAM = "endAudioStream";
    public static final String REQ_TYPE_CLOSE = "close";
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechRecognizerImpl.class);
    private static final String SPEECH_TRANSLATE_URL_V2 = "/aicloud/voice/asr/v2/recognize";
    private static final String SPEECH_RECOGNIZE_DELETE_URL = "/aicloud/voice/asr/v1/delete";
    private static final int NORMAL_CLOSURE_CODE = 1000;
    /**
     * Second code that onMessage passes to onEvent instead of onError, alongside "0".
     */
    private static final String NORMAL_END_STREAM = "1011151000024";
    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Never set to null in this class, so close can be called more than once and write needs no
     * client check.
     */
    private WebSocketClient webSocketClient = new WebSocketClient();
    private Headers headers;
    private Endpoint endpoint;

    /**
     * Copies each header from requestParams; with null requestParams the headers stay empty and
     * endpoint stays null.
     */
    public SpeechRecognizerImpl(RequestParams requestParams) {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (requestParams != null) {
            endpoint = requestParams.getEndpoint();
            Map<String, String> headerMap = requestParams.getHeaders();
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        headers = headersBuilder.build();
    }

    /**
     * Sends {"reqType":"endAudioStream"} to mark the end of the audio; the socket stays open.
     */
    private void endAudioStream() {
        LOG.info("endAudioStream");
        if (webSocketClient != null) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(REQ_TYPE, REQ_TYPE_END_AUDIO_STREAM);
            webSocketClient.send(jsonObject.toString());
        }
    }

    @Override
    public void cancel() {
        LOG.info("cancel");
        stop();
    }

    @Override
    public void close() {
        LOG.info("close action");
        isRunning.set(false);
        if (webSocketClient != null) {
            // The "close" message is sent before the client is closed, so it is queued ahead of
            // the close.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty(REQ_TYPE, REQ_TYPE_CLOSE);
            webSocketClient.send(jsonObject.toString());
            webSocketClient.close();
        }
    }

    private WebSocketCallback getWebSocketCallBack(String speechRecognizeParams,
            EventListener<SpeechRecognizerResult> eventListener) {
        WebSocketCallback webSocketCallback = new WebSocketCallback() {

            @Override
            public void onOpen(WebSocket webSocket, Response httpResponse) {
                LOG.info("connect success");
                // The start request must be the first message, ahead of any audio from write.
                webSocket.send(speechRecognizeParams);
                isRunning.set(true);
                SpeechRecognizerResult executeResult = new SpeechRecognizerResult();
                executeResult.setCode("0");
                executeResult.setMessage("Connect Success");
                eventListener.onEvent(executeResult);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LOG.info("onMessage");
                Gson gson = new Gson();
                try {
                    SpeechRecognizerResult speechRecognizerResult = gson.fromJson(text, SpeechRecognizerResult.class);
                    // Both codes pass; for example, a message with code "7" and message "bad"
                    // becomes onError(2, "response error 7: bad").
                    if (!"0".equals(speechRecognizerResult.getCode())
                            && !NORMAL_END_STREAM.equals(speechRecognizerResult.getCode())) {
                        String tips = String.format(Locale.ROOT, "response error %s: %s",
                                speechRecognizerResult.getCode(), speechRecognizerResult.getMessage());
                        int errorCode = 2;
                        eventListener.onError(errorCode, tips);
                        isRunning.set(false);
                    } else {
                        eventListener.onEvent(speechRecognizerResult);
                    }
                } catch (JsonSyntaxException e) {
                    isRunning.set(false);
                    LOG.error("parse json error");
                    int errorCode = 2;
                    eventListener.onError(errorCode, "parse json error");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // The WebSocket close code is passed as the error code, so even a normal close
                // arrives as onError(1000, reason).
                int errorCode = code;
                eventListener.onError(errorCode, reason);
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                isRunning.set(false);
                ClearTokenUtil.clearToken(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LOG.error("onFailure");
                // Transport failures use error code 1; server errors and unparsable messages use
                // code 2.
                int errorCode = 1;
                String tips = String.format(Locale.ROOT, "error code: %s , %s", errorCode, t.getMessage());
                eventListener.onError(errorCode, tips);
                isRunning.set(false);
            }

        };
        return webSocketCallback;
    }

    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> eventListener) {
        LOG.info("asr delete");
        if (eventListener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }

        // 格式化请求地址
        String server = okHttpUtils.getVpepUrlV6();
        StringBuilder deleteUrl = new StringBuilder(server);
        deleteUrl.append(SPEECH_RECOGNIZE_DELETE_URL);

        // 请求体参数
        if (deviceId != null) {
            endpoint.getDevice().getBase().setDeviceId(deviceId);
        }
        // The body is a SpeechRecognizeDeleteRequest carrying only the endpoint; CallbackAdapter
        // parses the reply as an ExecuteResult.
        CommonRequest request = new SpeechRecognizeDeleteRequest();
        request.setEndpoint(endpoint);
        Gson gson = new Gson();
        String body = gson.toJson(request);
        okHttpUtils.postWithJson(deleteUrl.toString(), body, headers,
                new CallbackAdapter<>(eventListener, ExecuteResult.class));

    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest,
            EventListener<SpeechRecognizerResult> eventListener) {
        LOG.info("asr start");
        if (eventListener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            // A missing request is reported to the listener with error code 4.
            eventListener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        speechRecognizeRequest.setEndpoint(endpoint);
        // Marks this JSON as the start request, as opposed to the endAudioStream and close control
        // messages.
        speechRecognizeRequest.setReqType(REQ_TYPE_START_ASR);
        Gson gson = new Gson();
        String param = gson.toJson(speechRecognizeRequest);

        // 格式化请求地址
        String server = okHttpUtils.getVpepUrlV6();
        StringBuilder speechRecognizeUrl = new StringBuilder(server);
        speechRecognizeUrl.append(SPEECH_TRANSLATE_URL_V2);
        webSocketClient.connect(speechRecognizeUrl.toString(), headers, getWebSocketCallBack(param, eventListener));

    }

    @Override
    public void stop() {
        LOG.info("stop Recognize");
        // isRunning is cleared before the end message is sent; results arriving afterwards still
        // reach the callback until the socket closes.
        isRunning.set(false);
        endAudioStream();
    }

    @Override
    public void update(Bundle params) {
        // Only logs; the params are not applied.
        LOG.info("update params not implement");
    }

    @Override
    public void write(byte[] bytes) {
        LOG.info("start write");
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        // Sends the audio as a binary frame; a null array is dropped before this.
        webSocketClient.send(bytes);
    }

    @Override
    public void write(Bundle params, byte[] bytes) {
        // The Bundle is ignored; only the bytes are written.
        LOG.info("SpeechRecognizerImpl use this with no params");
        this.write(bytes);
    }
}
