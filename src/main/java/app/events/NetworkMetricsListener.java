/*
 * Collects timing for each OkHttp call and turns it into stage durations that are logged and
 * reported. Each OkHttp callback stores System.currentTimeMillis() in its own timestamp field, and
 * a 0 means the event never fired. When the call finishes, callEnd or callFailed derives the
 * durations and sends an event through ReportStore and ReportExecutor. It also hands a
 * NetworkMetrics object to an optional CustomerEventReportListener, logs a summary and clears the
 * timestamps. The nested Factory returns a new instance on every create, so these mutable fields
 * belong to one call. The compute methods must run before the report and log methods, because
 * those only read the computed fields.
 */
package app.events;

import android.content.Context;

import com.hihonor.intellianalytics.unifiedaccess.http.CustomerEventReportListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import metrics.NetworkMetrics;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import report.DatabaseSaveTask;
import report.EventReporter;
import report.ReportExecutor;
import report.ReportTask;
import store.ReportStore;
import network.kit.NetworkLogger;
import network.kit.NetworkUtils;

/**
 * 网络监听解析类
 *
 */
public final class NetworkMetricsListener extends EventListener {
    /**
     * The raw timestamp fields are wall-clock milliseconds written by their matching callback. The
     * duration methods read a value of 0 as "stage not reached" and switch to a fallback, so
     * resetTimestamps must set them back to 0.
     */
    public long callStartTime;

    public long callFailedTime;

    public long callEndTime;

    /**
     * queueWaitingTime is a derived value, like proxySelectTime, dnsTime, the tcp and tls times,
     * callTotalTime and every *Duration field. No callback writes these; the compute methods fill
     * them in. resetTimestamps does not clear them, so they keep the last computed value.
     */
    public long queueWaitingTime;

    public long proxySelectStartTime;

    public long proxySelectTime;

    public long proxySelectEndTime;

    public long dnsStartTime;

    public long dnsTime;

    public long dnsEndTime;

    public long connectStartTime;

    public long tcpConnectionTime;

    public long connectFailedTime;

    public long secureConnectStartTime;

    public long tlsConnectionTime;

    public long secureConnectEndTime;

    public long connectEndTime;

    public long totalConnectionDuration;

    public long clientProcessingDuration;

    public long requestHeadersStartTime;

    public long requestSendingDuration;

    public long requestHeadersEndTime;

    public long requestFailedTime;

    public long requestBodyEndTime;

    public long serverProcessingDuration;

    public long responseHeadersStartTime;

    public long responseReceivingDuration;

    public long responseHeadersEndTime;

    public long responseFailedTime;

    public long responseBodyEndTime;

    public long responseBodyParsingDuration;

    public long callTotalTime;

    /**
     * Set in responseHeadersEnd. callEnd treats a non-null value as proof that a response arrived,
     * and reportSuccess reads the request, code and protocol from it. resetTimestamps does not
     * clear it.
     */
    public Response response;

    public Context context;

    /**
     * Optional. When it is null, reportResult returns before building any NetworkMetrics.
     */
    public CustomerEventReportListener reportListener;

    public NetworkMetricsListener(Context context) {
        this.context = context;
    }

    /**
     * Callers set the public listener field after construction. create copies it into each new
     * instance only when it is non-null, so changing it later affects only calls created
     * afterwards.
     */
    public static final class Factory implements EventListener.Factory {
        public Context context;
        public CustomerEventReportListener listener;
    
        /**
         * EventListener Factory
         *
         * @param context android context
         */
        public Factory(Context context) {
            this.context = context;
        }
        @Override
        public final EventListener create(Call call) {
            NetworkMetricsListener networkMetricsListener = new NetworkMetricsListener(context);
            CustomerEventReportListener tempListener = this.listener;
            if (tempListener != null) {
                networkMetricsListener.reportListener = tempListener;
            }
            return networkMetricsListener;
        }
    }

    /**
     * Anchors callTotalTime and queueWaitingTime. It is also the last fallback for the DNS start
     * in computePublicDuration.
     */
    @Override
    public final void callStart(Call call) {
        this.callStartTime = System.currentTimeMillis();
    }

    /**
     * Reports only when a response was stored. The order matters: compute the durations, send both
     * reports that read them, log, then reset. Any exception is caught and logged so metric errors
     * do not escape into the call. If one is thrown midway, the later steps, including the reset,
     * are skipped.
     */
    @Override
    public final void callEnd(Call call) {
        this.callEndTime = System.currentTimeMillis();
        try {
            if (this.response != null) {
                computeSuccessDurations();
                reportSuccess();
                reportResult(true);
                logSummary("正常结束");
                resetTimestamps();
            }
        } catch (Exception e) {
            NetworkLogger.logError("NetworkKitEvenListener", e.toString());
        }
    }

    /**
     * Reports whether or not a response exists, and passes the exception so its class name goes
     * into the event. callEndTime is normally still 0 here, so computeFailureDurations takes
     * callFailedTime as the end of the call.
     */
    @Override
    public final void callFailed(Call call, IOException exception) {
        this.callFailedTime = System.currentTimeMillis();
        NetworkLogger.logError("NetworkKitEvenListener",
            "callFailed:exception=" + exception.getMessage());
        try {
            computeFailureDurations();
            reportFailure(call, exception);
            reportResult(Boolean.FALSE);
            logSummary("失败结束");
            resetTimestamps();
        } catch (Exception e) {
            NetworkLogger.logError("NetworkKitEvenListener", e.toString());
        }
    }

    /**
     * This callback and the ones below only record a timestamp. Nothing is computed until callEnd
     * or callFailed.
     */
    @Override
    public final void dnsStart(Call call, String domainName) {
        this.dnsStartTime = System.currentTimeMillis();
    }

    @Override
    public final void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        this.dnsEndTime = System.currentTimeMillis();
    }

    @Override
    public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        this.connectStartTime = System.currentTimeMillis();
    }

    @Override
    public final void secureConnectStart(Call call) {
        this.secureConnectStartTime = System.currentTimeMillis();
    }

    @Override
    public final void secureConnectEnd(Call call, Handshake handshake) {
        this.secureConnectEndTime = System.currentTimeMillis();
    }

    @Override
    public final void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        this.connectEndTime = System.currentTimeMillis();
    }

    /**
     * If another route is tried, the next connectStart overwrites connectStartTime, so connection
     * durations cover only the last attempt.
     */
    @Override
    public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol,
                              IOException exception) {
        this.connectFailedTime = System.currentTimeMillis();
    }

    @Override
    public final void requestHeadersStart(Call call) {
        this.requestHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public final void requestHeadersEnd(Call call, Request request) {
        this.requestHeadersEndTime = System.currentTimeMillis();
    }

    @Override
    public final void requestBodyEnd(Call call, long byteCount) {
        this.requestBodyEndTime = System.currentTimeMillis();
    }

    @Override
    public final void requestFailed(Call call, IOException exception) {
        this.requestFailedTime = System.currentTimeMillis();
    }

    @Override
    public final void responseHeadersStart(Call call) {
        this.responseHeadersStartTime = System.currentTimeMillis();
    }

    /**
     * Besides the timestamp, it keeps the response that callEnd and reportSuccess depend on.
     */
    @Override
    public final void responseHeadersEnd(Call call, Response response) {
        this.responseHeadersEndTime = System.currentTimeMillis();
        this.response = response;
    }

    @Override
    public final void responseBodyEnd(Call call, long byteCount) {
        this.responseBodyEndTime = System.currentTimeMillis();
    }

    @Override
    public final void responseFailed(Call call, IOException exception) {
        this.responseFailedTime = System.currentTimeMillis();
    }

    @Override
    public final void proxySelectStart(Call call, HttpUrl url) {
        this.proxySelectStartTime = System.currentTimeMillis();
    }

    @Override
    public final void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        this.proxySelectEndTime = System.currentTimeMillis();
    }

    /**
     * Clears only the raw timestamps. Derived durations and the response keep their values. Both
     * terminal paths call it last.
     */
    public final void resetTimestamps() {
        this.callStartTime = 0;
        this.callEndTime = 0;
        this.callFailedTime = 0;
        this.dnsStartTime = 0;
        this.dnsEndTime = 0;
        this.connectStartTime = 0;
        this.connectEndTime = 0;
        this.connectFailedTime = 0;
        this.secureConnectStartTime = 0;
        this.secureConnectEndTime = 0;
        this.requestHeadersStartTime = 0;
        this.requestHeadersEndTime = 0;
        this.requestFailedTime = 0;
        this.requestBodyEndTime = 0;
        this.responseHeadersStartTime = 0;
        this.responseHeadersEndTime = 0;
        this.responseFailedTime = 0;
        this.responseBodyEndTime = 0;
        this.proxySelectStartTime = 0;
        this.proxySelectEndTime = 0;
    }

    /**
     * Worked example: connectStart 100, connectEnd 150, headersStart 152, headersEnd 153, no body
     * (bodyEnd 0), responseHeadersStart 253, responseBodyEnd 300, callEnd 305. That gives
     * connection 50, client 2, sending 1, server 100, receiving 47 and parsing 5.
     */
    public final void computeSuccessDurations() {
        computePublicDuration();
        this.callTotalTime = this.callEndTime - this.callStartTime;
        this.totalConnectionDuration = this.connectEndTime - this.connectStartTime;
        // When connect events did not fire, as on a reused connection, connectEndTime is 0. The
        // header start is then subtracted from itself, giving 0, and totalConnectionDuration is
        // also 0 - 0.
        this.clientProcessingDuration =
            this.requestHeadersStartTime - (this.connectEndTime == 0 ? this.requestHeadersStartTime : this.connectEndTime);
        this.requestSendingDuration =
            this.requestBodyEndTime == 0
                ? this.requestHeadersEndTime - this.requestHeadersStartTime
                : this.requestBodyEndTime - this.requestHeadersStartTime;
        this.serverProcessingDuration =
            this.responseHeadersStartTime - (this.requestBodyEndTime == 0 ? this.requestHeadersEndTime
                : this.requestBodyEndTime);
        this.responseReceivingDuration =
            this.responseBodyEndTime == 0
                ? this.responseHeadersEndTime - this.responseHeadersStartTime
                : this.responseBodyEndTime - this.responseHeadersStartTime;
        this.responseBodyParsingDuration =
            this.callEndTime - (this.responseBodyEndTime == 0 ? this.responseHeadersEndTime : this.responseBodyEndTime);
    }

    // On failure, stages that were never reached fall back to the timestamps of neighbouring stages
    public final void computeFailureDurations() {
        computePublicDuration();
        // callEnd normally does not fire on failure, so callFailedTime closes the call. For
        // example, start 1000 and failure 1800 give 800.
        this.callTotalTime = (this.callEndTime == 0 ? this.callFailedTime : this.callEndTime) - this.callStartTime;
        // The connection end falls back to connectFailedTime, then to connectStartTime. Start 200
        // and failure 260 give 60; if neither end fired, the result is 0.
        this.totalConnectionDuration = (this.connectEndTime == 0 ?
            this.connectFailedTime == 0 ? this.connectStartTime : this.connectFailedTime :
            this.connectEndTime) - this.connectStartTime;
        // Both sides of client processing fall back. If connect failed at 260 and headers never
        // started, both sides become 260 and the result is 0. With connectEnd 280 and headers
        // starting at 300, the result is 20.
        long requestHeadersStart = this.requestHeadersStartTime == 0 ?
            this.connectEndTime == 0 ? this.connectFailedTime : this.connectEndTime :
            this.requestHeadersStartTime;
        long connectEnd = this.connectEndTime == 0 ?
            this.connectFailedTime == 0 ? this.requestHeadersStartTime : this.connectFailedTime :
            this.connectEndTime;
        this.clientProcessingDuration = requestHeadersStart - connectEnd;
        // The end falls back from body end to headers end to requestFailedTime. The start is the
        // raw requestHeadersStartTime with no fallback. Headers starting at 300 and a request
        // failure at 340 give 40.
        this.requestSendingDuration =
            (this.requestBodyEndTime == 0
                ? this.requestHeadersEndTime == 0 ? this.requestFailedTime : this.requestHeadersEndTime
                : this.requestBodyEndTime) - this.requestHeadersStartTime;
        // The response start and the request end share the same fallback chain. When no response
        // headers started, both sides are equal and server time is 0. A body sent at 320 and a
        // response starting at 500 give 180.
        long responseHeadersStartTime = this.responseHeadersStartTime == 0 ?
            this.requestBodyEndTime == 0 ?
                this.requestHeadersEndTime == 0 ? this.requestFailedTime : this.requestHeadersEndTime :
                this.requestBodyEndTime : this.responseHeadersStartTime;
        long requestBodyEnd =
            this.requestBodyEndTime == 0 ? this.requestHeadersEndTime == 0 ? this.requestFailedTime
                : this.requestHeadersEndTime : this.requestBodyEndTime;
        this.serverProcessingDuration = responseHeadersStartTime - requestBodyEnd;
        // The response end falls back from body end to headers end to responseFailedTime.
        // startTime repeats the response-start chain above. If the end chain is still 0, the start
        // is used, giving 0. Headers starting at 500 and failing at 530 give 30.
        long responseBodyEndTime = this.responseBodyEndTime == 0 ?
            this.responseHeadersEndTime == 0 ? this.responseFailedTime : this.responseHeadersEndTime :
            this.responseBodyEndTime;
        long startTime = this.responseHeadersStartTime == 0 ?
            this.requestBodyEndTime == 0 ?
                this.requestHeadersEndTime == 0 ? this.requestFailedTime : this.requestHeadersEndTime :
                this.requestBodyEndTime : this.responseHeadersStartTime;
        this.responseReceivingDuration = (responseBodyEndTime == 0 ? startTime : responseBodyEndTime) - startTime;
        // The call end falls back to the response end chain. The start uses that same chain with
        // callEndTime as its last resort. So whenever callEnd did not fire, both sides are equal
        // and parsing time is 0.
        long prevCallTotalTime = this.callEndTime == 0 ?
            this.responseBodyEndTime == 0 ?
                this.responseHeadersEndTime == 0 ? this.responseFailedTime : this.responseHeadersEndTime :
                this.responseBodyEndTime : this.callEndTime;
        long prevResponseHeadersStartTime = this.responseBodyEndTime == 0 ?
            this.responseHeadersEndTime == 0 ?
                this.responseFailedTime == 0 ? this.callEndTime : this.responseFailedTime :
                this.responseHeadersEndTime :
            this.responseBodyEndTime;
        this.responseBodyParsingDuration = prevCallTotalTime - prevResponseHeadersStartTime;
    }

    /**
     * Shared by the success and failure paths, and called first by both. proxySelectTime and
     * dnsTime are plain differences, so they are 0 when neither event fired.
     */
    public final void computePublicDuration() {
        this.proxySelectTime = this.proxySelectEndTime - this.proxySelectStartTime;
        // The DNS start falls back to the proxy end, then the proxy start, then callStartTime.
        // With callStart 1000, no DNS and proxySelectEnd 1003, queue waiting is 3. With none of
        // these events it is 0.
        long dnsStartTime = this.dnsStartTime == 0 ? this.proxySelectEndTime == 0 ?
            this.proxySelectStartTime == 0 ? this.callStartTime : this.proxySelectStartTime :
            this.proxySelectEndTime : this.dnsStartTime;
        this.queueWaitingTime = dnsStartTime - this.callStartTime;
        this.dnsTime = this.dnsEndTime - this.dnsStartTime;
        // The TCP end is the TLS start if a handshake began, otherwise connectEnd, otherwise
        // connectStart (giving 0). Connect starting at 100 and TLS starting at 140 give 40.
        long startTime = this.secureConnectStartTime == 0 ? this.connectEndTime == 0 ?
            this.connectStartTime : this.connectEndTime : this.secureConnectStartTime;
        this.tcpConnectionTime = startTime - this.connectStartTime;
        // The TLS end falls back to the TLS start, so no handshake, or one that never finished,
        // gives 0.
        this.tlsConnectionTime = (this.secureConnectEndTime == 0 ?
            this.secureConnectStartTime : this.secureConnectEndTime) - this.secureConnectStartTime;
    }

    /**
     * Reads only derived fields, so a compute method must run first. stateEvent is added as the
     * last line, and the whole summary is logged at debug level.
     */
    public final void logSummary(String stateEvent) {
        StringBuilder builder1 = new StringBuilder();
        builder1.append("\n 调用请求总体耗时（调用开始到结束）:").append(this.callTotalTime).append("(ms)");
        builder1.append("\n 路由选择时间（从路由代理开始到结束）：").append(this.proxySelectTime).append("(ms)");
        builder1.append("\n 队列等待时长（从Call开始到DNS解析开始）：").append(this.queueWaitingTime)
            .append("(ms)");
        builder1.append("\n DNS解析时长（DNS从开始到结束）：").append(this.dnsTime)
            .append("(ms)");
        builder1.append("\n TCP连接时长（连接开始到TLS的开始）：").append(this.tcpConnectionTime)
            .append("(ms)");
        builder1.append("\n TLS连接时长（TLS开始到TLS结束）：").append(this.tlsConnectionTime)
            .append("(ms)");
        builder1.append("\n 连接总时长（连接开始到连接结束）：").append(this.totalConnectionDuration)
            .append("(ms)");
        builder1.append("\n 客户端处理请求时长（连接结束到请求头发送开始）：").append(this.clientProcessingDuration)
            .append("(ms)");
        builder1.append("\n 请求发送时长（请求头发送开始到请求体发送结束）：").append(this.requestSendingDuration)
            .append("(ms)");
        builder1.append("\n 服务器处理时长（请求体发送结束到响应开始时间）：").append(this.serverProcessingDuration)
            .append("(ms)");
        builder1.append("\n 响应应答时间（响应接收时长,响应头开始到响应体结束）：").append(this.responseReceivingDuration)
            .append("(ms)");
        builder1.append("\n 响应体解析时间（响应体应答结束到调用结束时间）：").append(this.responseBodyParsingDuration)
            .append("(ms)");
        builder1.append("\n 请求结束状态：").append(stateEvent);
        NetworkLogger.logDebug("NetworkKitEvenListener",
            ">>>>Message generalization<<<<" + builder1);
    }

    /**
     * Copies the twelve derived durations into a NetworkMetrics. It then calls onSuccessInfo or
     * onFailInfo depending on the flag.
     */
    public final void reportResult(Boolean isSuccess) {
        if (this.reportListener == null) {
            return;
        }
        NetworkMetrics.NetworkMetricsBuilder networkMetricsBuilder = new NetworkMetrics.NetworkMetricsBuilder();
        networkMetricsBuilder.callTotalTime = this.callTotalTime;
        networkMetricsBuilder.proxySelectTime = this.proxySelectTime;
        networkMetricsBuilder.queueWaitingTime = this.queueWaitingTime;
        networkMetricsBuilder.dnsTime = this.dnsTime;
        networkMetricsBuilder.tcpConnectionTime = this.tcpConnectionTime;
        networkMetricsBuilder.tlsConnectionTime = this.tlsConnectionTime;
        networkMetricsBuilder.totalConnectionDuration = this.totalConnectionDuration;
        networkMetricsBuilder.clientProcessingDuration = this.clientProcessingDuration;
        networkMetricsBuilder.requestSendingDuration = this.requestSendingDuration;
        networkMetricsBuilder.serverProcessingDuration = this.serverProcessingDuration;
        networkMetricsBuilder.responseReceivingDuration = this.responseReceivingDuration;
        networkMetricsBuilder.responseBodyParsingDuration = this.responseBodyParsingDuration;
        NetworkMetrics networkMetrics = new NetworkMetrics(networkMetricsBuilder);

        if (isSuccess) {
            this.reportListener.onSuccessInfo(networkMetrics);
        } else {
            this.reportListener.onFailInfo(networkMetrics);
        }
    }

    /**
     * The URL is cut at its first '?', so ".../items?page=2" is reported as ".../items". A null
     * URL is logged and nothing is reported.
     */
    public final void reportSuccess() {
        String requestUrl = null;
        String url = this.response.request.url.url;
        if (url != null) {
            int index = url.indexOf("?");
            if (index != -1) {
                url = url.substring(0, index);
            }
            requestUrl = url;
        }
        if (requestUrl == null) {
            NetworkLogger.logDebug("NetworkKitEvenListener", "The request url is null.");
            return;
        }

        ReportStore store = ReportStore.getInstance(this.context);
        // The event id here is the success id; reportFailure uses its own id. The status code is
        // prefixed, so 200 becomes "code_200".
        EventReporter.ReportEventBuilder builder = store.new ReportEventBuilder("885601010011");
        builder.addProperty("Url", requestUrl);
        builder.addProperty("Method", this.response.request.method);
        builder.addProperty("Code", "code_" + this.response.code);
        builder.addProperty("Protocol", this.response.protocol.toString());
        builder.addProperty("NetworkType", NetworkUtils.getNetworkType(this.context));

        builder.addMetric(this.callTotalTime, "call_total_time");
        builder.addMetric(this.proxySelectTime, "proxy_select_time");
        builder.addMetric(this.queueWaitingTime, "queue_waiting_duration");
        builder.addMetric(this.dnsTime, "dns_resolution_duration");
        builder.addMetric(this.tcpConnectionTime, "tcp_connection_duration");
        builder.addMetric(this.tlsConnectionTime, "tls_connection_duration");
        builder.addMetric(this.totalConnectionDuration, "total_connection_duration");
        builder.addMetric(this.clientProcessingDuration, "client_processing_request_duration");
        builder.addMetric(this.requestSendingDuration, "request_sending_duration");
        builder.addMetric(this.serverProcessingDuration, "server_processing_duration");
        builder.addMetric(this.responseReceivingDuration, "response_receiving_duration");
        builder.addMetric(this.responseBodyParsingDuration, "response_body_parsing_duration");

        ReportStore theStore = ReportStore.getInstance(this.context);
        // Events the store returns from getPeriodEvents for the same id are added to the builder's
        // event list before it is submitted.
        ArrayList periodEvents = theStore.getPeriodEvents("885601010011");
        builder.events.addAll(periodEvents);

        // Both tasks go to the shared executor: one sends the builder, the other saves by eventId.
        // This method returns without waiting for either.
        ReportExecutor.INSTANCE.executor.execute(new ReportTask(builder));
        ReportExecutor.INSTANCE.executor.execute(new DatabaseSaveTask(store, builder.eventId));
        NetworkLogger.logDebug("NetworkKitEvenListener", "Success report to database.");
    }

    /**
     * Reads the URL and method from call.request() because there may be no response. The query
     * string is stripped the same way as in reportSuccess. Only call_total_time is attached; the
     * other durations reach only the log and reportResult.
     */
    public final void reportFailure(Call call, Exception exception) {
        String requestUrl = null;
        String url = call.request().url.url;
        if (url != null) {
            int index = url.indexOf("?");
            if (index != -1) {
                url = url.substring(0, index);
            }
            requestUrl = url;
        }
        if (requestUrl == null) {
            NetworkLogger.logDebug("NetworkKitEvenListener", "The request url is null.");
            return;
        }

        ReportStore store = ReportStore.getInstance(this.context);
        EventReporter.ReportEventBuilder builder = store.new ReportEventBuilder("885601010012");
        builder.addProperty("Url", requestUrl);
        builder.addProperty("Method", call.request().method);
        builder.addProperty("NetworkType", NetworkUtils.getNetworkType(this.context));
        // Uses the exception's simple class name, for example "SocketTimeoutException".
        builder.addProperty("ExceptionType", exception.getClass().getSimpleName());

        builder.addMetric(this.callTotalTime, "call_total_time");

        ReportStore theStore = ReportStore.getInstance(this.context);
        ArrayList periodEvents = theStore.getPeriodEvents("885601010012");
        builder.events.addAll(periodEvents);

        ReportExecutor.INSTANCE.executor.execute(new ReportTask(builder));
        ReportExecutor.INSTANCE.executor.execute(new DatabaseSaveTask(store, builder.eventId));
        NetworkLogger.logDebug("NetworkKitEvenListener", "Fail report to database.");
    }
}
