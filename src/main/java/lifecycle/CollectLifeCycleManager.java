/*
 * Drives screen recording, snapshots and the lanleLiaManager object across the collect lifecycle.
 * LifeCycleProxy creates the single instance and calls its create, onStart, onPause, onStop and
 * onDestroy, while the inner recordListener turns button clicks into snapshot captures, record
 * stops and note timestamps. create sets the image-reader handler that every snapshot call passes,
 * and registers the OCR, annotation and area managers with Dependency; before create that handler
 * is null. Record-state changes, timestamp matches and permission denials reach lanleLiaManager
 * and RecordHelper as MessageHandler messages, so their order follows the creating looper's queue.
 * onStop starts the StopTimer provider and a later onStart cancels it, with timerStarted tracking
 * which of the two ran last.
 */
package lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.collect.R;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import com.hihonor.collect.service.VideoNoteMainService;

import app.screenrecord.IdleState;
import app.screenrecord.RecordingStateFactory;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.ScreenRecordingState;
import app.screenrecord.StoppingState;

import status.RecordFlags;
import app.recording.control.RecordStatus;

import video.annotation.AnnotationSelectionManager;
import video.area.VideoAreaStateManager;
import snapshot.SnapshotUtil;
import app.common.CommonUtils;
import videonote.util.VideoUtils;
import device.StopRecordHelper;
import collect.lifecycle.LifeCycleProxy;
import helper.RecordHelper;
import app.task.Logger2;
import listener.RecordListener;
import app.ocr.VideoOcrManager;
import app.device.NotesUtils;
import toast.ToastReminderManager;
import app.collect.Dependency;
import app.collect.CollectUtils;
import app.collect.NotePadExchangeUtil;
import app.collect.NotePadWindowUtils;
import app.value.IntHolder;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public final class CollectLifeCycleManager implements LifeCycle {

    /**
     * Single instance, created lazily by the LifeCycleProxy constructor under a lock on this class
     * and cleared by LifeCycleProxy.release; volatile so the double-checked read sees a fully
     * built object.
     */
    public static volatile CollectLifeCycleManager instance;

    /**
     * Background thread started in create and quit in onDestroy; its handler is passed to each
     * SnapshotUtil.captureSnapshot call below.
     */
    public HandlerThread imageReaderThread;

    public Handler imageReaderHandler;

    /**
     * Receives the local permission-result broadcast; registered in create and unregistered in
     * onDestroy.
     */
    public PermissionReceiver permissionReceiver;

    /**
     * Cleared on each start-button click and set only when a permission result reports true;
     * updateLifeCycleStatus resumes lanleLiaManager on VIDEO_PLAY only while it is set.
     */
    public boolean permissionGranted;

    /**
     * True between onStop starting the StopTimer and the next onStart cancelling it, so onStart
     * cancels only a countdown this class started.
     */
    public boolean timerStarted;

    /**
     * Display rotation that onOrientationCheck compares with the current one while recording; any
     * difference stops the recording.
     */
    public int orientation;

    /**
     * Makes the first VIDEO_NOT to VIDEO_PLAY onStart after create skip onShow; create sets it
     * back to true and onStart clears it.
     */
    public boolean isFirstStart = true;

    /**
     * Last status given to setLifeCycleStatus; starts as VIDEO_PLAY.
     */
    public LifeCycleStatus lifeCycleStatus;

    /**
     * Handed to VideoOcrManager in create; on dismiss it dispatches ClickState.NOT_CLICKED to
     * lanleLiaManager when that object exists.
     */
    public final OcrDismissCallback quitListener;

    public final ProxyHolder.StateCallback areaListener;

    /**
     * Registered with lanleLiaManager through onCollectEvent in create and removed with
     * onEventRemoved in onDestroy; its callbacks carry out the button actions below.
     */
    public final RecordListener recordListener;

    public final Context context;

    /**
     * Its type is the imported collect.lifecycle.LifeCycleProxy, which shadows the LifeCycleProxy
     * of this package; it is null-checked before most calls here.
     */
    public final LifeCycleProxy lanleLiaManager;

    /**
     * Built on the constructing thread's looper, so that thread must have a Looper; it serializes
     * record-button and RecordHelper updates.
     */
    public final MessageHandler messageHandler;

    /**
     * Only wires objects together; the image thread, providers and receiver start in create.
     */
    public CollectLifeCycleManager(Context context) {
        new AtomicInteger();
        lifeCycleStatus = LifeCycleStatus.VIDEO_PLAY;
        quitListener = new OcrDismissCallback() {
            @Override
            public final void onDismiss() {
                LifeCycleProxy manager = CollectLifeCycleManager.this.lanleLiaManager;
                if (manager != null) {
                    manager.dispatchItem(RecordStatus.ClickState.NOT_CLICKED);
                }
            }
        };
        // Given to VideoAreaStateManager, which pauses and resumes the float tool through it.
        areaListener = new ProxyHolder(context).new StateCallback();
        recordListener = new RecordListener() {
            @Override
            public final void onClickedTimestamp() {
                // Acts only while recording; the record time in milliseconds is divided by 1000,
                // so 65400 ms is inserted as timestamp 65.
                if (ScreenRecorderModel.getInstance().isRecording()) {
                    long recordTime = ScreenRecorderModel.getInstance().getRecordTimeMillis();
                    Context context = CollectLifeCycleManager.this.context;
                    NotePadExchangeUtil.insertTimestamp(null, recordTime / 1000L, context);
                }
            }

            @Override
            public final void onClickedCapture() {
                CollectLifeCycleManager manager = CollectLifeCycleManager.this;
                // Recording and idle captures use different CollectCallbackConsumer kinds. An idle capture
                // is refused with a toast once stored videos reach the byte limit below.
                if (ScreenRecorderModel.getInstance().isRecording()) {
                    // Kind 1 with a true flag to BitmapFileWriter; the snapshot runs on the
                    // image-reader handler.
                    CollectCallbackConsumer action = new CollectCallbackConsumer(manager, 1);
                    SnapshotUtil.captureSnapshot(manager.context, new BitmapFileWriter(manager, true, action), manager.imageReaderHandler);
                } else if (NotesUtils.currentAttachmentSize(manager.context) >= 513802240L) {
                    // Saved files already reached the size limit, so only tell the user
                    if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                        ToastReminderManager toastManager = Dependency.getProvider(ToastReminderManager.class);
                        Objects.requireNonNull(toastManager);
                        toastManager.showToast(R.string.stop_reason_whole_filesize_max);
                    }
                } else {
                    // An idle capture under the limit uses kind 2 with a false flag;
                    // onClickedStartVideo uses kind 0 with a true flag.
                    CollectCallbackConsumer action = new CollectCallbackConsumer(manager, 2);
                    SnapshotUtil.captureSnapshot(manager.context, new BitmapFileWriter(manager, false, action), manager.imageReaderHandler);
                }
            }

            @Override
            public final void onClickedStopVideo() {
                CommonUtils.logInfo("CollectLifeCycleManager", "video record : onClickedStopVideo");
                CollectLifeCycleManager manager = CollectLifeCycleManager.this;
                // Has no effect unless a recording runs, so a repeated click or the stop() entry
                // point while idle changes nothing.
                if (manager.lanleLiaManager != null && manager.messageHandler != null && ScreenRecorderModel.getInstance().isRecording()) {
                    Handler handler = CollectLifeCycleManager.this.lanleLiaManager.handler;
                    if (handler != null) {
                        // Drops any queued what=12 message on lanleLiaManager's handler before
                        // stopping.
                        handler.removeMessages(12);
                    }
                    CollectLifeCycleManager.this.lanleLiaManager.onFlushRequest();
                    ScreenRecordAreaManager.getInstance().stopRecord();
                    // Message 1 resets the record button and stops RecordHelper after 30 s unless
                    // a message 2 is queued by then; a message 2 sent earlier by onTimeUpdate or
                    // onTimerStop removes it.
                    CollectLifeCycleManager.this.messageHandler.sendEmptyMessageDelayed(1, 30000L);
                }
            }

            @Override
            public final void onClickedOcr(boolean enabled) {
                if (Objects.nonNull(Dependency.getProvider(VideoOcrManager.class))) {
                    VideoOcrManager ocrManager = Dependency.getProvider(VideoOcrManager.class);
                    Objects.requireNonNull(ocrManager);
                    ocrManager.setAnnotationVisible(enabled);
                }
            }

            @Override
            public final void onClickedQuitVideoNote() {
                CommonUtils.logInfo("CollectLifeCycleManager", "video record : onClickedQuitVideoNote");
                // Any running recording is stopped before the service quits.
                onClickedStopVideo();
                VideoNoteMainService.quitVideoNote();
            }

            @Override
            public final void onClickedStartVideo() {
                CommonUtils.logInfo("CollectLifeCycleManager", "video record : onClickedStartVideo");
                CollectLifeCycleManager manager = CollectLifeCycleManager.this;
                // Phase passed back to lanleLiaManager on each refusal below.
                RecordStatus.RecordingPhase recordingPhase = RecordStatus.RecordingPhase.OUT_RECORDING;
                LifeCycleProxy toolManager = manager.lanleLiaManager;
                if (toolManager == null) {
                    RecordFlags.startClicked = false;
                } else {
                    // permissionGranted is cleared here, so a later resume needs a fresh true
                    // result from PermissionReceiver.
                    toolManager.onStateChanged(false, null);
                    manager.permissionGranted = false;
                    if (CollectUtils.checkPermissions(manager.context)) {
                        // Permission present but canStartRecording refuses: the button is given
                        // back with OUT_RECORDING and startClicked cleared, as in the
                        // no-permission branch.
                        if (!ScreenRecordAreaManager.canStartRecording(manager.context)) {
                            CommonUtils.logInfo("CollectLifeCycleManager", "Can not start record. do nothing.");
                            manager.lanleLiaManager.onStateChanged(true, recordingPhase);
                            RecordFlags.startClicked = false;
                        } else {
                            // The start goes through a kind-0 snapshot on the image-reader thread;
                            // onRecordStateChanged later sends message 4 when the recorder moves
                            // into ScreenRecordingState.
                            CollectCallbackConsumer action = new CollectCallbackConsumer(manager, 0);
                            SnapshotUtil.captureSnapshot(manager.context, new BitmapFileWriter(manager, true, action), manager.imageReaderHandler);
                        }
                    } else {
                        CommonUtils.logInfo("CollectLifeCycleManager", "No permission, enable start video button.");
                        manager.lanleLiaManager.onStateChanged(true, recordingPhase);
                        RecordFlags.startClicked = false;
                    }
                }
            }

            @Override
            public final void onPenColorPick(boolean show, PenColorPickView view) {
                // Showing the picker initialises it with the view, hiding it calls
                // removeAllAnnotationViews(true); both are skipped when no
                // AnnotationSelectionManager provider is set.
                if (Objects.nonNull(Dependency.getProvider(AnnotationSelectionManager.class))) {
                    if (show) {
                        AnnotationSelectionManager selectionManager = Dependency.getProvider(AnnotationSelectionManager.class);
                        Objects.requireNonNull(selectionManager);
                        selectionManager.initPenColorPick(view);
                    } else {
                        AnnotationSelectionManager selectionManager = Dependency.getProvider(AnnotationSelectionManager.class);
                        Objects.requireNonNull(selectionManager);
                        selectionManager.removeAllAnnotationViews(true);
                    }
                }
                if (CollectUtils.isFullScreen(CollectLifeCycleManager.this.context)) {
                    // Remember that the note was hidden for the picker so it can be shown again afterwards
                    if (NotePadWindowUtils.isNotePadVisible() && NotePadWindowUtils.getNotePadWindowMode() == 102 && show) {
                        NotePadWindowUtils.hiddenByPicker = true;
                    }
                    // Example in full screen: show=true with the note visible in window mode 102
                    // sets hiddenByPicker and calls setFreeformVisibility(false); the later
                    // show=false calls setFreeformVisibility(true) and clears the flag. If the
                    // flag was never set, show=false makes no visibility call.
                    if (show || NotePadWindowUtils.hiddenByPicker) {
                        CollectUtils.setFreeformVisibility(!show);
                    }
                    if (!show) {
                        NotePadWindowUtils.hiddenByPicker = false;
                    }
                }
            }
        };
        this.context = context;
        // MessageHandler receives this same object, so both drive one lanleLiaManager.
        this.lanleLiaManager = (LifeCycleProxy) LifeCycleProxy.getInstance(context);
        this.messageHandler = new MessageHandler(context, this.lanleLiaManager);
    }

    @Override
    public final void create() {
        CommonUtils.logInfo("CollectLifeCycleManager", "CollectLifeCycle++++create+++");
        // start must come before getLooper, which waits until the new thread's looper exists.
        HandlerThread handlerThread = new HandlerThread("Image_reader_thread");
        this.imageReaderThread = handlerThread;
        handlerThread.start();
        this.imageReaderHandler = new Handler(this.imageReaderThread.getLooper());
        // Registered before onStart and onCollectEvent below, so button callbacks can already find
        // these providers; the callbacks still null-check them.
        Dependency.setProvider(VideoOcrManager.class, new VideoOcrManager(this.context, this.quitListener));
        Dependency.setProvider(AnnotationSelectionManager.class, new AnnotationSelectionManager(this.context));
        Dependency.setProvider(VideoAreaStateManager.class, new VideoAreaStateManager(this.context, this.areaListener));
        // Lets other code reach this manager through Dependency.getProvider.
        Dependency.setProvider(CollectLifeCycleManager.class, this);
        this.permissionReceiver = new PermissionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // LocalBroadcastManager delivers only broadcasts sent through it inside this process.
        intentFilter.addAction("com.hihonor.collect.screenrecorder.permissionResult");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this.permissionReceiver, intentFilter);
        LifeCycleProxy manager = this.lanleLiaManager;
        if (manager != null) {
            manager.onStart();
        }
        LifeCycleProxy manager2 = this.lanleLiaManager;
        if (manager2 != null) {
            manager2.onCollectEvent(this.recordListener);
        }
        // Reset so the next VIDEO_NOT to VIDEO_PLAY onStart skips onShow once.
        this.isFirstStart = true;
    }

    @Override
    public final void collapseLanleLia() {
        LifeCycleProxy manager = this.lanleLiaManager;
        if (manager != null) {
            manager.onFlushRequest();
        }
    }

    @Override
    public final void setLifeCycleStatus(LifeCycleStatus lifeCycleStatus) {
        this.lifeCycleStatus = lifeCycleStatus;
    }

    @Override
    public final void updateLifeCycleStatus(boolean force, LifeCycleStatus lifeCycleStatus) {
        // Reached directly from LifeCycleProxy.updateLifeCycleStatus after it queues onStart, so
        // on the proxy handler's looper this onResume runs before that onStart. force is not used
        // here.
        if (lifeCycleStatus == LifeCycleStatus.VIDEO_PLAY && this.permissionGranted) {
            this.lanleLiaManager.onResume();
        }
    }

    @Override
    public final void onRecordStateChanged(RecordingStateFactory.RecordingState recordingState, RecordingStateFactory.RecordingState recordingState2) {
        // New state StoppingState: message 3 resets the button and stops RecordHelper at once, and
        // message 1 follows after 30 s unless a message 2 has been queued by then.
        if (recordingState2 instanceof StoppingState) {
            Handler handler = this.messageHandler;
            if (handler != null) {
                handler.sendEmptyMessage(3);
                this.messageHandler.sendEmptyMessageDelayed(1, 30000L);
            }
            return;
        }
        // Entering ScreenRecordingState from idle or stopping queues message 4 after 200 ms; every
        // other transition does nothing.
        if (recordingState2 instanceof ScreenRecordingState && (recordingState instanceof IdleState || recordingState instanceof StoppingState)) {
            Handler handler = this.messageHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(4, 200L);
            }
        }
    }

    @Override
    public final void onTimeUpdate(long time) {
        // Only an exact match with NotePadExchangeUtil.lastTimestamp sends message 2, the
        // immediate stop that also cancels a pending 30 s message 1.
        if (time == NotePadExchangeUtil.lastTimestamp) {
            Handler handler = this.messageHandler;
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public final void onOrientationCheck() {
        // The float tool re-lays out for the new orientation; onConfigurationChanged reaches it
        // only on a language, density or UI-mode change.
        if (this.lanleLiaManager != null) {
            this.lanleLiaManager.onConfigurationChanged(this.context.getResources().getConfiguration());
        }
        if (ScreenRecorderModel.getInstance().isRecording()) {
            // A rotation change while recording calls StopRecordHelper.stopRecord with argument 2
            // and then flushes lanleLiaManager.
            int currentOrientation = VideoUtils.getDisplayRotation(this.context);
            if (this.orientation != currentOrientation) {
                CommonUtils.logInfo("CollectLifeCycleManager", "Stop record cause of orientation changed.");
                StopRecordHelper.stopRecord(2, this.context);
                LifeCycleProxy manager = this.lanleLiaManager;
                if (manager != null) {
                    manager.onFlushRequest();
                }
            }
        }
    }

    @Override
    public final void onPause(LifeCycleStatus lifeCycleStatus, LifeCycleStatus lastLifeCycleStatus) {
        CommonUtils.logInfo("CollectLifeCycleManager", "CollectLifeCycle++++pause+++");
        LifeCycleProxy manager = this.lanleLiaManager;
        if (manager == null) {
            return;
        }
        // Only a move into VIDEO_APP acts; after the flush, a previous VIDEO_NOT adds onPause, a
        // previous VIDEO_PLAY adds flushFront, and any other previous status gets only the flush.
        if (lifeCycleStatus != LifeCycleStatus.VIDEO_APP) {
            return;
        }
        manager.onFlushRequest();
        if (lastLifeCycleStatus == LifeCycleStatus.VIDEO_NOT) {
            this.lanleLiaManager.onPause();
        }
        if (lastLifeCycleStatus == LifeCycleStatus.VIDEO_PLAY) {
            this.lanleLiaManager.flushFront();
        }
    }

    @Override
    public final void onStart(LifeCycleStatus lifeCycleStatus, LifeCycleStatus lastLifeCycleStatus) {
        CommonUtils.logInfo("CollectLifeCycleManager", "CollectLifeCycle++++start+++");
        LifeCycleProxy manager = this.lanleLiaManager;
        if (manager == null) {
            return;
        }
        // Only VIDEO_PLAY acts. Example: after create, going VIDEO_NOT then VIDEO_PLAY calls
        // onPause only; a second such round calls onPause and onShow. Coming from VIDEO_APP always
        // calls onShow.
        if (lifeCycleStatus != LifeCycleStatus.VIDEO_PLAY) {
            return;
        }
        if (lastLifeCycleStatus == LifeCycleStatus.VIDEO_NOT) {
            manager.onPause();
            if (!this.isFirstStart) {
                this.lanleLiaManager.onShow();
            }
        }
        if (lastLifeCycleStatus == LifeCycleStatus.VIDEO_APP) {
            this.lanleLiaManager.onShow();
        }
        if (this.isFirstStart) {
            this.isFirstStart = false;
        }
        CommonUtils.logInfo("CollectLifeCycleManager", "cancelTimerNotify mStartTimer: " + this.timerStarted);
        // Cancels the countdown started by onStop, so the StopTimer does not reach onFinish after
        // returning to VIDEO_PLAY.
        if (Objects.nonNull(Dependency.getProvider(StopTimer.class)) && this.timerStarted) {
            CountDownTimer stopTimer = Dependency.getProvider(StopTimer.class);
            Objects.requireNonNull(stopTimer);
            stopTimer.cancel();
            this.timerStarted = false;
        }
    }

    /**
     * Called when a finished recording has been put in the note: the same immediate stop (2) as
     * the timestamp match in onTimeUpdate.
     */
    public final void onTimerStop() {
        Handler handler = this.messageHandler;
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Stops the running recording as the float tool's stop button does; nothing happens when no
     * recording runs.
     */
    @Override
    public final void stop() {
        this.recordListener.onClickedStopVideo();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        LifeCycleProxy manager = this.lanleLiaManager;
        if (manager != null) {
            manager.onConfigurationChanged(configuration);
        }
    }

    @Override
    public final void onDestroy() {
        CommonUtils.logInfo("CollectLifeCycleManager", "CollectLifeCycle++++destroy+++");
        LifeCycleProxy manager = this.lanleLiaManager;
        if (manager == null) {
            return;
        }
        manager.onDestroy();
        // The bar's window goes with the service, as the float window does.
        manager.finishNow();
        // Undoes the onCollectEvent registration made in create.
        this.lanleLiaManager.onEventRemoved(this.recordListener);
        Handler handler = this.imageReaderHandler;
        if (handler != null) {
            // Queued snapshot work is dropped before the thread quits, and both references are
            // nulled so a second onDestroy skips these steps.
            handler.removeCallbacksAndMessages(null);
            this.imageReaderHandler = null;
        }
        HandlerThread handlerThread = this.imageReaderThread;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            this.imageReaderThread = null;
        }
        Handler messageHandler = this.messageHandler;
        if (messageHandler != null) {
            // Clears queued record messages, including a pending 30 s message 1, so none runs
            // after destroy.
            messageHandler.removeCallbacksAndMessages(null);
        }
        LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.permissionReceiver);
    }

    @Override
    public final void onStop() {
        CommonUtils.logInfo("CollectLifeCycleManager", "CollectLifeCycle++++stop+++");
        LifeCycleProxy manager = this.lanleLiaManager;
        if (manager == null) {
            return;
        }
        // lanleLiaManager gets flushFront, a flush and finishNow before the countdown starts.
        manager.flushFront();
        this.lanleLiaManager.onFlushRequest();
        this.lanleLiaManager.finishNow();
        if (Objects.nonNull(Dependency.getProvider(StopTimer.class))) {
            CountDownTimer stopTimer = Dependency.getProvider(StopTimer.class);
            Objects.requireNonNull(stopTimer);
            // CountDownTimer.start counts from the full duration again, so repeated onStop calls
            // do not shorten it.
            stopTimer.start();
            this.timerStarted = true;
        }
    }

    /**
     * Status pushed through LifeCycleProxy.updateLifeCycleStatus: VIDEO_PLAY leads to onStart,
     * VIDEO_APP to onPause, VIDEO_NOT to onStop, and VIDEO_INVALID to none of them.
     */
    public enum LifeCycleStatus {
        VIDEO_PLAY,
        VIDEO_APP,
        VIDEO_NOT,
        VIDEO_INVALID
    }

    /** Updates the float tool's record button and the record notification on the creating looper. */
    public static final class MessageHandler extends Handler {

        public final Context context;

        public final LifeCycleProxy lanleLiaManager;

        /**
         * Looper.myLooper() is null on a thread without a Looper, and the Handler constructor
         * fails then.
         */
        public MessageHandler(Context context, LifeCycleProxy lanleLiaManager) {
            super(Looper.myLooper());
            this.context = context;
            this.lanleLiaManager = lanleLiaManager;
        }

        @Override
        public final void handleMessage(Message message) {
            // Phase passed by cases 1, 2, 3 and 5.
            RecordStatus.RecordingPhase recordingPhase = RecordStatus.RecordingPhase.OUT_RECORDING;
            switch (message.what) {
                // Delayed stop: skipped while a message 2 is queued, and removes other queued 1s
                // so the reset runs once.
                case 1: {
                    if (hasMessages(2)) {
                        break;
                    }
                    removeMessages(1);
                    LifeCycleProxy manager = this.lanleLiaManager;
                    if (manager == null) {
                        break;
                    }
                    manager.onStateChanged(true, recordingPhase);
                    RecordHelper.getInstance().stop(this.context);
                    break;
                }
                // Immediate stop: removes any queued message 1 so the 30 s reset does not repeat
                // it.
                case 2: {
                    removeMessages(1);
                    LifeCycleProxy manager = this.lanleLiaManager;
                    if (manager == null) {
                        break;
                    }
                    manager.onStateChanged(true, recordingPhase);
                    RecordHelper.getInstance().stop(this.context);
                    break;
                }
                // Sent when the recorder enters StoppingState; unlike 1 and 2 it passes false to
                // onStateChanged, and it posts IntHolder(1) on the default EventBus after stopping
                // RecordHelper.
                case 3: {
                    removeMessages(3);
                    LifeCycleProxy manager = this.lanleLiaManager;
                    if (manager == null) {
                        break;
                    }
                    manager.onStateChanged(false, recordingPhase);
                    RecordHelper.getInstance().stop(this.context);
                    EventBus.getDefault().post(new IntHolder(1));
                    break;
                }
                // Sent 200 ms after recording starts; the only case that calls RecordHelper.start.
                case 4: {
                    LifeCycleProxy manager = this.lanleLiaManager;
                    if (manager == null) {
                        break;
                    }
                    manager.onStateChanged(false, RecordStatus.RecordingPhase.IN_RECORDING);
                    RecordHelper.getInstance().start(this.context);
                    break;
                }
                // Sent by PermissionReceiver on a denied or unreadable result; it updates
                // lanleLiaManager only and leaves RecordHelper alone.
                case 5: {
                    LifeCycleProxy manager = this.lanleLiaManager;
                    if (manager == null) {
                        break;
                    }
                    manager.onStateChanged(true, recordingPhase);
                    break;
                }
                // Same call that onClickedStartVideo makes directly at the start of each click.
                case 6: {
                    LifeCycleProxy manager = this.lanleLiaManager;
                    if (manager == null) {
                        break;
                    }
                    manager.onStateChanged(false, null);
                    break;
                }
                default:
                    break;
            }
            // Base Handler.handleMessage does nothing, so unknown codes are simply ignored.
            super.handleMessage(message);
        }
    }

    /**
     * Non-static so it can set the outer permissionGranted and use the outer messageHandler.
     */
    public final class PermissionReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Null intents and other actions are ignored.
            if (intent != null && intent.getAction() != null
                    && "com.hihonor.collect.screenrecorder.permissionResult".equals(intent.getAction())) {
                boolean granted = false;
                // A BadParcelableException leaves granted false, so the result counts as a denial
                // and message 5 is sent.
                try {
                    granted = Logger2.getBooleanExtra(intent, "permission_result_key");
                } catch (BadParcelableException e) {
                    CommonUtils.logError("CollectLifeCycleManager", "onReceive getBooleanExtra BadParcelableException.");
                }
                if (granted) {
                    CollectLifeCycleManager manager = CollectLifeCycleManager.this;
                    // Granting only sets the flag; the resume happens in a later
                    // updateLifeCycleStatus to VIDEO_PLAY.
                    if (!manager.permissionGranted) {
                        manager.permissionGranted = true;
                    }
                } else {
                    CommonUtils.logInfo("CollectLifeCycleManager", "permission result : false, so start record failed.");
                    CollectLifeCycleManager manager = CollectLifeCycleManager.this;
                    if (manager.lanleLiaManager != null) {
                        Handler handler = manager.messageHandler;
                        if (handler != null) {
                            handler.sendEmptyMessage(5);
                        }
                    }
                }
            }
        }
    }
}
