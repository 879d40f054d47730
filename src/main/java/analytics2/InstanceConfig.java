/*
 * Per-instance analytics configuration: app id, region, reporting options and several device
 * identifiers, with a DeviceIdConfig for custom ids. It provides a copy constructor and a log
 * string that passes each identifier through AppInfo.anonymize. It also has id and region checks
 * and a comparator that ranks configs by how much identifying data they carry, using hasRegion,
 * DeviceIdConfig.hasCustomId and hasAnyId.
 */
package analytics2;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.Map;

import app.unlock.AppInfo;

public final class InstanceConfig implements Comparator {
    public String appId;
    public boolean enabled;
    public Map<String, String> extras;
    public String region;
    public int reportType;
    public int retryCount;
    public boolean secure;
    public String uuid;
    public boolean uuidEnabled = false;
    public String oaid = "";
    public String aaid;
    public String honorOaid = "";
    public String extra = "";
    public DeviceIdConfig deviceInfo = new DeviceIdConfig();
    public String channel = "";
    public String upid = "";
    public long lastUpdate = 0;

    /**
     * Shallow copy: deviceInfo and extras are the same objects as in the source, so changes to
     * them show through both. uuid is not assigned here and keeps its default of null.
     */
    public InstanceConfig(InstanceConfig config) {
        this.deviceInfo = config.deviceInfo;
        this.enabled = config.enabled;
        this.appId = config.appId;
        this.region = config.region;
        this.oaid = config.oaid;
        this.honorOaid = config.honorOaid;
        this.extra = config.extra;
        this.channel = config.channel;
        this.upid = config.upid;
        this.secure = config.secure;
        this.reportType = config.reportType;
        this.retryCount = config.retryCount;
        this.uuidEnabled = config.uuidEnabled;
        this.extras = config.extras;
        this.lastUpdate = config.lastUpdate;
        this.aaid = config.aaid;
    }

    public InstanceConfig() {
    }

    public final String toLogString() {
        StringBuilder builder = android.support.v4.media.StringHelper.newBuilder("isUUIDEnabled=").append(this.uuidEnabled).append(",uuid=")
                .append(AppInfo.anonymize(this.uuid)).append(",aaid=").append(AppInfo.anonymize(this.aaid)).append(",upid=")
                .append(AppInfo.anonymize(this.upid)).append(",strOAID=").append(AppInfo.anonymize(this.oaid))
                .append(",honorOAID=").append(AppInfo.anonymize(this.honorOaid)).append(",deviceInfo=(");
        // A null deviceInfo prints as "empty" inside the parentheses. Otherwise each custom id is
        // anonymized, while its enabled flag is printed as is.
        DeviceIdConfig deviceInfo = this.deviceInfo;
        return android.support.v4.media.StringHelper.appendToString(builder,
                deviceInfo == null ? "empty"
                : android.support.v4.media.StringHelper.newBuilder("isUDIDEnabled=").append(deviceInfo.udidEnabled).append(",udidCustom=")
                .append(AppInfo.anonymize(deviceInfo.udidCustom)).append(",isImeiEnabled=").append(deviceInfo.imeiEnabled)
                .append(",imeiCustom=").append(AppInfo.anonymize(deviceInfo.imeiCustom)).append(",isSNEnabled=")
                .append(deviceInfo.snEnabled).append(",sNCustom=").append(AppInfo.anonymize(deviceInfo.snCustom))
                .append(",isAndroidIdEnabled=").append(deviceInfo.androidIdEnabled).append(",androidIdCustom=")
                .append(AppInfo.anonymize(deviceInfo.androidIdCustom)).toString(),
                ")");
    }

    public final boolean hasAnyId() {
        // True if any identifier is present: a custom device id, the uuid (only when uuidEnabled),
        // or a non-empty aaid, upid, oaid or honorOaid. The default "" for oaid and honorOaid does
        // not count.
        if ((this.deviceInfo != null && this.deviceInfo.hasCustomId()) || (this.uuidEnabled && !TextUtils.isEmpty(this.uuid)) || !TextUtils.isEmpty(this.aaid) || !TextUtils.isEmpty(this.upid) || !TextUtils.isEmpty(this.oaid) || !TextUtils.isEmpty(this.honorOaid)) {
            return true;
        }
        return false;
    }

    public final boolean hasRegion() {
        String region = this.region;
        // A null region and an empty region both count as no region.
        return region != null && !region.isEmpty();
    }

    // Orders configs with a region, then custom device ids, then any id after those without; null sorts first
    @Override
    public final int compare(Object arg0, Object arg1) {
        InstanceConfig c1 = (InstanceConfig) arg0;
        InstanceConfig c2 = (InstanceConfig) arg1;
        int arg = 0;
        // The same reference, including both null, gives 0. Otherwise each stage returns 1 when
        // only c1 has the feature and moves on when both or neither have it. Example: c1 has a
        // region and c2 has none, giving 1. Both have regions and only c2 has a custom id, giving
        // -1. Neither has any data, giving 0.
        if (c1 != c2) {
            if (c1 != null) {
                if (c2 == null) {
                    return 1;
                }
                boolean hasRegion1 = c1.hasRegion();
                boolean hasRegion2 = c2.hasRegion();
                if (hasRegion1 && !hasRegion2) {
                    return 1;
                }
                if (hasRegion1 || !hasRegion2) {
                    DeviceIdConfig deviceInfo1 = c1.deviceInfo;
                    boolean hasDeviceInfo1 = deviceInfo1 != null && deviceInfo1.hasCustomId();
                    DeviceIdConfig deviceInfo2 = c2.deviceInfo;
                    boolean hasDeviceInfo2 = deviceInfo2 != null && deviceInfo2.hasCustomId();
                    if (hasDeviceInfo1 && !hasDeviceInfo2) {
                        return 1;
                    }
                    if (hasDeviceInfo1 || !hasDeviceInfo2) {
                        boolean hasId1 = c1.hasAnyId();
                        boolean hasId2 = c2.hasAnyId();
                        if (hasId1 && !hasId2) {
                            return 1;
                        }
                        if (hasId1 || !hasId2) {
                            return arg;
                        }
                    }
                }
            }
            // Reached when c1 is null and c2 is not, or when only c2 has the feature at some
            // stage.
            arg = -1;
        }
        return arg;
    }
}
