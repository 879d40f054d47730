/*
 * Helpers shared by the float window tests. startService clears static state, grants notification
 * and overlay permission, puts a white-listed video app on top and starts VideoNoteMainService.
 * Later calls read the resulting window through FloatWindowManager.panelController. touch() sends
 * raw screen coordinates and shifts only the local ones by the window's LayoutParams position.
 * tap, drag and Finger all start from centre(), which gives screen coordinates in the same way.
 * idle is called between steps so that posted work and animations can advance.
 */
package floatball2;

import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import animation.scheduler.AnimationScheduler;
import app.panel.anim.PanelAnimationQueueManager;
import app.panel.anim.SyreNexAnimExecutor;
import app.screenrecord.WhiteListManager;
import config.FloatBallConfig;
import ui.floatball.FloatBallStateMachine;

/**
 * Starts VideoNoteMainService as a calling app does, with the permissions the system grants and
 * the first-use guide not due, and plays the user's touches on the float window: raw coordinates
 * on the screen, local ones in the window, delivered to the window's root.
 */
public final class FloatWindowTestSupport {
    private FloatWindowTestSupport() {
    }

    /**
     * The float window's static state outlives a test in this JVM; a process starts without it.
     */
    public static void resetWindow() {
        // Drops the singletons and clears the queue and both delete flags; startService calls this
        // first, so each start begins from the same state.
        FloatBallStateMachine.sInstance = null;
        AnimationScheduler.reset();
        PanelAnimationQueueManager.getInstance().queue.clear();
        SyreNexAnimExecutor.instance = null;
        FloatBallConfig.inDeleteArea = false;
        FloatBallConfig.taskDeleteFlag = false;
    }

    public static ServiceController<VideoNoteMainService> startService() {
        resetWindow();
        // Cleared so the new service can't see an intent left by an earlier test.
        VideoNoteMainService.lastIntent = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        // The user asked not to be shown the guide again.
        Settings.System.putInt(app.getContentResolver(), "do_not_prompt", 1);
        // Runs before the service is built, so the top task is already in place when the service
        // starts.
        playVideo(app);
        ServiceController<VideoNoteMainService> controller =
                Robolectric.buildService(VideoNoteMainService.class, startIntent()).create().startCommand(0, 1);
        idle(1000);
        return controller;
    }

    /**
     * A video app of the bundled white list plays in front, as when it starts the service: the
     * system reports its activity as the top task.
     */
    private static void playVideo(Application app) {
        WhiteListManager.JsonWhiteListConfig config;
        try (InputStreamReader reader = new InputStreamReader(app.getAssets().open("white_list.json"),
                StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, WhiteListManager.JsonWhiteListConfig.class);
        } catch (IOException e) {
            // An unreadable asset or an incomplete config leaves no task set, so the service
            // starts with no video app in front.
            return;
        }
        if (config == null || config.collectList == null || config.videoWhiteList == null) {
            return;
        }
        for (Map.Entry<String, Integer> page : config.collectList.entrySet()) {
            // collectList keys are split at '#' into a package and an activity class, for example
            // "pkg#pkg.Player" gives "pkg" and "pkg.Player".
            String[] parts = page.getKey().split("#");
            Integer kind = page.getValue();
            // Only an entry whose value is 2 or 100 and whose package is also in videoWhiteList is
            // used. The first match in the map's iteration order wins.
            if (parts.length == 2 && kind != null && (kind == 2 || kind == 100)
                    && config.videoWhiteList.containsKey(parts[0])) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.taskId = 7;
                task.topActivity = new ComponentName(parts[0], parts[1]);
                task.baseActivity = task.topActivity;
                // Reports a single running task, with this activity both on top and at the base.
                shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
                return;
            }
        }
    }

    public static Intent startIntent() {
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent start = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(),
                VideoNoteMainService.class));
        // The extras go inside one Bundle under "collect_data", with the start time taken from the
        // wall clock.
        start.putExtra("collect_data", data);
        return start;
    }

    /**
     * The collect center starts the running service again with one of its stored notes.
     */
    public static void sendNote(VideoNoteMainService service, String uuid, String text) {
        Intent start = startIntent();
        start.putExtra("note_data_uuid", uuid);
        start.putExtra("note_data_text", text);
        // Delivered straight to the running service with startId 2, and then idled so the window
        // can react.
        service.onStartCommand(start, 0, 2);
        idle(1000);
    }

    /**
     * Whether the app asked the system to stop VideoNoteMainService since the last call.
     */
    public static boolean serviceStopAsked() {
        boolean asked = false;
        Intent stopped;
        // Drains the shadow's queue of stop requests, so each call sees only the requests made
        // since the last one. Stops of other services are consumed too, but only a request naming
        // VideoNoteMainService sets the result.
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            asked |= stopped.getComponent() != null
                    && VideoNoteMainService.class.getName().equals(stopped.getComponent().getClassName());
        }
        return asked;
    }

    public static ReaderWindowLayout window() {
        // Every accessor below reads the window from this static field, so after a rebuild they
        // return the new window.
        return FloatWindowManager.panelController.windowLayout;
    }

    public static WindowManager.LayoutParams params() {
        return (WindowManager.LayoutParams) window().getLayoutParams();
    }

    public static View ball() {
        return window().getFloatBallView();
    }

    public static int state() {
        return FloatBallStateMachine.getInstance().state;
    }

    public static List<String> windowTitles() {
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        List<String> titles = new ArrayList<>();
        // Collects the title of every view the shadow window manager holds. A title can appear
        // more than once, as the panel and tool bar windows share one.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            titles.add(String.valueOf(((WindowManager.LayoutParams) view.getLayoutParams()).getTitle()));
        }
        return titles;
    }

    public static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is an AlertDialog that is showing;
        // otherwise this returns null.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    public static void tap(View target) {
        int[] at = centre(target);
        View root = target.getRootView();
        long down = SystemClock.uptimeMillis();
        touch(root, MotionEvent.ACTION_DOWN, at[0], at[1], down);
        // The idle between down and up lets anything posted on the down run before the release.
        idle(50);
        // Reuses the down time so both events form one gesture.
        touch(root, MotionEvent.ACTION_UP, at[0], at[1], down);
    }

    /**
     * Presses the target, moves in steps to (toX, toY) on the screen, and lifts the finger there.
     */
    public static void drag(View target, float toX, float toY) {
        Finger finger = new Finger(target);
        finger.moveTo(toX, toY);
        finger.lift();
    }

    /**
     * A finger on the screen: pressed on a view, moved in steps, lifted.
     */
    public static final class Finger {
        private final View root;
        /**
         * Down time shared by every event of this gesture.
         */
        private final long down;
        /**
         * Last position sent, in screen coordinates; moveTo starts from here and lift releases
         * here.
         */
        private float x;
        private float y;

        public Finger(View target) {
            int[] at = centre(target);
            root = target.getRootView();
            down = SystemClock.uptimeMillis();
            x = at[0];
            y = at[1];
            touch(root, MotionEvent.ACTION_DOWN, x, y, down);
            // A 16 ms idle, about one frame at 60 Hz, follows the press and each move.
            idle(16);
        }

        public void moveTo(float toX, float toY) {
            // Twelve equal steps; for example, from y 400 to 700 each step adds 25.
            int steps = 12;
            float fromX = x;
            float fromY = y;
            for (int i = 1; i <= steps; i++) {
                // Each point is computed from the start, not from the last step, so error doesn't
                // build up along the path.
                x = fromX + (toX - fromX) * i / steps;
                y = fromY + (toY - fromY) * i / steps;
                touch(root, MotionEvent.ACTION_MOVE, x, y, down);
                idle(16);
            }
        }

        public void lift() {
            touch(root, MotionEvent.ACTION_UP, x, y, down);
        }
    }

    public static int[] centre(View view) {
        int[] inWindow = new int[2];
        // The position inside the window plus the window's own x and y gives the view's centre on
        // the screen. For example, a window at (300, 500) with a 40-px view at (10, 20) gives
        // (330, 540).
        view.getLocationInWindow(inWindow);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
        return new int[] {params.x + inWindow[0] + view.getWidth() / 2, params.y + inWindow[1] + view.getHeight() / 2};
    }

    private static void touch(View root, int action, float rawX, float rawY, long down) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
        // Raw coordinates stay at their screen values; only the local x and y are moved back by
        // the window's position, so the root receives points inside the window.
        event.offsetLocation(-params.x, -params.y);
        root.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch, so no view may keep it.
        event.recycle();
    }
}
