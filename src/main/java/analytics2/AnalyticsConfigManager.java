/*
 * Holds one lazily created manager with its AnalyticsSettings, plus a static map, shared across
 * threads, from key to InstanceConfigSet that getConfigSet reads.
 */
package analytics2;

import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsConfigManager {
    public static volatile AnalyticsConfigManager instance;
    public static ConcurrentHashMap<String, InstanceConfigSet> configSets = new ConcurrentHashMap();
    public AnalyticsSettings settings = new AnalyticsSettings();

    public static AnalyticsConfigManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (AnalyticsConfigManager.class) {
                if (instance == null) {
                    instance = new AnalyticsConfigManager();
                }
            }
        }
        return instance;
    }

    public static InstanceConfigSet getConfigSet(String str) {
        return (InstanceConfigSet) configSets.get(str);
    }
}
