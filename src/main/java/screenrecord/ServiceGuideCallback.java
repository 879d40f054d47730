package screenrecord;

import com.hihonor.collect.service.VideoNoteMainService;

import app.common.CommonUtils;
import floatball2.FloatWindowManager;
import ui.floatball.FloatBallStateMachine;

/**
 * Run when the first-use guide dialog closes: the service opens its float window, as
 * onStartCommand does when no guide is due.
 */
public final class ServiceGuideCallback {
    public final VideoNoteMainService service;

    public ServiceGuideCallback(VideoNoteMainService service) {
        this.service = service;
    }

    public void onGuideFinished() {
        FloatWindowManager manager = service.mFloatWindowManager;
        // onDestroy clears the manager, so a guide closed after the service ended opens nothing.
        if (manager == null) {
            CommonUtils.logInfo("VideoNoteUserGuider", "guide finished, no float window");
            return;
        }
        if (FloatBallStateMachine.getInstance().isNormalState()) {
            manager.openWindow(false);
        }
    }
}
