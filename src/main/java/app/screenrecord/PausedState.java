/*
 * Holds a paused recording; each transition builds a fresh state from the factory, installs it in
 * the shared model and only then runs it.
 */
package app.screenrecord;

import android.content.Context;

import app.common.CommonUtils;

/**
 * A paused recording: start2 resumes it in ScreenRecordingState, stop finishes it through
 * StoppingState like a running recording.
 */
public final class PausedState extends RecordingStateFactory.RecordingState {
    public final RecordingStateFactory stateFactory;
    public final ScreenRecorderModel stateManager;

    public PausedState(Context context) {
        super(context);
        this.stateFactory = RecordingStateFactory.getInstance(context);
        this.stateManager = ScreenRecorderModel.getInstance();
    }

    @Override
    public final boolean start2() {
        RecordingStateFactory.RecordingState state = stateFactory.createState(ScreenRecordingState.class);
        // Set before start2 runs, so the new state is already current while it starts; its result
        // goes back to the caller.
        stateManager.setState(state);
        return state.start2();
    }

    @Override
    public final void pause() {
        CommonUtils.logDebug("PausedState", "already paused");
    }

    @Override
    public final void stop() {
        RecordingStateFactory.RecordingState state = stateFactory.createState(StoppingState.class);
        stateManager.setState(state);
        // Unlike start2, the StoppingState result is dropped, since stop returns nothing.
        state.start2();
    }
}
