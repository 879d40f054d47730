/*
 * Groups four InstanceConfigs by report type, along with shared version, region, device type and
 * cache key strings.
 */
package analytics2;

public final class InstanceConfigSet {
    public InstanceConfig maintConfig;
    public InstanceConfig operConfig;
    public InstanceConfig diffPrivacyConfig;
    public InstanceConfig preInsConfig;

    public String sdkVersion;
    public String appVersion;
    public String region;
    public String deviceType;
    public String cacheKey;

    /**
     * Matches the type exactly and case-sensitively. Any other value, null included, logs a
     * warning and returns null, so callers must handle null.
     */
    public final InstanceConfig getConfig(String type) {
        if ("oper".equals(type)) {
            return this.operConfig;
        }
        if ("maint".equals(type)) {
            return this.maintConfig;
        }
        if ("diffprivacy".equals(type)) {
            return this.diffPrivacyConfig;
        }
        if ("preins".equals(type)) {
            return this.preInsConfig;
        }
        android.support.v4.media.SdkLogUtil.logHianalyticsWarn("HiAnalyticsInstData", "getConfig wrong type=" + type);
        return null;
    }
}
