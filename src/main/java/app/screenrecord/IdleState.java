package app.screenrecord;

import android.content.Context;

import app.common.CommonUtils;

/**
 * The state a start goes through: start2 moves on to ScreenRecordingState and starts it. Until
 * then nothing is recorded, so pause and stop only leave the state.
 */
public final class IdleState extends RecordingStateFactory.RecordingState {
    public final RecordingStateFactory stateFactory;
    public final ScreenRecorderModel stateManager;

    public IdleState(Context context) {
        super(context);
        this.stateFactory = RecordingStateFactory.getInstance(context);
        this.stateManager = ScreenRecorderModel.getInstance();
    }

    @Override
    public final boolean start2() {
        RecordingStateFactory.RecordingState state = stateFactory.createState(ScreenRecordingState.class);
        stateManager.setState(state);
        return state.start2();
    }

    @Override
    public final void pause() {
        // Nothing has been recorded yet, so there is no file to cancel.
        CommonUtils.logInfo("IdleState", "cancel before recording started");
        stateManager.setState(null);
    }

    @Override
    public final void stop() {
        pause();
    }
}
