package work;

import android.util.Log;

/**
 * Abstract utility class for logging.
 *
 */
public abstract class Logger2 {

    /**
     * Guards the lazy creation of the shared logger in getInstance.
     */
    public static final Object lock = new Object();
    public static volatile Logger2 logger = null;

    /**
     * @param tag     Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public abstract void debug(String tag, String message);

    /**
     * Sends a {@code #INFO} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public abstract void info(String tag, String message);

    /**
     * Sends a {@code #WARNING} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public abstract void warning(String tag, String message);

    /**
     * Sends a {@code #ERROR} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies
     *                the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public abstract void error(String tag, String message);


    /**
     * Sends a {@code #ERROR} log message with a {@link Throwable}.
     *
     * @param tag       Used to identify the source of a log message.  It usually identifies
     *                  the class or activity where the log call occurs.
     * @param message   The message you would like logged.
     * @param throwable An exception to log.
     */
    public abstract void errorWithThrowable(String tag, String message, Throwable throwable);

    /**
     * Gets the singleton instance of {@code Logger}.
     *
     * @return The singleton instance of {@code Logger}
     */
    public static Logger2 getInstance() {
        // Creation and reads go through the lock, so only one default logger is ever made. The
        // default passes DEBUG and every higher level.
        synchronized (lock) {

            if (logger == null) {
                // Default
                logger = new LogcatLogger(Log.DEBUG);
            }
            return logger;
        }
    }

    /**
     * Result is "WM-" plus at most 20 chars of the tag, so at most 23 chars, matching the builder
     * capacity. A 25-char tag keeps its first 20. A null tag throws.
     */
    public static String formatTag(String tag) {
        int length = tag.length();
        int tagBaseLength = 20;

        StringBuilder stringBuilder = new StringBuilder(23);
        stringBuilder.append("WM-");

        if (length >= tagBaseLength) {
            stringBuilder.append(tag.substring(0, tagBaseLength));
        } else {
            stringBuilder.append(tag);
        }

        return stringBuilder.toString();
    }

    /**
     * Drops messages whose android.util.Log priority is below minLevel; with minLevel Log.WARN,
     * debug and info are dropped, warning and error pass.
     */
    public static final class LogcatLogger extends Logger2 {
        public final int minLevel;

        public LogcatLogger(int minLevel) {
            this.minLevel = minLevel;
        }

        @Override
        public void debug(String tag, String message) {
            if (minLevel <= Log.DEBUG) {
                Log.d(tag, message);
            }
        }

        @Override
        public void info(String tag, String message) {
            if (minLevel <= Log.INFO) {
                Log.i(tag, message);
            }
        }

        @Override
        public void warning(String tag, String message) {
            if (minLevel <= Log.WARN) {
                Log.w(tag, message);
            }
        }

        @Override
        public void error(String tag, String message) {
            if (minLevel <= Log.ERROR) {
                Log.e(tag, message);
            }
        }

        @Override
        public void errorWithThrowable(String tag, String message, Throwable throwable) {
            // Uses the same ERROR threshold as error().
            if (minLevel <= Log.ERROR) {
                Log.e(tag, message, throwable);
            }
        }
    }
}
