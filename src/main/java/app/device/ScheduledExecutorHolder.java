/*
 * Eagerly creates one shared scheduled thread pool whose core size is twice the processor count
 * plus one, for example 17 threads on 8 processors.
 */
package app.device;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ScheduledExecutorHolder {

    public final ScheduledExecutorService executor;

    public static final int threadCount = 2 * Runtime.getRuntime().availableProcessors() + 1;

    public static volatile ScheduledExecutorHolder instance = new ScheduledExecutorHolder();

    public static final Object lock = new Object();

    public ScheduledExecutorHolder(){
        this.executor = Executors.newScheduledThreadPool(threadCount);
    }
}
