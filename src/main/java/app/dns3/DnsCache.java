/*
 * Shared store-and-lookup contract for DNS records by host.
 */
package app.dns3;

import app.dns.DnsRecord;

import java.util.List;

public interface DnsCache {
    void store(List<DnsRecord> records);

    DnsRecord lookup(String host);
}
