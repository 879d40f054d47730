/*
 * Names each thread it creates "ThreadPools-" followed by System.nanoTime() read at creation time.
 */
package threadpool;

import android.support.v4.media.StringHelper;

import java.util.concurrent.ThreadFactory;

public final class ThreadPoolFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, StringHelper.newBuilder("ThreadPools-").append(System.nanoTime()).toString());
    }
}
