/*
 * Streams audio to a cloud speech recognition service over a WebSocket, and offers an HTTP delete
 * request. The constructor copies the caller's headers and endpoint once, and both start and
 * delete reuse them. start adds the endpoint to the request, serializes it to JSON, and connects
 * to the gateway domain plus the recognize path. The callback sends that JSON as the first frame
 * once the socket opens, then reports success. Incoming text frames are parsed as results: a
 * nonzero code or bad JSON becomes error 2, and a transport failure becomes error 1. write, stop
 * and close forward to one shared WebSocketClient.
 */
package com.hihonor.intelligent.asr.impl;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechWithDetectRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizeDeleteRequest;
import com.hihonor.intelligent.asr.request.SpeechWithDetectRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechWithDetectRecognizerResult;
import com.hihonor.intelligent.bean.CommonRequest;
import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.OkHttpUtils;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.ClearTokenUtil;
import com.hihonor.intelligent.voicekit.VoiceKitContext;
import com.hihonor.intelligent.websocket.WebSocketCallback;
import com.hihonor.intelligent.websocket.WebSocketClient;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * 语音识别服务实现类
 *
 */
public class SpeechWithDetectRecognizerImpl implements SpeechWithDetectRecognizer {

    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechWithDetectRecognizerImpl.class);

    private static final String SPEECH_RECOGNIZE_DELETE_URL = "/aicloud/voice/asr/v1/delete";
    private static final String SPEECH_TRANSLATE_URL_V1 = "/aicloud/voice/asr/v1/recognize";
    /**
     * 1000 is the WebSocket normal-closure status code.
     */
    private static final int NORMAL_CLOSURE_CODE = 1000;

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();
    /**
     * Built once in the constructor and sent with both the socket connect and the delete POST.
     */
    private Headers headers;
    /**
     * The same object is serialized into every start and delete request, so a device id set by
     * delete also appears in later start requests.
     */
    private Endpoint endpoint;

    /**
     * True from socket open until an error, a server close, a failure or close; stop leaves it
     * unchanged.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * One client per instance, reused by every start call.
     */
    private WebSocketClient webSocketClient = new WebSocketClient();

    public SpeechWithDetectRecognizerImpl(RequestParams requestParams) {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (requestParams != null) {
            Map<String, String> headersMap = requestParams.getHeaders();
            for (Map.Entry<String, String> header : headersMap.entrySet()) {
                headersBuilder.add(header.getKey(), header.getValue());
            }
        }
        this.headers = headersBuilder.build();
        this.endpoint = requestParams.getEndpoint();
    }

    private WebSocketCallback getWebSocketCallBack(String speechRecognizeParams,
            EventListener<SpeechWithDetectRecognizerResult> eventListener) {

        // Each start gets its own callback, which captures that call's JSON parameters and
        // listener.
        return new WebSocketCallback() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                LOG.info("connect success");
                // The request JSON goes out as the first frame, before any audio, and isRunning
                // turns true only after it is sent.
                webSocket.send(speechRecognizeParams);
                isRunning.set(true);
                SpeechWithDetectRecognizerResult speechRecognizerResult =
                        new SpeechWithDetectRecognizerResult();
                speechRecognizerResult.setCode("0");
                speechRecognizerResult.setMessage("Connect Success");
                eventListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LOG.info("onMessage");
                Gson gson = new Gson();
                try {
                    SpeechWithDetectRecognizerResult speechRecognizerResult =
                            gson.fromJson(text, SpeechWithDetectRecognizerResult.class);

                    // Only code "0" reaches onEvent; for example, code "5" with message "bad"
                    // becomes onError(2, "response error 5: bad") and ends the session flag.
                    if (!"0".equals(speechRecognizerResult.getCode())) {
                        String errorMsg =
                                String.format(Locale.ROOT, "response error %s: %s",
                                        speechRecognizerResult.getCode(), speechRecognizerResult.getMessage());
                        eventListener.onError(2, errorMsg);
                        isRunning.set(false);
                        return;
                    }
                    eventListener.onEvent(speechRecognizerResult);
                } catch (JsonSyntaxException e) {
                    isRunning.set(false);
                    LOG.error("parse json error");
                    eventListener.onError(2, "parse json error");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Answers the server's close with a normal closure, then passes the close code and
                // reason to the token clean-up.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                isRunning.set(false);
                ClearTokenUtil.clearToken(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LOG.error("onFailure");
                // Transport failures use code 1, both in the text and in the onError code, with
                // the throwable's message appended.
                String errorMsg =
                        String.format(Locale.ROOT, "error code: %s , %s", 1,
                                t.getMessage());
                eventListener.onError(1, errorMsg);
                isRunning.set(false);
            }

        };

    }

    @Override
    public void close() {
        LOG.info("close");
        isRunning.set(false);
        if (webSocketClient != null) {
            webSocketClient.close();
        }
    }

    @Override
    public void delete(String devId, EventListener<ExecuteResult> eventListener) {
        LOG.info("asr delete");
        if (eventListener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }

        // The delete URL is the gateway domain plus the delete path, sent as an HTTP POST rather
        // than over the socket.
        String requestUrl = VoiceKitContext.getInstance().getApiGatewayDomain()
                + SPEECH_RECOGNIZE_DELETE_URL;

        // A non-null devId overwrites the device id on the shared endpoint, and the new value
        // stays for later requests.
        if (devId != null) {
            endpoint.getDevice().getBase().setDeviceId(devId);
        }

        CommonRequest deleteRequest = new SpeechRecognizeDeleteRequest();
        deleteRequest.setEndpoint(endpoint);

        Gson gson = new Gson();
        String requestParams = gson.toJson(deleteRequest);
        // CallbackAdapter parses the reply as an ExecuteResult for the given listener.
        okHttpUtils.postWithJson(requestUrl, requestParams, headers,
                new CallbackAdapter<ExecuteResult>(eventListener, ExecuteResult.class));
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * 启动语音识别
     *
     * @param speechRecognizeRequest speechRecognizeRequest
     * @param eventListener          eventListener
     */
    @Override
    public void start(SpeechWithDetectRecognizerRequest speechRecognizeRequest,
                      EventListener<SpeechWithDetectRecognizerResult> eventListener) {
        LOG.info("asr start");
        if (eventListener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            eventListener.onError(4, "speechRecognizeRequest is null");
            return;
        }

        // The caller's request object is changed to carry this instance's endpoint before
        // serialization.
        speechRecognizeRequest.setEndpoint(endpoint);
        Gson gson = new Gson();
        String speechRecognizeParams = gson.toJson(speechRecognizeRequest);

        String requestUrl = VoiceKitContext.getInstance().getApiGatewayDomain()
                + SPEECH_TRANSLATE_URL_V1;
        // The JSON is not sent here; onOpen sends it once the connection succeeds.
        webSocketClient.connect(requestUrl, headers,
                getWebSocketCallBack(speechRecognizeParams, eventListener));
    }

    @Override
    public void stop() {
        LOG.info("stop Recognize");
        if (webSocketClient != null) {
            // isRunning is not cleared here; it stays true until the server closes the socket or
            // an error or failure arrives.
            webSocketClient.stop();
        }
    }

    @Override
    public void write(byte[] bytes) {
        LOG.info("start write");
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        // The bytes go to the shared client unchanged; no check is made that a socket is open.
        webSocketClient.send(bytes);
    }

    @Override
    public void write(Bundle bundle, byte[] bytes) {
        // The bundle is ignored and only the audio bytes are sent.
        LOG.info("SpeechWithDetectRecognizerImpl use this with no params");
        write(bytes);
    }
}
