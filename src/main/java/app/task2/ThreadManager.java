/*
 * Runs queued TaskRequests on a cached thread pool while keeping at most maxRunning of them in
 * flight. enqueue adds a request to readyQueue and calls promoteNext, which moves requests into
 * runningQueue up to the cap and then starts each one. When work completes, its future calls
 * finished, which removes the request on the main thread and promotes again. Both queues are
 * changed under the instance lock.
 */
package app.task2;

import android.os.Handler;
import android.os.Looper;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import util.ThreadStateUtil;

import app.collect.HnLog;

/**
 * 管理任务队列和线程池，限制同时运行的任务数量。
 */
public final class ThreadManager {

    public ThreadPoolExecutor executor;

    public volatile static ThreadManager instance;

    public int maxRunning = 30;

    /**
     * Raw list of TaskRequest waiting for a slot; enqueue and promoteNext change it only while
     * holding this lock.
     */
    public final ArrayList readyQueue = new ArrayList();
    public final List<TaskRequest> runningQueue = Collections.synchronizedList(new ArrayList<TaskRequest>());

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }


    /**
     * A Runnable is wrapped in a fresh TaskFuture before it is queued. promoteNext runs outside
     * the lock because it takes the lock itself. A request with a runnable, an owner or a preset
     * future returns its sequence number; a request with none of these returns -1 without
     * promotion.
     */
    public final int enqueue(TaskRequest request) {
        if (request.runnable != null) {
            request.future = new TaskFuture(request.runnable);
        }
        synchronized (this) {
            this.readyQueue.add(request);
            HnLog.logInfo("ThreadManager",
                    "enqueue: readyAsyncCalls size = " + this.readyQueue.size() + ", runningcall size = "
                            + runningQueue.size());
            if (request.priority != 0) {
                Collections.sort(readyQueue); // 任务一旦入队，便将异步调用队列按优先级进行排序
            }
        }
        if (request.runnable != null) {
            promoteNext(); // 转移调用到运行队列并执行
            return request.sequenceNumber;
        } else if (request.owner != null) {
            promoteNext(); // 转移调用到运行队列并执行
            return request.sequenceNumber;
        } else if(request.future != null) {
            promoteNext(); // 转移调用到运行队列并执行
            return request.sequenceNumber;
        }
        return -1;
    }


    /**
     * Queues a BackgroundTask at priority 0; promoteNext later runs the task's own WorkerFuture.
     */
    public final void execute2(final BackgroundTask task) {
        TaskRequest request = new TaskRequest();
        request.runnable = null;
        request.priority = 0;
        request.owner = task;

       enqueue(request);
    }



    /**
     * Core size 0, no thread cap and a SynchronousQueue: each submission goes to an idle thread or
     * to a new one, and idle threads end after 60 seconds.
     */
    public final synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory());
        }
        return executor;
    }


    /**
     * Queue changes happen on the main thread. When called there, the removal runs inline; from
     * any other thread it is posted to mainHandler. A request that is not in runningQueue throws
     * AssertionError, so each request may finish only once. promoteNext re-enters the lock that is
     * already held.
     */
    public final void finished(final TaskRequest request) {

        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (ThreadManager.this) {
                    if (!runningQueue.remove(request)) {
                        throw new AssertionError("Call wasn't in-flight!");
                    }
                    promoteNext(); // 线程池释放一个线程，自动将列表中可执行的任务进行执行
                }
            }
        };

        if (Looper.getMainLooper() == Looper.myLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * 转移异步调用队列中的调用到运行队列中，并执行调用
     */
    public final void promoteNext() {
        // Works in two phases. Under the lock it moves requests from the front of readyQueue until
        // runningQueue reaches maxRunning; then it starts them outside the lock. With 29 running
        // and 3 ready, only the first one moves.
        ArrayList execute = new ArrayList();

        synchronized (this) {
            Iterator iterator = readyQueue.iterator();
            while (iterator.hasNext()) {
                TaskRequest call = (TaskRequest) iterator.next();

                if (runningQueue.size() >= maxRunning) {
                    break; // 达到运行队列上限
                }
                // 从异步调用队列中移除call，传送到execute集合

                iterator.remove();
                execute.add(call);
                // 添加到运行队列
                runningQueue.add(call);
            }
        }

        for (int i = 0, size = execute.size(); i < size; i++) {
            TaskRequest call = (TaskRequest) execute.get(i);

            if(call.future != null) {
                ExecutorService service = getExecutor();


                // request is set before submit so that TaskFuture.done can hand it to finished.
                TaskFuture workerFuture = call.future;
                try {
                    workerFuture.request = call;
                    service.submit(workerFuture);
                } catch (RejectedExecutionException e) {
                    InterruptedIOException ioException = new InterruptedIOException("executor rejected");

                    ioException.initCause(e);
                }
            } else {
                BackgroundTask task = call.owner;
                /**
                 * 处理 BackgroundTask
                 */
                if (task != null) {
                    ExecutorService service = getExecutor();
                    // worker is set so that WorkerFuture.done can pass this request to finished.
                    task.worker = call;
                     // A status other than the initial 1 is mapped by ThreadStateUtil.ordinal; a
                     // mapped 1 or 2 throws instead of running the task.
                     if (task.status != 1) {
                         int switchS = ThreadStateUtil.ordinal(task.status);
                         if(switchS == 1) {
                             throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
                         }
                         if( switchS == 2) {
                             throw new IllegalStateException("Cannot execute task:" + " " +
                                     "the task has already been executed " +
                                     "(a task can be executed only once)");
                         }
                     }
                     task.status = 2;
                     ((ThreadPoolExecutor)service).execute(task.future);
                }
            }
        }
    }

    /**
     * Names threads "ThreadManager-1-thread-N", with N counting up from 1. threadNumber is a fresh
     * local counter, so the middle number stays 1. Threads are non-daemon with normal priority, in
     * the security manager's group when one exists and otherwise in the creating thread's group.
     */
    public final class NamedThreadFactory implements ThreadFactory {

        public final ThreadGroup group;
        public final AtomicInteger poolNumber = new AtomicInteger(1);
        public String namePrefix;

        public NamedThreadFactory() {
            AtomicInteger threadNumber = new AtomicInteger(1);
            namePrefix = "ThreadManager" + "-"
                    + threadNumber.getAndIncrement() + "-thread-";
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();

        }

        @Override
        public final Thread newThread(Runnable r) {
            String name = namePrefix + poolNumber.getAndIncrement();
            Thread t = new Thread(group, r, name, 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
