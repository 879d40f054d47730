/*
 * Runs one offline speech recognition job over a WebSocket and later fetches its long-form result
 * over HTTP. start serializes the request, using the endpoint from the constructor, and connects.
 * The callback sends that JSON when the socket opens, sets isRunning and reports a "Connect
 * Success" event. write streams audio bytes, and stop starts a one-thread scheduler. Each second
 * it calls the client's stop until an ACK message sets sendFlag, then closes; after 12 ticks it
 * reports error 10 instead. isRunning, sendFlag, scheduler and listenerForEnd are shared between
 * the socket callbacks, the caller and the scheduler thread. getLongAftResult posts a conversation
 * id to the result URL.
 */
package com.hihonor.intelligent.asr.impl;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.intelligent.adapter.CallbackAdapter;
import com.hihonor.intelligent.asr.interfaces.SpeechOfflineRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.request.SpeechRecognizerResultRequest;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerResult;
import com.hihonor.intelligent.asr.result.SpeechOfflineRecognizerTaskResult;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;

public class SpeechOfflineRecognizerImpl implements SpeechOfflineRecognizer {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechOfflineRecognizerImpl.class);

    /**
     * Close code sent when answering a server-initiated close in onClosing.
     */
    private static final int NORMAL_CLOSURE_CODE = 1000;

    private OkHttpUtils okHttpUtils = OkHttpUtils.getInstance();

    /**
     * close() sets this to null, so write and onStopTick check for null before use.
     */
    private WebSocketClient webSocketClient = new WebSocketClient();

    /**
     * Built once in the constructor and reused for both the WebSocket connect and the HTTP result
     * request.
     */
    private Headers headers;

    private Endpoint endpoint;

    /**
     * Set true only in onOpen; cleared by stop, errors, parse failures, closing and the end of the
     * stop ticks.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    // 标志位，用于判断是否接收到ACK消息
    private volatile boolean sendFlag = false;

    // 线程池，用于执行定时任务
    private volatile ScheduledExecutorService scheduler = null;

    /**
     * Holds the listener from the latest start so the scheduler thread can report "end lost" to
     * it.
     */
    private volatile EventListener<SpeechOfflineRecognizerTaskResult> listenerForEnd = null;

    private static final String SPEECH_OFFLINE_RECOGNIZE_URL_V1 = "/aicloud/voice/asr/v1/audiorecognize";

    private static final String SPEECH_OFFLINE_RESULT_URL_V1 = "/aicloud/voice/asr/v1/offlineresult";

    /**
     * Copies every header from requestParams; with null requestParams the headers stay empty and
     * endpoint stays null.
     */
    public SpeechOfflineRecognizerImpl(RequestParams requestParams) {
        Headers.Builder headersBuilder = new Headers.Builder();
        if (requestParams != null) {
            Map<String, String> headerMap = requestParams.getHeaders();
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headersBuilder.add(entry.getKey(), entry.getValue());
            }
            endpoint = requestParams.getEndpoint();
        }
        headers = headersBuilder.build();
    }

    private WebSocketCallback getWebSocketCallBack(String speechRecognizeParams,
            EventListener<SpeechOfflineRecognizerTaskResult> eventListener) {
        listenerForEnd = eventListener;
        WebSocketCallback webSocketCallback = new WebSocketCallback() {

            @Override
            public void onOpen(WebSocket webSocket, Response httpResponse) {
                LOG.info("asr offline connect success");
                // The request JSON goes out before any audio, so writes made after the
                // connect-success event follow it on the socket.
                webSocket.send(speechRecognizeParams);
                isRunning.set(true);
                SpeechOfflineRecognizerTaskResult executeResult = new SpeechOfflineRecognizerTaskResult();
                executeResult.setCode("0");
                executeResult.setMessage("Connect Success");
                eventListener.onEvent(executeResult);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                LOG.error("onFailure");
                // Transport failures use error code 1; server error codes and unparsable messages
                // use code 2.
                int errorCode = 1;
                String tips = String.format(Locale.ROOT, "error code: %s , %s", errorCode, t.getMessage());

                eventListener.onError(errorCode, tips);
                isRunning.set(false);
                // 断开线程池
                if (scheduler != null) {
                    scheduler.shutdown();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LOG.info("offline onMessage");
                Gson gson = new Gson();
                try {
                    SpeechOfflineRecognizerTaskResult speechRecognizerResult = gson
                            .fromJson(text, SpeechOfflineRecognizerTaskResult.class);
                    // Only code "0" counts as success; a message with code "5" and message "busy"
                    // becomes onError(2, "response error 5: busy").
                    if (!"0".equals(speechRecognizerResult.getCode())) {
                        String tips = String.format(Locale.ROOT, "response error %s: %s",
                                speechRecognizerResult.getCode(), speechRecognizerResult.getMessage());
                        isRunning.set(false);
                        int errorCode = 2;
                        eventListener.onError(errorCode, tips);
                    } else {
                        // ACK messages are not passed to the listener; they only set sendFlag, so
                        // the next stop tick closes the client.
                        if ("ACK".equals(speechRecognizerResult.getResultType())) {
                            sendFlag = true;
                            LOG.info("getResultType is ACK");
                        } else {
                            eventListener.onEvent(speechRecognizerResult);
                        }

                    }
                } catch (JsonSyntaxException e) {
                    isRunning.set(false);
                    LOG.error("parse json error");
                    int errorCode = 2;
                    eventListener.onError(errorCode, "parse json error");
                    // 断开线程池
                    if (scheduler != null) {
                        scheduler.shutdown();
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LOG.info(String.format(Locale.ROOT, "socket closing code : %d , reason: %s", code, reason));
                // Answers the server's close with normal closure code 1000 and shuts down the stop
                // scheduler so no more ticks run.
                webSocket.close(NORMAL_CLOSURE_CODE, "close");
                isRunning.set(false);
                // 断开线程池
                if (scheduler != null) {
                    scheduler.shutdown();
                }
                // Passes the close code and reason on to ClearTokenUtil.
                ClearTokenUtil.clearToken(code, reason);
            }
        };
        return webSocketCallback;
    }

    @Override
    public void close() {
        LOG.info("user do close action");
        // The null check makes a second close do nothing; after close, write logs and returns.
        if (webSocketClient != null) {
            webSocketClient.close();
            webSocketClient = null;
        }
    }

    @Override
    public void getLongAftResult(String conversationId, EventListener<SpeechOfflineRecognizerResult> eventListener) {
        LOG.info("offline asr getLongAftResult");
        if (eventListener == null) {
            LOG.error("EventListener<DetectResult> is null");
            return;
        }
        String server = okHttpUtils.getVpepUrlV6();
        StringBuilder longAftUrl = new StringBuilder(server);
        longAftUrl.append(SPEECH_OFFLINE_RESULT_URL_V1);
        // This check runs after the URL is built; a null id returns without calling the listener.
        if (conversationId == null) {
            LOG.error("conversationId is null");
            return;
        }
        SpeechRecognizerResultRequest speechRecognizerResultRequest = new SpeechRecognizerResultRequest();
        speechRecognizerResultRequest.setConversationId(conversationId);

        // 请求体参数
        Gson gson = new Gson();
        String body = gson.toJson(speechRecognizerResultRequest);
        // CallbackAdapter turns the HTTP response into a SpeechOfflineRecognizerResult for the
        // listener.
        okHttpUtils.postWithJson(longAftUrl.toString(), body, headers,
                new CallbackAdapter<>(eventListener, SpeechOfflineRecognizerResult.class));
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void start(SpeechRecognizerRequest speechRecognizerRequest,
            EventListener<SpeechOfflineRecognizerTaskResult> eventListener) {
        LOG.info("asr offline start");
        if (eventListener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechRecognizerRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            // A missing request is reported to the listener with error code 4.
            eventListener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // Overwrites the caller's request object with the endpoint taken from the constructor.
        speechRecognizerRequest.setEndpoint(endpoint);
        Gson gson = new Gson();
        String param = gson.toJson(speechRecognizerRequest);

        // 格式化请求地址
        String server = okHttpUtils.getVpepUrlV6();
        StringBuilder speechRecognizeUrl = new StringBuilder(server);
        speechRecognizeUrl.append(SPEECH_OFFLINE_RECOGNIZE_URL_V1);
        webSocketClient.connect(speechRecognizeUrl.toString(), headers, getWebSocketCallBack(param, eventListener));

    }

    @Override
    public void stop() {
        // Clearing the flag means an ACK from an earlier session cannot make the first new tick
        // close at once.
        sendFlag = false;
        LOG.info("do stop action," + "send end " + "sendFlag：" + sendFlag);
        isRunning.set(false);
        // Each call shuts down the previous scheduler, then creates a new single-thread scheduler
        // and replaces the field, so the callbacks shut down only the latest one.
        if (scheduler != null) {
            scheduler.shutdown();
        }
        scheduler = Executors.newScheduledThreadPool(1);
        AtomicInteger stopTick = new AtomicInteger();
        AtomicInteger sendEndTimes = new AtomicInteger();
        // Initial delay 0 runs the first tick at once; each later tick starts 1000 ms after the
        // previous one ends.
        scheduler.scheduleWithFixedDelay(() -> onStopTick(stopTick, sendEndTimes), 0, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void write(byte[] bytes) {
        if (bytes == null) {
            LOG.error("write bytes is null");
            return;
        }
        if (webSocketClient == null) {
            LOG.error("write webSocketClient is null");
            return;
        }
        webSocketClient.sendBytesOffline(bytes);
    }

    @Override
    public void write(Bundle params, byte[] bytes) {
        // The Bundle is ignored; only the bytes are written.
        LOG.info("SpeechOfflineRecognizerImpl use this with no params");
        this.write(bytes);
    }

    // 每秒执行一次：收到ACK则关闭连接，否则重发结束标志，达到12次视为结束消息丢失
    private void onStopTick(AtomicInteger stopTick, AtomicInteger sendEndTimes) {
        stopTick.incrementAndGet();
        if (stopTick.get() >= 12) {
            LOG.info("send end 12 times to close sendFlag：" + sendFlag);
            listenerForEnd.onError(10, "end lost");
            close();
            scheduler.shutdown();
            isRunning.set(false);
            return;
        }
        LOG.info("stop sendFlag：" + sendFlag);
        if (!sendFlag) {
            sendEndTimes.incrementAndGet();
            LOG.info("send end times ：" + sendEndTimes);
            // Reads the field once into a local, so a close() on another thread between the check
            // and the call cannot cause a null dereference.
            WebSocketClient client = webSocketClient;
            if (client == null) {
                isRunning.set(false);
                scheduler.shutdown();
                return;
            }
            client.stop();
        } else {
            LOG.info("receive ack to close");
            // close() sets webSocketClient to null, so later writes are dropped.
            close();
            isRunning.set(false);
            scheduler.shutdown();
        }
    }
}
