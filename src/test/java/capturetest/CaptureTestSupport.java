package capturetest;

import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.collect.service.VideoAccessibilityService;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;
import com.hihonor.collect.service.ServiceTestSupport;
import floatball2.FloatWindowTestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import app.collect.OcrRegionUtils;
import app.device.PopPreferences;
import app.screenrecord.RecordingTestSupport;
import app.screenrecord.ScreenRecordAreaManager;
import floatball2.FloatWindowManager;
import lifecycle.CollectLifeCycleManager;
import magictext.PluginHandle;
import videonote.util.VideoNoteUtils;

/**
 * The capture jobs' start, as the device, the calling app and the user give it: the lens app
 * installed (with or without its text-recognition plugin), VideoNoteMainService started with the
 * first-use guide already seen, the bundled white list's video app playing in front in a window
 * at the top of the screen, and the accessibility service reporting that window. Then the reader
 * panel is open over the video.
 */
public final class CaptureTestSupport {
    public static final String VIDEO_APP = "com.example.videoplayer";
    public static final String PLAYER = VIDEO_APP + ".PlayerActivity";
    /** The caption the video frame shows. */
    public static final String CAPTION = "Hello from the video";

    public static ServiceController<VideoNoteMainService> service;
    public static VideoAccessibilityService accessibility;
    public static View player;

    private CaptureTestSupport() {
    }

    public static void start(boolean lensApp) {
        if (System.getenv("CAPLOG") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // Statics that a process starts without, also when an earlier test in this JVM left its
        // service running.
        ServiceTestSupport.reset();
        OcrRegionUtils.lensEnabled = false;
        OcrRegionUtils.ocrRegion = -1;
        PopPreferences.instance = null;
        PopPreferences.userPrefs = null;
        PopPreferences.devicePrefs = null;
        FloatWindowTestSupport.resetWindow();
        Application app = RuntimeEnvironment.getApplication();

        // The device: the lens app (when asked for; a system app) with text recognition on, and a
        // language OCR reads.
        PackageInfo lens = new PackageInfo();
        lens.packageName = PluginHandle.LENS_PACKAGE;
        lens.applicationInfo = new ApplicationInfo();
        lens.applicationInfo.packageName = PluginHandle.LENS_PACKAGE;
        lens.applicationInfo.enabled = true;
        lens.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        if (lensApp) {
            shadowOf(app.getPackageManager()).installPackage(lens);
        }
        ShadowSystemProperties.override("msc.honorlens.magictext_capability", "true");
        ShadowSystemProperties.override("ro.product.locale.language", "en");
        File notes = new File(VideoNoteUtils.getVideoNotePath(app));
        notes.mkdirs();
        ShadowStatFs.registerStats(notes, 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);

        // The system grants the system app what it holds; the user has seen the guide.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.System.putInt(app.getContentResolver(), "do_not_prompt", 1);

        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent start = new Intent().setComponent(new ComponentName(app, VideoNoteMainService.class));
        start.putExtra("collect_data", data);
        service = Robolectric.buildService(VideoNoteMainService.class, start).create().startCommand(0, 1);
        idle(1000);

        // The user opens the video app's player: the system makes it the task in front and tells
        // the service.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = 7;
        task.topActivity = new ComponentName(VIDEO_APP, PLAYER);
        task.baseActivity = task.topActivity;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        Bundle switched = new Bundle();
        switched.putString("fromPackage", "com.hihonor.android.launcher");
        switched.putString("toPackage", VIDEO_APP);
        for (ActivityManagerEx.SwitchNotifierRecord record : new ArrayList<>(ActivityManagerEx.activitySwitchNotifiers)) {
            record.notifier.call(switched);
        }
        idleThreads();

        // The player's window: a frame of its video across the top of the screen.
        Point screen = SurfaceControlEx.screenSize();
        player = new VideoFrame(app);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(screen.x, screen.x * 9 / 16,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.OPAQUE);
        params.gravity = Gravity.TOP | Gravity.START;
        app.getSystemService(WindowManager.class).addView(player, params);
        idle(100);

        // The system binds the accessibility service the app enabled; it reports the player.
        accessibility = Robolectric.setupService(VideoAccessibilityService.class);
        accessibility.onServiceConnected();
        ShadowAccessibilityManager manager = Shadow.extract(app.getSystemService(AccessibilityManager.class));
        manager.setEnabled(true);
        reportPlayer();

        // The window opened as the ball: the user taps it and the panel opens.
        if (!panel().getSyreNexLayout().isShown()) {
            panel().getFloatBallView().performClick();
            idle(1500);
        }
    }

    /** The accessibility framework reports the player's window and its bounds on the screen. */
    public static void reportPlayer() {
        ServiceTestSupport.reportWindow(accessibility, VIDEO_APP, PLAYER, SurfaceControlEx.windowFrame(player, SurfaceControlEx.screenSize()));
        idleThreads();
    }

    public static void stop() {
        // A recording's threads end before the next test's process state is set up.
        if (!RecordingTestSupport.finished()) {
            ScreenRecordAreaManager.stopCurrentState();
            RecordingTestSupport.waitFor(RecordingTestSupport::finished, 15000);
        }
        if (accessibility != null) {
            accessibility.onDestroy();
            accessibility = null;
        }
        if (service != null) {
            service.destroy();
            service = null;
        }
        if (player != null && player.isAttachedToWindow()) {
            RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).removeView(player);
        }
        player = null;
        idle(500);
    }

    public static ReaderWindowLayout panel() {
        return FloatWindowManager.panelController.windowLayout;
    }

    /** Lets the main looper and every handler thread (work, capture, OCR) run. */
    public static void idleThreads() {
        for (int i = 0; i < 3; i++) {
            idle(50);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof HandlerThread && thread.isAlive()) {
                    Looper looper = ((HandlerThread) thread).getLooper();
                    if (looper != null) {
                        try {
                            shadowOf(looper).idle();
                        } catch (RuntimeException e) {
                            // It quit meanwhile.
                        }
                    }
                }
            }
        }
        idle(100);
    }

    /** Lets the capture thread finish a screenshot. */
    public static void idleCapture() {
        idleThreads();
        CollectLifeCycleManager manager = CollectLifeCycleManager.instance;
        if (manager != null && manager.imageReaderHandler != null) {
            shadowOf(manager.imageReaderHandler.getLooper()).idle();
        }
        idleThreads();
    }

    /** A user's taps on a button are more than its 200 ms debounce apart. */
    public static void pause() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Where the window of view sits on the screen. */
    public static Rect frame(View view) {
        View root = view.getRootView();
        Rect window = SurfaceControlEx.windowFrame(root, SurfaceControlEx.screenSize());
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        return new Rect(window.left + inWindow[0], window.top + inWindow[1],
                window.left + inWindow[0] + view.getWidth(), window.top + inWindow[1] + view.getHeight());
    }

    /** A finger on the screen: down, moves in steps, up, on the window of root. */
    public static void drag(View root, float fromX, float fromY, float toX, float toY, int pointerId) {
        long down = SystemClock.uptimeMillis();
        Rect frame = frame(root);
        int steps = 8;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = fromX + (toX - fromX) * Math.min(i, steps) / steps;
            float y = fromY + (toY - fromY) * Math.min(i, steps) / steps;
            MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
            properties[0].id = pointerId;
            properties[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
            coords[0].x = x - frame.left;
            coords[0].y = y - frame.top;
            coords[0].pressure = 1;
            coords[0].size = 1;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * A frame of the video: sky over green ground, and the caption in white on a dark band near
     * the bottom.
     */
    public static final class VideoFrame extends View {
        public static final int SKY = Color.rgb(120, 180, 240);
        public static final int GROUND = Color.rgb(60, 130, 70);
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        VideoFrame(Application app) {
            super(app);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            canvas.drawColor(SKY);
            paint.setColor(GROUND);
            canvas.drawRect(0, h * 0.6f, w, h, paint);
            paint.setColor(Color.argb(200, 0, 0, 0));
            canvas.drawRect(0, h * 0.74f, w, h * 0.96f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(h * 0.12f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(CAPTION, w / 2, h * 0.9f, paint);
        }
    }
}
