/*
 * Static logging helpers that send each message through one PrefixedLogger tagged "HttpDns". info
 * and debug both log at Log.DEBUG, warn at Log.WARN and error at Log.ERROR, and none of them
 * passes a throwable.
 */
package httpdns;

import android.util.Log;

import app.log.PrefixedLogger;

public final class HttpDnsLog {
  public static final PrefixedLogger logger = new PrefixedLogger("HttpDns");

  public static void info(String method, String msg) {
    logger.printLog(Log.DEBUG, method, msg, null);
  }

  public static void warn(String method, String msg) {
    logger.printLog(Log.WARN, method, msg, null);
  }

  public static void debug(String method, String msg) {
    logger.printLog(Log.DEBUG, method, msg, null);
  }

  public static void error(String method, String msg) {
    logger.printLog(Log.ERROR, method, msg, null);
  }
}
