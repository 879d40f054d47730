/*
 * Times the stages of each OkHttp call and logs one latency line per call when it ends or fails.
 * callStart creates a NetMeter keyed by the Call in a concurrent map. Each later stage callback
 * looks that meter up and stamps the current wall-clock time into it; events for a Call with no
 * entry are dropped. callEnd or callFailed prints the meter with the last segment of the request
 * path, then removes the entry. Connect, request and response failures are only logged: they leave
 * the timings untouched and do not close the entry.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetworkMeterEventListener";

    private static final long CLEAN_TIME = 1 * 60 * 1000;

    /**
     * Only the initial capacity of timeMap; the map still grows when more calls are in flight at
     * once.
     */
    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    /**
     * Holds one entry per call from callStart until callEnd or callFailed. It is a concurrent map
     * so that callbacks of calls running on different threads can read and write it through the
     * same listener.
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    /**
     * Each record helper writes System.currentTimeMillis into one field. This is wall-clock time,
     * so a clock change during a call shifts the offsets printed later.
     */
    private static void recordDnsEnd(NetMeter meter) {
        meter.setDnsEnd(System.currentTimeMillis());
    }

    private static void recordDnsStart(NetMeter meter) {
        meter.setDnsStart(System.currentTimeMillis());
    }

    private static void recordConnectStart(NetMeter meter) {
        meter.setConnectStart(System.currentTimeMillis());
    }

    private static void recordSecureConnectStart(NetMeter meter) {
        meter.setSecureConnectStart(System.currentTimeMillis());
    }

    private static void recordSecureConnectEnd(NetMeter meter) {
        meter.setSecureConnectEnd(System.currentTimeMillis());
    }

    private static void recordConnectionAcquired(NetMeter meter) {
        meter.setConnectionAcquired(System.currentTimeMillis());
    }

    private static void recordRequestHeadersStart(NetMeter meter) {
        meter.setRequestHeadersStart(System.currentTimeMillis());
    }

    private static void recordRequestHeadersEnd(NetMeter meter) {
        meter.setRequestHeadersEnd(System.currentTimeMillis());
    }

    private static void recordRequestBodyStart(NetMeter meter) {
        meter.setRequestBodyStart(System.currentTimeMillis());
    }

    private static void recordRequestBodyEnd(long requestBodyBytes, NetMeter meter) {
        meter.setRequestBodyEnd(System.currentTimeMillis());
        meter.setReqBodyByteCount(requestBodyBytes);
    }

    private static void recordResponseHeadersStart(NetMeter meter) {
        meter.setResponseHeadersStart(System.currentTimeMillis());
    }

    private static void recordResponseHeadersEnd(NetMeter meter) {
        meter.setResponseHeadersEnd(System.currentTimeMillis());
    }

    private static void recordResponseBodyStart(NetMeter meter) {
        meter.setResponseBodyStart(System.currentTimeMillis());
    }

    private static void recordResponseBodyEnd(long responseBodyBytes, NetMeter meter) {
        meter.setResponseBodyEnd(System.currentTimeMillis());
        meter.setResBodyByteCount(responseBodyBytes);
    }

    private static void recordConnectEnd(NetMeter meter) {
        meter.setConnectEnd(System.currentTimeMillis());
    }

    private static void recordCallEnd(NetMeter meter) {
        meter.setCallEnd(System.currentTimeMillis());
    }

    private static void recordCallFailed(NetMeter meter) {
        meter.setCallFailed(System.currentTimeMillis());
    }

    /**
     * Returns empty when the call, its request or its URL is null, so printNetMeterInfo can test a
     * single Optional.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(Optional.ofNullable(call)
                .map(Call::request)
                .map(httpRequest -> httpRequest.url())
                .orElse(null));
    }

    /**
     * The null check is needed because ConcurrentHashMap throws NullPointerException for a null
     * key. A Call that never went through callStart, or whose entry was already removed, yields
     * empty, so the stage callbacks do nothing for it.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(timeMap.containsKey(call) ? timeMap.get(call) : null);
    }

    private void startTimer(Call call) {
    }

    @Override
    public void callStart(Call call) {
        // Skipped for a null call, since put would throw on a null key.
        if (call == null) {
            return;
        }
        // setCallStart also fills every other timestamp with callStart - 1, so it has to be the
        // first setter used on a meter. Calling it later would erase stages already stamped.
        NetMeter meter = new NetMeter();
        meter.setCallStart(System.currentTimeMillis());
        // A second callStart for the same Call replaces the meter and discards its earlier stamps.
        timeMap.put(call, meter);
        startTimer(call);
    }

    @Override
    public void callEnd(Call call) {
        // The end time is stamped before printing so that the log line includes it. Removal then
        // means any later event for this Call is ignored.
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordCallEnd);
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordCallFailed);
        printAndRemoveNetMeter(call);
        // The suffix is empty when no exception object is passed.
        String exception = "callFailed Exception:" + (ioe == null ? "" : ioe.toString());
        RunLog.e(TAG, exception);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordDnsStart);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordDnsEnd);
        // The domain is logged only when resolution returned at least one address.
        if (inetAddressList != null && !inetAddressList.isEmpty()) {
            RunLog.d(TAG, "domainName = " + domainName);
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress,
                             Proxy proxy) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordConnectStart);
    }

    @Override
    public void secureConnectStart(Call call) {
        // Only TLS connections fire the secure-connect events. For plain HTTP, sslSE keeps its -1
        // sentinel in the log.
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordSecureConnectStart);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordSecureConnectEnd);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        // When OkHttp reuses a pooled connection, the DNS and connect events do not fire for the
        // call, so only connAcquired is stamped and the earlier stages print as -1.
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordConnectionAcquired);
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordRequestHeadersStart);
    }

    @Override
    public void requestHeadersEnd(Call call, Request httpRequest) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordRequestHeadersEnd);
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordRequestBodyStart);
    }

    @Override
    public void requestBodyEnd(Call call, long bytesWritten) {
        // The byte count is stored together with the end time, so reqBodyByteCount stays 0 unless
        // this event arrives.
        getNetMeter(call).ifPresent(meter -> recordRequestBodyEnd(bytesWritten, meter));
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordResponseHeadersStart);
    }

    @Override
    public void responseHeadersEnd(Call call, Response httpResponse) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordResponseHeadersEnd);
    }

    @Override
    public void responseBodyStart(Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordResponseBodyStart);
    }

    @Override
    public void responseBodyEnd(Call call, long bytesRead) {
        // The byte count reported by OkHttp is stored with the end time, so resByteCount stays 0
        // if this event never arrives.
        getNetMeter(call).ifPresent(meter -> recordResponseBodyEnd(bytesRead, meter));
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy,
                           Protocol protocol) {
        // A failed attempt goes to connectFailed instead, so connSE ends at -1 unless a later
        // attempt on another route reaches here.
        getNetMeter(call).ifPresent(NetworkMeterEventListener::recordConnectEnd);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                              Proxy proxy, Protocol protocol, IOException ioe) {
        // Only logs. No timestamp is recorded, and the entry stays open until callEnd or
        // callFailed.
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        String exception = "connectFailed Exception:" + (ioe == null ? "" : ioe.toString());
        RunLog.e(TAG, exception);
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        // Same as connectFailed: logged only, the meter keeps its current values.
        super.requestFailed(call, ioe);
        String exception = "requestFailed Exception:" + (ioe == null ? "" : ioe.toString());
        RunLog.e(TAG, exception);
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        // Logged only; resHeaderSE and resBodySE keep whatever stamps arrived before the failure.
        super.responseFailed(call, ioe);
        String exception = "responseFailed Exception:" + (ioe == null ? "" : ioe.toString());
        RunLog.e(TAG, exception);
    }

    private void onTimerExpired(Call call) {
        if (timeMap.containsKey(call)) {
            printAndRemoveNetMeter(call);
        }
    }

    /**
     * The order is required. printNetMeterInfo reads the meter back from timeMap, so removing
     * first would print nothing.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            return;
        }
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            timeMap.remove(call);
        }
    }

    /**
     * Nothing is logged unless both the meter and the URL are present.
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> optionalNetMeter = getNetMeter(call);
        Optional<HttpUrl> optionalHttpUrl = getHttpUrl(call);
        if (optionalNetMeter.isPresent() && optionalHttpUrl.isPresent()) {
            NetMeter netMeter = optionalNetMeter.get();
            HttpUrl httpUrl = optionalHttpUrl.get();
            // Takes the last path segment as the request type. For "/v1/events/" the trailing
            // slash is cut to give "/v1/events", lastIndexOf("/") is 3, and the result is
            // "events". For "/" the path becomes empty, lastIndexOf returns -1, and the type stays
            // empty.
            String requestType = "";
            try {
                requestType = httpUrl.encodedPath();
                if (requestType.endsWith("/")) {
                    requestType = requestType.substring(0, requestType.length() - 1);
                }
                int lastEqual = requestType.lastIndexOf("/");
                if (lastEqual >= 0) {
                    requestType = requestType.substring(lastEqual + 1);
                }
            } catch (IndexOutOfBoundsException e) {
                RunLog.e(TAG, "IndexOutOfBoundsException for httpUrl", e);
            }
            RunLog.i(TAG, "requestType = " + requestType + " latency -> " + netMeter.toString());
        }
    }

    /**
     * Mutable holder of epoch-millisecond stamps and two byte counts for one call. It is not
     * synchronized; only the callbacks of its own call write to it.
     */
    public static class NetMeter {
        private long callStart;

        private long dnsStart;

        private long dnsEnd;

        private long connectStart;

        private long secureConnectStart;

        private long secureConnectEnd;

        private long connectEnd;

        private long connectionAcquired;

        private long requestHeadersStart;

        private long requestHeadersEnd;

        private long requestBodyStart;

        private long requestBodyEnd;

        private long reqBodyByteCount;

        private long responseHeadersStart;

        private long responseHeadersEnd;

        private long responseBodyStart;

        private long responseBodyEnd;

        private long resBodyByteCount;

        private long callEnd;

        private long callFailed;

        /**
         * Private, so only the enclosing listener creates meters, and it always follows with
         * setCallStart.
         */
        private NetMeter() {
        }

        /**
         * Every stage that never happens keeps the sentinel callStart - 1, which prints as -1
         * after subtracting callStart. Example: callStart 1000 sets dnsStart and all later stamps
         * to 999. If DNS never runs, the log shows dnsSE:-1--1.
         */
        public void setCallStart(long callStart) {
            this.callStart = callStart;
            this.dnsStart = this.callStart - 1;
            this.dnsEnd = dnsStart;
            this.connectStart = dnsStart;
            this.secureConnectStart = dnsStart;
            this.secureConnectEnd = dnsStart;
            this.connectEnd = dnsStart;
            this.connectionAcquired = dnsStart;
            this.requestHeadersStart = dnsStart;
            this.requestHeadersEnd = dnsStart;
            this.requestBodyStart = dnsStart;
            this.requestBodyEnd = dnsStart;
            // The byte counts reset to 0 rather than to the sentinel, since they are sizes, not
            // times.
            this.reqBodyByteCount = 0L;
            this.responseHeadersStart = dnsStart;
            this.responseHeadersEnd = dnsStart;
            this.responseBodyStart = dnsStart;
            this.responseBodyEnd = dnsStart;
            this.resBodyByteCount = 0L;
            this.callEnd = dnsStart;
            this.callFailed = dnsStart;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setReqBodyByteCount(long reqBodyByteCount) {
            this.reqBodyByteCount = reqBodyByteCount;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        public void setResBodyByteCount(long resBodyByteCount) {
            this.resBodyByteCount = resBodyByteCount;
        }

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        public void setCallFailed(long callFailed) {
            this.callFailed = callFailed;
        }

        @Override
        public String toString() {
            return createLatencyInfo();
        }

        /**
         * Every figure except the two byte counts is an offset in milliseconds from callStart.
         * Example: callStart 1000, dnsStart 1003 and dnsEnd 1020 print as dnsSE:3-20.
         */
        private String createLatencyInfo() {
            StringBuilder macroToLatencyInfo = new StringBuilder();
            macroToLatencyInfo.append("{");
            macroToLatencyInfo.append("dnsSE:").append(dnsStart - callStart).append("-").append(dnsEnd - callStart).append(",");
            macroToLatencyInfo.append("connSE:").append(connectStart - callStart).
                    append("-").append(connectEnd - callStart).append(",");
            macroToLatencyInfo.append("sslSE:").append(secureConnectStart - callStart).
                    append("-").append(secureConnectEnd - callStart).append(",");
            macroToLatencyInfo.append("connAcquired:").append(connectionAcquired - callStart).append(",");
            macroToLatencyInfo.append("reqHeaderSE:").append(requestHeadersStart - callStart).
                    append("-").append(requestHeadersEnd - callStart).append(",");
            macroToLatencyInfo.append("reqBodySE:").append(requestBodyStart - callStart).
                    append("-").append(requestBodyEnd - callStart).append(",");
            // This spans from request-header start to request-body end. For a request with no
            // body, requestBodyEnd keeps its sentinel. Example: callStart 1000 and headers
            // starting at 1050 give 999 - 1050 = -51.
            macroToLatencyInfo.append("reqDelay:").append(requestBodyEnd - requestHeadersStart).
                    append(",");
            macroToLatencyInfo.append("reqByteCount:").append(reqBodyByteCount).append(",");
            macroToLatencyInfo.append("resHeaderSE:").append(responseHeadersStart - callStart).
                    append("-").append(responseHeadersEnd - callStart).append(",");
            macroToLatencyInfo.append("resBodySE:").append(responseBodyStart - callStart).
                    append("-").append(responseBodyEnd - callStart).append(",");
            // This is measured the same way from response-header start to response-body end. It is
            // negative when the body end was never stamped.
            macroToLatencyInfo.append("resDelay:").append(responseBodyEnd - responseHeadersStart).
                    append(",");
            macroToLatencyInfo.append("resByteCount:").append(resBodyByteCount).append(",");
            // After a successful call callFailed prints -1, and after a failed call callEnd prints
            // -1, so these two fields show the outcome.
            macroToLatencyInfo.append("callEnd:").append(callEnd - callStart).append(",");
            macroToLatencyInfo.append("callFailed:").append(callFailed - callStart).append("}");
            return macroToLatencyInfo.toString();
        }
    }
}
