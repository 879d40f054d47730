package videonote;

import android.media.SoundPool;

import app.common.CommonUtils;
import videonote.util.FoldUtils;

/**
 * Watches the loading of the recording's stop sound; a sound that failed to load is not played.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        CommonUtils.logInfo("ScreenRecordingState", "stop sound loaded, id:" + sampleId + " status:" + status);
        // SoundPool.play ignores sound id 0.
        if (status != 0 && sampleId == FoldUtils.stopSoundId) {
            FoldUtils.stopSoundId = 0;
        }
    }
}
