package com.hihonor.collect.launcher;

import static com.hihonor.collect.launcher.RecordingStart.idle;
import static com.hihonor.collect.launcher.RecordingStart.print;
import static com.hihonor.collect.launcher.RecordingStart.save;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.collect.R;
import com.hihonor.collect.features.annotation.view.AnnotationView;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import com.hihonor.collect.features.area.view.HighLightBoxLayout;
import com.hihonor.collect.features.area.view.HighLightBoxView;
import com.hihonor.collect.service.VideoAccessibilityService;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.syrenex.view.ReaderPanelLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.collect.Dependency;
import app.floatwindow.FloatWindowOverlay;
import app.ocr.VideoOcrManager;
import app.screenrecord.ScreenRecorderModel;
import app.screenrecord.ScreenRecordAreaManager;
import app.screenrecord.WhiteListManager;
import floatball2.FloatWindowManager;
import lifecycle.CollectLifeCycleManager;
import magictext.PluginHandle;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import video.annotation.AnnotationSelectionManager;
import video.area.VideoAreaStateManager;

/**
 * Screenshot, timestamp, OCR, pen annotation, area box and reader panel, from the start: what the
 * user does on the reader panel over a playing video, and what the system, the video app and the
 * lens app show. device() runs before the service starts, run() after it; the screens these jobs
 * show are saved as target/capture-*.png.
 */
public final class CaptureStart {
    private CaptureStart() {
    }

    /** The video app's window, added once. */
    static View player;

    /**
     * Before the service starts: what the device has for these jobs. The lens app is installed
     * with the text-recognition capability on, and the product's language is one OCR supports.
     */
    public static void device(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PluginHandle.LENS_PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PluginHandle.LENS_PACKAGE;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        ShadowSystemProperties.override("msc.honorlens.magictext_capability", "true");
        ShadowSystemProperties.override("ro.product.locale.language", "en");
        // The storage has room for the notes' files.
        File files = app.getFilesDir();
        ShadowStatFs.registerStats(files, 2_000_000, 1_000_000, 1_000_000);
        ShadowStatFs.registerStats(new File(files, "videonote"), 2_000_000, 1_000_000, 1_000_000);
        print("device: the lens app " + PluginHandle.LENS_PACKAGE + " is installed, text recognition on, language en; storage free");
    }

    public static void run(Application app, VideoNoteMainService service) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            print("the first-use guide is up: the user taps its positive button");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1000);
        }
        if (!playVideo(app)) {
            return;
        }
        ReaderWindowLayout panel = panel();
        if (panel == null) {
            print("no reader panel is open: the panel jobs can't run");
            return;
        }
        panelJobs(app, panel);
        screenshot(app, panel);
        ocr(app, panel);
        record(app, panel);
        print("panel: the user taps the panel's close button");
        panel.findViewById(R.id.iv_panel_close).performClick();
        idle(1500);
        print("panel: " + (panel.getSyreNexLayout().isShown() ? "still open" : "closed into the ball"));
        saveScreen("capture-end.png");
        // The user goes to the home screen and back: the system closes its dialogs, and the
        // area editing of this visit ends.
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(100);
    }

    static ReaderWindowLayout panel() {
        FloatWindowOverlay overlay = FloatWindowManager.panelController;
        if (overlay == null || overlay.windowLayout == null || !overlay.windowLayout.isAttachedToWindow()) {
            return null;
        }
        if (overlay.panelLayout == null || !overlay.panelLayout.isShown()) {
            View ball = overlay.windowLayout.getFloatBallView();
            if (ball != null) {
                print("the user taps the float ball: the panel opens");
                ball.performClick();
                idle(1500);
            }
        }
        return overlay.panelLayout != null && overlay.panelLayout.isShown() ? overlay.windowLayout : null;
    }

    /**
     * The accessibility framework reports the player's window, with its bounds on the screen, to
     * the app's accessibility service (connected by the system if it is not yet).
     */
    static void reportPlayer(Application app, String pkg, String activity) {
        // The one the service's start connected, when it ran.
        VideoAccessibilityService service = ServiceStart.accessibility;
        if (service == null) {
            service = Robolectric.setupService(VideoAccessibilityService.class);
            service.onServiceConnected();
            ShadowAccessibilityManager manager = Shadow.extract(app.getSystemService(AccessibilityManager.class));
            manager.setEnabled(true);
            print("the system connects the app's accessibility service");
        }
        ServiceStart.reportWindow(service, pkg, activity == null ? pkg + ".PlayerActivity" : activity,
                SurfaceControlEx.windowFrame(player, SurfaceControlEx.screenSize()));
        idleWork();
    }

    // ---- reader panel ----

    static final int[] PANEL_BUTTONS = {R.id.iv_panel_close, R.id.iv_float_panel_delete, R.id.video_note_start_record,
        R.id.video_note_recording, R.id.video_note_global_pen_normal, R.id.video_note_global_pen_clicked,
        R.id.video_note_timestamp_enable, R.id.video_note_screen_shot_enable, R.id.video_note_ocr_normal,
        R.id.video_note_ocr_clicked};

    static String buttons(View panel) {
        StringBuilder text = new StringBuilder();
        for (int id : PANEL_BUTTONS) {
            View button = panel.findViewById(id);
            text.append(text.length() == 0 ? "" : ", ").append(panel.getResources().getResourceEntryName(id))
                    .append(button == null ? " missing" : button.isShown() ? " shown" : " hidden");
        }
        return text.toString();
    }

    static void panelJobs(Application app, ReaderWindowLayout panel) {
        ReaderPanelLayout layout = panel.getSyreNexLayout();
        print("panel: buttons " + buttons(panel));
        print("panel: countdown " + ((TextView) panel.findViewById(R.id.video_note_recording_time)).getText()
                + ", tips shown: " + tips());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        Rect frame = frame(panel);
        print("panel: window at " + frame.toShortString() + ", flags " + params.flags);
        // The user drags the title bar up, then pulls the panel's lower edge down to make it
        // taller, then drags it back down as far as the screen lets it go.
        View titleBar = panel.findViewById(R.id.tool_bar_layout);
        Rect bar = screenRect(titleBar);
        drag(panel, bar.centerX(), bar.centerY(), bar.centerX(), bar.centerY() - 150, 10);
        frame = frame(panel);
        print("panel: title bar dragged up 150 px: window at " + frame.toShortString());
        drag(panel, frame.centerX(), frame.bottom - 4, frame.centerX(), frame.bottom + 56, 8);
        print("panel: lower edge dragged down 60 px: window " + frame(panel).toShortString());
        saveScreen("capture-panel-moved.png");
        drag(panel, frame.centerX(), frame(panel).bottom - 4, frame.centerX(), frame(panel).bottom - 200, 8);
        print("panel: lower edge dragged up 196 px: window " + frame(panel).toShortString()
                + " (it keeps its minimum height)");
        bar = screenRect(titleBar);
        drag(panel, bar.centerX(), bar.centerY(), bar.centerX(), bar.centerY() + 400, 10);
        print("panel: title bar dragged down: window at " + frame(panel).toShortString());
        if (!layout.isShown()) {
            // A panel dropped against a screen edge turns into the ball.
            print("panel: dropped at the screen's edge, it turned into the ball; the user taps the ball");
            panel();
        }
        // A touch outside the panel greys it.
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
        panel.dispatchTouchEvent(outside);
        outside.recycle();
        idle(100);
        print("panel: touch outside: window flags " + params.flags);
        saveScreen("capture-panel.png");
    }

    static String tips() {
        List<String> tips = new ArrayList<>();
        for (View view : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown() && view.getClass().getName().contains("PopupDecorView")) {
                tips.add(texts(view));
            }
        }
        return tips.toString();
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() == 0 ? "" : " | ").append(child);
                }
            }
        }
        return text.toString();
    }

    /**
     * The user opens a whitelisted video app: its player window shows a frame, the system makes
     * it the visible task, and the accessibility service finds its video area.
     */
    static boolean playVideo(Application app) {
        String pkg = ScreenRecordAreaManager.currentPackage;
        String activity = null;
        Map<String, ArrayList<String>> whiteList = WhiteListManager.getInstance().getVideoWhiteList();
        Map<String, Integer> collectList = WhiteListManager.getInstance().getCollectList();
        // A player activity the collect list names as a video page, of a whitelisted package.
        if (pkg == null && whiteList != null && collectList != null) {
            for (Map.Entry<String, Integer> entry : collectList.entrySet()) {
                String[] parts = entry.getKey().split("#");
                if (parts.length == 2 && whiteList.containsKey(parts[0])
                        && (entry.getValue() == 2 || entry.getValue() == 100)
                        && (pkg == null || VideoAreaStateManager.SUPPORTED_APPS.contains(pkg))) {
                    pkg = parts[0];
                    activity = parts[1];
                }
            }
        }
        if (pkg == null) {
            print("no white list is loaded: no video app can be captured");
            return false;
        }
        if (!ScreenRecordAreaManager.isInWhitelistedTask()) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = "Video player";
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(pkg, activity == null ? pkg + ".PlayerActivity" : activity);
            task.baseActivity = task.topActivity;
            shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
            print("the user opens the video app " + task.topActivity.flattenToShortString() + ": it is the visible task");
            // The system's activity manager tells the registered app-switch notifiers.
            android.os.Bundle data = new android.os.Bundle();
            data.putString("fromPackage", "com.hihonor.android.launcher");
            data.putString("toPackage", pkg);
            for (com.hihonor.android.app.ActivityManagerEx.SwitchNotifierRecord record
                    : new ArrayList<>(com.hihonor.android.app.ActivityManagerEx.activitySwitchNotifiers)) {
                record.notifier.call(data);
            }
            idleWork();
        }
        // The player's window shows its video across the top of the screen, 16:9.
        android.graphics.Point screen = SurfaceControlEx.screenSize();
        if (player == null) {
            player = new VideoFrameView(app);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(screen.x, screen.x * 9 / 16,
                    WindowManager.LayoutParams.TYPE_APPLICATION, 0, android.graphics.PixelFormat.OPAQUE);
            params.gravity = Gravity.TOP | Gravity.START;
            params.setTitle(pkg + "/" + (activity == null ? pkg + ".PlayerActivity" : activity));
            app.getSystemService(WindowManager.class).addView(player, params);
            idle(100);
        }
        reportPlayer(app, pkg, activity);
        print("the video plays in " + ScreenRecordAreaManager.currentPackage + ", video area "
                + ScreenRecordAreaManager.getVideoAreaRect().toShortString());
        saveScreen("capture-video.png");
        return true;
    }

    // ---- screenshot ----

    /** The user taps the reader panel's screenshot button. */
    static void screenshot(Application app, ReaderWindowLayout panel) {
        File dir = new File(videonote.util.VideoNoteUtils.getVideoNotePath(app));
        // The harmless mistake: the player shows no video (the accessibility service finds no
        // area), and the user taps the screenshot button.
        ScreenRecordAreaManager.setVideoAreaFound(false);
        List<String> before = list(dir);
        print("screenshot: with no video area found, the user taps the panel's screenshot button");
        panel.findViewById(R.id.video_note_screen_shot_enable).performClick();
        idleCapture();
        print("screenshot: toast " + toast() + "; new files " + (list(dir).size() - before.size()));
        idle(3000);
        ScreenRecordAreaManager.setVideoAreaFound(true);

        before = list(dir);
        print("screenshot: the video plays again; the user taps the panel's screenshot button");
        panel.findViewById(R.id.video_note_screen_shot_enable).performClick();
        // The tap reaches the capture on the main thread; the capture thread writes the file.
        idle(100);
        CollectLifeCycleManager manager = CollectLifeCycleManager.instance;
        if (manager != null && manager.imageReaderHandler != null) {
            shadowOf(manager.imageReaderHandler.getLooper()).idle();
        }
        List<File> written = new ArrayList<>();
        for (String name : list(dir)) {
            if (!before.contains(name)) {
                File file = new File(dir, name);
                written.add(file);
                Bitmap image = decode(file);
                print("screenshot: " + file.getName() + " in the app's files/videonote: "
                        + (image == null ? "unreadable" : image.getWidth() + "x" + image.getHeight() + " JPEG")
                        + ", " + file.length() + " bytes");
                if (image != null) {
                    save(image, "capture-screenshot.png");
                }
            }
        }
        idleCapture();
        print("screenshot: the note's page is told: " + lastNoteScript());
        for (File file : written) {
            print("screenshot: after the note took it, " + file.getName() + (file.exists() ? " is kept" : " is removed"));
        }
    }

    /** The last script the note editor ran in its page, shortened. */
    static String lastNoteScript() {
        FloatWindowOverlay overlay = FloatWindowManager.panelController;
        if (overlay == null || overlay.notePlayer == null || overlay.notePlayer.webView == null) {
            return "(no note editor)";
        }
        String script = ((ShadowWebView) Shadow.extract(overlay.notePlayer.webView)).getLastEvaluatedJavascript();
        if (script == null) {
            return "(nothing)";
        }
        return script.length() > 160 ? script.substring(0, 160) + "..." : script;
    }

    static String toast() {
        for (View view : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown() && view.findViewById(R.id.toast_text) != null) {
                return "\"" + ((TextView) view.findViewById(R.id.toast_text)).getText() + "\"";
            }
        }
        return "none";
    }

    // ---- OCR ----

    static void ocr(Application app, ReaderWindowLayout panel) {
        VideoOcrManager manager = Dependency.getProvider(VideoOcrManager.class);
        if (manager == null) {
            print("ocr: no OCR manager");
            return;
        }
        print("ocr: the user taps the panel's OCR button");
        ocrTap(panel, true);
        print("ocr: overlay " + describe(manager.annotationView) + ", session " + (manager.controller == null ? null : manager.controller.sessionId));
        print("ocr: the lens plugin shows: \"" + (manager.annotationView == null ? "" : texts(manager.annotationView)) + "\"");
        print("ocr: panel OCR icon " + (panel.findViewById(R.id.video_note_ocr_clicked).isShown() ? "lit" : "unlit"));
        saveScreen("capture-ocr.png");
        print("ocr: the user taps the lit OCR button");
        ocrTap(panel, false);
        print("ocr: overlay " + describe(manager.annotationView) + ", panel OCR icon "
                + (panel.findViewById(R.id.video_note_ocr_clicked).isShown() ? "lit" : "unlit"));
    }

    static void ocrTap(ReaderWindowLayout panel, boolean on) {
        View button = panel.findViewById(on ? R.id.video_note_ocr_normal : R.id.video_note_ocr_clicked);
        if (!button.isShown()) {
            print("ocr: the " + (on ? "OCR" : "lit OCR") + " button is hidden");
        }
        // A user's taps are more than the button's 200 ms apart.
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        button.performClick();
        idleWork();
        idle(300);
    }

    static boolean isInstalled(Application app, String pkg) {
        try {
            app.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static String describe(View view) {
        if (view == null) {
            return "none";
        }
        return view.isAttachedToWindow() ? "shown at " + frame(view).toShortString() : "not attached";
    }

    // ---- area box, recording, countdown, timestamp, pen ----

    static void record(Application app, ReaderWindowLayout panel) {
        print("record: the user taps the panel's start button");
        panel.findViewById(R.id.video_note_start_record).performClick();
        idleWork();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            print("record: dialog \"" + texts(dialog.getWindow().getDecorView()) + "\"");
            saveScreen("capture-area-dialog.png");
            print("record: the user taps \"" + ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(500);
        }
        VideoAreaStateManager areaManager = VideoAreaStateManager.hasInstance() ? VideoAreaStateManager.getInstance() : null;
        HighLightBoxLayout box = areaManager == null ? null : areaManager.lightBoxLayout;
        if (box != null && box.isAttachedToWindow()) {
            areaBox(box);
        } else if (ScreenRecordAreaManager.useVideoAreaRect) {
            // The choice is asked once while the service runs.
            print("record: \"Full screen\" was chosen earlier while the service runs: no area choice, no area box");
        }
        idleCapture();
        idleWork();
        print("record: recording " + ScreenRecorderModel.getInstance().isRecording() + "; panel " + buttons(panel));
        if (!ScreenRecorderModel.getInstance().isRecording()) {
            return;
        }
        // The countdown runs on the wall clock: the user watches for two seconds.
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle(1000);
        print("record: countdown " + ((TextView) panel.findViewById(R.id.video_note_recording_time)).getText()
                + ", tips shown: " + tips());
        timestamp(panel);
        pen(app, panel);
        print("record: the user taps the panel's stop button");
        panel.findViewById(R.id.video_note_recording).performClick();
        idleWork();
        idle(2000);
        print("record: recording " + ScreenRecorderModel.getInstance().isRecording() + ", countdown "
                + ((TextView) panel.findViewById(R.id.video_note_recording_time)).getText());
    }

    static void areaBox(HighLightBoxLayout box) {
        HighLightBoxView view = box.lightBoxView;
        print("area: the box window shows at " + frame(box).toShortString() + ", box " + view.lightBoxRect.toShortString());
        saveScreen("capture-area-box.png");
        Rect origin = frame(box);
        // The harmless mistake: the user drags the lower-right corner up past the smallest box.
        float x = origin.left + view.lightBoxRect.right - 2;
        float y = origin.top + view.lightBoxRect.bottom - 2;
        drag(box, x, y, x - 400, y - 400, 8);
        print("area: corner dragged past the minimum: box " + view.lightBoxRect.toShortString());
        // Then moves the box by its middle.
        float cx = origin.left + view.lightBoxRect.centerX();
        float cy = origin.top + view.lightBoxRect.centerY();
        drag(box, cx, cy, cx + 20, cy + 10, 6);
        print("area: box moved: " + view.lightBoxRect.toShortString());
        saveScreen("capture-area-box-moved.png");
        print("area: the user taps \"" + box.confirmButton.getText() + "\"");
        box.confirmButton.performClick();
        idle(300);
        print("area: tag \"" + ScreenRecordAreaManager.currentTag + "\", video area now "
                + ScreenRecordAreaManager.getVideoAreaRect().toShortString() + ", box window "
                + (box.isAttachedToWindow() ? "shown" : "gone"));
    }

    static void timestamp(ReaderWindowLayout panel) {
        print("timestamp: the user taps the panel's timestamp button at " + ScreenRecorderModel.getInstance().getRecordTimeMillis() + " ms");
        panel.findViewById(R.id.video_note_timestamp_enable).performClick();
        idleWork();
        print("timestamp: the note's page is told: " + lastNoteScript());
    }

    static void pen(Application app, ReaderWindowLayout panel) {
        AnnotationSelectionManager manager = Dependency.getProvider(AnnotationSelectionManager.class);
        print("pen: the user taps the panel's pen button");
        panel.findViewById(R.id.video_note_global_pen_normal).performClick();
        idleWork();
        idle(500);
        View drawing = manager == null ? null : (View) manager.overlay.getView();
        print("pen: drawing window " + describe(drawing) + ", colour menu " + (manager != null && manager.menuShowing)
                + ", picker " + describe(panel.getSyreNexLayout().penColorPick));
        if (drawing == null || !drawing.isAttachedToWindow()) {
            return;
        }
        Rect area = frame(drawing);
        stroke(drawing, area.left + 20, area.top + 30, area.right - 40, area.top + 70, 0);
        // A second finger draws nothing.
        stroke(drawing, area.left + 20, area.top + 90, area.right - 40, area.top + 110, 1);
        print("pen: strokes " + ((AnnotationView) drawing).strokes.size());
        saveScreen("capture-pen.png");
        PenColorPickView picker = manager.colorPickView;
        if (picker != null) {
            print("pen: the user picks blue");
            picker.blueContain.performClick();
            stroke(drawing, area.left + 30, area.bottom - 20, area.right - 20, area.top + 20, 0);
            print("pen: strokes " + ((AnnotationView) drawing).strokes.size());
            saveScreen("capture-pen-blue.png");
        }
        idle(2100);
        print("pen: 2 s after the last lift: strokes " + ((AnnotationView) drawing).strokes.size());
        saveScreen("capture-pen-cleared.png");
        print("pen: the user taps the lit pen button");
        panel.findViewById(R.id.video_note_global_pen_clicked).performClick();
        idleWork();
        idle(500);
        print("pen: drawing window " + describe(drawing) + ", colour menu " + manager.menuShowing);
    }

    public static void stroke(View view, float fromX, float fromY, float toX, float toY, int pointerId) {
        long down = android.os.SystemClock.uptimeMillis();
        Rect frame = frame(view);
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
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    // ---- touch and screen helpers ----

    /** Where the window of view sits on the screen. */
    public static Rect frame(View view) {
        View root = view.getRootView();
        Rect window = SurfaceControlEx.windowFrame(root, SurfaceControlEx.screenSize());
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        return new Rect(window.left + inWindow[0], window.top + inWindow[1],
                window.left + inWindow[0] + view.getWidth(), window.top + inWindow[1] + view.getHeight());
    }

    static Rect screenRect(View view) {
        return frame(view);
    }

    /** A finger drag on the window of root, in screen coordinates. */
    static void drag(View root, float fromX, float fromY, float toX, float toY, int steps) {
        long down = android.os.SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, fromX, fromY, down, down);
        for (int i = 1; i <= steps; i++) {
            idle(16);
            touch(root, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps, fromY + (toY - fromY) * i / steps,
                    down, down + i * 16L);
        }
        idle(16);
        touch(root, MotionEvent.ACTION_UP, toX, toY, down, down + (steps + 1) * 16L);
        idle(500);
    }

    static void touch(View root, int action, float rawX, float rawY, long down, long time) {
        Rect window = SurfaceControlEx.windowFrame(root, SurfaceControlEx.screenSize());
        MotionEvent event = MotionEvent.obtain(down, time, action, rawX, rawY, 0);
        event.offsetLocation(-window.left, -window.top);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    static Bitmap decode(File file) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    static List<String> list(File dir) {
        String[] names = dir.list();
        List<String> list = new ArrayList<>();
        if (names != null) {
            Collections.addAll(list, names);
        }
        return list;
    }

    /** Lets the main looper and the service's work thread run. */
    static void idleWork() {
        for (int i = 0; i < 3; i++) {
            idle(100);
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof android.os.HandlerThread && ((android.os.HandlerThread) thread).getLooper() != null
                        && thread.isAlive()) {
                    try {
                        shadowOf(((android.os.HandlerThread) thread).getLooper()).idle();
                    } catch (RuntimeException e) {
                        // A looper that quit meanwhile.
                    }
                }
            }
        }
        idle(300);
    }

    /** Lets the main looper and the capture thread run until the capture is done. */
    static void idleCapture() {
        for (int i = 0; i < 5; i++) {
            idle(100);
            CollectLifeCycleManager manager = CollectLifeCycleManager.instance;
            if (manager != null && manager.imageReaderHandler != null) {
                shadowOf(manager.imageReaderHandler.getLooper()).idle();
            }
        }
        idle(300);
    }

    /** The screen as the system's screen capture gives it, saved under target/. */
    static void saveScreen(String name) {
        Bitmap screen = SurfaceControlEx.screenshot(null, 0, 0, 0, 0, false, 0);
        if (screen == null) {
            print("  the screen shows protected content: no picture");
            return;
        }
        save(screen, name);
    }

    /**
     * The video app's player window: a frame of its video (a landscape with a caption).
     */
    static final class VideoFrameView extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        VideoFrameView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            paint.setShader(new LinearGradient(0, 0, 0, h, Color.rgb(120, 180, 240), Color.rgb(250, 200, 150),
                    Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(null);
            paint.setColor(Color.rgb(255, 220, 80));
            canvas.drawCircle(w * 0.78f, h * 0.28f, h * 0.12f, paint);
            Path hills = new Path();
            hills.moveTo(0, h * 0.7f);
            hills.quadTo(w * 0.25f, h * 0.45f, w * 0.5f, h * 0.68f);
            hills.quadTo(w * 0.75f, h * 0.5f, w, h * 0.66f);
            hills.lineTo(w, h);
            hills.lineTo(0, h);
            hills.close();
            paint.setColor(Color.rgb(60, 130, 70));
            canvas.drawPath(hills, paint);
            // The caption, across the middle of the frame.
            paint.setColor(Color.argb(190, 0, 0, 0));
            canvas.drawRect(0, h * 0.38f, w, h * 0.58f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(h * 0.12f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("Hello from the video", w / 2, h * 0.525f, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
