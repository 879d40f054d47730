package app.dns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One host's DNS answer: its ips, the kind of resolver that gave it (dnsType, for example 1 for
 * the system resolver), the TTL in seconds, the server it came from and when it was made. Records
 * are built through Builder and never changed; toBuilder makes an edited copy.
 */
public final class DnsRecord {
    public final String host;

    /**
     * Never null; empty when the lookup found nothing.
     */
    public final List<String> ips;

    public final int dnsType;

    public final long ttl;

    public final String dnsServerIp;

    /**
     * Milliseconds since the epoch.
     */
    public final long modifyTime;

    /**
     * True when the record was read back from a cache rather than just resolved.
     */
    public final boolean fromDb;

    public DnsRecord(Builder builder) {
        this.host = builder.host;
        this.ips = builder.ips == null ? Collections.emptyList() : builder.ips;
        this.dnsType = builder.dnsType;
        this.ttl = builder.ttl;
        this.dnsServerIp = builder.dnsServerIp;
        this.modifyTime = builder.modifyTime;
        this.fromDb = builder.fromDb;
    }

    /**
     * A builder holding this record's values, so one field can change in a copy.
     */
    public Builder toBuilder() {
        Builder builder = new Builder(host);
        builder.ips = new ArrayList<>(ips);
        builder.dnsType = dnsType;
        builder.ttl = ttl;
        builder.dnsServerIp = dnsServerIp;
        builder.modifyTime = modifyTime;
        builder.fromDb = fromDb;
        return builder;
    }

    /**
     * The record for a host that a resolver of this type could not resolve: no ips, made now.
     */
    public static DnsRecord createFallback(int dnsType, String host) {
        Builder builder = new Builder(host);
        builder.dnsType = dnsType;
        builder.modifyTime = System.currentTimeMillis();
        return new DnsRecord(builder);
    }

    /**
     * The record reported to listeners when a resolver of this type failed for the host; the
     * same empty record as createFallback.
     */
    public static DnsRecord fromError(int dnsType, String host) {
        return createFallback(dnsType, host);
    }

    public static final class Builder {
        public final String host;

        public List<String> ips = Collections.emptyList();

        public int dnsType;

        public long ttl;

        public String dnsServerIp;

        public long modifyTime;

        public boolean fromDb;

        public Builder(String host) {
            this.host = host;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }
    }
}
