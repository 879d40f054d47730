package threadpool;

import android.support.v4.media.a_2;

import java.util.concurrent.ThreadFactory;

public final class ThreadPoolFactory implements ThreadFactory {
    /**
     * Names come from nanoTime rather than a counter.
     */
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, a_2.n("ThreadPools-").append(System.nanoTime()).toString());
    }
}
