/*
 * The program's start on this machine. Android is not here: Robolectric hosts the app, and this
 * launcher does what Android and the calling apps would do. It creates the application from the
 * manifest, then starts the program's components the way other apps reach them, and prints what
 * it did and what each component shows.
 */
package com.hihonor.collect.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.HonorTipsProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectLauncher {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        print("application " + app.getClass().getName() + " created from the manifest; instance set: "
                + (HnCollectApplication.instance == app));

        // The tips screen is opened from outside the app, by its exported activity.
        Activity tips = Robolectric.buildActivity(HonorTipsProxyActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        print("HonorTipsProxyActivity started " + describe(started) + "; finished: " + tips.isFinishing());
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "nothing";
        }
        return intent.getAction() + " in " + intent.getPackage() + " with " + intent.getExtras();
    }

    private static void print(String line) {
        System.out.println("[start] " + line);
    }
}
