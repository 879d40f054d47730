package app.util;

import java.util.HashMap;

import app.collect.HnLog;

public final class DurationUtils {
  /**
   * Shared by every caller; starting a key again overwrites its earlier start time.
   */
  public static final HashMap<String, Long> timers = new HashMap();

  // Removes the timer started for the key and returns the elapsed milliseconds, or 0 if there is none.
  public static long stopTimer(String key)
  {
    if (!timers.containsKey(key))
    {
      HnLog.logInfo("DurationUtils", "key invalid " + key);
      return 0L;
    }
    Long startTime = timers.get(key);
    // Removed before the null check, so each start is stopped at most once.
    timers.remove(key);
    if (startTime == null)
    {
      HnLog.logInfo("DurationUtils", "value invalid " + key);
      return 0L;
    }
    long t = System.currentTimeMillis();
    HnLog.logInfo("DurationUtils", key + " duration: " + (t - startTime.longValue()) + " ms");
    // Started at 1000 and stopped at 1250 returns 250.
    return t - startTime.longValue();
  }

  public static void startTimer(String key)
  {
    timers.put(key, System.currentTimeMillis());
  }
}
