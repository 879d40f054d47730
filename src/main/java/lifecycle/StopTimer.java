/*
 * Five-minute CountDownTimer with one-second ticks that, on finishing, stops the service given as
 * its listener. CollectLifeCycleManager starts it from onStop and cancels it from onStart when it
 * is registered as the StopTimer provider.
 */
package lifecycle;

import android.app.Service;
import android.os.CountDownTimer;

import com.hihonor.collect.service.VideoNoteMainService;

import app.common.CommonUtils;
import app.floatwindow.FloatWindowOverlay;
import app.note.edit.VideoNoteEditor;
import floatball2.FloatWindowManager;

public final class StopTimer extends CountDownTimer {

    /**
     * Must be a VideoNoteMainService: onFinish casts it and throws ClassCastException otherwise;
     * while null, onFinish does nothing.
     */
    public StopListener listener;

    public StopTimer() {
        super(300000L, 1000L);
    }

    public final void setListener(StopListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onFinish() {
        StopListener stopListener = this.listener;
        if (stopListener != null) {
            Service service = (VideoNoteMainService) stopListener;
            CommonUtils.logInfo("VideoNoteMainService", "on stopServiceTimeFinished");
            FloatWindowOverlay noteWindow = FloatWindowManager.panelController;
            if (noteWindow != null) {
                VideoNoteEditor editor = noteWindow.notePlayer;
                // The note panel is folded back into the ball only when its editor has a content
                // view. The service stops either way.
                if (editor != null && editor.contentView != null) {
                    noteWindow.panelToBall();
                }
            }
            service.stopSelf();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    public interface StopListener {
    }
}
