/*
 * Turns each LifeCycleListener call into a numbered Message. Each public method on LifeCycleProxy
 * posts its code with any argument, and LifeCycleHandler's switch maps the code back to the same
 * method on the stored listener. onStateChanged's two arguments travel together in a StateChange.
 * flushFront and finishNow jump the queue, while every other call waits behind messages already
 * posted. The handler is bound to the looper of the thread that first builds the proxy, so
 * getInstance must first run on a thread that has one. All replays then run there, never on the
 * caller's thread.
 */
package collect.lifecycle;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.CommonUtils;
import app.recording.control.RecordStatus;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import lanlelia.LanleLiaManager;
import listener.RecordListener;

/**
 * 生命周期代理
 */
public final class LifeCycleProxy
    implements LifeCycleListener {
    /**
     * Every LifeCycleListener call on this proxy becomes a Message that the handler replays on the
     * LanleLiaManager. Callers on any thread therefore reach the manager in order on one looper.
     * The field is volatile for the double-checked lock in getInstance.
     */
    public static volatile LifeCycleProxy instance;

    /**
     * Final and set once in the constructor. It carries the whole message protocol, codes 1 to 22,
     * and each code is decoded by the switch in LifeCycleHandler.handleMessage.
     */
    public final LifeCycleHandler handler;

    /**
     * Creates the shared LanleLiaManager under its own class lock if none exists yet. The handler
     * always targets LanleLiaManager.instance, whoever created it.
     */
    public LifeCycleProxy(Context context) {
        // The outer check skips the lock once the manager exists. The inner check keeps a thread
        // that waited on the lock from building a second manager. Only the first caller's context
        // is ever used.
        if (LanleLiaManager.instance == null) {
            synchronized (LanleLiaManager.class) {
                if (LanleLiaManager.instance == null) {
                    LanleLiaManager.instance = new LanleLiaManager(context);
                }
            }
        }

        this.handler = new LifeCycleHandler(LanleLiaManager.instance);
    }

    /**
     * Uses the same double-checked pattern as the manager. The context matters only on the very
     * first call; later calls return the existing proxy whatever context they pass.
     */
    public static LifeCycleListener getInstance(Context context) {
        if (LifeCycleProxy.instance == null) {
            synchronized (LifeCycleProxy.class) {
                if (LifeCycleProxy.instance == null) {
                    LifeCycleProxy.instance = new LifeCycleProxy(context);
                }
            }
        }

        return LifeCycleProxy.instance;
    }

    @Override
    public final void showPenColorPicker(PenColorPickView penColorPickView) {
        // Built with new Message instead of obtainMessage; sendMessage fills in this handler as
        // the target either way, and code 16 carries the view as its obj.
        Message message = new Message();
        message.what = 16;
        message.obj = penColorPickView;
        this.handler.sendMessage(message);
    }

    @Override
    public final void onFlushRequest() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(12);
        }
    }

    /**
     * Queued at the front, so code 3 runs before any message already waiting, e.g. ahead of an
     * onPause (code 10) posted earlier but not yet handled.
     */
    @Override
    public final void flushFront() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(3, null));
        }
    }

    /**
     * Code 13 carries the ClickState. As with the other payload codes, a null state is still
     * posted but is then ignored by the handler.
     */
    @Override
    public final void dispatchItem(RecordStatus.ClickState clickState) {
        if (this.handler == null) {
            return;
        }
        Message message = this.handler.obtainMessage(13, clickState);
        if (message == null) {
            return;
        }
        this.handler.sendMessage(message);
    }

    @Override
    public final void onStateChanged(boolean enabled, RecordStatus.RecordingPhase recordingPhase) {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            // The flag and phase are packed into one StateChange because a Message has a single
            // obj slot; the handler unpacks them for code 6.
            Message message = handler.obtainMessage(6, new StateChange(enabled, recordingPhase));
            this.handler.sendMessage(message);
        }
    }

    /**
     * Code 17 goes to the back of the queue, like every call except flushFront and finishNow.
     */
    @Override
    public final void onClose() {
        this.handler.sendEmptyMessage(17);
    }

    /**
     * Argument-free calls like this post an empty message holding only the code; here code 1 leads
     * to listener.onStart.
     */
    @Override
    public final void onStart() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void onStop() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(18);
        }
    }

    @Override
    public final void onPause() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(10);
        }
    }

    @Override
    public final void onHide() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(19);
        }
    }

    @Override
    public final void onShow() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * A null listener is still posted as code 8, but the handler's instanceof test fails on null,
     * so the manager never sees it.
     */
    @Override
    public final void onCollectEvent(RecordListener recordListener) {
        if (this.handler == null) {
            return;
        }
        Message message = this.handler.obtainMessage(8, recordListener);
        if (message == null) {
            return;
        }
        this.handler.sendMessage(message);
    }

    @Override
    public final void onRelease() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(21);
        }
    }

    @Override
    public final void onReset() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(20);
        }
    }

    /**
     * Code 22 is queued, not sent to the front, so messages posted before onDestroy are still
     * replayed first.
     */
    @Override
    public final void onDestroy() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(22);
        }
    }

    /**
     * The Configuration object itself is queued, so the manager sees it only when code 5 is
     * handled, after earlier messages.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            Message message = handler.obtainMessage(5, configuration);
            this.handler.sendMessage(message);
        }
    }

    @Override
    public final void onResume() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * Code 9 mirrors onCollectEvent. Registration and removal of the same listener, when called
     * from one thread, reach the manager in the order they were called.
     */
    @Override
    public final void onEventRemoved(RecordListener recordListener) {
        if (this.handler == null) {
            return;
        }
        Message message = this.handler.obtainMessage(9, recordListener);
        if (message == null) {
            return;
        }
        this.handler.sendMessage(message);
    }

    @Override
    public final void onCancel() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(7);
        }
    }

    /**
     * Also sent to the front. Front insertions stack: if flushFront and then finishNow are called
     * while the looper is busy, code 4 runs before code 3.
     */
    @Override
    public final void finishNow() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(4, null));
        }
    }

    /**
     * Codes 14 and 15 both wait behind queued messages, so a stopRecord called right after
     * startRecord still runs second.
     */
    @Override
    public final void startRecord() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(14);
        }
    }

    @Override
    public final void stopRecord() {
        LifeCycleHandler handler = this.handler;
        if (handler != null) {
            handler.sendEmptyMessage(15);
        }
    }

    /**
     * Immutable carrier for onStateChanged's two arguments; the field named callback holds the
     * RecordingPhase.
     */
    public static final class StateChange {
        public final boolean enabled;
        public final RecordStatus.RecordingPhase callback;

        public StateChange(boolean enabled, RecordStatus.RecordingPhase recordingPhase) {
            this.enabled = enabled;
            this.callback = recordingPhase;
        }
    }

    /**
     * Runs on the looper it was created on and forwards each decoded code to listener. It keeps no
     * other state.
     */
    public static final class LifeCycleHandler extends Handler {
        public final LifeCycleListener listener;

        public LifeCycleHandler(LanleLiaManager lanleLiaManager) {
            // Looper.myLooper() returns null on a thread with no prepared looper, so building the
            // proxy on such a thread fails rather than yielding a working handler.
            super(Looper.myLooper());
            // The manager is stored under the interface type, so the switch calls the very methods
            // the proxy implements, now directly.
            this.listener = lanleLiaManager;
        }

        @Override
        public final void handleMessage(Message message) {
            // Every code, known or not, is logged before dispatch, which traces the order in which
            // lifecycle calls were replayed.
            CommonUtils.logInfo("CollectLifeCycleProxy", "handle update message : " + message.what);
            StateChange stateChange;
            switch (message.what) {
                case 1:
                    LifeCycleListener lifeCycleListener = this.listener;
                    if (lifeCycleListener != null) {
                        lifeCycleListener.onStart();
                    }
                    // Handler's own handleMessage does nothing. Each case calls it after
                    // dispatching and then returns, so no case falls through.
                    super.handleMessage(message);
                    return;
                case 2:
                    LifeCycleListener lifeCycleListener2 = this.listener;
                    if (lifeCycleListener2 != null) {
                        lifeCycleListener2.onShow();
                    }
                    super.handleMessage(message);
                    return;
                case 3:
                    LifeCycleListener lifeCycleListener3 = this.listener;
                    if (lifeCycleListener3 != null) {
                        lifeCycleListener3.flushFront();
                    }
                    super.handleMessage(message);
                    return;
                case 4:
                    LifeCycleListener lifeCycleListener4 = this.listener;
                    if (lifeCycleListener4 != null) {
                        lifeCycleListener4.finishNow();
                    }
                    super.handleMessage(message);
                    return;
                case 5:
                    if (this.listener != null) {
                        Object obj2 = message.obj;
                        // Payload cases 5, 6, 8, 9 and 13 check the obj type first. A null or
                        // wrongly typed obj is dropped without calling the manager.
                        if (obj2 instanceof Configuration) {
                            this.listener.onConfigurationChanged(((Configuration) obj2));
                        }
                    }
                    super.handleMessage(message);
                    return;
                // Any path that lacks a listener or a StateChange returns early, so only a valid
                // StateChange reaches the call below.
                case 6:
                    if (this.listener != null) {
                        Object obj = message.obj;
                        if (obj instanceof StateChange) {
                            stateChange = ((StateChange) obj);
                        } else {
                            super.handleMessage(message);
                            return;
                        }
                    } else {
                        super.handleMessage(message);
                        return;
                    }
                    this.listener.onStateChanged(stateChange.enabled, stateChange.callback);
                    super.handleMessage(message);
                    return;
                case 7:
                    LifeCycleListener lifeCycleListener5 = this.listener;
                    if (lifeCycleListener5 != null) {
                        lifeCycleListener5.onCancel();
                    }
                    super.handleMessage(message);
                    return;
                case 8:
                    if (this.listener != null) {
                        Object obj3 = message.obj;
                        if (obj3 instanceof RecordListener) {
                            this.listener.onCollectEvent(((RecordListener) obj3));
                        }
                    }
                    super.handleMessage(message);
                    return;
                case 9:
                    if (this.listener != null) {
                        Object obj4 = message.obj;
                        if (obj4 instanceof RecordListener) {
                            this.listener.onEventRemoved(((RecordListener) obj4));
                        }
                    }
                    super.handleMessage(message);
                    return;
                case 10:
                    LifeCycleListener lifeCycleListener6 = this.listener;
                    if (lifeCycleListener6 != null) {
                        lifeCycleListener6.onPause();
                    }
                    super.handleMessage(message);
                    return;
                case 11:
                    LifeCycleListener lifeCycleListener7 = this.listener;
                    if (lifeCycleListener7 != null) {
                        lifeCycleListener7.onResume();
                    }
                    super.handleMessage(message);
                    return;
                case 12:
                    LifeCycleListener lifeCycleListener8 = this.listener;
                    if (lifeCycleListener8 != null) {
                        lifeCycleListener8.onFlushRequest();
                    }
                    super.handleMessage(message);
                    return;
                case 13:
                    if (this.listener != null) {
                        Object obj5 = message.obj;
                        if (obj5 instanceof RecordStatus.ClickState) {
                            this.listener.dispatchItem(((RecordStatus.ClickState) obj5));
                        }
                    }
                    super.handleMessage(message);
                    return;
                case 14:
                    LifeCycleListener lifeCycleListener9 = this.listener;
                    if (lifeCycleListener9 != null) {
                        lifeCycleListener9.startRecord();
                    }
                    super.handleMessage(message);
                    return;
                case 15:
                    LifeCycleListener lifeCycleListener10 = this.listener;
                    if (lifeCycleListener10 != null) {
                        lifeCycleListener10.stopRecord();
                    }
                    super.handleMessage(message);
                    return;
                case 16:
                    LifeCycleListener lifeCycleListener11 = this.listener;
                    if (lifeCycleListener11 != null) {
                        // Code 16 casts obj without an instanceof test, so a message with this
                        // code must carry a PenColorPickView or null. A null is passed on as is.
                        lifeCycleListener11.showPenColorPicker(((PenColorPickView) message.obj));
                    }
                    super.handleMessage(message);
                    return;
                case 17:
                    LifeCycleListener lifeCycleListener12 = this.listener;
                    if (lifeCycleListener12 != null) {
                        lifeCycleListener12.onClose();
                    }
                    super.handleMessage(message);
                    return;
                case 18:
                    LifeCycleListener lifeCycleListener13 = this.listener;
                    if (lifeCycleListener13 != null) {
                        lifeCycleListener13.onStop();
                    }
                    super.handleMessage(message);
                    return;
                case 19:
                    LifeCycleListener lifeCycleListener14 = this.listener;
                    if (lifeCycleListener14 != null) {
                        lifeCycleListener14.onHide();
                    }
                    super.handleMessage(message);
                    return;
                case 20:
                    LifeCycleListener lifeCycleListener15 = this.listener;
                    if (lifeCycleListener15 != null) {
                        lifeCycleListener15.onReset();
                    }
                    super.handleMessage(message);
                    return;
                case 21:
                    LifeCycleListener lifeCycleListener16 = this.listener;
                    if (lifeCycleListener16 != null) {
                        lifeCycleListener16.onRelease();
                    }
                    super.handleMessage(message);
                    return;
                case 22:
                    LifeCycleListener lifeCycleListener17 = this.listener;
                    if (lifeCycleListener17 != null) {
                        lifeCycleListener17.onDestroy();
                    }
                    super.handleMessage(message);
                    return;
                // Codes outside 1 to 22 get a second log line and no call on the listener.
                default:
                    CommonUtils.logInfo("CollectLifeCycleProxy", "handle message default");
                    super.handleMessage(message);
                    return;
            }
        }
    }
}
