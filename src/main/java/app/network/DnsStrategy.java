/*
 * Installs a DNS resolver built from JSON settings into an HTTP client. It retries a request once,
 * after refreshing the host's cached addresses, when the first attempt fails in a way that points
 * at stale DNS data. The constructor parses the settings into DnsConfig and registers the
 * strategy. setListener must run before intercept can refresh, because it creates the
 * DnsCacheManager that intercept reads. The triggering failures are a connect failure, a socket
 * timeout whose message says it failed to connect, or a peer-verification error whose certificate
 * text lacks the domain derived from the request host.
 */
package app.network;

import android.content.Context;
import android.support.v4.media.StringHelper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.publicsuffix.PublicSuffixDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.internal.http.RealInterceptorChain;

import network.kit.NetworkLogger;

import app.engine.api.ResultListener;

import callback.RegistryCallback;

import registry.InterceptorRegistry;

import dns.DnsCacheManager;

import interceptor.BaseInterceptor;

public final class DnsStrategy extends BaseInterceptor implements ResultListener {

    @Override
    public final String getName() {
        return "dns";
    }

    public DnsCacheManager dnsCache;
    public Context         context;
    public DnsConfig       config;

    /**
     * The JSON is parsed before registering, so a malformed object still yields a DnsConfig
     * holding whatever fields were read, and the strategy is registered regardless.
     */
    public DnsStrategy(Context context, JSONObject object) {
        DnsStrategy.DnsConfig dnsConfig = new DnsStrategy.DnsConfig(object);
        this.context = context;
        this.config  = dnsConfig;
        // 向 InterceptorRegistry 注册回调
        InterceptorRegistry.getInstance().listeners.add(new RegistryCallback(1, this));
    }

    /**
     * Creates the cache manager and hands it to the builder as the client's resolver; until this
     * runs dnsCache is null and intercept rethrows failures without refreshing.
     */
    @Override
    public final void setListener(OkHttpClient.Builder httpClientBuilder) {
        httpClientBuilder.dns(dnsCache = new DnsCacheManager(context, config));
    }

    /**
     * 拦截器实现的核心方法。
     *
     * @param chain   拦截器链。
     * @param request 请求。
     * @return HTTP 响应结果。
     */
    @Override
    public final Response intercept(RealInterceptorChain chain, Request request) throws IOException {
        Response response;

        try {
            response = super.intercept(chain, request);
            int code = response.code();
            if (code == 429 || code == 503) {
                response.header("Retry-After");
            }
            return response;
        } catch (IOException e) {
            // 检查是否需要刷新DNS缓存：连接失败、连接超时，或证书信息中不含请求域名的主域
            if (e instanceof ConnectException || (e instanceof SocketTimeoutException
                    && e.getMessage() != null && e.getMessage().toLowerCase(Locale.ROOT).contains("failed to connect to"))
                    || (e instanceof SSLPeerUnverifiedException
                    && e.getMessage() != null && certificateLacksDomain(e.getMessage(),
                            m9.c.f.a(request.url().host()) ? null : PublicSuffixDatabase.g.a(request.url().host())))) {

                // 检查是否配置了DNS刷新
                if (dnsCache != null && dnsCache.refresher != null) {
                    String host = request.url().host();
                    boolean refreshResult = false;
                    // The field is read into a local once and that object is locked, so the lock
                    // and the refresh use the same manager even if dnsCache is replaced meanwhile.
                    DnsCacheManager cache = dnsCache;
                    // 尝试刷新DNS缓存
                    synchronized (cache) {
                        // Rechecked under the lock because the unsynchronized check above may be
                        // stale by the time the lock is held.
                        if (cache.refresher != null) {
                            Collection ips = null;
                            Map hostIps = cache.hostIps;
                            if (hostIps != null) {
                                ips = (Collection) hostIps.get(host);
                            }
                            // No host map, or no cached list for this host, means no refresh, so
                            // refreshResult stays false and the exception is rethrown.
                            if (ips != null) {
                                refreshResult = cache.refresher.refresh(host, new ArrayList<>(ips));
                            }
                        }
                    }

                    // Only one retry: the second super.intercept sits outside the try, so a
                    // repeated failure propagates straight to the caller instead of triggering
                    // another refresh.
                    if (refreshResult) {
                        NetworkLogger.logInfo("DnsStrategy", "Connection Failure, refresh dns cache success.");
                        // 重新执行请求
                        return super.intercept(chain, request);
                    } else {
                        NetworkLogger.logInfo("DnsStrategy", "Connection Failure, refresh dns cache failure.");
                    }
                }
            }
            // 如果不需要重试或刷新失败，则继续抛出异常
            throw e;
        }
    }

    /**
     * Only the text from the first "certificate" onward is searched. Example: for "Hostname
     * api.a.com not verified: certificate: sha256/x DN: CN=b.com" with domain "a.com", the tail
     * lacks "a.com" and the result is true; without the word "certificate", or with a null domain,
     * it is false.
     */
    private static boolean certificateLacksDomain(String message, String domain) {
        int index = message.indexOf("certificate");
        return index >= 0 && domain != null && !message.substring(index).contains(domain);
    }

    public static final class DnsConfig {
        public boolean httpPriority;
        public String[] whiteList;
        /**
         * The 60 survives only if parsing stops before the ttl line; otherwise it becomes "ttl",
         * else "localTTL", else 0 when both keys are absent.
         */
        public long ttl = 60;
        public String[] preloadHosts;
        public TencentConfig tencentConfig;
        public ReportConfig reportConfig;
        public boolean enableIpRace = false;
        public long ipRaceTimeMinutes = 0;
        /**
         * Maps each host to a fixed-size List of IP strings; stays null when the key is missing or
         * its array is empty.
         */
        public HashMap alternateIps;

        /**
         * Three credential shapes: a token, an id with desKey, or an id with aesKey; each keeps
         * the 2000 ms timeout when given zero or less, which includes optInt's 0 for a missing
         * key.
         */
        public static final class TencentConfig {
            public String token;
            public String id;
            public String desKey;
            public String aesKey;
            public int timeoutMillis = 2000; // 默认超时2000毫秒

            public TencentConfig(String token, int timeoutMillis) {
                this.token = token;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }

            public TencentConfig(int timeoutMillis, String id, String desKey) {
                this.id = id;
                this.desKey = desKey;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }

            public TencentConfig(String id, String aesKey, String desKey, int timeoutMillis) {
                this.id = id;
                this.aesKey = aesKey;
                this.desKey = desKey;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }
        }

        /**
         * Immutable pair of report interval in days and collect URL.
         */
        public static final class ReportConfig{
            /**
             * 日志提交周期:天
             */
            public final int intervalDays;
            public final String collectUrl;

            public ReportConfig(int intervalDays, String collectUrl){
                this.intervalDays = intervalDays;
                this.collectUrl = collectUrl;
            }
        }

        /**
         * Returns an empty array for null or empty input; an element that getString rejects is
         * logged and left null, so the result length always equals the input length.
         */
        public static String[] jsonArrayToArray(JSONArray arr) {
            if (arr == null || arr.length() == 0) {
                return new String[0];
            }

            String[] array = new String[arr.length()];
            for (int i = 0; i < arr.length(); ++i) {
                try {
                    array[i] = arr.getString(i);
                } catch (JSONException e) {
                    String msg = StringHelper.newBuilder("jsonArrayToArray error:").append(e.getMessage()).toString();
                    NetworkLogger.logError("DnsStrategy", msg);
                }
            }

            return array;
        }

        /**
         * One outer try wraps everything: a missing required key such as httpPriority, whiteList,
         * preloadHosts, enableIpRace or ipRaceTimeMinutes throws, stops parsing there and is only
         * logged, so fields assigned before it keep their values and later ones keep their
         * defaults.
         */
        public DnsConfig(JSONObject object) {
            try {
                this.httpPriority = object.getBoolean("httpPriority");
                String[] whiteList = jsonArrayToArray(object.getJSONArray("whiteList"));
                this.whiteList = whiteList;
                this.ttl = object.optLong("ttl", object.optLong("localTTL"));
                String[] preloadHosts = jsonArrayToArray(object.getJSONArray("preloadHosts"));
                this.preloadHosts = preloadHosts;
                TencentConfig tencentConfig = null;

                if (object.has("tencentConfig")) {
                    try {
                        JSONObject dnsObject = object.getJSONObject("tencentConfig");
                        // Branch order decides the shape: with id, desKey and aesKey all present
                        // this first branch wins and aesKey is ignored, so the aesKey branch only
                        // runs without desKey and receives an empty desKey; without an id plus a
                        // key, or a token, tencentConfig stays null.
                        if (dnsObject.has("id") && dnsObject.has("desKey")) {
                            tencentConfig = new TencentConfig(dnsObject.optInt("timeoutMillis"), dnsObject.getString("id"), dnsObject.getString("desKey"));
                        } else if (dnsObject.has("id") && dnsObject.has("aesKey")) {
                            tencentConfig = new TencentConfig(dnsObject.getString("id"), dnsObject.getString("aesKey"), dnsObject.optString("desKey"), dnsObject.optInt("timeoutMillis"));
                        } else if (dnsObject.has("token")) {
                            tencentConfig = new TencentConfig(dnsObject.getString("token"), dnsObject.optInt("timeoutMillis"));
                        }
                    } catch (JSONException e) {
                        NetworkLogger.logError("DnsStrategy", "[resetFromJson]: getTencentConfig error: " + e.getMessage());
                    }
                }
                if (tencentConfig != null) {
                    this.tencentConfig = tencentConfig;
                }
                ReportConfig reportConfig = null;
                if (object.has("reportConfig")) {
                    // intervalDays and collectUrl are read from the top-level object, not from the
                    // reportConfig value; missing keys give 10 and an empty string.
                    reportConfig = new ReportConfig(object.optInt("intervalDays", 10), object.optString("collectUrl"));
                }
                if (reportConfig != null) {
                    this.reportConfig = reportConfig;
                }

                // Both are required: a missing key throws into the outer catch and skips
                // alternateIps parsing.
                this.enableIpRace = object.getBoolean("enableIpRace");
                this.ipRaceTimeMinutes = object.getLong("ipRaceTimeMinutes");

                if (object.has("alternateIps")) {
                    JSONArray alternateIpsJsonArr = object.getJSONArray("alternateIps");
                    int length = alternateIpsJsonArr.length();

                    if (length > 0) {
                        // Capacity is sized so length entries fit under the 0.75 load factor
                        // without a resize; for 3 entries, 3 / 0.75 = 4, plus 1 gives 5.
                        HashMap alternateIps = new HashMap((int) ((float) length / 0.75F) + 1);

                        for (int i = 0; i < length; ++i) {
                            JSONObject jsonObj = alternateIpsJsonArr.getJSONObject(i);
                            // A repeated host overwrites the earlier entry; a malformed element
                            // throws into the outer catch, leaving alternateIps null even if
                            // earlier elements parsed.
                            alternateIps.put(jsonObj.getString("host"), Arrays.asList(jsonArrayToArray(jsonObj.getJSONArray("ips"))));
                        }
                        this.alternateIps = alternateIps;
                    }
                }
            } catch (Exception e) {
                String msg = StringHelper.newBuilder("getDnsConfig error:").append(e.getMessage()).toString();
                NetworkLogger.logError("DnsStrategy", msg);
            }
        }
    }
}
