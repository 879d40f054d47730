/*
 * The program's start on this machine. Android is not here: Robolectric hosts the app, and this
 * launcher does what Android and the calling apps would do. It creates the application from the
 * manifest, then starts the program's components the way other apps reach them, and prints what
 * it did and each window shown, saving each as a PNG under target/. The jobs run in the tests.
 */
package com.hihonor.collect.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.HonorTipsProxyActivity;
import com.hihonor.collect.service.VideoNoteMainService;
import com.hihonor.notes.offlinecollect.sensor.CollectionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import magictext.PluginHandle;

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

        // The other apps and the device parts the service looks for at its start, as a device has
        // them: the note app's collection service (no list configured yet; no collect center), the
        // lens app (a system app) with text recognition on, and free storage.
        ComponentName notepad = new ComponentName("com.hihonor.notepad",
                "com.hihonor.notes.offlinecollect.sensor.CollectionService");
        CollectionService collection = Robolectric.buildService(CollectionService.class).create().get();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(notepad);
        Intent bind = new Intent().setComponent(notepad);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, notepad, collection.onBind(bind));
        shadowOf(app.getPackageManager()).addPackage(PluginHandle.LENS_PACKAGE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PluginHandle.LENS_PACKAGE)
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        ShadowSystemProperties.override("msc.honorlens.magictext_capability", "true");
        ShadowSystemProperties.override("ro.product.locale.language", "en");
        File files = app.getFilesDir();
        ShadowStatFs.registerStats(files, 2_000_000, 1_000_000, 1_000_000);
        ShadowStatFs.registerStats(new File(files, "videonote"), 2_000_000, 1_000_000, 1_000_000);
        print("device: no collect center; the note app's collection service has an empty list; the lens app "
                + PluginHandle.LENS_PACKAGE + " is installed, text recognition on, language en; storage free");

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

    private static void save(View view, String name) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            print("  " + name + ": nothing to draw");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            print("  saved " + file);
        } catch (IOException e) {
            print("  could not save " + file + ": " + e);
        }
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
