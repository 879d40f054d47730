/*
 * Creates threads whose names are a fixed prefix plus a per-factory counter starting at 1; for
 * example, the first thread from a daemon factory is "WM.task-1". The daemon flag only selects the
 * prefix.
 */
package work;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final boolean daemon;
    public final AtomicInteger counter;

    public NamedThreadFactory(boolean daemon) {
        this.daemon = daemon;
        //count均属于自同步量
        counter = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String name = daemon ? "WM.task-" : "androidx.work-";
        return new Thread(runnable, name + counter.incrementAndGet());
    }
}
