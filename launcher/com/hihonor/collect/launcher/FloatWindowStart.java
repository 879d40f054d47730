/*
 * The float ball and panel jobs from the start. Android is not here: this step does what the
 * user, the calling apps and the system would do with the float window that VideoNoteMainService
 * opens (taps and drags delivered to the windows, the keyboard, a rotation, a language change,
 * the service stopped and destroyed), and prints what the windows do, saving the screens they
 * show as target/floatwindow-*.png.
 */
package com.hihonor.collect.launcher;

import static com.hihonor.collect.launcher.RecordingStart.idle;
import static com.hihonor.collect.launcher.RecordingStart.print;
import static com.hihonor.collect.launcher.RecordingStart.save;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.collect.R;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;
import com.hihonor.collectcenter.videoexcerpt.VideoExcerptProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.device.NotesUtils;
import app.floatwindow.FloatWindowOverlay;
import floatball2.FloatWindowManager;
import ui.floatball.FloatBallStateMachine;

public final class FloatWindowStart {
    private static final String[] STATES = {"", "ball", "tucked ball", "panel", "closed"};

    private FloatWindowStart() {
    }

    /**
     * Runs after VideoNoteMainService has started. It ends with the float window closed and the
     * service destroyed, as Android destroys a service that stopped itself.
     */
    public static void run(Application app, VideoNoteMainService service) {
        passGuide();
        if (FloatWindowManager.panelController == null || !window().isAttachedToWindow()) {
            print("float window: not open, nothing to do");
            return;
        }
        // The window the start opened.
        print("float window open: " + describe() + "; delete target window " + describeDelete()
                + "; open animations played: " + count("onViewAnimationEnd animationType = 1"));
        // With no video playing in front, the service's lifecycle has turned the panel into the
        // ball already.
        openPanel();
        save(window(), "floatwindow-panel.png");
        screenShot(app, "floatwindow-screen-open.png");

        ballAndPanel();
        dragAndTuck(app);
        keyboard(app, service);
        rotation(app, service);

        installCollectCenter(app);
        // The collect center hands its stored note to the running service while the ball shows.
        sendNote(app, service, "note-1", "<p>Lecture 3: the Krebs cycle</p>");
        rebuild(app, service);
        saveDialog(app, service);

        // A second session: the drag to delete.
        ServiceController<VideoNoteMainService> second = startSession(app);
        dragToDelete(app, second.get());
    }

    // ---- ball and panel ----

    private static void ballAndPanel() {
        print("the user taps the panel's close button");
        tap(view(R.id.iv_panel_close));
        idle(1000);
        print("  now " + describe());
        save(window(), "floatwindow-ball.png");

        print("the user taps the ball twice, 100 ms apart (inside the 200 ms debounce)");
        int clicksBefore = count("onBallClicked");
        tap(ballView());
        idle(100);
        tap(ballView());
        idle(1000);
        print("  ball clicks handled: " + (count("onBallClicked") - clicksBefore) + "; now " + describe());

        print("the user drags the panel by its bar over the left edge of the screen and lets go");
        View bar = view(R.id.tool_bar_layout);
        int[] at = centreOnScreen(bar);
        drag(at[0], at[1], -windowParams().width / 2f, at[1], 10);
        idle(1000);
        print("  now " + describe());
    }

    // ---- drag, fling, tuck ----

    private static void dragAndTuck(Application app) {
        int[] screen = screen(app);
        print("the user drags the ball to the middle of the screen, a little left, and lets go");
        int[] ball = centreOnScreen(ballView());
        drag(ball[0], ball[1], screen[0] * 0.4f, screen[1] * 0.4f, 12);
        idle(1000);
        print("  the ball flung to the nearest edge: " + describe() + "; kept position "
                + FloatBallStateMachine.getInstance().ballRect);
        screenShot(app, "floatwindow-ball-edge.png");

        print("5 s pass without a touch");
        idle(5300);
        print("  " + describe());
        screenShot(app, "floatwindow-ball-tucked.png");

        print("the user taps the tucked ball");
        tap(ballView());
        idle(1000);
        print("  " + describe() + "; kept position " + FloatBallStateMachine.getInstance().ballRect);
        tap(view(R.id.iv_panel_close));
        idle(1000);
        print("  closed again: " + describe());

        print("the user drags the ball to the bottom left corner, beside the delete target, and lets go");
        ball = centreOnScreen(ballView());
        drag(ball[0], ball[1], screen[0] * 0.08f, screen[1] - 10, 12);
        idle(1000);
        print("  not deleted: " + describe() + "; delete target " + describeDelete());
    }

    // ---- the keyboard ----

    private static void keyboard(Application app, VideoNoteMainService service) {
        openPanel();
        print("the user types in the note; the keyboard shows");
        WindowManager.LayoutParams params = windowParams();
        int before = params.y;
        int keyboard = screen(app)[1] * 2 / 5;
        InputMethodManager imm = app.getSystemService(InputMethodManager.class);
        View editor = FloatWindowManager.panelController.notePlayer.webView;
        imm.showSoftInput(editor, 0);
        InputMethodManagerEx.setInputMethodWindowVisibleHeight(keyboard);
        relayout();
        int keyboardTop = screen(app)[1] - keyboard - navigationBar(app);
        print("  keyboard " + keyboard + " px: the panel moved from y " + before + " to " + describe() + "; "
                + (windowParams().y + windowParams().height <= keyboardTop ? "above the keyboard"
                : "the screen is too short for the panel's minimum height above the keyboard"));
        screenShot(app, "floatwindow-panel-keyboard.png");
        print("the keyboard hides");
        imm.hideSoftInputFromWindow(editor.getWindowToken(), 0);
        InputMethodManagerEx.setInputMethodWindowVisibleHeight(0);
        relayout();
        print("  the panel is back: " + describe());
    }

    // ---- rotation and rebuild ----

    private static void rotation(Application app, VideoNoteMainService service) {
        tap(view(R.id.iv_panel_close));
        idle(1000);
        print("the device turns to landscape");
        changeConfiguration(app, "+land", service);
        print("  " + describe() + " on " + screen(app)[0] + "x" + screen(app)[1] + "; delete target "
                + describeDelete());
        screenShot(app, "floatwindow-ball-landscape.png");
        print("the device turns back to portrait");
        changeConfiguration(app, "+port", service);
        print("  " + describe() + " on " + screen(app)[0] + "x" + screen(app)[1] + "; delete target "
                + describeDelete());
    }

    /**
     * A language change rebuilds the window around the same note.
     */
    private static void rebuild(Application app, VideoNoteMainService service) {
        FloatWindowOverlay.NoteInfo before = FloatWindowManager.panelController.getNoteInfo();
        View old = window();
        print("the user switches the system language to French");
        changeConfiguration(app, "+fr-rFR", service);
        FloatWindowOverlay.NoteInfo after = FloatWindowManager.panelController.getNoteInfo();
        print("  window rebuilt: " + (window() != old) + ", old window attached: " + old.isAttachedToWindow()
                + "; " + describe());
        print("  note before: " + before.uuid + " " + before.textInfo.text + "; after: " + after.uuid + " "
                + after.textInfo.text);
        changeConfiguration(app, "+en-rUS", service);
    }

    // ---- the save dialog ----

    private static void saveDialog(Application app, VideoNoteMainService service) {
        openPanel();
        print("the user taps the panel's delete button");
        tap(view(R.id.iv_float_panel_delete));
        idle(500);
        AlertDialog dialog = latestDialog();
        print("  save dialog: " + describe(dialog));
        if (dialog == null) {
            return;
        }
        save(dialog.getWindow().getDecorView(), "floatwindow-save-dialog.png");
        screenShot(app, "floatwindow-screen-save-dialog.png");
        print("the user taps " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        idle(500);
        print("  dialog showing: " + dialog.isShowing() + "; the collect center holds note-1: "
                + collectCenterNote(app, "note-1") + "; service stop asked: " + stopAsked(app));
        destroy(service);
    }

    // ---- drag to delete ----

    private static void dragToDelete(Application app, VideoNoteMainService service) {
        if (FloatBallStateMachine.getInstance().state == 3) {
            tap(view(R.id.iv_panel_close));
            idle(1000);
        }
        sendNote(app, service, "note-2", "<p>Chapter 4: enzymes</p>");
        int[] screen = screen(app);
        print("the user drags the ball onto the delete target at the bottom of the screen and lets go");
        int[] ball = centreOnScreen(ballView());
        int deleteWidth = app.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
        dragInto(ball[0], ball[1], screen[0] / 2f, screen[1] - deleteWidth * 3 / 2f);
        idle(1500);
        print("  ball window shown: " + window().isShown() + "; service stop asked: " + stopAsked(app));
        destroy(service);
        AlertDialog dialog = latestDialog();
        print("  save dialog: " + describe(dialog));
        if (dialog != null) {
            save(dialog.getWindow().getDecorView(), "floatwindow-delete-dialog.png");
            screenShot(app, "floatwindow-screen-delete-dialog.png");
            print("the user taps " + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
            tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            idle(500);
            print("  dialog showing: " + dialog.isShowing() + "; the collect center holds note-2: "
                    + collectCenterNote(app, "note-2"));
        }
    }

    private static void openPanel() {
        if (FloatBallStateMachine.getInstance().state != 3) {
            print("the user taps the ball");
            tap(ballView());
            idle(1000);
            print("  " + describe());
        }
    }

    // ---- the calling app and the system ----

    /**
     * The collect center starts the running service again with one of its notes.
     */
    private static void sendNote(Application app, VideoNoteMainService service, String uuid, String text) {
        Intent start = startIntent(app);
        start.putExtra("note_data_uuid", uuid);
        start.putExtra("note_data_text", text);
        print("the collect center sends its stored note " + uuid + " to the running service");
        service.onStartCommand(start, 0, 2);
        idle(1000);
        FloatWindowOverlay.NoteInfo note = FloatWindowManager.panelController.getNoteInfo();
        print("  the window's note: " + note.uuid + " " + note.textInfo.text + "; " + describe());
    }

    /**
     * The collect center app, where notes are saved, is installed (unless an earlier step did).
     */
    private static void installCollectCenter(Application app) {
        ContentProviderClient client = app.getContentResolver()
                .acquireContentProviderClient(VideoExcerptProvider.AUTHORITY);
        if (client != null) {
            client.close();
            return;
        }
        Robolectric.setupContentProvider(VideoExcerptProvider.class, VideoExcerptProvider.AUTHORITY);
        print("the collect center is installed");
    }

    private static String collectCenterNote(Context context, String uuid) {
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://" + VideoExcerptProvider.AUTHORITY), null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (uuid.equals(cursor.getString(0))) {
                    return cursor.getString(1);
                }
            }
        }
        return "nothing";
    }

    private static ServiceController<VideoNoteMainService> startSession(Application app) {
        File stale = new File(NotesUtils.getOrCreateVideoNoteDir(app), "left-from-last-note.jpg");
        try {
            print("a file is left in the video-note folder: " + stale.createNewFile());
        } catch (IOException e) {
            print("could not leave a file in the video-note folder: " + e);
        }
        print("the collect center starts the service again");
        ServiceController<VideoNoteMainService> controller = Robolectric.buildService(VideoNoteMainService.class,
                startIntent(app)).create().startCommand(0, 1);
        idle(1000);
        passGuide();
        print("  " + describe() + "; the folder's file " + (stale.exists() ? "kept" : "deleted"));
        return controller;
    }

    private static Intent startIntent(Context context) {
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent start = new Intent().setComponent(new ComponentName(context, VideoNoteMainService.class));
        start.putExtra("collect_data", data);
        return start;
    }

    /**
     * Whether the app asked the system to stop VideoNoteMainService since the last look.
     */
    private static boolean stopAsked(Application app) {
        boolean asked = false;
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            asked |= stopped.getComponent() != null
                    && VideoNoteMainService.class.getName().equals(stopped.getComponent().getClassName());
        }
        return asked;
    }

    /**
     * Android destroys a service that was asked to stop.
     */
    private static void destroy(VideoNoteMainService service) {
        service.onDestroy();
        idle(1000);
        print("  the service is destroyed; windows left: " + windows(service));
    }

    /**
     * The first-use guide, when it is still up: the user taps its positive button until it closes.
     */
    private static void passGuide() {
        for (int i = 0; i < 3; i++) {
            Dialog guide = ShadowDialog.getLatestDialog();
            if (!(guide instanceof AlertDialog) || !guide.isShowing()) {
                return;
            }
            AlertDialog dialog = (AlertDialog) guide;
            print("the first-use guide is up: the user taps " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1000);
        }
    }

    private static void changeConfiguration(Application app, String qualifiers, VideoNoteMainService service) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Configuration configuration = app.getResources().getConfiguration();
        if (service != null) {
            service.onConfigurationChanged(configuration);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        idle(1000);
    }

    // ---- the user's touches ----

    private static void tap(View target) {
        int[] at = centreOnScreen(target);
        View root = target.getRootView();
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, at[0], at[1], down, down);
        idle(50);
        touch(root, MotionEvent.ACTION_UP, at[0], at[1], down, down + 50);
    }

    private static void drag(float fromX, float fromY, float toX, float toY, int steps) {
        View root = window();
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, fromX, fromY, down, down);
        idle(16);
        for (int i = 1; i <= steps; i++) {
            touch(root, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps,
                    fromY + (toY - fromY) * i / steps, down, SystemClock.uptimeMillis());
            idle(16);
        }
        touch(root, MotionEvent.ACTION_UP, toX, toY, down, SystemClock.uptimeMillis());
    }

    private static void dragInto(float fromX, float fromY, float toX, float toY) {
        View root = window();
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, fromX, fromY, down, down);
        idle(16);
        int steps = 12;
        for (int i = 1; i <= steps; i++) {
            touch(root, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / steps,
                    fromY + (toY - fromY) * i / steps, down, SystemClock.uptimeMillis());
            idle(16);
        }
        idle(400);
        print("  over the target: delete target " + describeDelete());
        View deleteView = FloatWindowManager.panelController.deleteView;
        save(deleteView, "floatwindow-delete-target.png");
        screenShot(root.getContext(), "floatwindow-screen-delete-target.png");
        touch(root, MotionEvent.ACTION_UP, toX, toY, down, SystemClock.uptimeMillis());
    }

    /**
     * Delivers one event to a window's root as the system does: raw coordinates on the screen,
     * local ones in the window.
     */
    private static void touch(View root, int action, float rawX, float rawY, long down, long time) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        MotionEvent event = MotionEvent.obtain(down, time, action, rawX, rawY, 0);
        event.offsetLocation(-params.x, -params.y);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int[] centreOnScreen(View view) {
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
        return new int[] {params.x + inWindow[0] + view.getWidth() / 2, params.y + inWindow[1] + view.getHeight() / 2};
    }

    private static void relayout() {
        window().requestLayout();
        idle(1000);
    }

    // ---- what the screen shows ----

    private static ReaderWindowLayout window() {
        return FloatWindowManager.panelController.windowLayout;
    }

    private static WindowManager.LayoutParams windowParams() {
        return (WindowManager.LayoutParams) window().getLayoutParams();
    }

    private static View ballView() {
        return window().getFloatBallView();
    }

    private static View view(int id) {
        return window().findViewById(id);
    }

    private static String describe() {
        WindowManager.LayoutParams params = windowParams();
        int state = FloatBallStateMachine.getInstance().state;
        return (state > 0 && state < STATES.length ? STATES[state] : "state " + state) + " window at "
                + params.x + "," + params.y + " " + params.width + "x" + params.height
                + (window().isShown() ? "" : " (hidden)");
    }

    private static String describe(AlertDialog dialog) {
        if (dialog == null) {
            return "none";
        }
        View message = dialog.findViewById(android.R.id.message);
        return "\"" + (message instanceof android.widget.TextView ? ((android.widget.TextView) message).getText() : "")
                + "\" [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "] ["
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]";
    }

    private static String describeDelete() {
        View delete = FloatWindowManager.panelController.deleteView;
        WindowManager.LayoutParams params = FloatWindowManager.panelController.deleteParams;
        if (delete == null || params == null) {
            return "none";
        }
        return "at " + params.x + "," + params.y + " " + params.width + "x" + params.height
                + (delete.getVisibility() == View.VISIBLE ? " shown" : " hidden");
    }

    private static int navigationBar(Context context) {
        return app.display.ScreenUtils.getNavigationBarHeight(context);
    }

    private static int[] screen(Context context) {
        return new int[] {app.collect.ScreenUtils.getScreenWidth(context), app.collect.ScreenUtils.getScreenHeight(context)};
    }

    private static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static int count(String message) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(message)) {
                n++;
            }
        }
        return n;
    }

    private static List<String> windows(Context context) {
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        List<String> shown = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            shown.add(((WindowManager.LayoutParams) view.getLayoutParams()).getTitle() + " ("
                    + view.getClass().getSimpleName() + ")");
        }
        return shown;
    }

    /**
     * The screen as the user sees it: the windows shown, each at its place, over the app behind
     * (a plain grey), with the keyboard's area when one shows.
     */
    private static void screenShot(Context context, String name) {
        int[] size = screen(context);
        Bitmap bitmap = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFD5DBE1);
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
                continue;
            }
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            int x = params.x;
            int y = params.y;
            // A dialog is centred; the float windows are placed from the top left.
            if ((params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                x += (size[0] - view.getWidth()) / 2;
            }
            if ((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                y += (size[1] - view.getHeight()) / 2;
            }
            int saved = canvas.save();
            canvas.translate(x, y);
            if (view.getAlpha() < 1f) {
                canvas.saveLayerAlpha(0, 0, view.getWidth(), view.getHeight(), (int) (view.getAlpha() * 255));
            }
            view.draw(canvas);
            canvas.restoreToCount(saved);
        }
        int keyboard = InputMethodManagerEx.getInputMethodWindowVisibleHeight(null);
        if (keyboard > 0) {
            Paint paint = new Paint();
            paint.setColor(0xFF3C4043);
            canvas.drawRect(0, size[1] - keyboard, size[0], size[1], paint);
        }
        save(bitmap, name);
    }
}
