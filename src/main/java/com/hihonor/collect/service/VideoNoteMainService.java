/*
 * Runs the video-note feature as a foreground service that decides, from the visible tasks,
 * whether a video is playing and drives the float window and recording lifecycle. onCreate enters
 * the foreground, exits early when another annotation service runs or one-handed mode is on, and
 * otherwise registers observers and activity notifiers and builds the lifecycle controller and
 * FloatWindowManager. onStartCommand reads the start bundle, handles the quit actions or loads the
 * whitelists, then opens the float window or shows a first-run guide. Notifier events run on a
 * lazily created HandlerThread and feed updateVideoFaceStatus, which classifies tasks with
 * getActivityState and passes the status to the lifecycle controller. Configuration changes
 * rebuild the float window, through handleTask when a recording must first stop; onDestroy undoes
 * the registrations and stops any recording.
 */
package com.hihonor.collect.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.ActivityNotifierFilter;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;
import com.hihonor.collect.permission.PermissionActivity;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import video.annotation.AnnotationSelectionManager;
import background.BackgroundTask;
import background.ServiceTask;
import app.common.CommonUtils;
import app.device.DeviceUtils;
import ui.floatball.FloatBallStateMachine;
import floatball2.FloatWindowManager;
import guide.GuideCheckListener;
import guide.GuideClickListener;
import guide.GuideDismissListener;
import guide.GuideNextListener;
import guide.GuideSettingsListener;
import guide.VideoNoteUserGuider;
import lifecycle.LifeCycle;
import lifecycle.CollectLifeCycleManager;
import lifecycle.LifeCycleProxy;
import lifecycle.StopTimer;
import app.ocr.VideoOcrManager;
import permission.dialog.PermissionDialogHelper;
import quickpanel.QuickPanelManager;
import registry.ServiceRegistry;
import app.display.ScreenUtils;
import app.screenrecord.DeferredTask;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorderModel;
import screenrecord.ServiceGuideCallback;
import app.screenrecord.WhiteListManager;
import toast.ToastReminderManager;
import app.collect.Dependency;
import app.collect.FloatMenuUtils;
import app.collect.HnLog;
import app.collect.NotePadExchangeUtil;
import app.collect.NotePadWindowUtils;
import app.collect.OcrRegionUtils;
import app.collect.RecordSettings;
import utils.ServiceCleaner;
import app.collect.ThreadPoolHolder;
import video.area.VideoAreaStateManager;
import videonote.util.ActivityContextHelper;
import videonote.util.FoldUtils;
import videonote.util.VideoNoteUtils;
import videonote.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.AbstractExecutorService;

/**
 * Registered as the recorder host of ScreenRecorderModel and as the StopTimer listener in
 * onCreate; onDestroy detaches the StopTimer listener and unbinds from ScreenRecordAreaManager.
 */
public class VideoNoteMainService extends Service implements ScreenRecorderModel.RecorderHost,
        StopTimer.StopListener {
    /**
     * Key inside the "collect_data" bundle; when it holds BUNDLE_ACTION_FOREGROUND, onStartCommand
     * calls startForegroundNotification again.
     */
    public static final String BUNDLE_ACTION = "BUNDLE_ACTION";
    public static final int BUNDLE_ACTION_FOREGROUND = 1;
    /**
     * Channel id shared by the channel and the notification built in startForegroundNotification.
     */
    private static final String CHANNEL_ID = "video_note_service";
    private static final String TAG = "VideoNoteMainService";

    /**
     * Created in onCreate only after the annotation-exclusion check passes, so it stays null when
     * onCreate returns early; onDestroy unregisters it only when set.
     */
    public ScreenDialogReceiver mScreenDialogReceiver;
    /**
     * Made in onCreate after the single-hand check, so it is null when onCreate exits early;
     * onStartCommand checks it before posting, and ActivityNotifier.call creates one when it is
     * missing.
     */
    public Handler mMainHandler;
    public LifeCycle mVideoLifeController;
    public FloatWindowManager mFloatWindowManager;
    /**
     * Baseline density, ui mode and language, seeded in onCreate; onConfigurationChanged rebuilds
     * the float window when any of them differs.
     */
    public int mOldDensityDpi;
    public int mOldUiMode;
    public String mOldLanguage;
    /**
     * Starts at 0, which matches no portrait or landscape Configuration value, so the first
     * configuration change always runs the orientation branch.
     */
    public int mOrientation = 0;
    /**
     * Position, original height and window style saved from the old FloatWindowManager by
     * restartFloatWindow and handed to the new one, so a rebuilt window keeps its place, size and
     * style.
     */
    public WindowManager.LayoutParams layoutParams;
    public int originalHeight;
    public int floatWindowStyle;
    /**
     * Set when a language, density or ui-mode change arrives during recording; the lifecycle
     * controller is told to stop and the rebuild comes later through handleTask.
     */
    public boolean isWaitingForRecordStop;
    /**
     * Makes the start bundle be read and the start event reported once per service instance, even
     * though onStartCommand runs on every start.
     */
    public boolean isStart = false;
    /**
     * Work handler and its thread, created together by ensureWorkThread and cleared together in
     * onDestroy.
     */
    public Handler handler = null;
    public HandlerThread workThread = null;
    public ActivityNotifier mActivityNotifierWindowMode;
    public ActivityNotifier mActivityNotifierAppSwitch;
    public ActivityNotifier mTestActivityNotifierGestureTrigger;
    /**
     * The handler takes the looper of the thread that builds the service, so onChange and
     * onResultUpdated run there.
     */
    public final ContentObserver mResultObserver = new ContentObserver(new Handler(Looper.myLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            onResultUpdated(uri);
        }
    };
    /**
     * Reacts to changes of the global "single_hand_mode" setting registered in onCreate.
     */
    public final ContentObserver mSingleHandObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String singleHandState = Settings.Global.getString(getContentResolver(),
                    "single_hand_mode");
            // An unset setting reads as null and is ignored.
            if (null == singleHandState) {
                return;
            }
            // Only "right" or "left" stops the service; any other value leaves it running.
            if (singleHandState.equals("right")
                    || singleHandState.equals("left")) {
                exitForSingleHand();
            }
        }
    };

    public VideoNoteMainService() {
    }

    /**
     * Builds a filter of packages whose activities trigger "appSwitch" events. Keys of the collect
     * list have the form "package#class" and only the part before '#' is kept, so
     * "com.a#com.a.Player" adds "com.a". The in-call UI and launcher packages are added too. With
     * an empty list nothing is registered, yet the status is still refreshed.
     */
    public static void registerAppSwitch(VideoNoteMainService service) {
        // Without a whitelist the method returns before touching the notifier or refreshing the
        // status.
        if (!WhiteListManager.getInstance().hasWhiteList()) {
            return;
        }
        // The notifier is assigned even when registration is skipped below. onDestroy unregisters
        // whatever is assigned here; the one it replaces is unregistered now.
        if (service.mActivityNotifierAppSwitch != null) {
            ActivityManagerEx.unregisterActivitySwitchNotifier(service.mActivityNotifierAppSwitch);
        }
        service.mActivityNotifierAppSwitch = service.new ActivityNotifier("appSwitch");
        ActivityNotifierFilter filter = new ActivityNotifierFilter();
        ArraySet<String> packages = new ArraySet<>();
        Map<String, Integer> callPackageList = WhiteListManager.getInstance().getCollectList();
        if (callPackageList == null || callPackageList.isEmpty()) {
            HnLog.logError(TAG, "registerAppSwitchNotifier failed, activityWhiteList "
                    + "is null or empty.");
        } else {
            for (Map.Entry<String, Integer> entry : callPackageList.entrySet()) {
                String str = entry.getKey();
                Integer num = entry.getValue();
                // Only entries valued 2 or 100 add a package; other values and null keys are only
                // logged.
                if ((num == 2 || num == 100) && str != null) {
                    String[] strings = str.split("#");
                    if (strings != null && strings[0] != null && !strings[0].isEmpty()) {
                        packages.add(strings[0]);
                    }
                } else {
                    HnLog.logError(TAG, "packageName is null or invalid.");
                }
            }
            //phone calling
            packages.add("com.android.incallui");
            // recent list
            packages.add("com.hihonor.android.launcher");
            filter.addActivitiesOfPackages(packages);
            ActivityManagerEx.registerActivitySwitchNotifier(service.mActivityNotifierAppSwitch, filter);
        }
        // Refreshes the video status without forcing, whether or not registration happened.
        service.updateVideoFaceStatus(false);
    }

    /**
     * Static accessors used by ActivityNotifier to reach this service's main and work handlers.
     */
    public static Handler getHandler(VideoNoteMainService service) {
        return service.mMainHandler;
    }

    public static void setHandler(VideoNoteMainService service, Handler handler) {
        service.mMainHandler = handler;
    }

    public static void startWorkThread(VideoNoteMainService service) {
        service.ensureWorkThread();
    }

    public static Handler getWorkHandler(VideoNoteMainService service) {
        return service.handler;
    }

    /**
     * Gathers the "splitWidths" rects of visible tasks whose window mode is 100, 101 or 103, and
     * reports split screen only when exactly two such rects exist and one lies entirely above the
     * other. Tasks without a multi-window bundle or rect are skipped.
     */
    public static boolean isSplitScreen() {
        List<ActivityManager.RunningTaskInfo> runningList = ActivityManagerEx.getVisibleTasks();
        if (runningList == null) {
            return false;
        }
        ArrayList<Rect> windowsList = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo info : runningList) {
            Bundle multiWindow = ActivityManagerEx.getMultiWindow(info.taskId);
            if (multiWindow == null) {
                continue;
            }
            int windowMode = multiWindow.getInt("windowMode");
            if (windowMode != 101 && windowMode != 100) {
                if (windowMode != 103) {
                    continue;
                }
            }
            Rect rect = (Rect) multiWindow.getParcelable("splitWidths");
            if (rect == null) {
                continue;
            }
            CommonUtils.logInfo(TAG, "window rect is " + rect.toString()
                    + " and windowMode is " + windowMode);
            windowsList.add(rect);
        }
        // None, one or three or more rects all count as not split.
        if (windowsList.size() != 2) {
            return false;
        }
        Rect firstRect = windowsList.get(0);
        Rect secondRect = windowsList.get(1);
        int firstTop = firstRect.top;
        int firstBottom = firstRect.bottom;
        int secondTop = secondRect.top;
        int secondBottom = secondRect.bottom;
        CommonUtils.logInfo(TAG, "firstTop: " + firstTop
                + " firstBottom: " + firstBottom
                + " secondTop: " + secondTop
                + " secondBottom: " + secondBottom);
        // Both orders are checked. Example: tops/bottoms 0/1000 and 1000/2000 give 1000 <= 1000,
        // so true; two side-by-side rects with the same top 0 fail both tests.
        return (firstTop < firstBottom && firstBottom <= secondTop && secondTop < secondBottom)
                || (secondTop < secondBottom && secondBottom <= firstTop
                && firstTop < firstBottom);
    }

    /**
     * Uses the application context so static callers with no service reference can stop it;
     * onDestroy then runs the teardown.
     */
    public static void stopVideoNoteService() {
        Context context = HnCollectApplication.instance.getApplicationContext();
        Intent intent = new Intent(context, VideoNoteMainService.class);
        context.stopService(intent);
    }

    /**
     * Starts this service as other apps do: a "collect_data" bundle with the start type and time,
     * and BUNDLE_ACTION 1 so onStartCommand re-enters the foreground.
     */
    public static void startVideoNote(Context context, int startType) {
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", startType);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        data.putInt(BUNDLE_ACTION, BUNDLE_ACTION_FOREGROUND);
        Intent intent = new Intent(context, VideoNoteMainService.class);
        intent.putExtra("collect_data", data);
        // A service started this way must call startForeground promptly, which onCreate does first
        // through startForegroundNotification.
        context.startForegroundService(intent);
    }

    /**
     * The float tool's quit button: the service stops, and onDestroy tears everything down.
     */
    public static void quitVideoNote() {
        stopVideoNoteService();
    }

    /**
     * Told when the float ball's windows have been removed. That also happens when
     * restartFloatWindow replaces the window, so the service keeps running here.
     */
    public static void onFloatBallDestroy() {
        HnLog.logInfo(TAG, "onFloatBallDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shows the one-handed-mode toast when a ToastReminderManager provider exists, then stops;
     * both onCreate and mSingleHandObserver call it.
     */
    public void exitForSingleHand() {
        if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
            Dependency.getProvider(ToastReminderManager.class).showToast(
                    R.string.one_handed_mode);
        }
        stopSelf();
    }

    /**
     * Idempotent: the handler is the guard, so repeated calls from onCreate and from every
     * ActivityNotifier event reuse one thread.
     */
    public void ensureWorkThread() {
        if (handler != null) {
            return;
        }
        workThread = new HandlerThread("thread-collect-service");
        workThread.start();
        handler = new Handler(workThread.getLooper());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CommonUtils.logInfo(TAG, "onConfigurationChanged newConfig = " + newConfig);
        // The video-area manager is told only when it already exists.
        if (VideoAreaStateManager.hasInstance()) {
            VideoAreaStateManager.getInstance().onConfigChange();
        }
        // Keeps the float layout above the keyboard. windowBottom + windowHeight equals
        // screenHeight - margin, so the move happens when the keyboard is taller than the margin.
        // Example: screen 2400, window 600, margin 48, keyboard 900, navigation 100: 2352 > 1500,
        // so the window animates from layoutParams.y to 2400 - 900 - 600 - 100 = 800.
        ReaderWindowLayout floatLayout = mFloatWindowManager.getFloatLayout();
        if (floatLayout != null) {
            int screenHeight = app.collect.ScreenUtils.getScreenHeight(getApplicationContext());
            int windowHeight = floatLayout.getOriginalHeight();
            int magicDimensL = getResources()
                    .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xxlarge);
            int windowBottom = screenHeight - windowHeight - magicDimensL;
            layoutParams = mFloatWindowManager.getBallLayoutParams();
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            int visibleHeight =
                    InputMethodManagerEx.getInputMethodWindowVisibleHeight(imm);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getApplicationContext());
            int navigationHeight =
                    ScreenUtils.getNavigationBarHeight(getApplicationContext());
            if (windowBottom + windowHeight > screenHeight - visibleHeight) {
                int newWindowHeight = screenHeight - visibleHeight - windowHeight - navigationHeight;
                mFloatWindowManager.animateWindowHeight(layoutParams.y, newWindowHeight,
                        windowHeight, statusBarHeight);
            }
        }
        Configuration currentConfiguration = getResources().getConfiguration();
        int orientation = currentConfiguration.orientation;
        // On a real orientation change a showing video area is stopped and the lifecycle
        // controller rechecks orientation.
        if (orientation != mOrientation) {
            mOrientation = orientation;
            if (VideoAreaStateManager.hasInstance()) {
                if (VideoAreaStateManager.getInstance().isShowingArea()) {
                    VideoAreaStateManager.getInstance().onStop();
                }
            }
            if (Objects.nonNull(mVideoLifeController)) {
                mVideoLifeController.onOrientationCheck();
            }
        }

        int densityDpi = currentConfiguration.densityDpi;
        int uiMode = currentConfiguration.uiMode;
        String language = CommonUtils.getLocaleLanguage(currentConfiguration);
        HnLog.logInfo(TAG, "oldDensityDpi is" + mOldDensityDpi + "newDensityDpi = " + densityDpi
                + "oldLanguage is " + mOldLanguage + "newLanguage = " + language);
        boolean isLanguageOrDensityChanged = false;
        // Any difference in density, language or ui mode updates all three baselines at once and
        // marks the window for rebuilding.
        if (mOldDensityDpi != densityDpi
                || !CommonUtils.equalsAny(mOldLanguage, language) || mOldUiMode != uiMode) {
            HnLog.logDebug(TAG, "fontScale or densityDpi or language is changed");
            mOldDensityDpi = densityDpi;
            mOldLanguage = language;
            mOldUiMode = uiMode;
            isLanguageOrDensityChanged = true;
        }
        // With a controller, a running recording is stopped first and the rebuild is left to
        // handleTask; otherwise the window is rebuilt at once. Without a controller the rebuild is
        // immediate.
        if (isLanguageOrDensityChanged && Objects.nonNull(mVideoLifeController)) {
            mVideoLifeController.onConfigurationChanged(newConfig);
            if (ScreenRecorderModel.getInstance().isRecording()) {
                CommonUtils.logInfo(TAG, "video is recording, waiting to stop");
                isWaitingForRecordStop = true;
                mVideoLifeController.stop();
            } else {
                restartFloatWindow();
            }
        } else if (isLanguageOrDensityChanged) {
            restartFloatWindow();
        }
    }

    /**
     * ServiceTask mode 2: the window rebuild that onConfigurationChanged put off until the
     * recording stopped (FloatWindowManager posts it once the video is in the note).
     */
    public void handleTask() {
        restartFloatWindow();
    }

    /**
     * Snapshots the current note (uuid, text, attachments, task ids) into lastIntent, saves
     * height, style and position, removes the old window and opens a new FloatWindowManager. When
     * no manager exists, the new one is built from the values stored by an earlier call.
     */
    public void restartFloatWindow() {
        HnLog.logDebug(TAG, "restartFloatWindow");
        if (mFloatWindowManager != null) {
            String uuid = FloatWindowManager.panelController.getNoteInfo().uuid;
            String text = FloatWindowManager.panelController.getNoteInfo().textInfo.text;
            ArrayList<String> attachList = FloatWindowManager.panelController.getNoteInfo().attachList;
            ArrayList<String> taskIdList = FloatWindowManager.panelController.getNoteInfo().taskIdList;
            Bundle data = new Bundle();
            data.putString("note_data_uuid", uuid);
            data.putString("note_data_text", text);
            data.putStringArrayList("note_attach_list", attachList);
            data.putStringArrayList("task_id_list", taskIdList);
            // lastIntent is static and null after a sticky restart (no intent) or after onDestroy;
            // the note extras are then not carried over.
            if (lastIntent != null) {
                lastIntent.putExtras(data);
            }
            ReaderWindowLayout floatLayout = mFloatWindowManager.floatLayout;
            if (floatLayout != null) {
                originalHeight = floatLayout.getOriginalHeight();
            }
            floatWindowStyle = FloatWindowManager.panelController.getNoteInfo().windowStyle;
            // A hidden or normal float ball is moved to state 4 before the window is removed;
            // other states are kept.
            if (FloatBallStateMachine.getInstance().isHidden()
                    || FloatBallStateMachine.getInstance().isNormalState()) {
                FloatBallStateMachine.getInstance().setState(4);
            }
            layoutParams = mFloatWindowManager.ballLayoutParams;
            mFloatWindowManager.removeFloatWindow(false);
        }
        mFloatWindowManager = new FloatWindowManager(this,
                layoutParams, originalHeight, floatWindowStyle);
        // The status is refreshed with force, so the new window's controller gets the current
        // video state even if it did not change.
        mFloatWindowManager.openWindow(true);
        if (WhiteListManager.getInstance().hasWhiteList()) {
            updateVideoFaceStatus(true);
        }
    }

    public Notification mNotification;

    /**
     * Later calls reuse the stored notification and only re-enter the foreground. The first call
     * creates a low-importance channel and an empty notification with id 1, then queues
     * BackgroundTask mode 1 and makes the video-note folder. Without a NotificationManager it
     * returns without startForeground.
     */
    public void startForegroundNotification() {
        if (mNotification != null) {
            startForeground(1, mNotification);
            return;
        }
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                "video_note_service_name", NotificationManager.IMPORTANCE_LOW);
        nm.createNotificationChannel(channel);
        mNotification = new Notification.Builder(getApplicationContext(), CHANNEL_ID).build();
        startForeground(1, mNotification);
        NotePadExchangeUtil.executor.execute(new BackgroundTask(this, 1));
        File videoNoteFolder = new File(VideoNoteUtils.getVideoNotePath(this));
        // A failure to create the folder is only logged; the service goes on.
        if (!videoNoteFolder.exists() && !videoNoteFolder.mkdirs()) {
            CommonUtils.logError(TAG, "create videonote error.");
        }
    }

    /**
     * Visible tasks are checked in order and the first decisive task sets the result, which
     * defaults to VIDEO_NOT. The video whitelist is keyed by package and the collect list by
     * "package#class". Example: task "com.x#com.x.Play" valued 2 in mode 103 gives VIDEO_PLAY and
     * stores com.x and its task id in magicPackage and magicTaskId.
     */
    private CollectLifeCycleManager.LifeCycleStatus getActivityState() {
        CollectLifeCycleManager.LifeCycleStatus videoFaceStatus = CollectLifeCycleManager.LifeCycleStatus.VIDEO_NOT;
        Map<String, ArrayList<String>> videoWhiteList =
                WhiteListManager.getInstance().getVideoWhiteList();
        Map<String, Integer> callPackageList =
                WhiteListManager.getInstance().getCollectList();
        List<ActivityManager.RunningTaskInfo> runningTasks = ActivityManagerEx.getVisibleTasks();
        // Any missing or empty input list leaves the result at VIDEO_NOT.
        if (runningTasks == null || runningTasks.isEmpty() || callPackageList == null
                || callPackageList.isEmpty() || videoWhiteList == null || videoWhiteList.isEmpty()) {
            CommonUtils.logWarning(TAG, "getActivityState list is null");
        } else {
            String topActivityClass;
            String topActivityPackage;
            for (ActivityManager.RunningTaskInfo runningTask : runningTasks) {
                topActivityClass = runningTask.topActivity.getClassName();
                topActivityPackage = runningTask.topActivity.getPackageName();
                String topActivity = topActivityPackage + "#" + topActivityClass;
                // The permission screen on top ends the scan with VIDEO_NOT.
                if (PermissionActivity.class.getName().equals(topActivityClass)) {
                    break;
                }
                // With alerts disabled they are enabled and the scan ends with VIDEO_NOT for this
                // call.
                if (!PermissionDialogHelper.isAlertEnabled()) {
                    PermissionDialogHelper.enableAlert();
                    HnLog.logInfo(TAG, "!PermissionUtils.isHasAllPermission()");
                    break;
                }
                // Tasks of packages not visible are skipped and the next task is checked.
                if (!NotePadWindowUtils.isPackageVisible(topActivityPackage)) {
                    HnLog.logInfo(TAG, "!VideoNoteToolsUtils.isPackageVisible(packageName)");
                    continue;
                }
                int multiWindowMode = 0;
                Bundle multiWindow = ActivityManagerEx.getMultiWindow(runningTask.taskId);
                if (multiWindow != null) {
                    multiWindowMode = multiWindow.getInt("windowMode");
                }
                boolean inMultiMagicModeVideoPlay = false;
                // A whitelisted video package in window mode 2 counts as a video app, before any
                // collect-list check.
                if (multiWindowMode == 2
                        && videoWhiteList.containsKey(topActivityPackage)) {
                    videoFaceStatus = CollectLifeCycleManager.LifeCycleStatus.VIDEO_APP;
                    break;
                }
                int taskId = runningTask.taskId;
                // No stored package means the floating-window rule below cannot match.
                if (TextUtils.isEmpty(magicPackage)) {
                    CommonUtils.logInfo(TAG, "inMultiMagicModeVideoPlay package is null");
                    inMultiMagicModeVideoPlay = false;
                } else if (multiWindowMode == 103
                        && magicPackage.equals(topActivityPackage) && magicTaskId == taskId) {
                    inMultiMagicModeVideoPlay = true;
                }
                // The stored floating-window video counts as playing only if its package is still
                // whitelisted and its activity is in the collect list.
                if (inMultiMagicModeVideoPlay
                        && videoWhiteList.containsKey(topActivityPackage)
                        && callPackageList.containsKey(topActivity)) {
                    videoFaceStatus = CollectLifeCycleManager.LifeCycleStatus.VIDEO_PLAY;
                    CommonUtils.logInfo(TAG, "getActivityState MagicMode VIDEO_PLAY");
                    break;
                }
                // An activity valued 2 or 100 in the collect list is playing; in mode 103 its
                // package and task are stored for the rule above on later scans.
                if (callPackageList.containsKey(topActivity)
                        && (callPackageList.get(topActivity) == 2
                        || callPackageList.get(topActivity) == 100)) {
                    videoFaceStatus = CollectLifeCycleManager.LifeCycleStatus.VIDEO_PLAY;
                    if (multiWindowMode == 103) {
                        magicTaskId = runningTask.taskId;
                        magicPackage = topActivityPackage;
                    }
                    break;
                }
                // A whitelisted package with no playing activity counts as a video app.
                if (videoWhiteList.containsKey(topActivityPackage)) {
                    videoFaceStatus = CollectLifeCycleManager.LifeCycleStatus.VIDEO_APP;
                    break;
                }
            }
        }
        CommonUtils.logInfo(TAG, "videoFaceStatus = " + videoFaceStatus);
        return videoFaceStatus;
    }

    /**
     * Recomputes the status from the visible tasks; forceUpdate is passed unchanged to the
     * controller, and nothing happens without one.
     */
    public void updateVideoFaceStatus(boolean forceUpdate) {
        CollectLifeCycleManager.LifeCycleStatus status = getActivityState();
        if (Objects.nonNull(mVideoLifeController)) {
            mVideoLifeController.updateLifeCycleStatus(forceUpdate, status);
        }
    }

    @Override
    public void onCreate() {
        // Passed as the ServiceTask mode posted below when split screen is not supported.
        final int foregroundServicesNoninterruptibleDuringSplitScreen = 1;
        super.onCreate();
        HnLog.logDebug(TAG, "onCreate");
        // Entering the foreground comes first because the service is started with
        // startForegroundService.
        startForegroundNotification();
        // Without notification permission the permission screen is opened, but creation goes on.
        if (!PermissionDialogHelper.hasNotificationPermission()) {
            Context context = HnCollectApplication.instance.getApplicationContext();
            Intent permissionIntent = new Intent(context, PermissionActivity.class);
            permissionIntent.putExtra("INTENT_SOURCE", 1);
            permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(permissionIntent);
        }
        OcrRegionUtils.refreshLensEnabled(getApplicationContext());
        ActivityManager activityManager = null;
        Object object = getSystemService(ACTIVITY_SERVICE);
        if (object instanceof ActivityManager) {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        // Another annotation service running excludes this one
        boolean flag = false;
        if (activityManager != null) {
            List<ActivityManager.RunningServiceInfo> runningServices =
                    activityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices != null) {
                for (ActivityManager.RunningServiceInfo info : runningServices) {
                    if (info == null) {
                        continue;
                    }
                    ComponentName service = info.service;
                    if (service != null && TextUtils.equals(service.getClassName(),
                            "com.hihonor.globalwrite.annotation.service.EntranceService")) {
                        CommonUtils.logInfo("FloatMenuUtils",
                                "com.hihonor.globalwrite.annotation.service.EntranceService is exist!");
                        flag = true;
                        break;
                    }
                }
            }
        }
        // The collect-center provider is called, then the service stops and returns before the
        // receiver, handlers, observers and float window manager are made, so those stay null.
        if (flag) {
            Uri uri = Uri.parse("content://com.hihonor.globalwrite.collectcenterprovider");
            Bundle result =
                    getContentResolver().call(uri,
                            "function_mutually_exclusive_need_exit",
                            null, null);
            if (result != null && !TextUtils.isEmpty(result.getString("result"))) {
                CommonUtils.logInfo(TAG, "getMethod = "
                        + "function_mutually_exclusive_need_exit");
            }
            stopVideoNoteService();
            return;
        }

        mScreenDialogReceiver = new ScreenDialogReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(mScreenDialogReceiver, filter, Context.RECEIVER_EXPORTED);
        ScreenRecordAreaManager areaManager = ScreenRecordAreaManager.getInstance();
        // The area manager's service reference is set under its lock.
        areaManager.lock.lock();
        if (areaManager.service != null) {
            CommonUtils.logError("ScreenRecordAreaManager", "bindService : previous service is still bound.");
        }
        // The manager's service is replaced even when a previous service is still bound; that case
        // is only logged.
        areaManager.service = this;
        areaManager.lock.unlock();
        boolean destroyed = VideoAccessibilityService.destroyed;
        int state;
        // State -1: this app's accessibility service is not among the enabled services, so it is
        // enabled; 0: enabled and connected; -2: enabled but not connected, so BackgroundTask mode
        // 0 goes to the shared pool. The match is a substring test on the enabled-services string.
        String str = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (str == null || str.length() == 0
                || !str.contains("com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService")) {
            state = -1;
        } else {
            state = VideoAccessibilityService.connected ? 0 : -2;
        }
        CommonUtils.logInfo(TAG, "VideoAccessibilityService status = " + state);
        if (state == 0) {
            CommonUtils.logInfo(TAG, "VideoAccessibilityService is running");
        } else if (state == -1) {
            VideoAccessibilityService.enableAccessibilityService(this);
        } else if (state == -2) {
            ThreadPoolHolder holder;
            // The shared pool holder is created once under the class lock.
            synchronized (ThreadPoolHolder.class) {
                if (ThreadPoolHolder.instance == null) {
                    ThreadPoolHolder.instance = new ThreadPoolHolder();
                }
                holder = ThreadPoolHolder.instance;
            }
            BackgroundTask task = new BackgroundTask(this, 0);
            AbstractExecutorService executor = holder.executor;
            if (executor != null) {
                executor.submit(task);
            }
        }

        // One-handed mode exits here, before handlers, observers or notifiers exist.
        String singleHandState = Settings.Global.getString(getContentResolver(),
                "single_hand_mode");
        if (null != singleHandState && (singleHandState.equals("right")
                || singleHandState.equals("left"))) {
            exitForSingleHand();
            return;
        }
        mMainHandler = new Handler();
        ensureWorkThread();
        final Uri singleHandUri = Settings.Global.getUriFor("single_hand_mode");
        getContentResolver().registerContentObserver(singleHandUri, false,
                mSingleHandObserver);
        // Only the window-mode and gesture notifiers are registered here; the app-switch one is
        // set up by registerAppSwitch.
        mActivityNotifierWindowMode = new ActivityNotifier("windowingModeChange");
        mTestActivityNotifierGestureTrigger =
                new ActivityNotifier("gestureTrigger");
        ActivityManagerEx.registerHwActivityNotifier(mActivityNotifierWindowMode,
                "windowingModeChange");
        ActivityManagerEx.registerHwActivityNotifier(mTestActivityNotifierGestureTrigger,
                "gestureTrigger");

        // Descendant notifications are included, so ".../result/42" reaches onResultUpdated; a
        // SecurityException only skips the observer.
        final Uri notePadUri = Uri.parse("content://com.hihonor.provider.videonote/result");
        try {
            getContentResolver().registerContentObserver(notePadUri, true, mResultObserver);
        } catch (SecurityException e) {
            CommonUtils.logError(TAG, "register Content Observer Error!");
        }
        ScreenRecorderModel.getInstance().setHost(this);
        WhiteListManager.getInstance().init(this);
        RecordSettings.init(this);
        // A fresh StopTimer replaces any earlier provider and gets this service as listener.
        Dependency.setProvider(StopTimer.class, new StopTimer());
        if (Objects.nonNull(Dependency.getProvider(StopTimer.class))) {
            Dependency.getProvider(StopTimer.class).setListener(this);
        }
        mVideoLifeController = LifeCycleProxy.getInstance(this);
        // Split screen is sampled once, before the permission check, and blocks the lifecycle
        // start below.
        boolean haveSplitWindows = isSplitScreen();

        boolean systemAlertPermission = false;
        // 检查权限
        if (getPackageManager() == null) {
            CommonUtils.logError(TAG, "No package manager permission.");
        } else if (Settings.canDrawOverlays(this)) {
            systemAlertPermission = true;
        } else {
            Intent permission = new Intent();
            permission.setClass(getApplicationContext(),
                    PermissionActivity.class);
            permission.putExtra("needCheckAlertWindowPermission", true);
            permission.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityContextHelper.getActivityContext(this).startActivity(permission);
            stopSelf();
        }
        // The controller is created and started only with overlay permission and no split screen;
        // where split screen is unsupported, ServiceTask mode 1 follows after 300 ms.
        if (systemAlertPermission && !haveSplitWindows) {
            if (Objects.nonNull(mVideoLifeController)) {
                mVideoLifeController.create();
                mVideoLifeController.onStart(CollectLifeCycleManager.LifeCycleStatus.VIDEO_PLAY,
                        CollectLifeCycleManager.LifeCycleStatus.VIDEO_NOT);
                if (mMainHandler != null && !NotePadWindowUtils.isSplitScreenSupported(this)) {
                    mMainHandler.postDelayed(new ServiceTask(this,
                            foregroundServicesNoninterruptibleDuringSplitScreen), 300);
                }

            }
        }
        // Float menu state 1 here pairs with state 0 set in onDestroy.
        FloatMenuUtils.lastState = -1;
        FloatMenuUtils.setFloatMenuState(1, getApplicationContext());
        // Baselines for the comparison in onConfigurationChanged.
        Configuration config = getResources().getConfiguration();
        mOldDensityDpi = config.densityDpi;
        mOldUiMode = config.uiMode;
        mOldLanguage = CommonUtils.getLocaleLanguage(config);
        FloatBallStateMachine.getInstance().setState(4);
        VideoUtils.dismissDialogs();
        // The main float window manager; onStartCommand opens it once permissions and guide allow.
        mFloatWindowManager = new FloatWindowManager(this);
        VideoNoteUserGuider.setGuideCallback(new ServiceGuideCallback(this));
    }

    // Package and task of the last video played in a floating window
    public static String magicPackage;
    public static int magicTaskId;

    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonUtils.logDebug(TAG, "onDestroy");
        // Cleared first so a later restartFloatWindow finds no intent to fill.
        lastIntent = null;
        if (mFloatWindowManager != null) {
            // Removed with true, unlike the false used when the window is only rebuilt.
            mFloatWindowManager.removeFloatWindow(true);
        }
        if (QuickPanelManager.getInstance(getApplicationContext()) instanceof QuickPanelManager) {
            CommonUtils.logInfo(TAG, "on click quit.");
            ((QuickPanelManager) QuickPanelManager.getInstance(getApplicationContext())).quit();
        }
        mFloatWindowManager = null;
        LanleLiaView.setIsInit(false);
        // Null when onCreate returned before registering the receiver.
        if(mScreenDialogReceiver!=null){
            unregisterReceiver(mScreenDialogReceiver);
        }
        getContentResolver().unregisterContentObserver(mSingleHandObserver);
        getContentResolver().unregisterContentObserver(mResultObserver);
        if (mActivityNotifierAppSwitch != null) {
            ActivityManagerEx.unregisterActivitySwitchNotifier(mActivityNotifierAppSwitch);
        }
        if (mActivityNotifierWindowMode != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(mActivityNotifierWindowMode);
        }
        if (mTestActivityNotifierGestureTrigger != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(mTestActivityNotifierGestureTrigger);
        }
        // The current video id is kept in savedVideoId before the recording is stopped.
        if (ScreenRecorderModel.getInstance().isRecording()) {
            NotePadExchangeUtil.savedVideoId = NotePadExchangeUtil.videoId;
            ScreenRecordAreaManager.getInstance().stopRecord();
        }
        if (Objects.nonNull(Dependency.getProvider(VideoOcrManager.class))) {
            if (Dependency.getProvider(VideoOcrManager.class).annotationShown) {
                Dependency.getProvider(VideoOcrManager.class).removeAllView();
            }
        }
        // Queued work is dropped before the thread quits, so no notifier job runs after teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (workThread != null) {
            workThread.quitSafely();
            workThread = null;
        }
        // The lifecycle proxy itself is released last, after unbinding from the area manager.
        if (Objects.nonNull(mVideoLifeController)) {
            mVideoLifeController.onDestroy();
        }
        if (Objects.nonNull(Dependency.getProvider(AnnotationSelectionManager.class))) {
            Dependency.getProvider(AnnotationSelectionManager.class).removeAllAnnotationViews(false);
        }
        FloatMenuUtils.setFloatMenuState(0, getApplicationContext());
        ServiceCleaner.clear(getBaseContext());
        NotePadWindowUtils.clearActive();
        if (Objects.nonNull(Dependency.getProvider(VideoOcrManager.class))) {
            Dependency.getProvider(VideoOcrManager.class).release();
        }
        if (VideoAreaStateManager.hasInstance()) {
            VideoAreaStateManager.getInstance().onDestroy();
        }
        if (Objects.nonNull(Dependency.getProvider(StopTimer.class))) {
            Dependency.getProvider(StopTimer.class).cancel();
            Dependency.getProvider(StopTimer.class).setListener(null);
        }
        /*destroy the VideoAccessibility*/
        VideoAccessibilityService.disableAccessibilityService(this);
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        ServiceRegistry.getInstance().unregister(this);
        ScreenRecordAreaManager.getInstance().unbindService(this);
        LifeCycleProxy.release();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * ContentUris.parseId reads the last path segment: ".../result/42" gives task 42, passed to
     * the result handler and the controller. A change on ".../result" itself throws
     * NumberFormatException, which is only logged.
     */
    private void onResultUpdated(Uri uri) {
        if (uri != null) {
            CommonUtils.logDebug(TAG, "task uri is : " + uri);
            try {
                long taskId = ContentUris.parseId(uri);
                NotePadExchangeUtil.handleTaskResult(taskId, this);
                if (Objects.nonNull(mVideoLifeController)) {
                    mVideoLifeController.onTimeUpdate(taskId);
                }
            } catch (UnsupportedOperationException | NumberFormatException ignored) {
                CommonUtils.logError(TAG, "parse id error.");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HnLog.logDebug(TAG, "onStartCommand");
        // Kept even when null, which happens on a sticky restart.
        lastIntent = intent;
        if (intent != null) {
            Bundle data;
            // A malformed extra bundle is treated as missing instead of crashing the start.
            try {
                data = intent.getBundleExtra("collect_data");
            } catch (BadParcelableException e) {
                HnLog.logError("SafeIntent", "getBundleExtra catchd a BadParcelableException");
                data = null;
            } catch (RuntimeException e) {
                HnLog.logError("SafeIntent", "getBundleExtra catchd a RuntimeException ");
                data = null;
            }
            if (data != null) {
                if (data.getInt(BUNDLE_ACTION) == BUNDLE_ACTION_FOREGROUND) {
                    startForegroundNotification();
                }
            }
        }

        // Checked on every start command: split screen shows a toast and stops the service.
        if (isSplitScreen()) {
            if (Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
                Dependency.getProvider(ToastReminderManager.class).showToast(
                        R.string.updown_split_mode);
            }
            stopSelf();
            return START_STICKY;
        }
        // Only the first start with a bundle records type and time. Example: type 1 started 1000
        // ms earlier reports {result:0,type:"1",spentTime:1000}; a missing time defaults to 0,
        // making spentTime the current epoch milliseconds.
        if (intent != null && !isStart) {
            Bundle data;
            try {
                data = intent.getBundleExtra("collect_data");
            } catch (BadParcelableException e) {
                HnLog.logError("SafeIntent", "getBundleExtra catchd a BadParcelableException");
                data = null;
            } catch (RuntimeException e) {
                HnLog.logError("SafeIntent", "getBundleExtra catchd a RuntimeException ");
                data = null;
            }
            if (data != null) {
                int type = data.getInt("video_note_start_type", 1);
                VideoNoteUtils.startTime = data.getLong("video_note_start_time", 0);
                VideoNoteUtils.startMode = type;
                isStart = true;
                long endTime = System.currentTimeMillis();
                VideoNoteUtils.reportHiEvent(String.format(Locale.ROOT,
                        "{result:%d,type:%s,spentTime:%d}", 0,
                        "\"" + VideoNoteUtils.startMode + "\"",
                        (endTime - VideoNoteUtils.startTime)), 1, this);
            }
        }
        // Quit-and-save stops the controller whether or not recording, clears OCR views and leaves
        // the service running.
        if (intent != null && Objects.equals(intent.getAction(),
                "com.hihonor.collect.quitsave")) {
            CommonUtils.logInfo(TAG, "Stop recording reason isQuitSave");
            if (Objects.nonNull(mVideoLifeController)) {
                mVideoLifeController.stop();
            }
            if (Objects.nonNull(Dependency.getProvider(VideoOcrManager.class))) {
                Dependency.getProvider(VideoOcrManager.class).removeAllView();
            }
            NotePadExchangeUtil.enabled = true;
        } else if (intent != null && Objects.equals(intent.getAction(),
                "com.hihonor.collect.exitvideo.save")) {
            if (ScreenRecorderModel.getInstance().isRecording()) {
                CommonUtils.logInfo(TAG, "Stop recording reason is exitVideo and save");
                if (Objects.nonNull(mVideoLifeController)) {
                    mVideoLifeController.stop();
                }
                if (Objects.nonNull(Dependency.getProvider(VideoOcrManager.class))) {
                    Dependency.getProvider(VideoOcrManager.class).removeAllView();
                }
                NotePadExchangeUtil.enabled = true;
            }
            stopSelf();
        } else {
            // Any other start loads the whitelist: the first service binding, else the second,
            // else the default JSON when neither bind succeeds.
            WhiteListManager whiteListManager = WhiteListManager.getInstance();
            CommonUtils.logInfo("WhiteListManager", "loadWhiteList");
            if (!whiteListManager.bindService("com.hihonor.collectcenter",
                    "com.hihonor.collectcenter.view.floatball.FloatBallService",
                    whiteListManager.floatBallConnection)
                    && !whiteListManager.bindService("com.hihonor.notepad",
                    "com.hihonor.notes.offlinecollect.sensor.CollectionService",
                    whiteListManager.notepadConnection)) {
                whiteListManager.loadDefaultJson();
            }
        }
        // Opening the window, the guide and the delayed ServiceTask all need notification
        // permission, and a float window manager: onCreate makes none when it exits beside the
        // annotation or in one-handed mode, and the service is then stopping.
        if (PermissionDialogHelper.hasNotificationPermission() && mFloatWindowManager != null) {
            if (RecordSettings.getInstance() == null) {
                CommonUtils.logError(TAG, "getInstance is null");
            } else {
                // The guide is skipped when the preference says it was shown, "do_not_prompt" is
                // non-zero, the guider reports it shown, or the collect-center package is enabled;
                // a missing setting counts as not checked.
                SharedPreferences preferences = RecordSettings.getInstance().preferences;
                boolean dialogGuideShown = preferences == null ? false
                        : preferences.getBoolean("key_show_dialog_guide", false);
                boolean isChecked = false;
                try {
                    int prompt = Settings.System.getInt(
                            getContentResolver(), "do_not_prompt");
                    isChecked = prompt != 0;
                    CommonUtils.logInfo(TAG, "prompt is ："
                            + isChecked);
                } catch (Settings.SettingNotFoundException e) {
                    CommonUtils.logError(TAG, "data not found");
                }

                CommonUtils.logInfo(TAG, "FloatBallState = "
                        + android.support.v4.media.StringHelper.floatBallStateName(FloatBallStateMachine.getInstance().state));
                if (dialogGuideShown || isChecked || VideoNoteUserGuider.isGuideShown() ||
                        DeviceUtils.isPackageEnabled(this, "com.hihonor.collectcenter")) {
                    // A normal ball opens the window; a hidden ball gets nothing; any other state
                    // resets the panel.
                    if (FloatBallStateMachine.getInstance().isNormalState()) {
                        mFloatWindowManager.openWindow(false);
                    } else if (!FloatBallStateMachine.getInstance().isHidden()) {
                        FloatWindowManager.panelController.reset();
                    }
                } else if (Objects.isNull(Dependency.getProvider(VideoNoteUserGuider.class))) {
                    Dependency.setProvider(VideoNoteUserGuider.class,
                            new VideoNoteUserGuider(getBaseContext()));

                    if (Objects.nonNull(Dependency.getProvider(VideoNoteUserGuider.class))) {
                        VideoNoteUserGuider guider = Dependency.getProvider(VideoNoteUserGuider.class);
                        Context guideContext = guider.context;
                        // The labelled block lets "break showGuide" skip the dialog while still
                        // reaching the ServiceTask post below.
                        showGuide:
                        if (guideContext != null) {
                            AlertDialog dialog;
                            if (VideoNoteUserGuider.isPromptGuide) {
                                int prompt = 0;
                                try {
                                    prompt = Settings.System.getInt(guideContext.getContentResolver(),
                                            "do_not_prompt");
                                    CommonUtils.logInfo("VideoNoteUserGuider", "prompt is ：" + prompt);
                                } catch (Settings.SettingNotFoundException e) {
                                    CommonUtils.logError("VideoNoteUserGuider", "data not found");
                                }
                                // The user asked not to be prompted again
                                if (prompt == 1) {
                                    break showGuide;
                                }
                                View view = LayoutInflater.from(guider.context)
                                        .inflate(R.layout.guide_dialog_layout, null);
                                guider.initView(view);
                                HwCheckBox checkBox = (HwCheckBox) view.findViewById(R.id.dialog_content_read_cb);
                                // Both dialogs are non-cancelable, so only their buttons or a
                                // programmatic dismiss close them.
                                checkBox.setOnCheckedChangeListener(new GuideCheckListener(guider, checkBox));
                                dialog = new AlertDialog.Builder(guider.context, 33951760).setView(view)
                                        .setNegativeButton(R.string.dialog_negative_string, new GuideClickListener(1))
                                        .setPositiveButton(R.string.hw_grantpermission_dlg_set,
                                                new GuideSettingsListener(guider))
                                        .setOnDismissListener(new GuideDismissListener(1))
                                        .setCancelable(false).create();
                            } else {
                                View view = LayoutInflater.from(guideContext)
                                        .inflate(R.layout.guide_dialog_pager_layout, null);
                                guider.initView(view);
                                dialog = new AlertDialog.Builder(guider.context, 33951760).setView(view)
                                        .setNegativeButton(R.string.dialog_negative_string, new GuideClickListener(0))
                                        .setPositiveButton(R.string.dialog_positive_string,
                                                new GuideNextListener(guider))
                                        .setOnDismissListener(new GuideDismissListener(0))
                                        .setCancelable(false).create();
                                // Stored so ScreenDialogReceiver can dismiss it when system
                                // dialogs close.
                                guider.dialog = dialog;
                            }
                            if (dialog.getWindow() != null) {
                                dialog.getWindow().setType(2008);
                            }
                            dialog.show();
                        }
                    }
                }
            }

            // ServiceTask mode 0 runs 100 ms after each start command that gets this far.
            if (mMainHandler != null) {
                mMainHandler.postDelayed(new ServiceTask(this, 0), 100L);
            }
        }
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Last start intent; restartFloatWindow adds the note extras to it and onDestroy clears it.
     */
    public static Intent lastIntent;

    /**
     * On CLOSE_SYSTEM_DIALOGS it stops the video area, leaves editing mode and dismisses a showing
     * guide dialog.
     */
    public final class ScreenDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                VideoAreaStateManager.getInstance().onStop();
                VideoAreaStateManager.getInstance().editing = false;
                if (Objects.nonNull(Dependency.getProvider(VideoNoteUserGuider.class))) {
                    VideoNoteUserGuider guider = Dependency.getProvider(VideoNoteUserGuider.class);
                    Dialog dialog = guider.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        guider.dialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * tag selects the handling of each event: "windowingModeChange", "appSwitch" or
     * "gestureTrigger". call makes sure a main handler and work thread exist, then moves the work
     * onto the work thread.
     */
    public final class ActivityNotifier extends IHwActivityNotifierEx {
        public final String tag;

        public ActivityNotifier(String str) {
            this.tag = str;
        }

        @Override
        public void call(Bundle data) {
            super.call(data);
            if (VideoNoteMainService.getHandler(VideoNoteMainService.this) == null) {
                CommonUtils.logError(TAG, "ActivityNotifier handler is null");
                Looper.prepare();
                VideoNoteMainService.setHandler(VideoNoteMainService.this, new Handler());
            }
            VideoNoteMainService.startWorkThread(VideoNoteMainService.this);
            // The runnable reads the bundle passed to this call, so each event has its own data.
            VideoNoteMainService.getWorkHandler(VideoNoteMainService.this).post(new Runnable() {
                @Override
                public void run() {
                    Map<String, ArrayList<String>> whiteList =
                            WhiteListManager.getInstance().videoWhiteList;
                    if (ActivityNotifier.this.tag.equals("windowingModeChange")) {
                        CommonUtils.logInfo(TAG, "window mode change");
                        // The component string "com.x/.Player" gives package "com.x"; without it
                        // the event is ignored.
                        String compName = data.getString("activity");
                        if (compName == null) {
                            return;
                        }
                        String packageName = compName.split("/")[0];
                        int mode = data.getInt("mode");
                        int lastMode = data.getInt("lastWindowMode");
                        // Refreshes the status for a whitelisted package or a move from mode 102
                        // to mode 1.
                        if ((whiteList != null && whiteList.size() > 0 && whiteList.containsKey(packageName))
                                || (mode == 1 && lastMode == 102)) {
                            updateVideoFaceStatus(false);
                        }
                        if (VideoAreaStateManager.hasInstance()) {
                            // DeferredTask(2) goes to the main handler because this code runs on
                            // the work thread.
                            VideoNoteMainService.this.mMainHandler.post(
                                    new DeferredTask(2));
                        }
                    }

                    if (ActivityNotifier.this.tag.equals("appSwitch")) {
                        CommonUtils.logInfo(TAG, "app switch");
                        if (whiteList == null || whiteList.isEmpty()) {
                            CommonUtils.logError(TAG, "app switch mPackageWhiteList is null");
                        }
                        String oldPackageName =
                                data.getString("fromPackage");
                        String newPackageName =
                                data.getString("toPackage");
                        // A switch into the in-call UI always forces the refresh, even with an
                        // empty whitelist.
                        if ("com.android.incallui".equals(newPackageName)) {
                            CommonUtils.logInfo(TAG, "updateVideoFaceStatus force incall");
                            updateVideoFaceStatus(true);
                        } else if (whiteList != null && !whiteList.isEmpty() &&
                                (whiteList.containsKey(oldPackageName)
                                        || whiteList.containsKey(newPackageName)
                                        || "com.hihonor.android.launcher".equals(newPackageName))) {
                            updateVideoFaceStatus(false);
                            // Returning to the launcher while recording reports fold state 3.
                            if ("com.hihonor.android.launcher".equals(newPackageName)
                                    && ScreenRecorderModel.getInstance().isRecording()) {
                                FoldUtils.reportFoldState(3, VideoNoteMainService.this);
                            }
                        }
                    }
                    if (ActivityNotifier.this.tag.equals("gestureTrigger")) {
                        // View changes are posted to the main looper since this runnable runs on
                        // the work thread.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (Objects
                                        .nonNull(Dependency.getProvider(VideoOcrManager.class))) {
                                    Dependency.getProvider(VideoOcrManager.class)
                                            .setAnnotationVisible(false);
                                }

                                if (VideoAreaStateManager.hasInstance()) {
                                    VideoAreaStateManager.getInstance().onStop();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
