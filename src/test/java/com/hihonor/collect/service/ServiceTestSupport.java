package com.hihonor.collect.service;

import static app.recording.control.LanleLiaManager.areaEditShowing;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.collectcenter.view.floatball.FloatBallService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.collect.Dependency;
import app.collect.NotePadExchangeUtil;
import app.collect.NotePadWindowUtils;
import app.collect.RecordSettings;
import app.screenrecord.RecordingStateFactory;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.ScreenRecorder;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.WhiteListManager;
import app.lanlelia.anim.ViewAnimatorHelper;
import app.screenrecord.EncoderWorker;
import status.RecordFlags;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;
import guide.VideoNoteUserGuider;
import lanlelia.LanleLiaManager;
import lifecycle.CollectLifeCycleManager;
import lifecycle.LifeCycleProxy;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowAccessibilityWindowInfo;
import org.robolectric.shadows.ShadowSettings;
import permission.dialog.PermissionDialogHelper;
import ui.floatball.FloatBallStateMachine;

/**
 * Starts VideoNoteMainService the way a calling app does, plays the system around it (other apps'
 * services, task switches, the vendor notifiers), and clears the process-wide state the service
 * leaves behind, since the tests share one process.
 */
public final class ServiceTestSupport {
    public static final String VIDEO_APP = "com.example.videoplayer";
    public static final String PLAYER = VIDEO_APP + ".PlayerActivity";
    public static final ComponentName COLLECT_CENTER = new ComponentName("com.hihonor.collectcenter",
            "com.hihonor.collectcenter.view.floatball.FloatBallService");
    public static final ComponentName NOTEPAD = new ComponentName("com.hihonor.notepad",
            "com.hihonor.notes.offlinecollect.sensor.CollectionService");

    private final List<ServiceController<VideoNoteMainService>> started = new ArrayList<>();

    public final Application app = RuntimeEnvironment.getApplication();

    public ServiceTestSupport() {
        reset();
    }

    /**
     * The process-wide state of the service's helpers, the recording and its tool window, as a
     * fresh process has it.
     */
    public static void reset() {
        LifeCycleProxy.instance = null;
        CollectLifeCycleManager.instance = null;
        collect.lifecycle.LifeCycleProxy.instance = null;
        LanleLiaManager.instance = null;
        LanleLiaView.setIsInit(false);
        LanleLiaView.setIsSpreadOut(false);
        WhiteListManager.instance = null;
        RecordSettings.instance = null;
        Dependency.instance = new Dependency();
        VideoNoteUserGuider.guideShown = false;
        VideoNoteUserGuider.isPromptGuide = false;
        VideoNoteUserGuider.guideCallback = null;
        NotePadWindowUtils.active = false;
        VideoAccessibilityService.connected = false;
        VideoAccessibilityService.destroyed = false;
        ScreenRecordAreaManager.instance = null;
        ScreenRecordAreaManager.videoAreaFound = false;
        ScreenRecordAreaManager.highlightVisible = false;
        ScreenRecordAreaManager.useVideoAreaRect = false;
        ScreenRecordAreaManager.phoneCalling = false;
        ScreenRecordAreaManager.currentPackage = null;
        ScreenRecordAreaManager.currentTag = "";
        ScreenRecordAreaManager.setVideoAreaWithRect(0, 0, 0, 0);
        ScreenRecorderModel.model = null;
        ScreenRecorder.instance = null;
        RecordingStateFactory.instance = null;
        EncoderWorker.binder = null;
        NotePadExchangeUtil.exchangeCallback = null;
        NotePadExchangeUtil.pendingTaskFiles.clear();
        NotePadExchangeUtil.videoId = null;
        NotePadExchangeUtil.enabled = false;
        NotePadExchangeUtil.lastTimestamp = 0;
        VideoNoteMainService.lastIntent = null;
        VideoNoteMainService.magicPackage = null;
        PermissionDialogHelper.alertEnabled = true;
        RecordFlags.startClicked = false;
        // The tool's button manager (app.recording.control.LanleLiaManager) and its area dialog.
        areaEditShowing = false;
        ViewAnimatorHelper.animEnabled = false;
        FloatBallStateMachine.getInstance().state = 4;
        synchronized (ActivityManagerEx.activitySwitchNotifiers) {
            ActivityManagerEx.activitySwitchNotifiers.clear();
        }
        synchronized (ActivityManagerEx.hwActivityNotifiers) {
            ActivityManagerEx.hwActivityNotifiers.clear();
        }
        ActivityManagerEx.multiWindows.clear();
        try {
            // The event bus keeps the subscribers of windows a test left, and the file provider
            // the roots of the first data directory it saw.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (RuntimeEnvironment.getApplication() != null) {
            com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager.getsInstance(RuntimeEnvironment.getApplication()).setVideoCount(0);
        }
    }

    /**
     * What the system grants this system app: notifications, overlay, the microphone and the
     * phone state.
     */
    public ServiceTestSupport grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        return this;
    }

    /**
     * Installs another app's gesture collection service, answering from the given lists.
     */
    public FloatBallService install(ComponentName component, Class<? extends FloatBallService> type) {
        FloatBallService service = Robolectric.buildService(type).create().get();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        Intent intent = new Intent().setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        return service;
    }

    public static Intent startIntent() {
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        return new Intent().setComponent(new ComponentName("com.hihonor.collect",
                "com.hihonor.collect.service.VideoNoteMainService")).putExtra("collect_data", data);
    }

    /**
     * A calling app starts the service by explicit component with its collect_data bundle.
     */
    public VideoNoteMainService start() {
        ServiceController<VideoNoteMainService> controller =
                Robolectric.buildService(VideoNoteMainService.class, startIntent()).create().startCommand(0, 1);
        started.add(controller);
        idle(1000);
        return controller.get();
    }

    /**
     * The system destroys every service started here and the state they leave is cleared.
     */
    public void tearDown() {
        for (ServiceController<VideoNoteMainService> controller : started) {
            controller.destroy();
        }
        started.clear();
        idle(500);
        reset();
    }

    /**
     * The activity comes to the front and the vendor activity manager tells the app-switch
     * notifiers.
     */
    public void switchTo(VideoNoteMainService service, ComponentName activity, String fromPackage) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = 7;
        task.topActivity = activity;
        task.baseActivity = activity;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Bundle data = new Bundle();
        data.putString("fromPackage", fromPackage);
        data.putString("toPackage", activity.getPackageName());
        List<IHwActivityNotifierEx> notifiers = new ArrayList<>();
        synchronized (ActivityManagerEx.activitySwitchNotifiers) {
            for (ActivityManagerEx.SwitchNotifierRecord record : ActivityManagerEx.activitySwitchNotifiers) {
                notifiers.add(record.notifier);
            }
        }
        call(service, notifiers, data);
    }

    /**
     * The vendor activity manager tells the notifiers registered for the reason.
     */
    public void notifyReason(VideoNoteMainService service, String reason, Bundle data) {
        List<IHwActivityNotifierEx> notifiers = new ArrayList<>();
        synchronized (ActivityManagerEx.hwActivityNotifiers) {
            for (ActivityManagerEx.HwNotifierRecord record : ActivityManagerEx.hwActivityNotifiers) {
                if (reason.equals(record.reason)) {
                    notifiers.add(record.notifier);
                }
            }
        }
        call(service, notifiers, data);
    }

    private static void call(VideoNoteMainService service, List<IHwActivityNotifierEx> notifiers, Bundle data) {
        for (IHwActivityNotifierEx notifier : notifiers) {
            notifier.call(data);
        }
        if (service.workThread != null) {
            shadowOf(service.workThread.getLooper()).idle();
        }
        idle(500);
    }

    /**
     * The accessibility framework reports an app's window to the service: its root node, sealed as
     * the framework delivers it, with the window's bounds on the screen, and the window-state event.
     * No framework connection answers view-id searches here, so for a whitelisted app the service
     * falls back to the window's bounds.
     */
    public static void reportWindow(VideoAccessibilityService service, String packageName, String className, Rect bounds) {
        AccessibilityNodeInfo root = new AccessibilityNodeInfo();
        root.setPackageName(packageName);
        root.setBoundsInScreen(bounds);
        root.setSealed(true);
        AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        ShadowAccessibilityWindowInfo shadowWindow = Shadow.extract(window);
        shadowWindow.setType(AccessibilityWindowInfo.TYPE_APPLICATION);
        shadowWindow.setRoot(root);
        shadowWindow.setBoundsInScreen(bounds);
        ShadowAccessibilityService shadow = Shadow.extract(service);
        shadow.setWindows(Collections.singletonList(window));
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(className);
        service.onAccessibilityEvent(event);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
