/*
 * Keeps DNS records in a concurrent map keyed by host, with one record per host.
 */
package app.dns3;

import app.dns.DnsRecord;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class MemoryDnsCache implements DnsCache {
    public final ConcurrentHashMap<String, DnsRecord> cache = new ConcurrentHashMap<>();

    public MemoryDnsCache() {
        // Do nothing.
    }

    @Override
    public DnsRecord lookup(String host) {
        return cache.get(host);
    }

    /**
     * Holder idiom: the shared instance is created when InstanceHolder is first used.
     */
    public static final class InstanceHolder {
        public static final MemoryDnsCache instance = new MemoryDnsCache();
    }

    @Override
    public void store(List<DnsRecord> records) {
        if(null != records && !records.isEmpty()) {
            for(DnsRecord source : records) {
                // Each record is copied through its builder with fromDb set. A later record for
                // the same host replaces the earlier one.
                DnsRecord.Builder builder = source.toBuilder();
                builder.fromDb = true;
                DnsRecord item = new DnsRecord(builder);

                cache.put(item.host, item);
            }
        }
    }
}
