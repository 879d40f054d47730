package app.unlock;

import android.util.Log;

/**
 * Helpers of the analytics SDK about the app and its log lines.
 */
public final class AppInfo {
    private static final int SHOWN_CHARS = 2;

    private AppInfo() {
    }

    /**
     * Masks an id for a log line: only its first and last two characters stay readable, e.g.
     * "12345678" gives "12****78". Ids of four characters or fewer are masked whole; null or ""
     * gives "".
     *
     * @param id id to print
     * @return masked id
     */
    public static String anonymize(String id) {
        if (id == null || id.isEmpty()) {
            return "";
        }
        if (id.length() <= SHOWN_CHARS * 2) {
            return "****";
        }
        return id.substring(0, SHOWN_CHARS) + "****" + id.substring(id.length() - SHOWN_CHARS);
    }

    /**
     * Logs a failure of the analytics SDK with its stack trace.
     *
     * @param throwable failure
     */
    public static void logException(Throwable throwable) {
        Log.e("HiAnalyticsSDK", "exception", throwable);
    }
}
