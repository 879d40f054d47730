/*
 * Runs runInBackground on a pool thread through a FutureTask and hands the result to the main
 * thread, where one shared Handler calls onPostExecute unless the cancelled flag is set.
 * ThreadManager executes the future, and WorkerFuture.done passes the request stored in worker to
 * ThreadManager.finished, which frees a running slot. status moves from its initial 1 to 2 when
 * ThreadManager starts the task, and to 3 once the result message is handled.
 */
package app.task2;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final int MESSAGE_POST_RESULT = 0x1;

    /**
     * The first constructor call creates this lazily and every task then shares it. It is bound to
     * the main looper, so it can be built on any thread.
     */
    public static InternalHandler uiHandler;

    public final WorkerFuture future;
    public TaskRequest worker;
    public volatile int status = 1;

    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AtomicBoolean taskStarted = new AtomicBoolean();

    public final InternalHandler mainHandler;

    public BackgroundTask(Params... params) {
        synchronized (BackgroundTask.class) {
            if (uiHandler == null) {
                uiHandler = new InternalHandler(Looper.getMainLooper());
            }
            mainHandler = uiHandler;
        }

        // taskStarted is set first so done() knows a result is already being posted from here. The
        // finally block posts even when runInBackground throws; in that case the result is null,
        // and cancelled is set first so onPostExecute is skipped.
        TaskWorker<Params, Result> tworker = new TaskWorker<Params, Result>() {
            public Result call() {
                taskStarted.set(true);
                Result result = null;
                try {
                    result = runInBackground(params);
                    Binder.flushPendingCommands();
                } catch (Throwable tr) {
                    cancelled.set(true);
                    throw tr;
                } finally {
                    postResult(result);
                }
                return result;
            }
        };
        tworker.params = params;

        future = new WorkerFuture(tworker);
    }

    public abstract Result runInBackground(Params... params);

    public void onPostExecute(Result result) {
        //empty
    }

    public final void postResult(Result data) {
        mainHandler.obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult<Result>(this, data)).sendToTarget();
    }


    public abstract static class TaskWorker<Params, Result> implements Callable<Result> {
        public Params[] params;
    }


    class WorkerFuture extends FutureTask<Result> {

        WorkerFuture(TaskWorker<Params, Result> worker) {
            super(worker);
        }

        /**
         * get() does not block here because the future is already done. When call() never ran, as
         * after a cancel before start, the result is posted here instead. On failure the slot is
         * freed before the RuntimeException is thrown, which is why finished is called on two
         * paths.
         */
        @Override
        public final void done() {
            try {
                Result result = get();
                if (!taskStarted.get()) {
                    postResult(result);
                }
            } catch (InterruptedException e) {
                Log.w("AsyncTask", e);
            } catch (ExecutionException e) {
                ThreadManager.getInstance().finished(worker);
                throw new RuntimeException("An error occurred while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                if (!taskStarted.get()) {
                    postResult(null);
                }
            }
           ThreadManager.getInstance().finished(worker);
        }
    }


    public static final class InternalHandler extends Handler {

        public InternalHandler(Looper looper) {
            super(looper);
        }

        /**
         * Sets status to FINISHED even for a cancelled task. data[0] is the single value that
         * postResult wrapped.
         */
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    BackgroundTask owner = result.owner;
                    Object data = result.data[0];
                    if (!owner.cancelled.get()) {
                        owner.onPostExecute(data);
                    }
                    owner.status = FINISHED;
                    break;

                default:
                    break;
            }
        }
    }

    public static final int RUNNING = 0x2;
    public static final int FINISHED = 0x3;


    public static final class TaskResult<Data> {
        public final BackgroundTask owner;
        public final Data[] data;

        public TaskResult(BackgroundTask owner, Data... data) {
            this.owner = owner;
            this.data = data;
        }
    }

}
