/*
 * Builds the recording states that ScreenRecorderModel holds. A caller gets a state from
 * createState, stores it in the model with setState, and then calls its start2. The factory is a
 * process-wide singleton bound to one Context, and it passes that Context to every state it
 * builds.
 */
package app.screenrecord;

import android.content.Context;

import app.common.CommonUtils;

public final class RecordingStateFactory {
    public static RecordingStateFactory instance;
    public final Context context;
    public final ScreenRecorderModel stateManager;

    public RecordingStateFactory(Context context) {
        this.context = context;
        this.stateManager = ScreenRecorderModel.getInstance();
    }

    /**
     * Contexts are compared by reference, so any Context other than the cached one replaces the
     * singleton, and states built later use the newest caller's Context. The method is
     * synchronized so concurrent first calls cannot each build an instance.
     */
    public static synchronized RecordingStateFactory getInstance(Context context) {
        if (RecordingStateFactory.instance == null) {
            RecordingStateFactory.instance = new RecordingStateFactory(context);
        } else if (RecordingStateFactory.instance.context != context) {
            RecordingStateFactory.instance = new RecordingStateFactory(context);
        }
        return RecordingStateFactory.instance;
    }

    /**
     * Matches the exact class with equals, so a subclass is not recognised. An unknown class is
     * logged and returns null, which means callers must pass one of the five listed state classes.
     */
    public final RecordingState createState(Class className) {
        CommonUtils.logDebug("RecordingStateFactory", "create state className:" + className.getSimpleName());
        if (IdleState.class.equals(className)) {
            return new IdleState(context);
        } else if (ScreenRecordingState.class.equals(className)) {
            return new ScreenRecordingState(context);
        } else if (StoppingState.class.equals(className)) {
            return new StoppingState(context);
        } else if (PausedState.class.equals(className)) {
            return new PausedState(context);
        } else if (CancelState.class.equals(className)) {
            RecordingState currentState = stateManager.state;
            return new CancelState(context);
        } else {
            CommonUtils.logError("RecordingStateFactory", "Wrong stats!!! can't create!!!" + className.getName());
            return null;
        }
    }

    /**
     * Base of every state. pause, start2 and stop are its transitions; ScreenRecordAreaManager
     * sends stop to an active recording and pause to an idle one.
     */
    public abstract static class RecordingState {
        public final Context context;

        public RecordingState(Context context) {
            this.context = context;
        }

        public abstract void pause();

        public abstract boolean start2();

        public abstract void stop();
    }
}
