/*
 * Base for runnables that time their own work: run calls execute and logs p, the delay since
 * startTime, and c, the duration of execute, under the runnable's name.
 */
package threadpool;

import android.os.SystemClock;

import app.collect.HnLog;

public abstract class TimedRunnable implements Runnable {
    /**
     * Set by whoever queues the runnable, in uptime milliseconds; if it is left at 0, p equals the
     * uptime at which execution began.
     */
    public long startTime;
    public final String name;

    public abstract void execute();

    public TimedRunnable(String str) {
        this.name = str;
    }

    @Override
    public final void run() {
        long uptimeMillis = SystemClock.uptimeMillis();
        execute();
        long uptimeMillis2 = SystemClock.uptimeMillis();
        HnLog.logInfo("EnRunnable", this.name + "'s stat time p=" + (uptimeMillis - this.startTime) + "; c=" + (uptimeMillis2 - uptimeMillis));
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
