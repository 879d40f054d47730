/*
 * Holds a ThreadPoolExecutor whose threads are named MyThreadPool-0, MyThreadPool-1 and so on.
 * Each thread logs uncaught exceptions through PoolExceptionHandler instead of the default
 * handler.
 */
package app.collect;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadPoolHolder
 *
 */
public final class ThreadPoolHolder {
    private static final String TAG = "MyThreadPool";

    /**
     * Keep-alive time of idle threads, in seconds
     */
    private static final int THRESHOLD_THREAD_KEEP_ALIVE = 10;

    public static ThreadPoolHolder instance;

    public ThreadPoolExecutor executor = null;

    public ThreadPoolHolder() {
        // With an unbounded LinkedBlockingQueue the pool never grows past its 4 core threads, and
        // further tasks wait in the queue. The Integer.MAX_VALUE maximum therefore never takes
        // effect, and the 10 s keep-alive does not apply to core threads.
        executor = new ThreadPoolExecutor(4, Integer.MAX_VALUE,
                THRESHOLD_THREAD_KEEP_ALIVE, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new PoolThreadFactory());
    }

    /**
     * PoolThreadFactory
     *
     */
    public static final class PoolThreadFactory implements ThreadFactory {

        public String namePrefix = null;

        public final AtomicInteger counter = new AtomicInteger();

        public PoolThreadFactory() {
            namePrefix = TAG;
        }

        @Override
        public Thread newThread(Runnable runnable) {

            // getAndIncrement keeps names unique even when threads are created at the same time;
            // numbering starts at 0.
            final String name = namePrefix + "-" + counter.getAndIncrement();
            Thread thread = new Thread(runnable, name);
            thread.setUncaughtExceptionHandler(new PoolExceptionHandler());
            return thread;
        }
    }
}
