package utils;

import android.content.Context;

import app.common.CommonUtils;

/**
 * Called by the main service's onDestroy, after the float menu state is reset and before the
 * managers are released. Its caller shows nothing more to clean here, so it only logs.
 */
public final class ServiceCleaner {
    public static void clear(Context context) {
        CommonUtils.logInfo("ServiceCleaner", "clear " + (context == null ? "null" : context.getPackageName()));
    }
}
