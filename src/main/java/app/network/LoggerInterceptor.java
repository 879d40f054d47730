/*
 * Logs each outgoing request, its response or its failure through a pluggable sink, with detail
 * chosen by a numeric level and three independent switches. A Builder supplies every setting. Its
 * constructor reads from an empty JSONObject, so it always starts at level 1 with all switches
 * off, and callers adjust its public fields before constructing the interceptor. intercept writes
 * the request line before proceeding down the chain, then logs the formatted response, or logs the
 * failure and rethrows it. setListener adds the event-listener factory to the client only when
 * reporting is on.
 */
package app.network;

import android.support.v4.media.StringHelper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import okhttp3.internal.http.RealInterceptorChain;

import network.kit.ContentTypes;
import network.kit.NetworkLogger;

import network.eventlog.DnsResolver;
import network.eventlog.NetworkLogListener;

import app.common.CommonUtils;
import app.dns3.DnsDao;
import app.engine.api.ResultListener;

import nlu.error.ErrorCodeException;

import interceptor.BaseInterceptor;

/**
 * 日志拦截器，按配置记录请求、响应及错误日志。
 */
public final class LoggerInterceptor extends BaseInterceptor implements ResultListener {
    /**
     * 日志等级，由低到高分别为 NONE(1) < BASIC(2) < HEADERS(3) < BODY(4)。
     */
    public volatile int level;

    /**
     * 日志开关，分别对应于请求、响应及错误日志的选择性输出
     */
    public volatile boolean requestEnabled, responseEnabled, errorEnabled;

    /**
     * 日志输出端
     */
    public DnsResolver logSink;

    /**
     * 格式化处理器，用于按特定格式组装日志内容
     */
    public CommonUtils formatter;

    /**
     * 事件监听工厂，开启上报时注入到客户端构建器
     */
    public NetworkLogListener.Factory eventListenerFactory;
    /**
     * Read only by setListener, so changing it after the client is built does not alter the
     * listener factory already installed.
     */
    public volatile boolean        reportEnabled;

    public LoggerInterceptor(Builder builder) {
        level                 = builder.level;
        requestEnabled        = builder.requestEnabled;
        responseEnabled       = builder.responseEnabled;
        errorEnabled          = builder.errorEnabled;
        logSink               = builder.logSink;
        formatter             = builder.formatter;
        eventListenerFactory  = builder.eventListenerFactory;
        reportEnabled         = builder.reportEnabled;
    }

    @Override
    public final void setListener(OkHttpClient.Builder httpClientBuilder) {
        if (reportEnabled) {
            httpClientBuilder.eventListenerFactory(eventListenerFactory);
        }
    }

    @Override
    public final Response intercept(RealInterceptorChain chain, Request request) throws IOException {
        NetworkLogger.logDebug("DefaultLogStrategy", "[responseInterceptor] start interceptor");

        // Level 1 still calls the sink, with an empty message.
        if (requestEnabled) {
            int currentLevel = level;
            String message;
            if (currentLevel == 1) {
                message = "";
            } else {
                // BODY implies headers; e.g. level 3 writes "-->GET <url>" followed by the headers
                // but no body, and level 2 writes only the method and URL line.
                boolean logBody = (currentLevel == 4);
                boolean logHeaders = logBody || currentLevel == 3;
                StringBuilder builder = StringHelper.newBuilder("-->");
                builder.append(request.method());
                builder.append(' ');
                builder.append(request.url());
                builder.append('\n');
                if (logHeaders) {
                    CommonUtils.appendHeaders(builder, request.headers());
                }
                if (logBody) {
                    RequestBody body = request.body();
                    if (body != null) {
                        MediaType contentType = body.contentType();
                        // A body with no declared content type is still tried; a binary type,
                        // non-UTF-8 bytes or a write error all produce the placeholder instead.
                        String bodyText;
                        // 仅输出文本类型且可按 UTF-8 读取的请求体
                        if (contentType == null || ContentTypes.isText(contentType)) {
                            try {
                                okio.Buffer buffer = new okio.Buffer();
                                // The body is serialized into a local buffer, which is what gets
                                // inspected and decoded.
                                body.writeTo(buffer);
                                if (ContentTypes.isProbablyUtf8(buffer)) {
                                    Charset charset = null;
                                    if (contentType != null) {
                                        // The declared charset wins; UTF-8 is used when the
                                        // content type is absent or names none.
                                        charset = contentType.charset(StandardCharsets.UTF_8);
                                    }
                                    bodyText = buffer.readString(charset == null ? StandardCharsets.UTF_8 : charset);
                                } else {
                                    bodyText = "<Body is omitted>";
                                }
                            } catch (IOException e) {
                                bodyText = "<Body is omitted>";
                            }
                        } else {
                            bodyText = "<Body is omitted>";
                        }
                        builder.append(bodyText);
                        builder.append('\n');
                    }
                }
                message = builder.toString();
            }
            logSink.log(message);
        }

        try {
            // Only the downstream chain call is inside the try, so an error while logging the
            // request is not reported as a failure here.
            Response response = chain.proceed(request);

            if (responseEnabled) {
                // The response is formatted at the level read at this moment, which may differ
                // from the one used for the request line since level is volatile and publicly
                // settable.
                logSink.log(formatter.buildLogMessage(level, response));
            }
            NetworkLogger.logDebug("DefaultLogStrategy", "[responseInterceptor] end interceptor");
            return response;

        } catch (IOException e) {
            if (errorEnabled) {
                StringBuilder builder = new StringBuilder("--> Failure: ");
                String message;
                // Failures carrying an error code are shown as "--> Failure: [code] message",
                // others as "--> Failure: " plus the message, which prints as null when absent.
                if (e instanceof ErrorCodeException) {
                    ErrorCodeException codeException = (ErrorCodeException) e;
                    message = builder.append('[').append(codeException.getCode()).append("] ")
                            .append(codeException.getMessage()).toString();
                } else {
                    message = builder.append(e.getMessage()).toString();
                }
                logSink.log(message);
            }
            NetworkLogger.logWarn("DefaultLogStrategy",
                    StringHelper.newBuilder("[responseInterceptor] catch exception=").append(e.getMessage()).toString());
            // Rethrown after logging so the caller sees the original exception.
            throw e;
        }
    }

    /**
     * 获取拦截器名称
     * @return 拦截器名称
     */
    @Override
    public final String getName() {
        return "logger";
    }

    /**
     * 构建拦截器
     */
    public static final class Builder {
        /**
         * 日志等级，由低到高分别为 NONE(1) < BASIC(2) < HEADERS(3) < BODY(4)，默认 NONE。
         */
        public int level;

        /**
         * 日志输出开关，可按需开启或关闭特定模块的日志输出。
         */
        public boolean requestEnabled, responseEnabled, errorEnabled;
        public boolean     reportEnabled;

        public DnsResolver logSink;
        public CommonUtils formatter;

        public NetworkLogListener.Factory eventListenerFactory;

        /**
         * 使用默认配置创建拦截器的建造器对象。
         */
        public Builder() {
            // Empty object: every opt lookup below returns its default, so level resolves from
            // "NONE" to 1 and all four switches are false.
            JSONObject objectNull = new JSONObject();
            this.level                  = 1;
            this.logSink                = new DnsDao();
            this.formatter              = new CommonUtils();
            this.eventListenerFactory   = new NetworkLogListener.Factory();

            String logLevelString = objectNull.optString("level", "NONE");

            logLevelString = logLevelString.toUpperCase(Locale.ENGLISH);
            // Names map to the ordinal levels; any unrecognised name falls back to 1.
            switch (logLevelString) {
                case "HEADERS":
                    this.level = 3;
                    break;
                case "BASIC":
                    this.level = 2;
                    break;
                case "BODY":
                    this.level = 4;
                    break;
                default:
                    this.level = 1;
                    break;
            }
            this.requestEnabled      = objectNull.optBoolean("requestEnabled", false);
            this.responseEnabled     = objectNull.optBoolean("responseEnabled", false);
            this.errorEnabled        = objectNull.optBoolean("errorEnabled", false);
            this.reportEnabled       = objectNull.optBoolean("reportEnabled", false);
        }
    }
}
