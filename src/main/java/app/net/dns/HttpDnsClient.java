/*
 * Builds a ready DnsManager. It stores the application context in a process-wide singleton and
 * picks the persistent DNS cache: a lazily created database-backed DnsDao, or the in-memory cache
 * if creating that throws. It then applies the optional settings and may queue a preload of the
 * given hosts on the HTTP DNS executor. DnsSettings and its Builder carry the configuration that
 * applyConfig copies into the manager.
 */
package app.net.dns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import analytics.ReportListener;
import app.dns3.DnsCache;
import app.dns3.DnsDao;
import app.dns3.MemoryDnsCache;
import app.task.CallbackTask;
import httpdns.HttpDnsExecutors;
import httpdns.HttpDnsLog;

public final class HttpDnsClient {

    private static final String TAG = "HttpDns";

    public Context appContext;

    public HttpDnsClient() {
        new AtomicBoolean();
    }

    public static DnsManager create(Context context, DnsSettings dnsSettings,
                                    String... strArr) {

        HttpDnsClient currentInstance = InstanceHolder.instance;

        // An Activity or Service is swapped for its application context so the static singleton
        // does not keep a short-lived component alive.
        if (context instanceof Activity || context instanceof Service) {
            context = context.getApplicationContext();
        }
        currentInstance.appContext = context;
        DnsCache dnsCache;
        try {
            // Double-checked creation: the outer check skips locking once the DAO exists, and the
            // inner check stops two threads that both passed the outer check from each
            // constructing one.
            if (DnsDao.instance == null) {
                synchronized (DnsDao.class) {
                    if (DnsDao.instance == null) {
                        DnsDao.instance = new DnsDao(context);
                    }
                }
            }
            dnsCache = DnsDao.instance;
        } catch (Exception e) {
            HttpDnsLog.warn(TAG, "[getDnsCache]:" + e.getMessage());
            dnsCache = MemoryDnsCache.InstanceHolder.instance;
        }
        DnsManager dnsManager = new DnsManager(dnsCache);
        // Without settings the manager keeps its defaults: disabled, no listeners, and ttl 0,
        // which means no TTL override.
        if (dnsSettings != null) {
            dnsManager.applyConfig(dnsSettings);
        }
        // The preload runs on the executor, so create returns before any host is resolved; a null
        // or empty host array queues nothing.
        if (strArr != null && strArr.length > 0) {
            if (strArr.length == 0) {
                HttpDnsLog.warn("DnsManager", "Preload fail because hosts is null");
            } else {
                HttpDnsExecutors httpDnsExecutors = HttpDnsExecutors.Holder.instance;
                CallbackTask callbackTask = new CallbackTask(16, dnsManager, strArr);
                httpDnsExecutors.httpDnsExecutor.submit(callbackTask);
            }
        }
        return dnsManager;
    }

    /**
     * Snapshot of the Builder's fields taken at construction; lists are shared by reference, not
     * copied.
     */
    public static final class DnsSettings {

        public final boolean enabled;

        public final List<ReportListener> listeners;

        public final ArrayList preferredIps;

        public final List<String> hostWhitelist;

        public final long ttl;

        public DnsSettings(Builder builder) {
            enabled = builder.enabled;
            listeners = builder.listeners;
            preferredIps = builder.preferredIps;
            hostWhitelist = builder.hostWhitelist;
            ttl = builder.ttl;
        }

        public static final class Builder {

            public boolean enabled;

            public List<ReportListener> listeners;

            public ArrayList preferredIps;

            public List<String> hostWhitelist;

            public long ttl;

        }
    }

    public static final class InstanceHolder {

        /**
         * Holder idiom: the JVM initializes this class on first access to instance, which gives
         * one lazily created, thread-safe client.
         */
        @SuppressLint({"StaticFieldLeak"})
        public static final HttpDnsClient instance = new HttpDnsClient();

    }
}
