/*
 * Drops a rejected task exactly as the standard discard policy does, then logs it at info level
 * with the task's toString, which for a TimedRunnable is its name.
 */
package threadpool;

import java.util.concurrent.ThreadPoolExecutor;

import app.collect.HnLog;

public final class LoggingDiscardPolicy extends ThreadPoolExecutor.DiscardPolicy {
    @Override
    public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        super.rejectedExecution(runnable, threadPoolExecutor);
        HnLog.logInfo("ThreadPools", "rejectedExecution:" + runnable);
    }
}
