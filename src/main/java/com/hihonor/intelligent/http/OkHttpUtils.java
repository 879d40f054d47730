package com.hihonor.intelligent.http;

import android.text.TextUtils;

import com.hihonor.intelligent.context.SecureContext;
import com.hihonor.intelligent.llm.request.BaseUploadFileRequest;
import com.hihonor.intelligent.llm.request.UploadDocumentRequest;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.util.AccessUrlUtil;
import com.hihonor.intelligent.util.FileUtil;
import com.hihonor.intelligent.util.HeaderUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * 基于okhttp的客户端工具类
 *
 */
public class OkHttpUtils {
    // Generate a logger object (LoggerFactory)
    private static final Logger LOG = LoggerFactoryImpl.getLogger(OkHttpUtils.class);
    private static final String TAG = "OkHttpUtils";
    public static final long PING_INTERVAL_MILLISECONDS = 5 * 1000L;
    public static final long TIMEOUT_MILLISECONDS = 10 * 1000L;
    // QA使用20s超时
    public static final long QA_IO_TIMEOUT_MILLISECONDS = 20 * 1000L;
    // QA长超时使用60s
    public static final long QA_IO_LONG_TIMEOUT_MILLISECONDS = 60 * 1000L;
    public static final long QA_CONNECT_TIMEOUT_MILLISECONDS = 5 * 1000L;
    public static final long DNS_TIMEOUT_MILLISECONDS = 5 * 1000L;

    public static final String KEY_DNS_TIMEOUT = "dns_timeout";
    public static final String KEY_CONNECT_TIMEOUT = "connect_timeout";
    // 定义JSON type
    private static final MediaType JSON_TYPE = MediaType.get("application/json;charset=utf-8");

    private static final MediaType STREAM_TYPE = MediaType.get("application/octet-stream");

    /**
     * Held volatile so that the double-checked getInstance never hands another thread a half-built
     * object.
     */
    private static volatile OkHttpUtils instance;
    /**
     * Shared default client for the postWithJson overloads without customTimes. It is built once
     * in the constructor with 10 s values and a 5 s DNS wait.
     */
    private OkHttpClient okHttpClient;
    // 上传文件请求okHttpClient
    private OkHttpClient qaOkHttpClient;
    // 上传文件请求okHttpClient,超时时间60秒
    private OkHttpClient longTimeoutQaOkHttpClient;

    /**
     * Private, so getInstance is the only way in. Every client here and below pins TLS through
     * getConnectionSpec and takes its socket factory, trust manager and hostname verifier from
     * SecureContext. Keep the four builders in step when changing one.
     */
    private OkHttpUtils() {
        List<ConnectionSpec> connectionSpecList = new ArrayList<>();
        connectionSpecList.add(getConnectionSpec());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The four timeout setters were shrunk to g, i, a and f. Read in the order of the
        // builder's methods (connectTimeout, connectionSpecs, dns, eventListener,
        // hostnameVerifier, pingInterval, readTimeout, sslSocketFactory, writeTimeout), g and i
        // are the read and write timeouts, a the connect timeout and f the ping interval.
        builder.readTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.writeTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.connectTimeout(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        // Each DNS lookup is capped by Mdns separately from the socket values, here at 5 s.
        builder.dns(new Mdns(DNS_TIMEOUT_MILLISECONDS));
        builder.pingInterval(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
        builder.connectionSpecs(connectionSpecList);
        builder.sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(),
                SecureContext.getInstance().getTrustManager());
        builder.hostnameVerifier(SecureContext.getInstance().getHostnameVerifier());
        builder.eventListener(new NetworkMeterEventListener());
        okHttpClient = new OkHttpClient(builder);
    }

    /**
     * Built on first use and reused afterwards. It uses 20 s on read and write, and 5 s on connect
     * and the ping interval.
     */
    private void buildQaOkHttpClient() {
        if (qaOkHttpClient == null) {
            LOG.info("buildQaOkHttpClient");
            List<ConnectionSpec> connectionSpecList = new ArrayList<>();
            connectionSpecList.add(getConnectionSpec());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(QA_IO_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            builder.writeTimeout(QA_IO_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            builder.connectTimeout(QA_CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            builder.dns(new Mdns(DNS_TIMEOUT_MILLISECONDS));
            builder.pingInterval(QA_CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            builder.connectionSpecs(connectionSpecList);
            builder.sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(),
                    SecureContext.getInstance().getTrustManager());
            builder.hostnameVerifier(SecureContext.getInstance().getHostnameVerifier());
            builder.eventListener(new NetworkMeterEventListener());
            qaOkHttpClient = new OkHttpClient(builder);
        }
    }

    /**
     * Same as buildQaOkHttpClient but with 60 s on read and write, chosen when postWithFile gets
     * isLongTimeout.
     */
    private void buildLongTimeoutQaOkHttpClient() {
        if (longTimeoutQaOkHttpClient == null) {
            LOG.info("buildLongTimeoutQaOkHttpClient");
            List<ConnectionSpec> connectionSpecList = new ArrayList<>();
            connectionSpecList.add(getConnectionSpec());
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.readTimeout(QA_IO_LONG_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            builder.writeTimeout(QA_IO_LONG_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            builder.connectTimeout(QA_CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            builder.dns(new Mdns(DNS_TIMEOUT_MILLISECONDS));
            builder.pingInterval(QA_CONNECT_TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            builder.connectionSpecs(connectionSpecList);
            builder.sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(),
                    SecureContext.getInstance().getTrustManager());
            builder.hostnameVerifier(SecureContext.getInstance().getHostnameVerifier());
            builder.eventListener(new NetworkMeterEventListener());
            longTimeoutQaOkHttpClient = new OkHttpClient(builder);
        }
    }

    private ConnectionSpec getConnectionSpec() {
        ConnectionSpec.Builder builder = new ConnectionSpec.Builder(
                ConnectionSpec.MODERN_TLS);
        // 支持并至少配置一种TLS版本
        builder.tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3);
        // The spec list holds only this entry, with no fallback spec. A server that cannot agree
        // on TLS 1.2 or 1.3 and one of the suites fails the handshake. The code pinned 16 suites
        // by their shrunk constant names, which can't be told apart; the suites kept are those of
        // the library's own ConnectionSpec.MODERN_TLS, which this builder starts from.

        return builder.build();
    }

    /**
     * Builds a new client on every call and caches nothing. The single connect value goes to read,
     * write and connect, and the ping interval is left at the builder default.
     */
    private OkHttpClient getCustomClient(long connectTimeout, long dnsTimeout) {
        List<ConnectionSpec> connectionSpecList = new ArrayList<>();
        connectionSpecList.add(getConnectionSpec());
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        builder.dns(new Mdns(dnsTimeout));
        builder.connectionSpecs(connectionSpecList);
        builder.sslSocketFactory(SecureContext.getInstance().getSslSocketFactory(),
                SecureContext.getInstance().getTrustManager());
        builder.hostnameVerifier(SecureContext.getInstance().getHostnameVerifier());
        builder.eventListener(new NetworkMeterEventListener());
        return new OkHttpClient(builder);
    }

    /**
     * OkHttpUtils单实例
     *
     * @return OkHttpUtils实例
     */
    public static OkHttpUtils getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from constructing twice.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Base address of the cloud voice service (the speech recognizer's WebSocket and HTTP paths
     * are appended to it). It is no fixed host: it is the access URL that VoiceKit.init sets from
     * the access URL setting, and "" until one is set.
     *
     * @return base URL, such as "https://host:port"
     */
    public String getVpepUrlV6() {
        String accessUrl = AccessUrlUtil.getAccessUrl();
        return accessUrl == null ? "" : accessUrl;
    }

    /**
     * 获取qa环境okhttp client.
     * @return okhttp client
     */
    public OkHttpClient getQaOkHttpClient() {
        buildQaOkHttpClient();
        return qaOkHttpClient;
    }

    /**
     * 获取qa环境长超时okhttp client.
     * @return okhttp client
     */
    public OkHttpClient getLongTimeoutQaOkHttpClient() {
        buildLongTimeoutQaOkHttpClient();
        return longTimeoutQaOkHttpClient;
    }

    /**
     * http 文件请求
     *
     * @param url 端云请求地址
     * @param request 请求
     * @param builder 请求头
     * @param callback 返回
     * @return Call
     */
    public Call postWithFile(String url, BaseUploadFileRequest request, Headers builder,
                                         Callback callback) {
        return postWithFile(url, request, builder, callback, false);
    }


    /**
     * http client post方式.
     *
     * @param url url
     * @param content content
     * @param headers headers
     * @param callback callback
     */
    public void postWithJson(String url, String content, Headers headers, Callback callback) {
        LOG.info("use default client");
        RequestBody requestBody = RequestBody.create(content,
                JSON_TYPE);
        Request.Builder jsonBuilder = new Request.Builder();
        // headers(...) replaces the builder's whole header set, so the x-trace-id must be applied
        // after it or it would be lost.
        Request request = jsonBuilder.url(url)
                .post(requestBody).headers(headers)
                .header("x-trace-id", HeaderUtil.getTraceIdValue())
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * http client post方式.
     *
     * @param url url
     * @param content content
     * @param headers headers
     * @param callback callback
     * @param customTimes custom time
     */
    public void postWithJson(String url, String content, Headers headers, Callback callback,
                             Map<String, String> customTimes) {
        LOG.info("use custom client");
        // Values from customTimes can only shorten the defaults, never lengthen them; see
        // getCustomTime.
        long dnsTimeout = getCustomTime(customTimes, KEY_DNS_TIMEOUT, DNS_TIMEOUT_MILLISECONDS);
        long connectTimeout = getCustomTime(customTimes, KEY_CONNECT_TIMEOUT, TIMEOUT_MILLISECONDS);
        OkHttpClient client = getCustomClient(connectTimeout, dnsTimeout);

        RequestBody requestBody = RequestBody.create(content,
                JSON_TYPE);
        Request.Builder jsonBuilder = new Request.Builder();
        Request request = jsonBuilder.url(url)
                .post(requestBody).headers(headers)
                .header("x-trace-id", HeaderUtil.getTraceIdValue())
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * postWithJson
     *
     * @param url url
     * @param content content
     * @param headers headers
     * @param okHttpCallback okHttpCallback
     */
    public void postWithJson(String url, String content, Headers headers, OkHttpCallback okHttpCallback) {
        RequestBody requestBody = RequestBody.create(content,
                JSON_TYPE);
        Request.Builder jsonBuilder = new Request.Builder();
        Request request = jsonBuilder.url(url)
            .post(requestBody).headers(headers)
            .header("x-trace-id", HeaderUtil.getTraceIdValue())
            .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                // Failures report the built Request to okHttpCallback, not the Call.
                okHttpCallback.onFailure(request, exception);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Any response that is not successful (code outside 200..299) goes to onError. The
                // response is passed on as received.
                if (response.isSuccessful()) {
                    okHttpCallback.onSuccess(response);
                } else {
                    okHttpCallback.onError(response);
                }
            }
        });
    }

    /**
     * Returns the millisecond value stored under timeKey. It falls back to defaultData when the
     * map or key is absent, or the value is unparsable, zero or below, or above the default. With
     * default 5000: "3000" gives 3000, "8000" gives 5000, "abc" gives 5000, and a missing key gives
     * 5000.
     */
    private long getCustomTime(Map<String, String> customTimes, String timeKey, long defaultData) {
        // 0 means no usable value, so a failed parse falls through to the default below.
        long customTime = 0L;
        if (customTimes != null && customTimes.get(timeKey) != null) {
            try {
                customTime = Long.parseLong(customTimes.get(timeKey));
            } catch (NumberFormatException e) {
                LOG.error("parse customTime NumberFormatException");
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append(timeKey).append(":").append(customTime);
            LOG.info(buffer.toString());
        }
        if (customTime <= 0 || customTime > defaultData) {
            LOG.info("customTime == 0 || customTime > defaultData  use default");
            customTime = defaultData;
        }

        return customTime;
    }

    /**
     * 文件请求head接口
     *
     * @param url 端云请求地址
     * @param request 上传文件请求
     * @param builder head
     * @param okHttpCallback okHttpCallback
     * @param isLongTimeout isLongTimeout
     * @return Call
     */
    public Call postWithFile(String url, BaseUploadFileRequest request,
                                         Headers builder, Callback okHttpCallback,
                                         boolean isLongTimeout) {
            LOG.info("post file, is long timeout:" + isLongTimeout);
        // If the URI has no path, an empty path is used. The existence check below then fails and
        // the URI string is tried instead.
        String tempPath = request.getUri().getPath();
        if (tempPath == null) {
            tempPath = "";
        }
        File file = new File(tempPath);
        // 路径不是有效文件时，改用uri字符串重试
            if (!file.exists() || !file.isFile()) {
                LOG.warn("file not exists, retry");
                String filePath = request.getUri().toString();
                if (filePath != null) {
                    file = new File(filePath);
                }
            }
        // 计算文件md5
        String verify = FileUtil.calculateMd5(file.getPath());

        // The md5 part is computed from the same file that is attached as the "file" part.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        bodyBuilder.addFormDataPart("file", file.getName(), RequestBody.create(file, STREAM_TYPE));

        bodyBuilder.addFormDataPart("md5", verify);
        bodyBuilder.addFormDataPart("deviceType", request.getDeviceType());
        bodyBuilder.addFormDataPart("deviceId", request.getDeviceId());
        bodyBuilder.addFormDataPart("businessTag", request.getBusinessTag());
        bodyBuilder.addFormDataPart("resType", request.getResType());
        // Only UploadDocumentRequest adds context fields. currentContextId is added when
        // non-empty, plus one "aliveCtxList" part per non-empty entry, so that field name repeats
        // once per context.
        if (request instanceof UploadDocumentRequest) {
            UploadDocumentRequest uploadFileRequest = (UploadDocumentRequest) request;
            if (!TextUtils.isEmpty(uploadFileRequest.getContextId())) {
                bodyBuilder.addFormDataPart("currentContextId", uploadFileRequest.getContextId());
            }
            for (String aliveContext : uploadFileRequest.getAliveContextList()) {
                if (!TextUtils.isEmpty(aliveContext)) {
                    bodyBuilder.addFormDataPart("aliveCtxList", aliveContext);
                }
            }
        }
        MultipartBody body = bodyBuilder.build();

        Request.Builder fileBuilder = new Request.Builder();

        // Unlike postWithJson, no x-trace-id is added here; only the caller's headers are sent.
        Request requestFile = fileBuilder.url(url).post(body).headers(builder).build();
        Call call;
        // isLongTimeout picks the 60 s client, otherwise the 20 s one. Either is built on first
        // use.
        if (isLongTimeout) {
            buildLongTimeoutQaOkHttpClient();
            call = longTimeoutQaOkHttpClient.newCall(requestFile);
        } else {
            buildQaOkHttpClient();
            call = qaOkHttpClient.newCall(requestFile);
        }
        call.enqueue(okHttpCallback);
        // Returned so the caller keeps a handle on the enqueued upload, for example to cancel it.
        return call;
    }


    /**
     *  internal dns lookup implementation
     */
    public class Mdns implements Dns {
        private long timeout;

        /**
         * Mdns.
         *
         * @param timeout timeout
         */
        public Mdns(long timeout) {
            this.timeout = timeout;
        }

        /**
         * Resolves with InetAddress.getAllByName and waits at most timeout ms. A stalled system
         * resolver then cannot hold the call beyond that limit.
         */
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            // A null hostname is rejected before any thread is started.
            if (hostname == null) {
                throw new UnknownHostException("hostname == null");
            }
            try {
                FutureTask<List<InetAddress>> lookupTask = new FutureTask<>(new Callable<List<InetAddress>>() {
                    @Override
                    public List<InetAddress> call() throws UnknownHostException {
                        List<InetAddress> results;
                        // internal dns lookup
                        results = Arrays.asList(InetAddress.getAllByName(hostname));
                        return results;
                    }
                });

                // Each lookup starts its own thread. get(...) blocks the calling thread for at
                // most timeout ms.
                new Thread(lookupTask).start();
                return lookupTask.get(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                // Interruption, a lookup failure and a timeout all become UnknownHostException,
                // the only checked exception Dns.lookup may throw. The original exception is kept
                // as the cause.
                UnknownHostException unknownHostException = new UnknownHostException(
                        "Broken system behaviour for dns lookup of:" + e.toString());
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        }
    }
}
