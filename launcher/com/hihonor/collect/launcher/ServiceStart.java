package com.hihonor.collect.launcher;

import static com.hihonor.collect.launcher.RecordingStart.idle;
import static com.hihonor.collect.launcher.RecordingStart.print;
import static com.hihonor.collect.launcher.RecordingStart.save;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.collect.R;
import com.hihonor.collect.ui.lanlelia.views.UserGuiderView;
import com.hihonor.collect.service.VideoAccessibilityService;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collectcenter.view.floatball.FloatBallService;
import com.hihonor.notes.offlinecollect.sensor.CollectionService;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.collect.Dependency;
import app.collect.NotePadExchangeUtil;
import app.collect.NotePadWindowUtils;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.WhiteListManager;
import floatball2.FloatWindowManager;
import guide.VideoNoteUserGuider;
import lanlelia.LanleLiaManager;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowAccessibilityWindowInfo;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import toast.ToastReminderManager;

/**
 * The main service's jobs from the start, as Android, the calling apps and the user drive them:
 * where the whitelist comes from, the first-use guide, the accessibility service that finds the
 * video area, the video-face status that shows and hides the tool window, the status the provider
 * answers, the note app's task results, configuration changes, and at the end the quit actions,
 * the idle stop and the service's refusals.
 */
public final class ServiceStart {
    public static final String VIDEO_APP = "com.example.videoplayer";
    public static final String OTHER_APP = "com.example.messenger";
    static final ComponentName COLLECT_CENTER = new ComponentName("com.hihonor.collectcenter",
            "com.hihonor.collectcenter.view.floatball.FloatBallService");
    static final ComponentName NOTEPAD = new ComponentName("com.hihonor.notepad",
            "com.hihonor.notes.offlinecollect.sensor.CollectionService");
    static final String A11Y = "com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService";

    /**
     * The connected accessibility service, once the system has bound it.
     */
    public static VideoAccessibilityService accessibility;

    private ServiceStart() {
    }

    /**
     * Before the service starts: the other apps on the device. The collect center is not
     * installed, so its float-ball service can't be bound; the note app's collection service is
     * there, but has no list configured yet.
     */
    public static void beforeStart(Application app) {
        CollectionService notepad = Robolectric.buildService(CollectionService.class).create().get();
        serve(app, NOTEPAD, notepad);
        notepadEmpty = true;
        print("device: no collect center; the note app's collection service has an empty list");
    }

    static boolean notepadEmpty;

    /**
     * After the service has started: what the user, the system and the other apps do next.
     */
    public static void run(Application app, VideoNoteMainService service) {
        idle(500);
        WhiteListManager whiteList = WhiteListManager.getInstance();
        print("whitelist" + (notepadEmpty ? " (the note app's list was empty, so the bundled white_list.json)" : "")
                + ": video apps " + whiteList.getVideoWhiteList() + ", collect pages " + whiteList.getCollectList());

        guide(app, service);
        connectAccessibility(app, service);
        faceStatus(app, service);
        noteResult(app, service);
        configuration(app, service);
        collectCenter(app, service);
    }

    /**
     * The first-use guide: two tutorial pages; "Next" ends it and the float window opens.
     */
    static void guide(Application app, VideoNoteMainService service) {
        VideoNoteUserGuider guider = Dependency.getProvider(VideoNoteUserGuider.class);
        AlertDialog dialog = guider == null ? null : guider.dialog;
        if (dialog == null || !dialog.isShowing()) {
            print("guide: not shown (seen before)");
            return;
        }
        HwViewPager pager = dialog.findViewById(R.id.guide_pager);
        print("guide: dialog type " + dialog.getWindow().getAttributes().type + ", buttons \""
                + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "\" and \""
                + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "\"");
        // The user swipes through the tutorial pages.
        for (int page = 1; page <= 3; page++) {
            UserGuiderView shown = (UserGuiderView) pager.getChildAt(0);
            String title = String.valueOf(shown.dialogTitleView.getText());
            print("guide page " + page + ": \"" + title + "\"");
            save(dialog.getWindow().getDecorView(), "guide-" + page + ".png");
            swipeLeft(pager);
            if (pager.getChildAt(0) == shown) {
                print("guide: last page");
                break;
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        print("guide: \"Next\" tapped; dialog showing " + dialog.isShowing() + ", guide seen "
                + app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getAll()
                + ", float window open " + floatWindowOpen(service));
        printWindows(app, "after the guide");
    }

    /**
     * The service listed its accessibility service in the secure settings: the system binds and
     * connects it, and from then on the accessibility manager reports itself enabled.
     */
    static void connectAccessibility(Application app, VideoNoteMainService service) {
        String enabled = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        print("accessibility: enabled services \"" + enabled + "\"");
        if (enabled == null || !enabled.contains(A11Y)) {
            return;
        }
        accessibility = Robolectric.setupService(VideoAccessibilityService.class);
        accessibility.onServiceConnected();
        ShadowAccessibilityManager manager = Shadow.extract(app.getSystemService(AccessibilityManager.class));
        manager.setEnabled(true);
        print("accessibility: VideoAccessibilityService bound and connected: " + VideoAccessibilityService.connected);
    }

    /**
     * The user opens the video app's player, goes to its home page, to another app, and back;
     * the system reports each switch.
     */
    static void faceStatus(Application app, VideoNoteMainService service) {
        LanleLiaManager tool = LanleLiaManager.instance;
        print("video app not open: tool window " + describe(tool) + ", provider says showing " + collectStatus(app));

        // The player page.
        foreground(app, service, new ComponentName(VIDEO_APP, VIDEO_APP + ".PlayerActivity"), "com.hihonor.android.launcher");
        print("player page: tool window " + describe(tool) + ", provider says showing " + collectStatus(app)
                + ", video area " + area());
        if (tool != null && tool.lanleLiaView != null) {
            save(tool.lanleLiaView, "service-tool-window.png");
        }

        // The app's home page.
        foreground(app, service, new ComponentName(VIDEO_APP, VIDEO_APP + ".HomeActivity"), VIDEO_APP);
        print("video app's home page: tool window " + describe(tool) + ", provider says showing " + collectStatus(app)
                + ", video area " + area());

        // Another app: no whitelisted window, the area is lost; the five-minute stop timer starts.
        foreground(app, service, new ComponentName(OTHER_APP, OTHER_APP + ".MainActivity"), VIDEO_APP);
        print("another app: tool window " + describe(tool) + ", provider says showing " + collectStatus(app)
                + ", area found " + ScreenRecordAreaManager.videoAreaFound + ", stop timer running " + stopTimerRunning());

        // Back to the player before the timer ends.
        foreground(app, service, new ComponentName(VIDEO_APP, VIDEO_APP + ".PlayerActivity"), OTHER_APP);
        print("back to the player: tool window " + describe(tool) + ", provider says showing " + collectStatus(app)
                + ", video area " + area() + ", stop timer running " + stopTimerRunning());

        // The player goes into a floating window and back: the system's window-mode notifier.
        Bundle mode = new Bundle();
        mode.putString("activity", VIDEO_APP + "/.PlayerActivity");
        mode.putInt("mode", 1);
        mode.putInt("lastWindowMode", 102);
        notify(service, "windowingModeChange", mode);
        print("window mode change of the player: tool window " + describe(tool));

        // An app asks the provider a method it does not answer.
        Bundle unknown = app.getContentResolver().call(Uri.parse("content://com.hihonor.collect.dataShare"),
                "get_collect_status", null, null);
        print("provider method \"get_collect_status\" (unknown): " + unknown);
    }

    /**
     * A screenshot goes to the note; the note app, done with it, notifies its result: the task
     * ends and the screenshot's file stays with the note.
     */
    static void noteResult(Application app, VideoNoteMainService service) {
        LanleLiaManager tool = LanleLiaManager.instance;
        if (tool == null || tool.lanleLiaView == null || !tool.lanleLiaView.isShown()) {
            print("note result: no tool window shown");
            return;
        }
        List<Long> before = new ArrayList<>(NotePadExchangeUtil.pendingTaskFiles.keySet());
        tap(tool.lanleLiaView.findViewById(R.id.video_note_screen_shot));
        waitFor(() -> NotePadExchangeUtil.pendingTaskFiles.size() > before.size(), 5000);
        boolean sent = false;
        for (Map.Entry<Long, String[]> task : new ArrayList<>(NotePadExchangeUtil.pendingTaskFiles.entrySet())) {
            if (before.contains(task.getKey())) {
                continue;
            }
            sent = true;
            long taskId = task.getKey();
            String[] files = task.getValue();
            print("screenshot: note task " + taskId + " with " + existing(files));
            app.getContentResolver().notifyChange(Uri.parse("content://com.hihonor.provider.videonote/result/" + taskId), null);
            idle(100);
            print("note app's result for task " + taskId + ": pending " + NotePadExchangeUtil.pendingTaskFiles.containsKey(taskId)
                    + ", files left " + existing(files));
            break;
        }
        if (!sent) {
            print("screenshot: nothing sent to the note");
        }
        // A result for a task the app never sent does nothing.
        app.getContentResolver().notifyChange(Uri.parse("content://com.hihonor.provider.videonote/result/42"), null);
        idle(100);
        print("note app's result for unknown task 42: nothing to end");
    }

    /**
     * The user changes the language: the float window is rebuilt; then the system closes its
     * dialogs.
     */
    static void configuration(Application app, VideoNoteMainService service) {
        FloatWindowManager before = service.mFloatWindowManager;
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(java.util.Locale.FRANCE);
        change(app, service, config);
        print("language fr-FR: float window rebuilt " + (service.mFloatWindowManager != before)
                + ", open " + floatWindowOpen(service));
        config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(java.util.Locale.US);
        change(app, service, config);

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(100);
        print("close-system-dialogs broadcast handled; service still running " + !shadowOf(service).isStoppedBySelf());
    }

    /**
     * The collect center is installed with its own list; the calling app starts the service
     * again and the list now comes from the collect center.
     */
    static void collectCenter(Application app, VideoNoteMainService service) {
        FloatBallService center = Robolectric.buildService(FloatBallService.class).create().get();
        center.videoNoteConfig.put(VIDEO_APP, new ArrayList<>(Collections.singletonList(VIDEO_APP + ":id/video_view")));
        center.videoNoteConfig.put("com.example.tvguide", new ArrayList<>());
        center.collectionConfig.put(VIDEO_APP + "#" + VIDEO_APP + ".PlayerActivity", 2);
        serve(app, COLLECT_CENTER, center);
        service.onStartCommand(startIntent(), 0, 2);
        idle(500);
        print("collect center installed, service started again: video apps "
                + WhiteListManager.getInstance().getVideoWhiteList().keySet() + " (from the collect center)");
    }

    /**
     * At the end of the start: the quit actions, the idle stop, and the service's refusals.
     */
    public static void end(Application app, VideoNoteMainService service) {
        // The note app reports the tasks it still had, such as the videos of the recordings.
        LanleLiaManager tool = LanleLiaManager.instance;
        if (NotePadExchangeUtil.pendingTaskFiles.isEmpty()) {
            print("note app: no task of this app left to report");
        }
        for (Map.Entry<Long, String[]> task : new ArrayList<>(NotePadExchangeUtil.pendingTaskFiles.entrySet())) {
            boolean last = task.getKey() == NotePadExchangeUtil.lastTimestamp;
            app.getContentResolver().notifyChange(
                    Uri.parse("content://com.hihonor.provider.videonote/result/" + task.getKey()), null);
            idle(100);
            print("note app's result for task " + task.getKey() + (last ? " (the last video)" : "") + ": files left "
                    + existing(task.getValue()) + (last && tool != null && tool.lanleLiaView != null
                    ? ", start button enabled " + tool.lanleLiaView.findViewById(R.id.video_note_start_record).isEnabled()
                    : ""));
        }

        // The note app's "save and quit": recording stops, the service stays.
        service.onStartCommand(new Intent("com.hihonor.collect.quitsave").setComponent(
                new ComponentName(app, VideoNoteMainService.class)), 0, 3);
        idle(100);
        print("quitsave: service still running " + !shadowOf(service).isStoppedBySelf() + ", quit-save flag "
                + NotePadExchangeUtil.enabled);

        // The user leaves the video for five minutes: the stop timer stops the service.
        foreground(app, service, new ComponentName(OTHER_APP, OTHER_APP + ".MainActivity"), VIDEO_APP);
        idle(Duration.ofMinutes(5).plusSeconds(1).toMillis());
        print("five minutes without a video: service stopped itself " + shadowOf(service).isStoppedBySelf());
        destroy(app, service);

        refusals(app);
    }

    /**
     * New starts that the service refuses: the global-write annotation is running, one-handed
     * mode, a top/bottom split; and the exit-video-save action.
     */
    static void refusals(Application app) {
        // The annotation service of global write is running.
        ActivityManager.RunningServiceInfo annotation = new ActivityManager.RunningServiceInfo();
        annotation.service = new ComponentName("com.hihonor.globalwrite",
                "com.hihonor.globalwrite.annotation.service.EntranceService");
        ShadowActivityManager activityManager = shadowOf(app.getSystemService(ActivityManager.class));
        activityManager.setServices(Collections.singletonList(annotation));
        VideoNoteMainService refused = Robolectric.buildService(VideoNoteMainService.class, startIntent()).create().get();
        idle(100);
        boolean stopAsked = false;
        for (Intent stop = shadowOf(app).getNextStoppedService(); stop != null; stop = shadowOf(app).getNextStoppedService()) {
            stopAsked |= stop.getComponent() != null
                    && VideoNoteMainService.class.getName().equals(stop.getComponent().getClassName());
        }
        print("start while the annotation runs: service stop asked " + stopAsked
                + ", lifecycle started " + (lifecycle.CollectLifeCycleManager.instance != null));
        destroy(app, refused);
        activityManager.setServices(Collections.emptyList());

        // One-handed mode.
        Settings.Global.putString(app.getContentResolver(), "single_hand_mode", "left");
        refused = Robolectric.buildService(VideoNoteMainService.class, startIntent()).create().get();
        idle(100);
        print("start in one-handed mode: stopped itself " + shadowOf(refused).isStoppedBySelf() + ", toast \""
                + toast() + "\"");
        destroy(app, refused);
        Settings.Global.putString(app.getContentResolver(), "single_hand_mode", "");
        idle(4000);

        // Two apps split the screen top and bottom.
        ActivityManager.RunningTaskInfo top = task(11, new ComponentName(VIDEO_APP, VIDEO_APP + ".PlayerActivity"));
        ActivityManager.RunningTaskInfo bottom = task(12, new ComponentName(OTHER_APP, OTHER_APP + ".MainActivity"));
        ActivityManagerEx.multiWindows.put(11, split(new Rect(0, 0, 1080, 1200)));
        ActivityManagerEx.multiWindows.put(12, split(new Rect(0, 1200, 1080, 2400)));
        activityManager.setTasks(Arrays.asList(top, bottom));
        refused = Robolectric.buildService(VideoNoteMainService.class, startIntent()).create().startCommand(0, 1).get();
        idle(100);
        print("start in a top/bottom split: stopped itself " + shadowOf(refused).isStoppedBySelf() + ", toast \""
                + toast() + "\"");
        destroy(app, refused);
        ActivityManagerEx.multiWindows.clear();
        activityManager.setTasks(Collections.emptyList());
        idle(4000);

        // The note app's "exit video and save": the service stops.
        VideoNoteMainService started = Robolectric.buildService(VideoNoteMainService.class, startIntent())
                .create().startCommand(0, 1).get();
        idle(500);
        started.onStartCommand(new Intent("com.hihonor.collect.exitvideo.save").setComponent(
                new ComponentName(app, VideoNoteMainService.class)), 0, 2);
        idle(100);
        print("exitvideo.save: service stopped itself " + shadowOf(started).isStoppedBySelf());
        destroy(app, started);
    }

    // --- what the system does -------------------------------------------------------------

    /**
     * Installs the other app's service and serves its stand-in's binder for the component, as
     * Android binds another app's service.
     */
    static void serve(Application app, ComponentName component, FloatBallService service) {
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        Intent intent = new Intent().setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
    }

    static Intent startIntent() {
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent start = new Intent().setComponent(new ComponentName("com.hihonor.collect",
                "com.hihonor.collect.service.VideoNoteMainService"));
        start.putExtra("collect_data", data);
        return start;
    }

    static ActivityManager.RunningTaskInfo task(int id, ComponentName activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = id;
        task.topActivity = activity;
        task.baseActivity = activity;
        return task;
    }

    static Bundle split(Rect rect) {
        Bundle state = new Bundle();
        state.putInt("windowMode", 100);
        state.putParcelable("splitWidths", rect);
        return state;
    }

    /**
     * The activity comes to the front: the task list changes, the system tells the app-switch
     * notifiers, and the accessibility service gets the new window.
     */
    static void foreground(Application app, VideoNoteMainService service, ComponentName activity, String fromPackage) {
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task(7, activity)));
        Bundle data = new Bundle();
        data.putString("fromPackage", fromPackage);
        data.putString("toPackage", activity.getPackageName());
        notify(service, "appSwitch", data);
        if (accessibility != null) {
            android.util.DisplayMetrics screen = android.content.res.Resources.getSystem().getDisplayMetrics();
            reportWindow(accessibility, activity.getPackageName(), activity.getClassName(),
                    new Rect(0, 0, screen.widthPixels, screen.heightPixels));
            if (accessibility.handlerThread != null) {
                ShadowLooper.idleMainLooper();
                shadowOf(accessibility.handlerThread.getLooper()).idle();
            }
        }
        idle(500);
    }

    /**
     * Calls the notifiers registered for the tag, as the vendor activity manager does, and lets
     * the service's work thread and the main looper run.
     */
    static void notify(VideoNoteMainService service, String tag, Bundle data) {
        List<IHwActivityNotifierEx> notifiers = new ArrayList<>();
        if ("appSwitch".equals(tag)) {
            synchronized (ActivityManagerEx.activitySwitchNotifiers) {
                for (ActivityManagerEx.SwitchNotifierRecord record : ActivityManagerEx.activitySwitchNotifiers) {
                    notifiers.add(record.notifier);
                }
            }
        } else {
            synchronized (ActivityManagerEx.hwActivityNotifiers) {
                for (ActivityManagerEx.HwNotifierRecord record : ActivityManagerEx.hwActivityNotifiers) {
                    if (tag.equals(record.reason)) {
                        notifiers.add(record.notifier);
                    }
                }
            }
        }
        for (IHwActivityNotifierEx notifier : notifiers) {
            notifier.call(data);
        }
        if (service.workThread != null) {
            shadowOf(service.workThread.getLooper()).idle();
        }
        idle(300);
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

    static void change(Application app, VideoNoteMainService service, Configuration config) {
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        service.getResources().updateConfiguration(config, service.getResources().getDisplayMetrics());
        service.onConfigurationChanged(config);
        idle(500);
    }

    /**
     * The system destroys a service that stopped itself.
     */
    static void destroy(Application app, VideoNoteMainService service) {
        service.onDestroy();
        idle(500);
        print("  service destroyed: hn_collect_state " + Settings.Global.getInt(app.getContentResolver(), "hn_collect_state", -1)
                + ", accessibility listed " + String.valueOf(Settings.Secure.getString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)).contains(A11Y));
    }

    // --- what the launcher reads ------------------------------------------------------------

    static Boolean collectStatus(Application app) {
        Bundle status = app.getContentResolver().call(Uri.parse("content://com.hihonor.collect.dataShare"),
                "get_video_collect_status", null, null);
        return status == null ? null : status.getBoolean("collect_tool_showing_status");
    }

    static String area() {
        return ScreenRecordAreaManager.videoAreaFound
                ? ScreenRecordAreaManager.currentPackage + " [" + ScreenRecordAreaManager.videoLeft + ","
                + ScreenRecordAreaManager.videoTop + " " + ScreenRecordAreaManager.videoWidth + "x"
                + ScreenRecordAreaManager.videoHeight + "]"
                : "none";
    }

    static boolean stopTimerRunning() {
        lifecycle.CollectLifeCycleManager manager = lifecycle.CollectLifeCycleManager.instance;
        return manager != null && manager.timerStarted;
    }

    static boolean floatWindowOpen(VideoNoteMainService service) {
        return service.mFloatWindowManager != null && service.mFloatWindowManager.floatLayout != null
                && service.mFloatWindowManager.floatLayout.isAttachedToWindow();
    }

    static String describe(LanleLiaManager tool) {
        if (tool == null || tool.lanleLiaView == null) {
            return "none";
        }
        View view = tool.lanleLiaView;
        return (view.isAttachedToWindow() && view.isShown() ? "shown" : "hidden")
                + (NotePadWindowUtils.active ? " (active)" : "");
    }

    static String existing(String[] files) {
        List<String> names = new ArrayList<>();
        for (String file : files) {
            if (file != null && new File(file).exists()) {
                names.add(new File(file).getName());
            }
        }
        return names.toString();
    }

    static String toast() {
        ToastReminderManager toasts = Dependency.getProvider(ToastReminderManager.class);
        if (toasts == null || toasts.toastView == null || !toasts.showing) {
            return "";
        }
        android.widget.TextView text = toasts.toastView.findViewById(R.id.toast_text);
        return text == null ? "" : String.valueOf(text.getText());
    }

    static void printWindows(Application app, String when) {
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        List<String> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            windows.add(view.getClass().getSimpleName() + " type " + params.type + (view.isShown() ? " shown" : " hidden"));
        }
        print("windows " + when + ": " + windows);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(Condition condition, long millis) {
        for (long waited = 0; waited < millis && !condition.holds(); waited += 50) {
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * The user's finger on the view: down and up at its centre.
     */
    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle(100);
    }

    /**
     * A quick horizontal swipe to the left over the view.
     */
    static void swipeLeft(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float y = at[1] + view.getHeight() / 2f;
        float right = at[0] + view.getWidth() * 0.8f;
        float left = at[0] + view.getWidth() * 0.2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, right, y, 0);
        android.view.MotionEvent move = android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE,
                (right + left) / 2, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_UP, left, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(up);
        down.recycle();
        move.recycle();
        up.recycle();
        idle(100);
    }
}
