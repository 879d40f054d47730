package app.log;

import android.util.Log;

/**
 * PrefixedLogger is a wrapper which inserts a prefix in front of log messages
 *
 */
public final class PrefixedLogger {
    public final String tag;

    /**
     * volatile so a change made on one thread is seen by logging calls on other threads. It is
     * false by default, so nothing prints until it is enabled.
     */
    public volatile boolean loggable = false;

    /**
     * Construct a new PrefixedLogger
     *
     * @param tag logger tag
     */
    public PrefixedLogger(String tag) {
        this.tag = tag;
    }

    /**
     * print the message behind the bracketed tag suffix when logging is enabled
     *
     * @param severity log priority
     * @param tagSuffix tag suffix
     * @param message message
     * @param exception exception whose stack trace is appended, may be null
     */
    public void printLog(int severity, String tagSuffix, String message, Exception exception) {
        if (loggable) {
            final String fullTag = tag;
            // With tagSuffix "Http" and message "done", the line is "[Http]:done". A null message
            // gives just "[Http]", and an exception adds its stack trace on a new line.
            final String prefix = '[' + tagSuffix + ']';
            final String suffix = message == null ? "" : ":" + message;
            String fullMsg = prefix + suffix;
            if (exception != null) {
                fullMsg = fullMsg + "\n" + Log.getStackTraceString(exception);
            }
            Log.println(severity, fullTag, fullMsg);
        }
    }
}
