/*
 * Runs the screen recording of one on-screen video area. Static fields hold the area rectangle and
 * its flags, canStartRecording decides whether a start is allowed, and the instance owns the
 * system triggers that end a recording. prepareRecord registers those triggers on the bound
 * service: calls, screen off, shutdown, user switch, desktop mode, pad/PC switch and fold display
 * mode. Each trigger calls stopCurrentState, which sends stop or pause to the
 * ScreenRecorderModel's current state. stopRecord and unregisterListeners remove the triggers
 * under the same lock that guards the service field, and startRecordingState sets up a fresh
 * IdleState.
 */
package app.screenrecord;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.IntentExEx;
import com.hihonor.collect.R;
import com.hihonor.collect.features.area.view.HighLightBoxLayout;
import com.hihonor.collect.features.area.view.HighLightBoxView;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager;

import video.area.VideoAreaStateManager;
import app.collect.Dependency;
import app.common.CommonUtils;
import app.recording.control.LanleLiaManager;
import app.device.NotesUtils;
import snapshot.SnapshotUtil;
import app.task.Logger2;
import toast.ToastReminderManager;
import app.value.IntHolder;
import videonote.util.ActivityContextHelper;
import videonote.util.FoldUtils;
import videonote.util.VideoNoteUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;

public final class ScreenRecordAreaManager {
    /**
     * Top-left corner and size of the recording area; getRecordRect and getVideoAreaRect get right
     * and bottom by adding width and height to left and top.
     */
    public static int videoLeft;
    public static int videoTop;
    public static int videoWidth;
    public static int videoHeight;
    /**
     * When false, getVideoAreaRect adjusts the stored rectangle against a share rectangle parsed
     * for currentPackage and currentTag.
     */
    public static boolean useVideoAreaRect;
    /**
     * While this is false, canStartRecording refuses a start, reports code 101 and shows a toast.
     */
    public static boolean videoAreaFound;
    public static boolean highlightVisible;
    /**
     * Set to true by callStateListener just before it stops the recording.
     */
    public static boolean phoneCalling;
    /**
     * setVideoAreaWithRect clears this whenever the area moves or is resized, so getVideoAreaRect
     * never parses a share rectangle with the old area's tag.
     */
    public static String currentTag = "";
    public static String currentPackage;
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    public static volatile ScreenRecordAreaManager instance;
    /**
     * Guards service and receiversRegistered in prepareRecord, unregisterListeners, stopRecord and
     * unbindService. It must be reentrant because stopRecord calls unregisterListeners, which
     * takes the lock again.
     */
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Bound service on which every receiver and observer is registered; while it is null,
     * prepareRecord, stopRecord and unregisterListeners return early.
     */
    public VideoNoteMainService service;
    /**
     * new Handler() binds to the looper of the thread that builds the manager, so that thread
     * needs a looper. A fold-mode change stops only a running ScreenRecordingState and leaves
     * paused or idle states alone.
     */
    public final ContentObserver foldObserver = new ContentObserver(new Handler()) {
        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (ScreenRecorderModel.getInstance().state instanceof ScreenRecordingState) {
                CommonUtils.logInfo("ScreenRecordAreaManager", "FoldDisplayMode change ..., will stop");
                stopCurrentState();
            }
        }
    };
    /**
     * Set in registerListeners and cleared in unregisterListeners, so the stop triggers are
     * registered once per recording and removed once, whichever way it ends.
     */
    public boolean receiversRegistered = false;
    /**
     * Acts only on ACTION_SHUTDOWN and ignores a null intent or action.
     */
    public final BroadcastReceiver powerOffReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
                CommonUtils.logInfo("ScreenRecordAreaManager", "power down..., will stop");
                stopCurrentState();
            }
        }
    };
    /**
     * On a user switch it stops through changeToStop, which does the same as calling
     * stopCurrentState directly.
     */
    public final BroadcastReceiver userSwitchReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && IntentExEx.getActionUserSwitched().equals(intent.getAction())) {
                CommonUtils.logInfo("ScreenRecordAreaManager", "Receive user switch, changeToStop.");
                changeToStop(ScreenRecordAreaManager.this);
            }
        }
    };
    /**
     * Ringing and off-hook both count as a call and stop the recording; a change back to idle does
     * nothing.
     */
    public final PhoneStateListener callStateListener = new PhoneStateListener() {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                CommonUtils.logInfo("ScreenRecordAreaManager", "phone coming ..., will stop");
                phoneCalling = true;
                stopCurrentState();
            }
        }
    };
    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                CommonUtils.logInfo("ScreenRecordAreaManager", "screen off..., will stop");
                stopCurrentState();
            }
        }
    };

    /**
     * Static helper used by userSwitchReceiver; it only forwards to stopCurrentState.
     */
    public static void changeToStop(ScreenRecordAreaManager manager) {
        manager.stopCurrentState();
    }

    /**
     * Runs its checks in a fixed order and returns false at the first failure: null context, no
     * whitelisted visible task (code 100), area not found (101), locked screen, no videos left
     * (102), attachments at or above the size limit (102), and finally the capture block. Every
     * failure except the last clears LanleLiaManager.areaEditShowing. The whitelist, area and two
     * quota failures also report their code and show a toast when a ToastReminderManager provider
     * exists.
     */
    public static boolean canStartRecording(Context context) {
        // 参数验证：context 不应为 null
        if (context == null) {
            LanleLiaManager.areaEditShowing = false;
            return false;
        }
        
        if (!isInWhitelistedTask()) {
            VideoNoteUtils.reportErrorCode(100, context);
            if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                Objects.requireNonNull(Dependency.getProvider(ToastReminderManager.class))
                        .showToast(R.string.start_record_fail_reason_not_in_whitelist);
            }
            LanleLiaManager.areaEditShowing = false;
            return false;
        }

        if (!videoAreaFound) {
            VideoNoteUtils.reportErrorCode(101, context);
            if (Dependency.getProvider(ToastReminderManager.class) != null) {
                Objects.requireNonNull(Dependency.getProvider(ToastReminderManager.class))
                        .showToast(R.string.start_record_fail_reason_cannot_find_record_area);
            }
            LanleLiaManager.areaEditShowing = false;
            return false;
        }

        int streamType = FoldUtils.streamType;
        // A locked screen refuses the start with only a log entry, with no error code and no
        // toast.
        if (context.getSystemService(KeyguardManager.class).inKeyguardRestrictedInputMode()) {
            CommonUtils.logInfo("ScreenRecordAreaManager", "Can't start as screenLocked!");
            LanleLiaManager.areaEditShowing = false;
            return false;
        }
        if (VideoNoteManager.getRemainingVideoCount() <= 0) {
            VideoNoteUtils.reportErrorCode(102, context);
            if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                Objects.requireNonNull(Dependency.getProvider(ToastReminderManager.class))
                        .showToast(R.string.start_record_fail_reason_reach_max_count);
            }
            LanleLiaManager.areaEditShowing = false;
            return false;
        }
        // For example, 513802240 bytes already attached fails here even when videos remain, and
        // reports the same code 102 as the count check.
        if (NotesUtils.currentAttachmentSize(context) >= 513802240L) {
            VideoNoteUtils.reportErrorCode(102, context);
            if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                Objects.requireNonNull(Dependency.getProvider(ToastReminderManager.class))
                        .showToast(R.string.stop_reason_whole_filesize_max);
            }
            LanleLiaManager.areaEditShowing = false;
            return false;
        }

        // The capture-block result is returned directly, so a blocked capture leaves
        // areaEditShowing as it was.
        return !SnapshotUtil.isCaptureBlocked(context);
    }

    /**
     * Recording, cancelled and paused states get stop, and an idle state gets pause. A null state
     * or any other class, such as StoppingState, is only logged. This method takes no lock and
     * does not unregister the triggers.
     */
    public static void stopCurrentState() {
        RecordingStateFactory.RecordingState state = ScreenRecorderModel.getInstance().state;
        if (state instanceof ScreenRecordingState || state instanceof CancelState || state instanceof PausedState) {
            state.stop();
        } else if (state instanceof IdleState) {
            state.pause();
        } else {
            CommonUtils.logInfo("ScreenRecordAreaManager", " currentState is illegal;");
        }
    }

    /**
     * Returns the stored area without the share-rectangle adjustment. For example, left 100, top
     * 200, width 640 and height 360 give right 740 and bottom 560.
     */
    public static Rect getRecordRect() {
        Rect containerRect = new Rect();
        containerRect.left = videoLeft;
        containerRect.top = videoTop;
        containerRect.right = containerRect.left + videoWidth;
        containerRect.bottom = containerRect.top + videoHeight;
        return containerRect;
    }

    /**
     * The synchronized block is entered only while no instance exists, and the second null check
     * stops two racing threads from each creating one.
     */
    public static ScreenRecordAreaManager getInstance() {
        if (instance == null) {
            synchronized (ScreenRecordAreaManager.class) {
                if (instance == null) {
                    instance = new ScreenRecordAreaManager();
                }
            }
        }
        return instance;
    }

    public static String getCurrentPackage() {
        return currentPackage;
    }

    /**
     * 获得录制区域
     */
    public static Rect getVideoAreaRect() {
        // Starts from the stored area. The result is replaced by the adjusted rectangle only when
        // useVideoAreaRect is false and CommonUtils.parseShareRect finds a rectangle for the
        // current package and tag.
        Rect containerRect = new Rect();
        containerRect.left = videoLeft;
        containerRect.top = videoTop;
        containerRect.right = containerRect.left + videoWidth;
        containerRect.bottom = containerRect.top + videoHeight;
        if (!useVideoAreaRect) {
            Rect rect = CommonUtils.parseShareRect(currentPackage, currentTag);
            if (rect != null) {
                containerRect = CommonUtils.adjustRectByAccuracy(rect, containerRect);
            }
        }
        return containerRect;
    }

    /**
     * Whether any visible task's top activity belongs to a whitelisted package.
     */
    public static boolean isInWhitelistedTask() {
        // A null or empty task list means not whitelisted. The scan logs each package it checks
        // and stops at the first visible task whose top activity's package is whitelisted.
        List visibleTasks = ActivityManagerEx.getVisibleTasks();
        if (visibleTasks != null && visibleTasks.size() != 0) {
            for (ActivityManager.RunningTaskInfo info : (List<ActivityManager.RunningTaskInfo>) visibleTasks) {
                String packageName = info.topActivity.getPackageName();
                CommonUtils.logInfo("ScreenRecordAreaManager", "topActivity = " + packageName);
                if (WhiteListManager.getInstance().isInWhiteList(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Init all listeners or receivers.
     */
    public final void registerListeners() {
        // The flag makes repeat calls do nothing until unregisterListeners clears it. This method
        // takes no lock itself; prepareRecord calls it while holding one.
        if (receiversRegistered) {
            return;
        }
        // 注册录屏状态监听：电话接入、锁屏、关机等情形时停止录屏
        // register call state listener.
        TelephonyManager telephonyManager = service.getSystemService(TelephonyManager.class);
        // Without a TelephonyManager the call trigger is skipped, but the other triggers are still
        // registered.
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.setPriority(1000);
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Each receiver is registered on the bound service, so unregisterListeners must run
        // against that same service. The user-switch, desktop-mode and pad/PC receivers accept
        // only broadcasts from senders that hold the named permission.
        service.registerReceiver(screenOffReceiver, screenOffFilter, Context.RECEIVER_EXPORTED);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SHUTDOWN);
        service.registerReceiver(powerOffReceiver, filter, Context.RECEIVER_EXPORTED);
        CommonUtils.logDebug("ScreenRecordAreaManager", "registerUserswitchListener");
        IntentFilter usersSwitchFilter = new IntentFilter();
        usersSwitchFilter.addAction(IntentExEx.getActionUserSwitched());
        service.registerReceiver(userSwitchReceiver, usersSwitchFilter, "hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM", null, Context.RECEIVER_EXPORTED);
        CommonUtils.logDebug("ScreenRecordAreaManager", "registerDesktopModeChangeListener");
        IntentFilter desktopModeFilter = new IntentFilter();
        desktopModeFilter.addAction("com.android.server.pc.action.desktop_mode");
        service.registerReceiver(desktopModeReceiver, desktopModeFilter, "com.hihonor.permission.VASSIST_DESKTOP", null, Context.RECEIVER_EXPORTED);

        CommonUtils.logDebug("ScreenRecordAreaManager", "registerPadPcSwitchListener");
        IntentFilter padPcFilter = new IntentFilter();
        padPcFilter.addAction("com.android.server.pc.action.CHANGE_STATUS_BAR");
        service.registerReceiver(padPcSwitchReceiver, padPcFilter, "com.hihonor.permission.pc.CHANGE_STATUS_BAR", null, Context.RECEIVER_EXPORTED);
        CommonUtils.logDebug("ScreenRecordAreaManager", "registerDisplayModeObserver");
        // A missing settings URI still marks the triggers registered.
        Uri foldDisplayMode = Settings.Secure.getUriFor("hn_fold_display_mode");
        if (foldDisplayMode != null) {
            service.getContentResolver().registerContentObserver(foldDisplayMode, false, foldObserver);
        }
        receiversRegistered = true;
    }

    /**
     * Removes the stop triggers registerListeners added: on the user's stop (stopRecord) and at
     * the end of every recording (StoppingState.releaseResources), so a trigger or a limit that
     * ended it leaves none behind.
     */
    public final void unregisterListeners() {
        lock.lock();
        try {
            // Returns at once when unbound or already unregistered, so repeated calls do nothing.
            if (service == null || !receiversRegistered) {
                return;
            }
            service.unregisterReceiver(screenOffReceiver);
            service.unregisterReceiver(powerOffReceiver);
            service.unregisterReceiver(userSwitchReceiver);
            service.unregisterReceiver(desktopModeReceiver);
            service.unregisterReceiver(padPcSwitchReceiver);
            CommonUtils.logDebug("ScreenRecordAreaManager", "unRegisterDisplayModeObserver");
            service.getContentResolver().unregisterContentObserver(foldObserver);
            // unregister call state listener.
            TelephonyManager telephonyManager = service.getSystemService(TelephonyManager.class);
            if (telephonyManager != null) {
                telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            }
            // Cleared only after all removals and inside the lock, so a concurrent prepareRecord
            // cannot register again partway through.
            receiversRegistered = false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Registers the recording's stop triggers (registerListeners) before a start; stopRecord
     * unregisters them. Needs the bound service.
     */
    public final void prepareRecord() {
        lock.lock();
        try {
            if (service == null) {
                CommonUtils.logError("ScreenRecordAreaManager", "service is null, bind service first.");
                return;
            }
            registerListeners();
        } finally {
            lock.unlock();
        }
    }

    public final void startRecordingState() {
        // The result code is reset to 0 before the state is inspected, whichever branch follows.
        ActivityContextHelper.resultCode = 0;
        RecordingStateFactory.RecordingState state = ScreenRecorderModel.getInstance().state;
        // An existing recording or idle state blocks the start: that state is stopped or paused
        // instead, and the refusal is logged with the state.
        if (state instanceof ScreenRecordingState || state instanceof PausedState || state instanceof CancelState) {
            state.stop();
        } else if (state instanceof IdleState) {
            state.pause();
        } else {
            // Only a null state, or one of another class such as StoppingState, reaches here. The
            // new IdleState is stored in the model before start2 runs. The bound service becomes
            // the factory's Context, which replaces the factory singleton if it held a different
            // one.
            state = RecordingStateFactory.getInstance(service).createState(IdleState.class);
            ScreenRecorderModel.getInstance().setState(state);
            state.start2();
            return;
        }
        CommonUtils.logError("ScreenRecordAreaManager", "Failed to start recording with error status : " + state);
    }

    public final void stopRecord() {
        lock.lock();
        try {
            if (service == null) {
                CommonUtils.logError("ScreenRecordAreaManager", "service is null, bind service first.");
            } else if (!ScreenRecorderModel.getInstance().isRecording()) {
                CommonUtils.logError("ScreenRecordAreaManager", "Not recording, why you stop me ?");
            } else {
                // The triggers are removed before the state is stopped, so a screen-off or call
                // that arrives during the change finds no receiver. Afterwards IntHolder(1) is
                // posted on the default EventBus.
                unregisterListeners();
                stopCurrentState();
                CommonUtils.logInfo("ScreenRecordAreaManager", "EventBus Messenger:1");
                EventBus.getDefault().post(new IntHolder(1));
            }
        } finally {
            lock.unlock();
        }
    }

    public final void unbindService(VideoNoteMainService service) {
        lock.lock();
        // Only the same service instance is cleared, and any receivers still registered on it stay
        // registered.
        if (service == this.service) {
            this.service = null;
        } else {
            CommonUtils.logError("ScreenRecordAreaManager", "unBindService :not the same service instance.");
        }
        lock.unlock();
    }

    /**
     * Stores the flag. If the video area manager exists and its highlight layout is attached to a
     * window, the box view recomputes its rectangle and redraws. isMoving is set before initRect,
     * so a call made while it is already true skips the refresh.
     */
    public static void setHighlightVisible(boolean isVisible) {
        highlightVisible = isVisible;
        if (VideoAreaStateManager.hasInstance()) {
            VideoAreaStateManager videoAreaStateManager = VideoAreaStateManager.getInstance();
            if (videoAreaStateManager.lightBoxLayout != null && videoAreaStateManager.lightBoxLayout.isAttachedToWindow()) {
                HighLightBoxLayout lightBoxLayout = videoAreaStateManager.lightBoxLayout;
                CommonUtils.logInfo("HighLightBoxLayout", "updateLightBoxSize");
                if (lightBoxLayout.lightBoxView != null) {
                    HighLightBoxView view = lightBoxLayout.lightBoxView;
                    CommonUtils.logInfo("HighlightBoxView", "updateLightBoxSize isVideoAreaFound:" + videoAreaFound + " , " + view.isMoving);
                    if (!view.isMoving) {
                        view.isMoving = true;
                        view.initRect();
                        view.postInvalidate();
                    }
                }
            }
        }
    }

    public static void setVideoAreaFound(boolean isFound) {
        videoAreaFound = isFound;
    }

    /**
     * Any change in position or size clears currentTag, and the four values are stored either way.
     * For example, moving from left 0 to left 10 with the same size still clears the tag.
     */
    public static void setVideoAreaWithRect(int left, int top, int width, int height) {
        if (left != videoLeft || top != videoTop || videoWidth != width || videoHeight != height) {
            CommonUtils.logDebug("ScreenRecordAreaManager", "setVideoAreaWithRect is change");
            currentTag = "";
        }
        videoLeft = left;
        videoTop = top;
        videoWidth = width;
        videoHeight = height;
    }

    /**
     * Stops recording only when leaving PC mode, that is, when ActivityContextHelper reports
     * desktop mode and the broadcast's mode extra is false. If reading the extra throws,
     * desktopMode stays false, so the broadcast is treated as leaving PC mode.
     */
    public static final class DesktopModeReceiver extends BroadcastReceiver {
        /**
         * DesktopModeReceiver is the receiver for changing desktop mode
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            CommonUtils.logInfo("ScreenRecordAreaManager", "mDesktopModeChangeReceiver");
            if (intent != null && intent.getAction() != null && "com.android.server.pc.action.desktop_mode".equals(intent.getAction())) {
                //获取返回的模式状态，true代表进入pc模式，false代表退出
                boolean desktopMode = false;
                try {
                    desktopMode = Logger2.getBooleanExtra(intent, "mode");
                } catch (BadParcelableException e) {
                    CommonUtils.logError("ScreenRecordAreaManager", "onReceive getBooleanExtra BadParcelableException.");
                } catch (Exception e2) {
                    CommonUtils.logError("ScreenRecordAreaManager", "onReceive getBooleanExtra Exception.");
                }
                // pc->phone时，直接停止录屏
                if (ActivityContextHelper.isDesktopMode() && !desktopMode) {
                    CommonUtils.logInfo("ScreenRecordAreaManager", "Exit PC mode, changeToStop");
                    ScreenRecordAreaManager.getInstance().stopCurrentState();
                }
            }
        }
    }

    /**
     * Both receivers are built with the other fields at construction, so registerListeners and
     * unregisterListeners always pass the same objects to the service.
     */
    public final DesktopModeReceiver desktopModeReceiver = new DesktopModeReceiver();

    public final PadPcSwitchReceiver padPcSwitchReceiver = new PadPcSwitchReceiver();
}
