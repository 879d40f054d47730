/*
 * Resolves host names to DnsRecord results, either from an in-memory resolver or from an ordered
 * list of resolvers supplied by the caller, and reports each success or failure to the registered
 * listeners. When the configured ttl is positive, every returned record is rebuilt with that TTL
 * in place of the resolver's own. The configuration fields are replaced together by applyConfig
 * and read without a lock by the lookup methods. The persistent cache is touched only by
 * preferIpsFirst, which rewrites a cached host's address order, and getHostLock hands out one lock
 * per host name.
 */
package app.net.dns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import analytics.NetworkTypeReporter;
import analytics.ReportListener;
import analytics.ReportStage;
import app.dns3.DnsCache;
import app.dns.DnsRecord;
import app.dns2.DnsResolver;
import app.dns2.LocalDnsResolver;
import httpdns.HttpDnsExecutors;
import httpdns.HttpDnsLog;

public final class DnsManager {

    private static final String TAG = "DnsManager";

    /**
     * In-memory resolver queried by resolveHost and resolveHosts; the reference is fixed for the
     * manager's lifetime.
     */
    public final LocalDnsResolver localCache = new LocalDnsResolver();

    /**
     * Read and rewritten only by preferIpsFirst; HttpDnsClient.create passes either the
     * database-backed DnsDao or the in-memory fallback.
     */
    public final DnsCache persistentCache;

    public volatile boolean enabled = false;

    /**
     * Volatile, like the other configuration fields, so lookups on other threads see what
     * applyConfig last wrote without taking its lock; null makes notifyListeners skip reporting.
     */
    public volatile List<ReportListener> listeners;

    public volatile ArrayList preferredIps;

    public volatile List<String> hostWhitelist;

    /**
     * A value above 0 replaces the TTL of every record these methods return; 0 or below keeps each
     * resolver's TTL.
     */
    public volatile long ttl;

    public final HashSet<String> pendingHosts = new HashSet<>(8);

    /**
     * One lock per host name, created on first request by getHostLock; this class adds entries but
     * never removes them.
     */
    public final ConcurrentHashMap<String, ReentrantLock> hostLocks = new ConcurrentHashMap<>(8);

    public DnsManager(DnsCache dnsCache) {
        this.persistentCache = dnsCache;
    }

    /**
     * Queries only localCache. On a miss it reports a failure record built from code 1 and the
     * host, then returns null. On a hit with ttl 300 and a cached TTL of 60, a new record with TTL
     * 300 is built through the builder and returned, and the looked-up record itself is not
     * changed.
     */
    public final DnsRecord resolveHost(String str) {
        DnsRecord dNSResult;
        dNSResult = localCache.lookup(str);
        if (dNSResult == null) {
            notifyListeners(ReportStage.DNS_SERVICE_FAILURE, DnsRecord.fromError(1, str));
        } else {
            if (ttl > 0) {
                DnsRecord.Builder copyBuilder =
                        dNSResult.toBuilder();
                copyBuilder.setTtl(ttl);
                dNSResult = new DnsRecord(copyBuilder);
            }
            notifyListeners(ReportStage.DNS_SERVICE_SUCCESS, dNSResult);
        }
        return dNSResult;
    }

    /**
     * A null or empty whitelist admits every host; a non-empty one without str returns null before
     * any resolver is queried or any report is sent. Resolvers are tried in list order and the
     * first non-null result wins. For resolvers [A, B, C] where A misses and B hits, A's priority
     * goes out in one failure report, B's record in one success report, and C is never queried.
     * Returns null when every resolver misses or localInstances is null.
     */
    public final DnsRecord resolveWithProviders(ArrayList<DnsResolver> localInstances,
                                                List<String> list, String str) {
        DnsRecord dnsResult = null;
        boolean notInWhitelist = list != null && list.size() != 0 &&
                !list.contains(str);
        if (notInWhitelist) {
            HttpDnsLog.warn(TAG, "The host: " + str + " is not on whitelist.");
            return null;
        }
        DnsRecord result;
        Iterator<DnsResolver> localInstancesIterator;
        if (localInstances != null) {
            localInstancesIterator = localInstances.iterator();
            while (localInstancesIterator.hasNext()) {
                DnsResolver resolver = localInstancesIterator.next();
                result = resolver.lookup(str);
                if (result != null) {
                    if (ttl > 0) {
                        DnsRecord.Builder copyBuilder =
                                result.toBuilder();
                        copyBuilder.setTtl(ttl);
                        result = new DnsRecord(copyBuilder);
                    }

                    notifyListeners(ReportStage.DNS_SERVICE_SUCCESS, result);
                    dnsResult = result;
                    break;
                } else {
                    notifyListeners(ReportStage.DNS_SERVICE_FAILURE, DnsRecord.fromError(resolver.getPriority(), str));
                }
            }
        }
        return dnsResult;
    }

    /**
     * Expects lookupAll to return a non-null list, since its size is read directly. A record
     * counts as resolved only when its ips list is non-null and non-empty; such records get the
     * TTL override, a success report and a place in the result. Others are reported as failures
     * unchanged and dropped. The result is never null: it is empty when nothing resolved.
     */
    public final ArrayList<DnsRecord> resolveHosts(List<String> list) {
        List<DnsRecord> lookupAll = localCache.lookupAll(list);
        ArrayList<DnsRecord> listAll = new ArrayList<>(lookupAll.size());
        if (lookupAll.size() > 0) {
            Iterator<DnsRecord> it = lookupAll.iterator();
            while (it.hasNext()) {
                DnsRecord value = it.next();
                List<String> list2 = value.ips;
                boolean flag2 = list2 != null && list2.size() > 0;
                if (flag2) {
                    if (ttl > 0) {
                        DnsRecord.Builder builder = value.toBuilder();
                        builder.setTtl(ttl);
                        value = new DnsRecord(builder);
                    }
                    notifyListeners(ReportStage.DNS_SERVICE_SUCCESS, value);
                    listAll.add(value);
                } else {
                    notifyListeners(ReportStage.DNS_SERVICE_FAILURE, value);
                }
            }
        }
        return listAll;
    }

    /**
     * Returns null when localInstances is null, hostnames is null, or no host survives filtering.
     * A null whitelist keeps every host, while a non-null empty one removes them all. For
     * hostnames [a, b, c] and whitelist [a, c], only [a, c] is queried and b is logged. Resolvers
     * are tried in order: one that returns an empty list causes a failure report per queried host
     * with its priority, and the next resolver is tried. The first non-empty answer ends the loop,
     * even if none of its records has an address, and in that case an empty list is returned.
     */
    public final ArrayList<DnsRecord> resolveHostsWithWhitelist(ArrayList<DnsResolver> localInstances, List<String> whitelistHosts, List<String> hostnames) {
        ArrayList<DnsRecord> listAll = null;
        boolean flag;
        flag = localInstances != null;
        if (flag) {
            ArrayList<String> arrayList;
            flag = hostnames == null;
            if (flag) {
                arrayList = null;
            } else {
                arrayList = new ArrayList<>(hostnames);
                List<String> left = new ArrayList<>(hostnames);
                flag = whitelistHosts != null;
                if (flag) {
                    arrayList.retainAll(whitelistHosts);
                    left.removeAll(whitelistHosts);
                    flag = left.size() > 0;
                    if (flag) {
                        HttpDnsLog.warn(TAG, "Found host is not on whitelist, such as: " + left);
                    }
                }
            }
            flag = arrayList == null || arrayList.size() == 0;
            if (!flag) {
                Iterator<DnsResolver> resolversIterator = localInstances.iterator();
                while (resolversIterator.hasNext()) {
                    DnsResolver resolver = resolversIterator.next();
                    List<DnsRecord> lookupAll = resolver.lookupAll(arrayList);
                    if (lookupAll.size() > 0) {
                        listAll = new ArrayList<>(lookupAll.size());
                        Iterator<DnsRecord> it2 = lookupAll.iterator();
                        while (it2.hasNext()) {
                            DnsRecord value = it2.next();
                            List<String> list2 = value.ips;
                            boolean flag2 = list2 != null && list2.size() > 0;
                            if (flag2) {
                                if (ttl > 0) {
                                    DnsRecord.Builder builder = value.toBuilder();
                                    builder.setTtl(ttl);
                                    value = new DnsRecord(builder);
                                }
                                listAll.add(value);
                                notifyListeners(ReportStage.DNS_SERVICE_SUCCESS, value);
                            } else {
                                notifyListeners(ReportStage.DNS_SERVICE_FAILURE, value);
                            }
                        }
                        // Later resolvers are not consulted once one resolver has returned
                        // records, even for hosts that resolver left without addresses.
                        break;
                    } else {
                        Iterator<String> it4 = arrayList.iterator();
                        while (it4.hasNext()) {
                            String str = it4.next();
                            notifyListeners(ReportStage.DNS_SERVICE_FAILURE, DnsRecord.fromError(resolver.getPriority(), str));
                        }
                    }
                }
            }
        }
        return listAll;
    }

    /**
     * Synchronized so two threads asking for the same new host get the same lock; a bare
     * get-then-put on the map could let each thread create and use its own lock.
     */
    public final synchronized ReentrantLock getHostLock(String host) {
        ReentrantLock reentrantLock;
        reentrantLock = hostLocks.get(host);
        boolean needCreate = reentrantLock == null;
        if (!needCreate) {
            return reentrantLock;
        }
        HttpDnsLog.info(TAG, "The host: " + host + " lock is null, create new one.");
        reentrantLock = new ReentrantLock();
        hostLocks.put(host, reentrantLock);
        return reentrantLock;
    }

    /**
     * Works on the parameter, not the field of the same name. The preferred IPs come first,
     * followed by cached IPs not already present, with duplicates collapsed in a LinkedHashSet.
     * For preferred [x, y] and cached [z, x], the stored list is [x, y, z]. Preferred IPs absent
     * from the cache are still added. Returns false on a cache miss or any exception, including
     * the NullPointerException that a null preferredIps list raises in the LinkedHashSet
     * constructor.
     */
    public final boolean preferIpsFirst(String hostname, ArrayList<String> preferredIps) {
        boolean success = true;
        DnsRecord cachedResult = persistentCache.lookup(hostname);

        boolean cacheMissing = cachedResult == null;
        if (!cacheMissing) {
            try {
                List<String> cachedIps = cachedResult.ips;
                Set<String> linkedHashSet = new LinkedHashSet<>(preferredIps);
                boolean noCachedIps = cachedIps == null || cachedIps.isEmpty();
                if (!noCachedIps) {
                    linkedHashSet.addAll(cachedIps);
                }
                DnsRecord.Builder ipToDomainResultBuilder =
                        cachedResult.toBuilder();
                ipToDomainResultBuilder.ips = new ArrayList<>(linkedHashSet);
                // The rebuilt record replaces the cached one through a single-element store call;
                // its other fields come from the cached record's builder.
                persistentCache.store(Collections.singletonList(new DnsRecord(ipToDomainResultBuilder)));
                HttpDnsLog.info(TAG, "Dns cache refresh success. Special ips move to first.");
            } catch (Exception e) {
                success = false;
                HttpDnsLog.warn(TAG, "PreferIpsFirst error, so return false. cause is: " + e.getMessage());
            }
        } else {
            success = false;
            HttpDnsLog.logger.printLog(4, TAG, "Cache is not host:'" + hostname + "', ignore operation.", null);
        }
        return success;
    }

    /**
     * Reads the volatile field once into a local variable, so a concurrent applyConfig cannot turn
     * it null between the check and its use. Each call submits one report task to the shared
     * report executor and returns without waiting for listeners to run.
     */
    public final void notifyListeners(ReportStage reportStage, DnsRecord dnsRecord) {
        List<ReportListener> listeners = this.listeners;
        if (listeners == null) {
            return;
        }
        HttpDnsExecutors executors = HttpDnsExecutors.Holder.instance;
        NetworkTypeReporter reportTask = new NetworkTypeReporter(dnsRecord, reportStage, listeners);
        executors.reportExecutor.submit(reportTask);
    }

    /**
     * Synchronized so concurrent calls write the five fields one call at a time. The list
     * references are shared with settings, not copied, so later changes made through those lists
     * show up here.
     */
    public final synchronized void applyConfig(HttpDnsClient.DnsSettings settings) {
        enabled = settings.enabled;
        listeners = settings.listeners;
        preferredIps = settings.preferredIps;
        hostWhitelist = settings.hostWhitelist;
        this.ttl = settings.ttl;
    }
}
