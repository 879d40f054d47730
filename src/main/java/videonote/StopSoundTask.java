package videonote;

import android.media.SoundPool;

import app.common.CommonUtils;
import videonote.util.FoldUtils;

/**
 * Runs once the stop sound has played: releases the sound pool the recording state loaded it
 * into.
 */
public final class StopSoundTask implements Runnable {
    @Override
    public final void run() {
        SoundPool pool = FoldUtils.soundPool;
        if (pool != null) {
            pool.release();
            FoldUtils.soundPool = null;
            FoldUtils.stopSoundId = 0;
            CommonUtils.logDebug("ScreenRecordingState", "stop sound released");
        }
    }
}
