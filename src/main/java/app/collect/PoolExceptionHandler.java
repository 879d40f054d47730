/*
 * Logs only the message of an exception that escapes a pool thread, with no stack trace. The
 * thread still ends.
 */
package app.collect;

import app.common.CommonUtils;

/**
 * PoolExceptionHandler
 *
 */
public final class PoolExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyThreadPool";

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CommonUtils.logError(TAG, "exception: " + throwable.getMessage());
    }
}
