package network.kit;

import android.util.Log;

import app.log.PrefixedLogger;

/**
 * Every network log goes out under the single tag "NetworkKit". The caller's tag only becomes the
 * bracketed prefix inside the message.
 */
public final class NetworkLogger {
    /**
     * Shared by all four methods, so setting loggable on it switches all levels on or off
     * together.
     */
    public static final PrefixedLogger logger = new PrefixedLogger("NetworkKit");

    /**
     * Log messages which at info level
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logInfo(String tag, String msg) {
        logger.printLog(Log.INFO, tag, msg, null);
    }

    /**
     * Log messages which at warn level
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logWarn(String tag, String msg) {
        logger.printLog(Log.WARN, tag, msg, null);
    }

    /**
     * Log messages which at debug level
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logDebug(String tag, String msg) {
        logger.printLog(Log.DEBUG, tag, msg, null);
    }

    /**
     * Log messages which at error level
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logError(String tag, String msg) {
        logger.printLog(Log.ERROR, tag, msg, null);
    }
}
