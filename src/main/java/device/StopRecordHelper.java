package device;

import android.content.Context;

import app.screenrecord.ScreenRecordAreaManager;
import videonote.util.FoldUtils;

/**
 * Stops the running recording and reports why, as VideoAccessibilityService.stopRecording does.
 */
public final class StopRecordHelper {
    public static void stopRecord(int reason, Context context) {
        ScreenRecordAreaManager.getInstance().stopRecord();
        FoldUtils.onRecordingStopped(reason, context);
    }
}
