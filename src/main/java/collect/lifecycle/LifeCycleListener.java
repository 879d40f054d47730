package collect.lifecycle;

import android.content.res.Configuration;

import app.recording.control.RecordStatus;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import listener.RecordListener;

/**
 * 生命周期需要的接口
 */
public interface LifeCycleListener {
    /**
     * Implemented both by LifeCycleProxy, which queues each call, and by LanleLiaManager, which
     * acts on it. A new method also needs its own message code in the proxy and a matching case in
     * its handler.
     */
    void startRecord();

    void dispatchItem(RecordStatus.ClickState clickState);

    void onFlushRequest();

    void onStart();

    void flushFront();

    void onConfigurationChanged(Configuration configuration);

    void onCollectEvent(RecordListener recordListener);

    void onEventRemoved(RecordListener recordListener);

    void finishNow();

    void onResume();

    void onDestroy();

    void onPause();

    void onCancel();

    void onStop();

    void onShow();

    void onStateChanged(boolean enabled, RecordStatus.RecordingPhase recordingPhase);

    void onReset();

    void onRelease();

    void onHide();

    void onClose();

    void stopRecord();

    void showPenColorPicker(PenColorPickView penColorPickView);
}
