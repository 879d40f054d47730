package deletion;

import app.collect.HnLog;
import config.FloatBallConfig;
import threadpool.TimedRunnable;

/**
 * Made when the ball is released over the delete area and run on the thread pool. It marks the
 * release as a delete, so the fling that follows plays the fly-into-the-bin animation; the ball
 * overlay clears the mark when it is built again.
 */
public final class FloatBallDeleteTask extends TimedRunnable {
    public FloatBallDeleteTask() {
        super("FloatBallDeleteTask");
        // Marked here, on the touch thread: the drag helper builds the fling right after it queues
        // this task, and the fling reads the mark at once.
        FloatBallConfig.taskDeleteFlag = true;
    }

    @Override
    public final void execute() {
        HnLog.logInfo("FloatBallDragHelper", "ball released in delete area, taskDeleteFlag = "
            + FloatBallConfig.taskDeleteFlag);
    }
}
