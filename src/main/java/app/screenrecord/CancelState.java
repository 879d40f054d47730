package app.screenrecord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.common.CommonUtils;
import app.task.TaskDispatcher;

/**
 * Cancels a running recording: the encoders are told to end as on a stop, then the first file is
 * deleted and the state moves on to StoppingState (TaskDispatcher case 2).
 */
public final class CancelState extends RecordingStateFactory.RecordingState {
    public final RecordingStateFactory stateMachine;
    public final ScreenRecorderModel session;

    public CancelState(Context context) {
        super(context);
        this.stateMachine = RecordingStateFactory.getInstance(context);
        this.session = ScreenRecorderModel.getInstance();
    }

    @Override
    public final boolean start2() {
        ScreenRecorder recorder = ScreenRecorder.getInstance(this.context);
        synchronized (recorder.workerLock) {
            recorder.userExit.set(true);
            recorder.workerLock.notifyAll();
        }
        new Handler(Looper.getMainLooper()).post(new TaskDispatcher(2, this));
        return true;
    }

    @Override
    public final void pause() {
        CommonUtils.logDebug("CancelState", "on pause");
    }

    @Override
    public final void stop() {
        CommonUtils.logDebug("CancelState", "on stop");
    }
}
