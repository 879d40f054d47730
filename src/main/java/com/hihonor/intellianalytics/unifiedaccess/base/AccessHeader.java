/*
 * Builds the common request headers sent with each access call: device id, app package and
 * version, device model, system version, device type, beta flag and, for demo vendors, a demo
 * flag. Device and app values are looked up once, lazily on the first toMap call under
 * double-checked locking, and reused afterwards; only the trace id changes in each map.
 */
package com.hihonor.intellianalytics.unifiedaccess.base;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intellianalytics.utils.log.RunLog;
import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intellianalytics.utils.terminal.DeviceUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 接入请求头
 */
public class AccessHeader {
    private static final String TAG = AccessHeader.class.getSimpleName();

    // trace id请求头
    public static final String KEY_TRACE_ID = "x-trace-id";

    private String deviceId;

    private String appPkgName;

    private String appVersion;

    private String deviceName;

    private String sysVersion;

    private String deviceType;

    private String userType;

    private String vendorDemo;

    /**
     * Volatile, so a thread that reads true also sees the fields that initParams wrote before the
     * flag was set.
     */
    private volatile boolean isInit = false;

    private final Object initLock = new Object();

    /**
     * Capitalizes the three known types, e.g. pad becomes Pad; any other value passes through
     * unchanged.
     */
    private String getDeviceType() {
        String deviceType = DeviceUtil.getDeviceType();
        switch (deviceType) {
            case "phone":
                return "Phone";
            case "pad":
                return "Pad";
            case "tv":
                return "Tv";
            default:
                return deviceType;
        }
    }

    private void init() {
        if (isInit) {
            return;
        }
        synchronized (initLock) {
            // The second check inside the lock stops a thread that was waiting here from running
            // initParams again.
            if (isInit) {
                return;
            }
            initParams();
            isInit = true;
        }
    }

    private void initParams() {
        this.deviceId = DeviceUtil.getUdid();
        this.appPkgName = AppUtil.getCurrentPkgName(EnvironmentUtil.getAppContext());
        this.appVersion = AppUtil.getCurrentVersionName(EnvironmentUtil.getAppContext());
        this.deviceName = DeviceUtil.getDeviceName();
        this.sysVersion = DeviceUtil.getSysVersion();
        this.deviceType = getDeviceType();
        this.userType = DeviceUtil.getUserType();
        this.vendorDemo = DeviceUtil.getVendorValue();
    }

    public Map<String, String> toMap() {
        init();

        // 返回值map
        Map<String, String> result = new LinkedHashMap<>();

        // 向映射表中put值
        result.put("x-udid", deviceId);
        result.put("x-app-pkg", appPkgName);
        result.put("x-app-version", appVersion);
        result.put("x-device-model", deviceName);
        result.put("x-sys-version", sysVersion);
        result.put("x-device-type", deviceType);
        result.put("x-beta-flag", userType);
        // New in each map: a random UUID and the current time in milliseconds, joined by a hyphen;
        // AbstractAccessMethod logs it for each request.
        result.put(KEY_TRACE_ID, UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
        // Logs only the length of the udid, not its value.
        RunLog.i(TAG, "udid.length:" + deviceId.length());
        // Case-insensitive, so DEMO also matches and is sent as written.
        if ("demo".equalsIgnoreCase(vendorDemo)) {
            result.put("x-demo-flag", vendorDemo);
        }
        return result;
    }
}
