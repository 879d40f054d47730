package videonote.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import app.common.CommonUtils;

import java.io.File;

/**
 * Recording helpers: the stop-sound pool, deleting a recorded file, and the log lines of stop and
 * fold events.
 */
public final class FoldUtils {
    /**
     * Stream of the record stop sound (a system UI sound).
     */
    public static int streamType = AudioManager.STREAM_SYSTEM;

    /**
     * Holds the stop sound; created by ScreenRecordingState when the sound is on.
     */
    public static SoundPool soundPool;

    /**
     * Id of the loaded stop sound in soundPool.
     */
    public static int stopSoundId;

    private FoldUtils() {
    }

    /**
     * Deletes the file if it exists; a null file or a failed delete is only logged.
     *
     * @param file file
     */
    public static void deleteFile(File file) {
        if (file == null) {
            CommonUtils.logError("FoldUtils", "deleteFile file is null");
            return;
        }
        if (file.exists() && !file.delete()) {
            CommonUtils.logError("FoldUtils", "deleteFile failed");
        }
    }

    /**
     * Whether the encoder resource lock is skipped while stopping; it never is here.
     *
     * @return false
     */
    public static boolean isResourceLockDisabled() {
        return false;
    }

    /**
     * Logs why a running recording was stopped (2 area changed, 3 video gone).
     *
     * @param reason stop reason
     * @param context context
     */
    public static void onRecordingStopped(int reason, Context context) {
        CommonUtils.logInfo("FoldUtils", "recording stopped, reason = " + reason);
    }

    /**
     * Logs a state change seen while recording (3: the launcher came to the front).
     *
     * @param state state
     * @param context context
     */
    public static void reportFoldState(int state, Context context) {
        CommonUtils.logInfo("FoldUtils", "record state = " + state);
    }
}
