/*
 * A unit of work queued in ThreadManager: either a Runnable or a BackgroundTask owner, with a
 * priority and a number taken from a process-wide counter.
 */
package app.task2;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskRequest implements Comparable {
    /**
     *序列号自增器
     */
    public static AtomicInteger sequence = new AtomicInteger(0);

    public Runnable runnable;
    public TaskFuture future;
    public BackgroundTask owner;
    public int priority;
    public int sequenceNumber;



    public TaskRequest() {
        new AtomicBoolean();
        priority = 0;
        sequenceNumber = 0;
        int newSeq = sequence.incrementAndGet();
        sequenceNumber = newSeq;
        // If the counter wraps around to 0, the next value is taken so that a request never holds
        // 0.
        if (sequenceNumber == 0) {
            // 如果已经排完一轮了，那么再走一次
            sequenceNumber = sequence.incrementAndGet();
        }
    }


    /**
     * Higher priority sorts first: priority 5 compared with 0 returns -1.
     */
    @Override
    public final int compareTo(Object o) {
        TaskRequest other = (TaskRequest) o;
        return this.priority < other.priority ? 1 : (this.priority > other.priority ? -1 : 0);
    }
}
