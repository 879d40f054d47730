package guide;

import android.content.DialogInterface;

import app.common.CommonUtils;
import screenrecord.ServiceGuideCallback;

/**
 * Runs when a guide dialog (mode 0 the pager, 1 the prompt) closes, whichever button closed it:
 * the guide is not offered again in this process, and the service opens its float window.
 */
public final class GuideDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;

    public GuideDismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        CommonUtils.logInfo("VideoNoteUserGuider", "guide " + mode + " dismissed");
        VideoNoteUserGuider.guideShown = true;
        ServiceGuideCallback callback = VideoNoteUserGuider.guideCallback;
        if (callback != null) {
            callback.onGuideFinished();
        }
    }
}
