/*
 * Holds one OkHttp WebSocket at a time and sends binary and text frames over it, keeping binary
 * payloads in a bounded queue until the server's open event arrives. connect resets the connected
 * flag and the queue, then opens a socket whose listener forwards every event to the caller's
 * listener and marks the link open after onOpen. send flushes queued payloads in order before its
 * own, and stop sends a text end marker after any queued audio. close requests a normal closure.
 * connect must come before any send, since each send method returns at once while no socket
 * exists.
 */
package com.hihonor.intelligent.websocket;

import okio.ByteString;

import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.http.NetworkMeterEventListener;
import com.hihonor.intelligent.util.HeaderUtil;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * websocket 客户端，负责数据的上传和响应
 */
public class WebSocketClient {

    /**
     * 1000 is the normal-closure status code defined for WebSocket close frames.
     */
    private static final int DEFAULT_SUCCESS = 1000;

    private static final int WEB_SOCKET_TIMEOUT = 30;

    private static final int WEB_SOCKET_PING_INTERVAL = 10;

    private static final int QUEUE_DEFAULT_CAPACITY = 10 * 1024;

    /**
     * Set false by connect and true only after the caller's onOpen returns. It is atomic because
     * OkHttp delivers listener events on its own thread.
     */
    private AtomicBoolean connected = new AtomicBoolean(false);

    private OkHttpClient okHttpClient;

    private WebSocket webSocketClient;

    /**
     * Holds at most 10240 payloads (10 * 1024); add throws IllegalStateException once that many
     * are waiting.
     */
    private Queue<byte[]> requests = new LinkedBlockingQueue<>(QUEUE_DEFAULT_CAPACITY);

    public WebSocketClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(WEB_SOCKET_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(WEB_SOCKET_TIMEOUT, TimeUnit.SECONDS);
        builder.pingInterval(WEB_SOCKET_PING_INTERVAL, TimeUnit.SECONDS);
        // Writes time out after 10 seconds, the ping-interval value, while connect and read allow
        // 30.
        builder.writeTimeout(WEB_SOCKET_PING_INTERVAL, TimeUnit.SECONDS);
        builder.sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(),
                SecureContext.getInstance().getTrustManager());
        builder.hostnameVerifier(SecureContext.getInstance().getHostnameVerifier());
        builder.eventListener(new NetworkMeterEventListener());

        okHttpClient = new OkHttpClient(builder);
    }

    public void close() {
        if (webSocketClient == null) {
            return;
        }
        webSocketClient.close(DEFAULT_SUCCESS, "success");
    }

    /**
     * 通过定制的WebSocket连接远程端点
     *
     * @param url      地址
     * @param headers  请求头
     * @param callback 回调
     */
    public void connect(String url, Headers headers,
        WebSocketListener callback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.headers(headers);

        String traceId = HeaderUtil.getTraceIdValue();
        // header replaces any x-trace-id already present in the given headers.
        builder.header("x-trace-id", traceId);

        Request request = builder.build();
        connected.set(false);
        // Clearing here stops payloads queued for an earlier socket from going out on the new one.
        requests.clear();
        webSocketClient = okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                callback.onClosed(webSocket, code, reason);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                callback.onClosing(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                callback.onFailure(webSocket, t, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                callback.onMessage(webSocket, text);
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                callback.onOpen(webSocket, response);
                // Set after the callback runs, so bytes sent from inside callback.onOpen are still
                // queued and go out with the next send.
                connected.set(true);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                callback.onMessage(webSocket, bytes);
            }
        });
    }

    /**
     * 发送字节，未连接时先缓存
     *
     * @param bytes 字节数据
     */
    public void send(byte[] bytes) {
        if (webSocketClient == null) {
            return;
        }
        if (!connected.get()) {
            requests.add(bytes);
            return;
        }
        sendBuffered();
        ByteString data = ByteString.of(bytes);
        webSocketClient.send(data);
    }

    /**
     * Unlike send(byte[]), drops the payload when the socket is not open and leaves queued
     * payloads unsent.
     */
    public void sendBytesOffline(byte[] bytes) {
        if (webSocketClient == null) {
            return;
        }
        if (!connected.get()) {
            return;
        }
        ByteString data = ByteString.of(bytes);
        webSocketClient.send(data);
    }

    public void stop() {
        if (webSocketClient == null) {
            return;
        }
        // 发送结束标记
        send("--end--");
    }

    /**
     * 发送字符
     *
     * @param query 文本
     */
    public void send(String query) {
        // A null query is ignored. Text is sent without checking the connected flag, unlike byte
        // payloads. Buffered payloads go out ahead of it, so an end marker follows the audio.
        if (webSocketClient != null && query != null) {
            sendBuffered();
            webSocketClient.send(query);
        }
    }

    /**
     * Buffered payloads go out in arrival order ahead of the current one. This happens on the
     * first send after opening; a text send flushes them as well.
     */
    private void sendBuffered() {
        while (!requests.isEmpty()) {
            // poll removes the head, so each queued payload is sent once and the loop ends when
            // the queue is empty.
            ByteString originData = ByteString.of(requests.poll());
            webSocketClient.send(originData);
        }
    }
}
