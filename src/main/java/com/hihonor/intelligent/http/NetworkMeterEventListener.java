/*
 * Times the phases of OkHttp calls and logs them at debug level. OkHttp drives the listener:
 * callStart puts a fresh NetMeter into timeMap for the Call. Each later event method looks that
 * meter up through getNetMeter and passes it to a static stamp helper that writes the current time
 * into one field; events for a Call with no entry are dropped. responseBodyStart logs an interim
 * snapshot, while callEnd and callFailed stamp the end time, log the final snapshot and remove the
 * entry. Each log line names the request by the last segment of its URL path.
 */
package com.hihonor.intelligent.http;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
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

/**
 * Records wall-clock timestamps for each HTTP lifecycle event, keyed by the call object, and logs
 * them as offsets from call start. An entry is created in callStart and removed in callEnd or
 * callFailed. A call that reports neither keeps its entry in the map.
 */
public class NetworkMeterEventListener extends EventListener {

    /**
     * One minute
     **/
    private static final long CLEAN_TIME = 60000;
    private static final String TAG = "NetworkMeterEventListener";
    /**
     * Initial capacity of timeMap; the map grows past it when more calls are in flight.
     */
    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;
    private static final Logger LOG = LoggerFactoryImpl
            .getLogger(NetworkMeterEventListener.class);
    private static final String SENSITIVE_BEHAVIOR = "移动通信网络数据连接传送数据|WLAN网络连接传送数据";
    /**
     * Keyed by the Call object itself and shared by all event methods. ConcurrentHashMap lets
     * different threads touch different calls without extra locking, but it rejects null keys,
     * which is why callStart and getNetMeter check for a null Call before touching it.
     */
    private Map<Call, NetMeter> timeMap;

    public NetworkMeterEventListener() {
        timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);
    }

    /**
     * Every stamp helper records System.currentTimeMillis(), which follows the wall clock, so a
     * clock change during a call shifts every later offset by the same amount.
     */
    private static void stampConnectStart(NetMeter meter) {
        meter.setConnectStart(System.currentTimeMillis());
    }

    private static void stampConnectEnd(NetMeter meter) {
        meter.setConnectEnd(System.currentTimeMillis());
    }

    private static void stampRequestBodyStart(NetMeter meter) {
        meter.setRequestBodyStart(System.currentTimeMillis());
    }

    private static void stampResponseHeadersStart(NetMeter meter) {
        meter.setResponseHeadersStart(System.currentTimeMillis());
    }

    /**
     * Empty when the call is null or the request or URL is null; printNetMeterInfo logs nothing in
     * that case.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(Optional.ofNullable(call).map(Call::request)
                .map(request -> request.url()).orElse(null));
    }

    private Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        // A removal between containsKey and get makes get return null, which ofNullable turns into
        // an empty Optional instead of a null meter.
        return Optional.ofNullable(timeMap.containsKey(call) ? timeMap.get(call) : null);
    }

    private static void stampCallEnd(NetMeter meter) {
        meter.setCallEnd(System.currentTimeMillis());
    }

    private static void stampSecureConnectStart(NetMeter meter) {
        meter.setSecureConnectStart(System.currentTimeMillis());
    }

    private static void stampSecureConnectEnd(NetMeter meter) {
        meter.setSecureConnectEnd(System.currentTimeMillis());
    }

    private static void stampRequestHeadersStart(NetMeter meter) {
        meter.setRequestHeadersStart(System.currentTimeMillis());
    }

    private static void stampRequestHeadersEnd(NetMeter meter) {
        meter.setRequestHeadersEnd(System.currentTimeMillis());
    }

    private static void stampRequestBodyEnd(NetMeter meter) {
        meter.setRequestBodyEnd(System.currentTimeMillis());
    }

    private static void stampResponseBodyStart(NetMeter meter) {
        meter.setResponseBodyStart(System.currentTimeMillis());
    }

    private static void stampResponseHeadersEnd(NetMeter meter) {
        meter.setResponseHeadersEnd(System.currentTimeMillis());
    }

    private static void stampResponseBodyEnd(NetMeter meter) {
        meter.setResponseBodyEnd(System.currentTimeMillis());
    }

    private static void stampDnsStart(NetMeter meter) {
        meter.setDnsStart(System.currentTimeMillis());
    }

    private static void stampDnsEnd(NetMeter meter) {
        meter.setDnsEnd(System.currentTimeMillis());
    }

    private static void stampConnectionAcquired(NetMeter meter) {
        meter.setConnectionAcquired(System.currentTimeMillis());
    }

    private void removeIfTracked(Call call) {
        if (timeMap.containsKey(call)) {
            printAndRemoveNetMeter(call);
        }
    }

    /**
     * Logging must come before removal, because printNetMeterInfo looks the meter up in timeMap
     * again; removing first would leave nothing to print. A null call is rejected before
     * containsKey, which would throw on the concurrent map.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            LOG.info("printAndRemoveNetMeter: call == null");
            return;
        }
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            timeMap.remove(call);
        } else {
            LOG.info("printAndRemoveNetMeter: timeMap.containsKey(call) false");
        }
    }

    /**
     * Logs only when both the meter and the URL are present. The event name is the last path
     * segment: "/v1/asr/recognize/" loses its trailing slash to become "/v1/asr/recognize", and
     * the text after the last slash, "recognize", is kept. The root path "/" ends up as an empty
     * name.
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeter = getNetMeter(call);
        Optional<HttpUrl> httpUrl = getHttpUrl(call);
        if (netMeter.isPresent() && httpUrl.isPresent()) {
            NetMeter meter = netMeter.get();
            HttpUrl httpurl = httpUrl.get();
            String httpPath = "";
            try {
                httpPath = httpurl.encodedPath();
                if (httpPath.endsWith("/")) {
                    httpPath = httpPath.substring(0, httpPath.length() - 1);
                }
                int indexNum = httpPath.lastIndexOf('/');
                if (indexNum >= 0) {
                    httpPath = httpPath.substring(indexNum + 1);
                }
            } catch (IndexOutOfBoundsException e) {
                // If trimming throws, httpPath keeps whatever value it held when the exception
                // occurred.
                LOG.info("IndexOutOfBoundsException for httpurl");
            }
            // Locale.ROOT keeps the format independent of the device locale; the result reads like
            // "event = recognize, time cost = {dnsStart:3,...}".
            String message = String.format(Locale.ROOT, "event = %s, time cost = %s", httpPath,
                    meter.toString());
            LOG.debug(message);
        }
    }

    /**
     * callEnd is stamped before printing so the final snapshot includes the total call time. The
     * entry is then dropped, so later events for this Call are ignored.
     */
    @Override
    public void callEnd(Call call) {
        LOG.info("callEnd");
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampCallEnd);
        printAndRemoveNetMeter(call);
    }

    /**
     * Same path as callEnd, so the end stamp marks the failure time. The exception itself is not
     * recorded in the meter.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        LOG.info("callFailed");
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampCallEnd);
        printAndRemoveNetMeter(call);
    }

    /**
     * put replaces any meter already stored for the same Call, restarting its timing from now.
     */
    @Override
    public void callStart(Call call) {
        if (call == null) {
            return;
        }
        NetMeter netMeter = new NetMeter();
        netMeter.setCallStart(System.currentTimeMillis());
        timeMap.put(call, netMeter);
        startTimer(call);
    }

    @Override
    public void connectEnd(Call call,
            InetSocketAddress inetSocketAddress,
            Proxy proxy,
            Protocol protocol) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampConnectEnd);
    }

    @Override
    public void connectStart(Call call,
            InetSocketAddress inetSocketAddress,
            Proxy proxy) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampConnectStart);
    }

    /**
     * On a reused pooled connection OkHttp skips the DNS and connect events. Those fields then
     * keep the callStart - 1 default and print as -1 while connAcquired shows a real offset.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampConnectionAcquired);
    }

    @Override
    public void dnsEnd(Call call,
            String domainName,
            List<InetAddress> inetAddressList) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampDnsEnd);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampDnsStart);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampRequestBodyEnd);
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampRequestBodyStart);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampRequestHeadersEnd);
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampRequestHeadersStart);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        LOG.info("responseBodyEnd");
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampResponseBodyEnd);
    }

    /**
     * Logs an interim snapshot without removing the entry, so a completed call is logged twice.
     * This first line shows resBodyEnd and callEnd as -1, because they still hold the default.
     */
    @Override
    public void responseBodyStart(Call call) {
        LOG.info("responseBodyStart");
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampResponseBodyStart);
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
        } else {
            LOG.info("printNetMeter: timeMap.containsKey(call) false");
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampResponseHeadersEnd);
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampResponseHeadersStart);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake recordConfig) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampSecureConnectEnd);
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(NetworkMeterEventListener::stampSecureConnectStart);
    }

    private void startTimer(Call call) {
    }

    /**
     * Mutable holder of one call's timestamps, constructed only by the enclosing listener. Fields
     * hold absolute milliseconds and are turned into offsets only when printed.
     */
    public static class NetMeter {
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
        private long responseHeadersStart;
        private long responseHeadersEnd;
        private long responseBodyStart;
        private long responseBodyEnd;
        private long callStart;
        private long callEnd;

        private NetMeter() {
        }

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        /**
         * Must be the first setter called. It resets every other stamp to callStart - 1, so a
         * later call would wipe stamps already taken. With callStart 1000, each unset field
         * becomes 999 and prints as offset -1, marking an event that never fired.
         */
        public void setCallStart(long callStart) {
            this.callStart = callStart;
            long defaultValue = callStart - 1;
            this.dnsStart = defaultValue;
            this.dnsEnd = defaultValue;
            this.connectStart = defaultValue;
            this.secureConnectStart = defaultValue;
            this.secureConnectEnd = defaultValue;
            this.connectEnd = defaultValue;
            this.connectionAcquired = defaultValue;
            this.requestHeadersStart = defaultValue;
            this.requestHeadersEnd = defaultValue;
            this.requestBodyStart = defaultValue;
            this.requestBodyEnd = defaultValue;
            this.responseHeadersStart = defaultValue;
            this.responseHeadersEnd = defaultValue;
            this.responseBodyStart = defaultValue;
            this.responseBodyEnd = defaultValue;
            this.callEnd = defaultValue;
        }

        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        @Override
        public String toString() {
            return createLatencyInfo();
        }

        /**
         * Each field is printed minus callStart in a fixed order. With callStart 1000, dnsStart
         * 1012 and callEnd 1250, the string holds dnsStart:12 and callEnd:250, and any unset field
         * shows -1.
         */
        private String createLatencyInfo() {
            StringBuilder builder = new StringBuilder();
            builder.append("{dnsStart:").append(dnsStart - callStart)
                    .append(",dnsEnd:").append(dnsEnd - callStart)
                    .append(",connStart:").append(connectStart - callStart)
                    .append(",sslStart:").append(secureConnectStart - callStart)
                    .append(",sslEnd:").append(secureConnectEnd - callStart)
                    .append(",connEnd:").append(connectEnd - callStart)
                    .append(",connAcquired:").append(connectionAcquired - callStart)
                    .append(",reqHeaderStart:").append(requestHeadersStart - callStart)
                    .append(",reqHeaderEnd:").append(requestHeadersEnd - callStart)
                    .append(",reqBodyStart:").append(requestBodyStart - callStart)
                    .append(",reqBodyEnd:").append(requestBodyEnd - callStart)
                    .append(",resHeaderStart:").append(responseHeadersStart - callStart)
                    .append(",resHeaderEnd:").append(responseHeadersEnd - callStart)
                    .append(",resBodyStart:").append(responseBodyStart - callStart)
                    .append(",resBodyEnd:").append(responseBodyEnd - callStart)
                    .append(",callEnd:").append(callEnd - callStart)
                    .append("}");
            return builder.toString();
        }
    }
}
