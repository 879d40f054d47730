package helper;

import android.content.Context;

import app.common.CommonUtils;

/**
 * Tracks whether a recording is running, as the lifecycle's message handler reports it: start when
 * the recording has begun, stop when it is stopping or has stopped. Its callers show nothing more.
 */
public final class RecordHelper {
    private static volatile RecordHelper instance;

    public boolean recording;

    public static RecordHelper getInstance() {
        if (instance == null) {
            synchronized (RecordHelper.class) {
                if (instance == null) {
                    instance = new RecordHelper();
                }
            }
        }
        return instance;
    }

    public void start(Context context) {
        recording = true;
        CommonUtils.logInfo("RecordHelper", "record started");
    }

    public void stop(Context context) {
        // Called from several messages for one stop; only the first one changes anything.
        if (recording) {
            recording = false;
            CommonUtils.logInfo("RecordHelper", "record stopped");
        }
    }
}
