/*
 * The program's start on this machine. Android is not here: Robolectric hosts the app, and this
 * launcher does what Android and the calling apps would do. It creates the application from the
 * manifest, then starts the program's components the way other apps reach them, and prints what
 * it did and each window shown, saving each as a PNG under target/.
 */
package com.hihonor.collect.launcher;

import static com.hihonor.collect.launcher.RecordingStart.print;
import static com.hihonor.collect.launcher.RecordingStart.save;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.HonorTipsProxyActivity;
import com.hihonor.collect.service.VideoNoteMainService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class CollectLauncher {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        print("application " + app.getClass().getName() + " created from the manifest; instance set: "
                + (HnCollectApplication.instance == app));

        // The tips screen is opened from outside the app, by its exported activity.
        ActivityController<HonorTipsProxyActivity> tips = Robolectric.buildActivity(HonorTipsProxyActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedActivity();
        print("HonorTipsProxyActivity started " + describe(started) + "; finished: " + tips.get().isFinishing());
        // The system destroys a finished activity, and its window goes.
        tips.pause().stop().destroy();

        // The system grants what the app holds as a system app: notifications and the overlay.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);

        // The other apps and the device parts the jobs need, as a device has them.
        ServiceStart.beforeStart(app);
        CaptureStart.device(app);

        // A calling app starts the main service by explicit component with its collect_data bundle.
        Bundle data = new Bundle();
        data.putInt("video_note_start_type", 1);
        data.putLong("video_note_start_time", System.currentTimeMillis());
        Intent start = new Intent().setComponent(new ComponentName("com.hihonor.collect",
                "com.hihonor.collect.service.VideoNoteMainService"));
        start.putExtra("collect_data", data);
        VideoNoteMainService service = Robolectric.buildService(VideoNoteMainService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print("VideoNoteMainService started; foreground notification: "
                + (shadowOf(service).getLastForegroundNotification() != null));
        printWindows(app);

        // Then what the user, the system and the other apps do: each part's jobs in turn.
        ServiceStart.run(app, service);
        RecordingStart.run(app, service);
        CaptureStart.run(app, service);
        VoiceStart.run(app, service);
        FloatWindowStart.run(app, service);
        NoteEditorStart.run(app, service);

        // A calling app starts the service again for a new note: its quit actions, idle stop and refusals.
        VideoNoteMainService again = Robolectric.buildService(VideoNoteMainService.class, start)
                .create().startCommand(0, 2).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ServiceStart.end(app, again);
    }

    private static void printWindows(Application app) {
        WindowManager windowManager = app.getSystemService(WindowManager.class);
        int index = 0;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            print("window " + index + ": " + view.getClass().getName() + " type " + params.type + " "
                    + view.getWidth() + "x" + view.getHeight() + (view.isShown() ? " shown" : " hidden"));
            save(view, "window-" + index++ + ".png");
        }
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "nothing";
        }
        return intent.getAction() + " in " + intent.getPackage() + " with " + intent.getExtras();
    }
}
