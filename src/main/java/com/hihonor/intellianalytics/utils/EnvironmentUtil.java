package com.hihonor.intellianalytics.utils;

import android.content.Context;

/**
 * The application context of the unified access SDK, set once at init and read wherever the SDK
 * needs a context.
 */
public class EnvironmentUtil {
    private static volatile Context appContext;

    private EnvironmentUtil() {
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
