/*
 * Single entry point for lifecycle events: getInstance builds one proxy, which builds the single
 * CollectLifeCycleManager and a ProxyHandler on the calling thread's looper. create, onStart,
 * onPause, onStop, onDestroy, onConfigurationChanged and onOrientationCheck are queued as messages
 * 1 to 7 and reach the manager later on that looper, while the other calls are forwarded at once.
 * updateLifeCycleStatus keeps the current and previous status, ignores a repeat unless forced, and
 * maps the new status onto the queued start, pause or stop. release only drops static references
 * and calls no lifecycle method.
 */
package lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.CommonUtils;
import lanlelia.LanleLiaManager;
import app.screenrecord.RecordingStateFactory;

public final class LifeCycleProxy implements LifeCycle {

    /**
     * Created lazily by getInstance with double-checked locking; cleared by release.
     */
    public static volatile LifeCycleProxy instance;

    /**
     * Starts as VIDEO_PLAY with previous VIDEO_NOT, so a first unforced update to VIDEO_PLAY is
     * ignored.
     */
    public CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus = CollectLifeCycleManager.LifeCycleStatus.VIDEO_PLAY;

    public CollectLifeCycleManager.LifeCycleStatus lastLifeCycleStatus = CollectLifeCycleManager.LifeCycleStatus.VIDEO_NOT;

    /**
     * The CollectLifeCycleManager singleton; ProxyHandler holds the same object.
     */
    public final LifeCycle lifeCycle;

    public final ProxyHandler handler;

    /**
     * Must run on a thread with a Looper, since ProxyHandler binds to Looper.myLooper(); a manager
     * built here gets its MessageHandler on the same thread.
     */
    public LifeCycleProxy(Context context) {
        if (CollectLifeCycleManager.instance == null) {
            synchronized (CollectLifeCycleManager.class) {
                if (CollectLifeCycleManager.instance == null) {
                    CollectLifeCycleManager.instance = new CollectLifeCycleManager(context);
                }
            }
        }
        this.lifeCycle = CollectLifeCycleManager.instance;
        this.handler = new ProxyHandler(this.lifeCycle);
    }

    /**
     * Nested clearing: nothing is cleared when this class's instance is already null, and
     * LanleLiaManager.instance is cleared only while collect.lifecycle.LifeCycleProxy.instance is
     * set. A later getInstance builds a new proxy and manager.
     */
    public static void release() {
        if (instance != null) {
            if (CollectLifeCycleManager.instance != null) {
                if (collect.lifecycle.LifeCycleProxy.instance != null) {
                    if (LanleLiaManager.instance != null) {
                        LanleLiaManager.instance = null;
                    }
                    collect.lifecycle.LifeCycleProxy.instance = null;
                }
                CollectLifeCycleManager.instance = null;
            }
            instance = null;
        }
    }

    /**
     * Every call after the first returns the same proxy and ignores its context.
     */
    public static LifeCycle getInstance(Context context) {
        if (instance == null) {
            synchronized (LifeCycleProxy.class) {
                if (instance == null) {
                    instance = new LifeCycleProxy(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final void create() {
        Handler proxyHandler = this.handler;
        if (proxyHandler != null) {
            proxyHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void collapseLanleLia() {
        LifeCycle target = this.lifeCycle;
        if (target != null) {
            target.collapseLanleLia();
        }
    }

    @Override
    public final void setLifeCycleStatus(CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus) {
        LifeCycle target = this.lifeCycle;
        if (target != null) {
            target.setLifeCycleStatus(lifeCycleStatus);
        }
    }

    @Override
    public final void updateLifeCycleStatus(boolean force, CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus) {
        // Example: from VIDEO_PLAY, update(false, VIDEO_NOT) stores previous VIDEO_PLAY and queues
        // onStop as message 4; a following update(false, VIDEO_PLAY) queues onStart(VIDEO_PLAY,
        // VIDEO_NOT).
        if (!force && this.lifeCycleStatus == lifeCycleStatus) {
            CommonUtils.logInfo("CollectLifeCycleProxy", "updateLifeCycleStatus same status");
            return;
        }
        this.lastLifeCycleStatus = this.lifeCycleStatus;
        this.lifeCycleStatus = lifeCycleStatus;
        // setLifeCycleStatus reaches the manager directly, before the queued start, pause or stop
        // runs.
        setLifeCycleStatus(lifeCycleStatus);
        CommonUtils.logInfo("CollectLifeCycleProxy", "mLifeCycleStatus = " + this.lifeCycleStatus + ", mLastLifeCycleStatus = " + this.lastLifeCycleStatus);
        if (lifeCycleStatus == CollectLifeCycleManager.LifeCycleStatus.VIDEO_PLAY) {
            onStart(this.lifeCycleStatus, this.lastLifeCycleStatus);
        }
        if (lifeCycleStatus == CollectLifeCycleManager.LifeCycleStatus.VIDEO_APP) {
            onPause(this.lifeCycleStatus, this.lastLifeCycleStatus);
        }
        if (lifeCycleStatus == CollectLifeCycleManager.LifeCycleStatus.VIDEO_NOT) {
            onStop();
        }
        // Direct call made after the messages are queued; for VIDEO_INVALID this and
        // setLifeCycleStatus are the only calls reaching the manager.
        this.lifeCycle.updateLifeCycleStatus(force, lifeCycleStatus);
    }

    @Override
    public final void onRecordStateChanged(RecordingStateFactory.RecordingState recordingState, RecordingStateFactory.RecordingState recordingState2) {
        LifeCycle target = this.lifeCycle;
        if (target != null) {
            target.onRecordStateChanged(recordingState, recordingState2);
        }
    }

    @Override
    public final void onTimeUpdate(long time) {
        LifeCycle target = this.lifeCycle;
        if (target != null) {
            target.onTimeUpdate(time);
        }
    }

    @Override
    public final void onOrientationCheck() {
        Handler proxyHandler = this.handler;
        if (proxyHandler != null) {
            proxyHandler.sendEmptyMessage(7);
        }
    }

    @Override
    public final void onPause(CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus, CollectLifeCycleManager.LifeCycleStatus lastLifeCycleStatus) {
        Handler proxyHandler = this.handler;
        if (proxyHandler != null) {
            // StatusChange carries both statuses because a Message has a single obj field.
            Message obtainMessage = proxyHandler.obtainMessage(3, new StatusChange(lifeCycleStatus, lastLifeCycleStatus));
            this.handler.sendMessage(obtainMessage);
        }
    }

    @Override
    public final void onStart(CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus, CollectLifeCycleManager.LifeCycleStatus lastLifeCycleStatus) {
        Handler proxyHandler = this.handler;
        if (proxyHandler != null) {
            Message obtainMessage = proxyHandler.obtainMessage(2, new StatusChange(lifeCycleStatus, lastLifeCycleStatus));
            this.handler.sendMessage(obtainMessage);
            // Repeats what updateLifeCycleStatus already stored, so a direct onStart call also
            // updates the fields; onPause does not.
            this.lifeCycleStatus = lifeCycleStatus;
            this.lastLifeCycleStatus = lastLifeCycleStatus;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        Handler proxyHandler = this.handler;
        if (proxyHandler != null) {
            // ProxyHandler drops the message when obj is not a Configuration, such as a null
            // configuration.
            Message message = proxyHandler.obtainMessage(6, configuration);
            this.handler.sendMessage(message);
        }
    }

    @Override
    public final void onDestroy() {
        Handler proxyHandler = this.handler;
        if (proxyHandler != null) {
            proxyHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public final void onStop() {
        Handler proxyHandler = this.handler;
        if (proxyHandler != null) {
            proxyHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public final void stop() {
        // Called directly on the caller's thread, like onRecordStateChanged.
        LifeCycle target = this.lifeCycle;
        if (target != null) {
            target.stop();
        }
    }

    /**
     * Immutable pair of statuses carried in the obj of messages 2 and 3.
     */
    public static final class StatusChange {

        public final CollectLifeCycleManager.LifeCycleStatus status;

        public final CollectLifeCycleManager.LifeCycleStatus lastStatus;

        public StatusChange(CollectLifeCycleManager.LifeCycleStatus status, CollectLifeCycleManager.LifeCycleStatus lastStatus) {
            this.status = status;
            this.lastStatus = lastStatus;
        }
    }

    /** Forwards the lifecycle calls to the real lifecycle on the creating looper. */
    public static final class ProxyHandler extends Handler {

        public final LifeCycle lifeCycle;

        public ProxyHandler(LifeCycle lifeCycle) {
            super(Looper.myLooper());
            this.lifeCycle = lifeCycle;
        }

        @Override
        public final void handleMessage(Message message) {
            CommonUtils.logInfo("CollectLifeCycleProxy", "handle update message : " + message.what);
            // Messages 2 and 3 need a StatusChange obj and 6 a Configuration; a mismatched obj
            // turns the message into a no-op.
            switch (message.what) {
                case 1: {
                    LifeCycle target = this.lifeCycle;
                    if (target != null) {
                        target.create();
                    }
                    break;
                }
                case 2: {
                    LifeCycle target = this.lifeCycle;
                    if (target != null) {
                        Object obj = message.obj;
                        if (obj instanceof StatusChange) {
                            StatusChange statusChange = (StatusChange) obj;
                            target.onStart(statusChange.status, statusChange.lastStatus);
                        }
                    }
                    break;
                }
                case 3: {
                    LifeCycle target = this.lifeCycle;
                    if (target != null) {
                        Object obj = message.obj;
                        if (obj instanceof StatusChange) {
                            StatusChange statusChange = (StatusChange) obj;
                            target.onPause(statusChange.status, statusChange.lastStatus);
                        }
                    }
                    break;
                }
                case 4: {
                    LifeCycle target = this.lifeCycle;
                    if (target != null) {
                        target.onStop();
                    }
                    break;
                }
                case 5: {
                    LifeCycle target = this.lifeCycle;
                    if (target != null) {
                        target.onDestroy();
                    }
                    break;
                }
                case 6: {
                    LifeCycle target = this.lifeCycle;
                    if (target != null) {
                        Object obj = message.obj;
                        if (obj instanceof Configuration) {
                            target.onConfigurationChanged((Configuration) obj);
                        }
                    }
                    break;
                }
                case 7: {
                    LifeCycle target = this.lifeCycle;
                    if (target != null) {
                        target.onOrientationCheck();
                    }
                    break;
                }
                default:
                    // Any other what value is only logged.
                    CommonUtils.logInfo("CollectLifeCycleProxy", "handle message default");
                    break;
            }
            super.handleMessage(message);
        }
    }
}
