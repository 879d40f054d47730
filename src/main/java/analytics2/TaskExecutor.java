package analytics2;

import android.support.v4.media.SdkLogUtil;

import java.util.concurrent.ExecutorService;

/**
 * The analytics SDK's task queues: high and low priority, each one thread pool. The SDK's start
 * creates them; until then they are null and EventJsonUtils drops what is posted.
 */
public final class TaskExecutor {
    public static TaskExecutor highPriority;

    public static TaskExecutor lowPriority;

    public final ExecutorService threadPool;

    public TaskExecutor(ExecutorService threadPool) {
        this.threadPool = threadPool;
    }

    /**
     * Runs one task; a failing task does not end the pool's thread.
     */
    public static final class Task implements Runnable {
        private final ReportTask task;

        public Task(ReportTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (RuntimeException e) {
                SdkLogUtil.logHianalyticsWarn("TaskExecutor", "task failed: " + e);
            }
        }
    }
}
