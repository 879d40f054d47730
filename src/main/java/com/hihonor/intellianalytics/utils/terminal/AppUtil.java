package com.hihonor.intellianalytics.utils.terminal;

import android.content.Context;

/**
 * Facts about the calling app.
 */
public class AppUtil {
    private AppUtil() {
    }

    /**
     * @param context context, may be null
     * @return the app's package name, or "" without a context
     */
    public static String getCurrentPkgName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
