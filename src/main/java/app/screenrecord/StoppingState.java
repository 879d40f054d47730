/*
 * Recording state for the stop phase. Building it acquires the resource lock unless that lock is
 * disabled, and makes it the recorder's listener through a StopEncoderCallback. start2 then
 * signals the encoder loop to exit. releaseResources gives back the PowerKit resource, the lock
 * and the call listeners. pause and stop only log.
 */
package app.screenrecord;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.common.CommonUtils;
import videonote.util.FoldUtils;
import videonote.util.ResourceLock;

public final class StoppingState extends RecordingStateFactory.RecordingState {
    public final Handler handler;
    /**
     * Keeps this default until the callback overwrites it with the recorder's reason.
     */
    public int stopReason = 6;
    public ResourceLock resourceLock;

    public StoppingState(Context context) {
        super(context);
        if (!FoldUtils.isResourceLockDisabled()) {
            this.resourceLock = ResourceLock.getInstance(context);
            this.resourceLock.acquire();
        }
        // Bound to the main looper, so tasks posted by the callback run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        final StopEncoderCallback ecl = new StopEncoderCallback(this);
        // Replaces any listener that was set on the recorder before.
        ScreenRecorder.getInstance(context).listener = ecl;
    }

    @Override
    public final void pause() {
        CommonUtils.logDebug("StopingState", "on cancel");
    }

    @Override
    public final boolean start2() {
        ScreenRecorder recorder = ScreenRecorder.getInstance(super.context);
        // The flag is set while holding workerLock, and notifyAll wakes any thread waiting on that
        // lock so it sees the flag.
        synchronized (recorder.workerLock) {
            recorder.userExit.set(true);
            CommonUtils.logInfo("RealScreenRecord", "notifyEncoderLoopStop!");
            recorder.workerLock.notifyAll();
            return true;
        }
    }

    @Override
    public final void stop() {
        CommonUtils.logDebug("StopingState", "on stop");
    }

    /**
     * PowerKit is reached by reflection, so a missing class or method is caught and logged. The
     * resource lock and the listeners are released whether or not that succeeds.
     */
    public static void releaseResources(final StoppingState stoppingState) {
        try {
            final Class<?> forName = Class.forName("com.hihonor.android.pgmng.plug.PowerKit");
            final Object invoke = forName.getMethod("getInstance", (Class<?>[]) new Class[0]).invoke(forName, new Object[0]);
            final Method method = forName.getMethod("unapplyForResourceUse", Context.class, String.class, Integer.TYPE);
            if (invoke != null) {
                method.invoke(invoke, stoppingState.context, "com.hihonor.collect", 65535);
                CommonUtils.logInfo("StopingState", "release for PowerKit resource success");
            }
        } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException | IllegalArgumentException | SecurityException ex) {
            CommonUtils.logError("StopingState", "unapplyForResourceUse , Exception:" + ex.getClass());
        }
        final ResourceLock resourceLock = stoppingState.resourceLock;
        if (resourceLock != null) {
            resourceLock.release();
        }
        // Every end of a recording passes here, also those stopRecord did not start: a call
        // listener left behind would flag a later call and hide the next recording's stop toast.
        ScreenRecordAreaManager.getInstance().unregisterListeners();
    }
}
