/*
 * The active-recording state. start2 starts the ScreenRecorder once and hands encoding to a
 * background TaskDispatcher thread. pause moves the model to CancelState, and stop releases the
 * resource lock and moves it to StoppingState. When a system property enables it, a stop sound is
 * loaded at construction and played on stop.
 */
package app.screenrecord;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.SystemClock;

import com.hihonor.android.os.SystemPropertiesEx;

import app.common.CommonUtils;
import app.task.TaskDispatcher;
import videonote.util.FoldUtils;
import videonote.util.ResourceLock;
import videonote.SoundLoadListener;
import videonote.StopSoundTask;

public final class ScreenRecordingState extends RecordingStateFactory.RecordingState {
    /**
     * Read once when the class is loaded, so a later change to the property has no effect in the
     * running process.
     */
    public static final boolean SOUND_ENABLED = SystemPropertiesEx.getBoolean("msc.config.screen_recording_sound", false);
    public final RecordingStateFactory stateFactory;
    public final ScreenRecorderModel stateManager;

    public ScreenRecordingState(Context context) {
        super(context);
        this.stateFactory = RecordingStateFactory.getInstance(context);
        this.stateManager = ScreenRecorderModel.getInstance();
        if (SOUND_ENABLED) {
            int streamType = FoldUtils.streamType;
            // Each construction replaces the shared SoundPool, which plays one stream at a time,
            // and the stop-sound id stored in FoldUtils.
            FoldUtils.stopSoundId = (FoldUtils.soundPool = new SoundPool(1, FoldUtils.streamType, 0))
                    .load("/system/media/audio/ui/VideoStop.ogg", 1);
        }
    }

    @Override
    public final boolean start2() {
        ScreenRecorder core = ScreenRecorder.getInstance(this.context);
        // compareAndSet lets only the first caller start. While recordingFlag is already true, a
        // second start2 just logs, and both calls return true.
        if (!core.recordingFlag.compareAndSet(false, true)) {
            CommonUtils.logError("RealScreenRecord", "RealScreenRecord has been started.");
        } else {
            // Reset encoding state
            core.fileIndex = 0;
            core.userExit.set(false);
            core.keepAliveHandler.sendEmptyMessageDelayed(100, 0);

            CommonUtils.logInfo("RealScreenRecord", "start record and create encoder runnable.");
            CommonUtils.logInfo("RealScreenRecord", "create encoder runnable success.");
            ScreenRecorderModel controller = ScreenRecorderModel.getInstance();
            // Paused and start times are reset, then startTime takes SystemClock.elapsedRealtime,
            // which wall-clock changes do not affect.
            controller.pausedDuration = 0;
            controller.startTime = 0;
            ScreenRecorderModel.getInstance().startTime = SystemClock.elapsedRealtime();
            // The parameters are stored before the encoding thread starts, and Thread.start makes
            // them visible to that thread.
            core.parameters = core.model.createParameters(core.context);
            new Thread(new TaskDispatcher(3, core)).start();
        }
        if (SOUND_ENABLED) {
            FoldUtils.soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        }
        return true;
    }


    @Override
    public final void pause() {
        // Pausing an active recording moves it to CancelState, not PausedState.
        RecordingStateFactory.RecordingState state = stateFactory.createState(CancelState.class);
        stateManager.setState(state);
        state.start2();
    }

    @Override
    public final void stop() {
        // The resource lock is released before StoppingState takes over.
        ResourceLock.getInstance(context).release();
        RecordingStateFactory.RecordingState state = stateFactory.createState(StoppingState.class);
        stateManager.setState(state);
        state.start2();
        // The sound plays after the model already holds StoppingState, and a StopSoundTask is
        // posted to run 1000 ms later on the calling thread's looper.
        if (SOUND_ENABLED) {
            // play stop sound.
            FoldUtils.soundPool.play(FoldUtils.stopSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
            Handler handler = new Handler();
            Runnable runnable = new StopSoundTask();
            handler.postDelayed(runnable, 1000L);
        }
    }
}
