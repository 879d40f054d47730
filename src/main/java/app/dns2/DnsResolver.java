/*
 * Contract for host-to-record resolvers that report a ranking priority.
 */
package app.dns2;

import app.dns.DnsRecord;

import java.util.List;

public interface DnsResolver
{
    List<DnsRecord> lookupAll(List<String> hosts);
    DnsRecord lookup(String host);
    int getPriority();
}
