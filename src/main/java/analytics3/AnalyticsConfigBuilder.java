/*
 * Builds InstanceConfig objects, either fresh from a cleaned path or as a new InstanceConfig made
 * from an existing config or builder. PathHolder.setPath should run before the path-based
 * constructor reads the path.
 */
package analytics3;

import app.task.Logger2;

import analytics2.DeviceIdConfig;
import analytics2.InstanceConfig;

public final class AnalyticsConfigBuilder {
    public InstanceConfig config;

    public static final class PathHolder {
        public String path;

        /**
         * Input that Logger2.isValid rejects becomes an empty string, and then one trailing
         * separator is trimmed: "data/logs/" becomes "data/logs", while "data//" keeps one slash.
         */
        public final void setPath(String str) {
            if (!Logger2.isValid(str)) {
                str = "";
            }
            if (str.endsWith("/") || str.endsWith("\\")) {
                str = str.substring(0, str.length() - 1);
            }
            this.path = str;
        }
    }

    /**
     * All device-id switches and custom values, uuid, enabled and secure start off. Region is
     * taken as is from pathHolder.path, which is null if setPath was never called.
     */
    public AnalyticsConfigBuilder(PathHolder pathHolder) {
        this.config = new InstanceConfig();
        DeviceIdConfig deviceIdConfig = this.config.deviceInfo;
        deviceIdConfig.imeiEnabled = false;
        deviceIdConfig.imeiCustom = null;
        deviceIdConfig.androidIdEnabled = false;
        deviceIdConfig.androidIdCustom = null;
        deviceIdConfig.snEnabled = false;
        deviceIdConfig.snCustom = null;
        deviceIdConfig.udidEnabled = false;
        deviceIdConfig.udidCustom = null;
        this.config.uuidEnabled = false;
        InstanceConfig instanceConfig = this.config;
        instanceConfig.extras = null;
        instanceConfig.appId = null;
        instanceConfig.region = pathHolder.path;
        instanceConfig.enabled = false;
        instanceConfig.secure = false;
        instanceConfig.reportType = 10;
        instanceConfig.retryCount = 7;
        instanceConfig.aaid = null;
    }

    /**
     * The builder keeps the newly constructed InstanceConfig, not the argument object itself.
     */
    public AnalyticsConfigBuilder(InstanceConfig instanceConfig) {
        this.config = new InstanceConfig(instanceConfig);
    }

    public AnalyticsConfigBuilder(AnalyticsConfigBuilder analyticsConfigBuilder) {
        this.config = new InstanceConfig(analyticsConfigBuilder.config);
    }
}
