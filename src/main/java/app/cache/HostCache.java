/*
 * Holds a host, group-keyed entries and CountryRouteRule endpoints; getEntry casts a group's entry
 * to HostEntry, null when absent.
 */
package app.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HostCache {
    public String                  host;
    public HashMap      entries   = new HashMap(16);
    public List<CountryRouteRule> endpoints = new ArrayList<>(16);

    public final HostEntry getEntry(String group) {
        return (HostEntry) entries.get(group);
    }
}
