/*
 * Wraps a Runnable as a FutureTask whose done() hands request to ThreadManager.finished, freeing
 * its running slot.
 */
package app.task2;

import java.util.concurrent.FutureTask;

public final class TaskFuture<V> extends FutureTask<V> {

    public TaskRequest request;

    public TaskFuture(Runnable runnable) {
        super(runnable,  null);
    }

    @Override
    public final void done() {
        super.done();
        ThreadManager.getInstance().finished(request);
    }

}
