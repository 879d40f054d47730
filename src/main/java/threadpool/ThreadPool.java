/*
 * Holds one shared executor whose core size equals the CPU count and whose maximum is twice that
 * plus one. With 8 cores that gives 8 core threads and up to 17 in total, and idle threads above
 * the core count are released after 60 seconds.
 */
package threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {
    public static final ThreadPool INSTANCE = new ThreadPool();
    public final ThreadPoolExecutor executor;

    public ThreadPool() {
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // The queue is unbounded, so tasks beyond the core count wait in the queue rather than
        // starting extra threads.
        this.executor = new ThreadPoolExecutor(availableProcessors, (availableProcessors * 2) + 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), new ThreadPoolFactory(), new LoggingDiscardPolicy());
    }
}
