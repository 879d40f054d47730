/*
 * Reports the stages of one OkHttp call as HiAnalytics events under its appId. callStart and
 * dnsStart record start times, responseHeadersEnd keeps the status code, and callEnd, callFailed
 * and dnsEnd compute elapsed milliseconds from those fields. Every report is wrapped in try/catch,
 * so an analytics failure is only logged and never affects the call. Factory hands out a fresh
 * listener per call while enabled.
 */
package network.eventlog;

import com.hihonor.hianalytics.v2.HiAnalytics;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Response;
import network.kit.NetworkLogger;

/**
 * 日志上报listener
 */
public final class NetworkLogListener extends NetworkEventListenerBase {
    public int appId;

    /**
     * Wall-clock millis set by dnsStart, which dnsEnd subtracts: a start of 5000 and an end of
     * 5042 give dnsTime "42".
     */
    public long dnsStartTime;

    public long startTime;

    /**
     * Last HTTP status seen by responseHeadersEnd. It stays 0 when no headers arrived, so a call
     * that fails before any response reports returnCode "0".
     */
    public int responseCode;

    public NetworkLogListener(int appId) {
        this.appId = appId;
    }

    @Override
    public void callEnd(Call call) {
        HttpUrl httpUrl;

        try {
            httpUrl = call.request().url();
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("domain", httpUrl.host());
            linkedHashMap.put("resourcePath", httpUrl.encodedPath());
            // Wall-clock millis since callStart, sent as a string: a start of 1000 and an end of
            // 1350 give totalTime "350".
            linkedHashMap.put("totalTime", (System.currentTimeMillis() - startTime)+ "");
            linkedHashMap.put("returnCode", responseCode+ "");
            HiAnalytics.onEvent(this.appId,"NK_CALL_END",linkedHashMap);
        } catch (Exception e) {
            NetworkLogger.logWarn("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public void callFailed(Call call, IOException ioException) {
        HttpUrl httpUrl;

        try {
            httpUrl = call.request().url();
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("domain", httpUrl.host());
            linkedHashMap.put("resourcePath", httpUrl.encodedPath());
            linkedHashMap.put("totalTime", (System.currentTimeMillis() - startTime)+ "");
            linkedHashMap.put("returnCode", responseCode + "");
            // The failure's message is added as errorReason; callEnd sends the same fields without
            // it.
            linkedHashMap.put("errorReason", ioException.getMessage());
            HiAnalytics.onEvent(this.appId,"NK_CALL_FAILED",linkedHashMap);
        } catch (Exception e) {
            NetworkLogger.logWarn("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public void callStart(Call call) {
        HttpUrl httpUrl;

        try {
            httpUrl = call.request().url();
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("domain", httpUrl.host());
            linkedHashMap.put("resourcePath", httpUrl.encodedPath());
            HiAnalytics.onEvent(this.appId, "NK_CALL_START", linkedHashMap);
            // Taken after the start event is sent, so the time spent reporting it is not counted
            // in totalTime.
            this.startTime = System.currentTimeMillis();
        } catch (Exception e) {
            NetworkLogger.logWarn("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public void dnsEnd(Call call, String domain, List<InetAddress> inetAddresses) {
        try {
            LinkedHashMap<String, String> linkedHashMap= new LinkedHashMap<>();
            linkedHashMap.put("domain", domain);
            linkedHashMap.put("dnsTime", (System.currentTimeMillis() - dnsStartTime) + "");

            // Only the first resolved address is sent as serverIp. A null or empty list leaves the
            // key out.
            if (inetAddresses != null && inetAddresses.size()>0) {
                linkedHashMap.put("serverIp", inetAddresses.get(0).getHostAddress());
            }
            HiAnalytics.onEvent(this.appId, "NK_DNS_END", linkedHashMap);
        } catch (Exception e) {
            NetworkLogger.logWarn("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public void dnsStart(Call call, String domain) {
        try {
            this.dnsStartTime = System.currentTimeMillis();
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("domain", domain);
            linkedHashMap.put("dnsStartTime",this.dnsStartTime + "");
            HiAnalytics.onEvent(this.appId,"NK_DNS_START",linkedHashMap);
        } catch (Exception e) {
            NetworkLogger.logWarn("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public void responseHeadersEnd(Call request, Response response) {
        // Stored before the parent call so that callEnd or callFailed later report it as
        // returnCode. A later response on the same call overwrites it with the latest code.
        this.responseCode = response.code();
        super.responseHeadersEnd(request, response);
    }

    /**
     * Http日志记录的factory
     */
    public static final class Factory implements EventListener.Factory {
        /**
         * Volatile so that a change from another thread is seen by the next create. Calls already
         * running keep the listener they got.
         */
        public volatile boolean enabled = false;

        @Override
        public EventListener create(Call call) {
            // A fresh listener per call keeps timings apart. When disabled, calls get EventListener.NONE and
            // nothing is reported. Listeners made here always use appId 0.
            return enabled ? new NetworkLogListener(0) : EventListener.NONE;
        }
    }
}
