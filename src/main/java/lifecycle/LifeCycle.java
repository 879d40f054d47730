/*
 * Lifecycle contract shared by CollectLifeCycleManager, which does the work, and LifeCycleProxy,
 * which queues most calls onto its handler before forwarding them. Status methods take the new
 * LifeCycleStatus first and the previous one second.
 */
package lifecycle;

import android.content.res.Configuration;

import app.screenrecord.RecordingStateFactory;

public interface LifeCycle {
    void create();

    void collapseLanleLia();

    void setLifeCycleStatus(CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus);

    void updateLifeCycleStatus(boolean force, CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus);

    void onRecordStateChanged(RecordingStateFactory.RecordingState recordingState, RecordingStateFactory.RecordingState recordingState2);

    void onTimeUpdate(long time);

    void onOrientationCheck();

    void onPause(CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus, CollectLifeCycleManager.LifeCycleStatus lastLifeCycleStatus);

    void onStart(CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus, CollectLifeCycleManager.LifeCycleStatus lastLifeCycleStatus);

    void onConfigurationChanged(Configuration configuration);

    void onDestroy();

    void onStop();

    void stop();
}
