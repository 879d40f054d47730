package threadpool;

import android.support.v4.media.StringBuilderHelper;

import java.util.concurrent.ThreadFactory;

public final class ThreadPoolFactory implements ThreadFactory {
    /**
     * Names come from nanoTime rather than a counter.
     */
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, StringBuilderHelper.newBuilder("ThreadPools-").append(System.nanoTime()).toString());
    }
}
