/*
 * Resolves host names through the platform's system resolver and wraps the usable addresses in DNS
 * records. Both lookup paths go through one static helper. The batch path swaps failed hosts for
 * fallback records, while the single-host path passes a failure on as null.
 */
package app.dns2;

import app.dns.DnsRecord;
import httpdns.HttpDnsLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalDnsResolver implements DnsResolver {
  // Resolves through the system resolver, skipping loopback, link-local and site-local
  // addresses; IPv4 addresses are listed before the others.
  private static DnsRecord resolveLocal(String host) {
    try {
      final InetAddress[] allByName = InetAddress.getAllByName(host);
      if ((allByName == null) || (allByName.length == 0)) {
        return null;
      }
      final ArrayList<String> ips = new ArrayList<>();
      final ArrayList<String> otherIps = new ArrayList<>();
      final int length = allByName.length;
      for (int i = 0; i < length; ++i) {
        final InetAddress inetAddress = allByName[i];
        if ((inetAddress != null) && (!inetAddress.isLoopbackAddress()) && (!inetAddress.isLinkLocalAddress()) && (!inetAddress.isSiteLocalAddress())) {
          final String hostAddress = inetAddress.getHostAddress();
          if (inetAddress instanceof Inet4Address) {
            ips.add(hostAddress);
          }
          else {
            otherIps.add(hostAddress);
          }
        }
      }
      // Appending after the loop puts IPv4 first: for example, results of a public IPv6, a public
      // IPv4 and a site-local IPv4 become [IPv4, IPv6], with the site-local one dropped.
      ips.addAll(otherIps);
      // Null also when every address was filtered out, not only when the lookup itself fails.
      if (ips.isEmpty()) {
        return null;
      }
      final DnsRecord.Builder dnsResultBuilder = new DnsRecord.Builder(host);
      dnsResultBuilder.dnsType = 1;
      dnsResultBuilder.ips = ips;
      dnsResultBuilder.dnsServerIp = "127.0.0.1";
      dnsResultBuilder.modifyTime = System.currentTimeMillis();
      HttpDnsLog.info("LocalDns", "[getLocalDns]: host " + host + " look up from local dns success.");
      return new DnsRecord(dnsResultBuilder);
    }
    catch (UnknownHostException ex) {
      HttpDnsLog.warn("LocalDns", "local dns error:" + ex.getMessage());
      return null;
    }
  }
  
  @Override
  public final List<DnsRecord> lookupAll(final List<String> list) {
    // Null or empty input yields an immutable empty list.
    if (list == null || list.isEmpty()) {
      return Collections.emptyList();
    }
    final ArrayList<DnsRecord> records = new ArrayList<>();
    for (final String next : list) {
      DnsRecord record = resolveLocal(next);
      if (record == null) {
        // Fallback records keep one entry per input host, in input order, so the result lines up
        // with the given list.
        record = DnsRecord.createFallback(1, next);
      }
      records.add(record);
    }
    return records;
  }
  
  @Override
  public final DnsRecord lookup(final String s) {
    return resolveLocal(s);
  }
  
  @Override
  public final int getPriority() {
    return 1;
  }
}
