/*
 * Recorder listener that StoppingState installs: on a stop event it stores the reason on that
 * state and posts TaskDispatcher kind 4 to the state's main-thread handler.
 */
package app.screenrecord;

import app.common.CommonUtils;
import app.task.TaskDispatcher;

public final class StopEncoderCallback implements ScreenRecorder.ScreenRecordListener {
    public final StoppingState stoppingState;

    public StopEncoderCallback(StoppingState stoppingState) {
        this.stoppingState = stoppingState;
    }

    @Override
    public final void onStateChanged(final int n) {
        CommonUtils.logInfo("StopingState", "getEncoderStopped event stopReason:" + n);
        final StoppingState state = this.stoppingState;
        state.stopReason = n;
        state.handler.post(new TaskDispatcher(4, this));
    }
}
