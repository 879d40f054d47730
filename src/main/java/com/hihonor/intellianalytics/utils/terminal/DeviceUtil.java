package com.hihonor.intellianalytics.utils.terminal;

import com.hihonor.android.os.Build;

/**
 * Device facts the unified access SDK sends with its requests.
 */
public class DeviceUtil {
    private DeviceUtil() {
    }

    /**
     * The device's unique id from the maker's framework; "" where the device has none.
     */
    public static String getUdid() {
        String udid = Build.getUDID();
        return udid == null ? "" : udid;
    }
}
