/*
 * Sends HTTP POST requests to access services with a caller-set timeout and turns each reply into
 * either a JSON string or an IntelliAccessInnerRsp. The public postSync and postSyncV2 check the
 * base URL, append the suffix and hand the work to a shared thread pool, waiting at most timeoutMs
 * for the private overloads. Those overloads call invokePost, which picks the HttpUtils call by
 * the request's runtime type, then read the body and close the response in a finally block.
 * Headers usually come from genUnifiedHttpHeaders, which adds a bearer token to the common
 * AccessHeader map. Subclasses supply only the log tag.
 */
package com.hihonor.intellianalytics.unifiedaccess.base;

import android.text.TextUtils;

import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessByteRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessFileRequest;
import com.hihonor.intellianalytics.unifiedaccess.access.IntelliAccessInnerRsp;
import com.hihonor.intellianalytics.unifiedaccess.auth.data.AccessTokenInfoHolder;
import com.hihonor.intellianalytics.unifiedaccess.http.HttpUtils;
import com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intelligent.util.AccessUrlManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础接入方式
 */
public abstract class AbstractAccessMethod {
    // Http返回码
    private static final String HTTP_CODE = "httpCode";

    // Http返回body
    private static final String RESP_BODY = "respBody";

    /**
     * Size in chars of the read buffer in postSyncV2, so a larger body is read in several passes.
     */
    private static final int RECV_BUF_SIZE = 8 * 1024;

    /**
     * Shared by every call on this instance: its device and app fields are filled once, on the
     * first toMap call, while the trace id is new in each map.
     */
    public final AccessHeader commonAccessHeaders = new AccessHeader();

    public AccessTokenInfoHolder accessTokenInfoHolder = AccessTokenInfoHolder.getInstance();

    /**
     * Null-safe close that logs and swallows IOException, so the finally blocks below cannot throw
     * from here.
     */
    private void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            RunLog.e(getLogTag(), "close: close IOException", e);
        }
    }

    /**
     * 生成统一Http头
     *
     * @param token token字段
     * @return http头
     */
    public Map<String, String> genUnifiedHttpHeaders(String token) {
        // A fresh map on each call, so adding the token does not change commonAccessHeaders, and
        // each request gets its own trace id.
        Map<String, String> unifiedHeaders = commonAccessHeaders.toMap();

        // 组装token
        unifiedHeaders.put("x-token", "Bearer " + token);
        return unifiedHeaders;
    }

    /**
     * 获取接入服务访问地址
     *
     * @param serviceName 服务标识
     * @return 接入服务url    为空时无服务url
     */
    public String getAccessUrl(String serviceName) {
        // Returns whatever AccessUrlManager holds for the name; an empty result makes postSync and
        // postSyncV2 return empty.
        return AccessUrlManager.getInstance().getAccessUrl(serviceName);
    }

    /**
     * 同步post，post服务
     *
     * @param accessUrl 接入服务地址
     * @param uriSuffix 接口参数
     * @param timeoutMs 超时时间
     * @param headers   header字段
     * @param request   请求报文
     * @return 应答报文，格式为{"respBody":"xxx","httpCode":200}；无应答体、异常或超时时返回空
     */
    public Optional<String> postSync(String accessUrl, String uriSuffix, long timeoutMs, Map<String, String> headers,
                                     Object request) {
        // A null or empty base URL returns at once, before any task is submitted.
        if (TextUtils.isEmpty(accessUrl)) {
            RunLog.e(getLogTag(), "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        RunLog.i(getLogTag(), "accessUrl: " + accessUrl);
        // Plain concatenation, so any separating slash must already be in accessUrl or uriSuffix.
        String url = accessUrl + uriSuffix;

        // Resolves to the private three-argument overload; running it on the pool lets this thread
        // bound its wait by timeoutMs.
        Future<Optional<String>> future = ThreadPoolExecutorUtil.getInstance().getThreadPool()
                .submit(() -> postSync(url, headers, request));
        try {
            // On timeout only the wait ends: the future is not cancelled here, so the submitted
            // request keeps running on the pool.
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
        }
        // Reached only after one of the caught exceptions, since a successful get returns from
        // inside the try.
        return Optional.empty();
    }

    /**
     * 同步post，post服务
     *
     * @param accessUrl 接入服务地址
     * @param uriSuffix 接口参数
     * @param timeoutMs 超时时间
     * @param headers   header字段
     * @param request   请求报文
     * @return 应答码与应答内容；无应答体、异常或超时时返回空
     */
    public Optional<IntelliAccessInnerRsp> postSyncV2(String accessUrl, String uriSuffix, long timeoutMs,
                                                      Map<String, String> headers, Object request) {
        if (TextUtils.isEmpty(accessUrl)) {
            RunLog.e(getLogTag(), "postSync: postSync url should not be empty");
            return Optional.empty();
        }
        RunLog.d(getLogTag(), "accessUrl: " + accessUrl);
        String url = accessUrl + uriSuffix;

        // Same flow as postSync, but the task returns the status code and body as an
        // IntelliAccessInnerRsp instead of JSON text.
        Future<Optional<IntelliAccessInnerRsp>> future = ThreadPoolExecutorUtil.getInstance().getThreadPool()
                .submit(() -> postSyncV2(url, headers, request));
        try {
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | ExecutionException | InterruptedException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
        }
        return Optional.empty();
    }

    /**
     * 同步post报文
     *
     * @param url     接入服务url
     * @param headers 头域
     * @param request 请求报文
     * @return 应答
     */
    private Optional<String> postSync(String url, Map<String, String> headers, Object request) {
        Response response = null;
        String responseStr = null;
        try {
            RunLog.i(getLogTag(), "trace id: " + headers.get(AccessHeader.KEY_TRACE_ID));
            // A null or unsupported request leaves response null, which ends in an empty Optional.
            response = invokePost(url, headers, request).orElse(null);
            if (response != null) {
                RunLog.d(getLogTag(), "post complete, response: " + response);

                ResponseBody body = response.body();
                if (body != null) {
                    // Wraps body and status together, e.g. a 200 reply with body ok becomes
                    // {"respBody":"ok","httpCode":200}.
                    JSONObject accessHttpRsp = new JSONObject();
                    accessHttpRsp.put(RESP_BODY, body.string());
                    accessHttpRsp.put(HTTP_CODE, response.code());
                    responseStr = accessHttpRsp.toString();
                }
            }
        } catch (IOException | JSONException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
        } finally {
            // Closing the response also releases its body, on every path, including after an
            // exception.
            close(response);
        }
        return Optional.ofNullable(responseStr);
    }

    /**
     * 同步post报文
     *
     * @param url     接入服务url
     * @param headers 头域
     * @param request 请求报文
     * @return 应答
     */
    private Optional<IntelliAccessInnerRsp> postSyncV2(String url, Map<String, String> headers, Object request) {
        Response response = null;
        IntelliAccessInnerRsp rspInfo = null;
        try {
            RunLog.i(getLogTag(), "trace id: " + headers.get(AccessHeader.KEY_TRACE_ID));
            response = invokePost(url, headers, request).orElse(null);
            if (response != null) {
                RunLog.d(getLogTag(), "post complete, response: " + response);

                ResponseBody body = response.body();
                // Returns empty; the finally block still closes the response.
                if (body == null) {
                    return Optional.ofNullable(rspInfo);
                }

                // contentLength is -1 when the length is unknown, so it is only logged and never
                // used to size the buffer.
                RunLog.d(getLogTag(), "read input stream start, length = " + body.contentLength());
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new BufferedInputStream(body.source().inputStream())))) {
                    // 读取响应内容
                    StringBuilder builder = new StringBuilder();
                    char[] buf = new char[RECV_BUF_SIZE];
                    int len;
                    // Reads until end of stream and appends only the len chars actually filled,
                    // e.g. a 20000-char body can arrive as 8192, 8192 and 3616.
                    while ((len = reader.read(buf, 0, RECV_BUF_SIZE)) != -1) {
                        builder.append(buf, 0, len);
                    }
                    // Built only after the whole body is read; an IOException mid-read leaves
                    // rspInfo null, and the result is empty.
                    rspInfo = new IntelliAccessInnerRsp(response.code(), builder.toString());
                }
            }
        } catch (IOException e) {
            RunLog.e(getLogTag(), "postSync " + e.getClass().getSimpleName(), e);
        } finally {
            close(response);
        }

        return Optional.ofNullable(rspInfo);
    }

    /**
     * Dispatches on runtime type: a String goes to post, a file request to postFiles and a byte
     * request to postBytes; null fails every instanceof check and falls through to the warning.
     */
    private Optional<Response> invokePost(String url, Map<String, String> headers, Object request) {
        if (request instanceof String) {
            return Optional.ofNullable(HttpUtils.getInstance().post(url, headers, (String) request));
        }
        if (request instanceof IntelliAccessFileRequest) {
            return Optional
                    .ofNullable(HttpUtils.getInstance().postFiles(url, headers, ((IntelliAccessFileRequest) request)));
        }
        if (request instanceof IntelliAccessByteRequest) {
            return Optional
                    .ofNullable(HttpUtils.getInstance().postBytes(url, headers, ((IntelliAccessByteRequest) request)));
        }
        RunLog.w(getLogTag(), "unsupported request type when invokePost");
        return Optional.empty();
    }

    /**
     * Tag used in every log line this class writes.
     */
    public abstract String getLogTag();
}
