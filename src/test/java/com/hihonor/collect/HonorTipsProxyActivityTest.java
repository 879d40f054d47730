/*
 * Runs HonorTipsProxyActivity against different installed packages and reads the one intent it
 * starts. install() adds a package to Robolectric's package manager with a chosen enabled flag;
 * runProxy() builds the activity through setup(), checks that it finished itself and returns the
 * next started activity. An enabled tips package is sent the feature intent; otherwise the
 * suggestion package's jump action is used.
 */
package com.hihonor.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HonorTipsProxyActivityTest {
    /**
     * Only the name and the enabled flag are filled in, which is all the tests vary.
     */
    private static void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static Intent runProxy() {
        Activity activity = Robolectric.buildActivity(HonorTipsProxyActivity.class).setup().get();
        // The proxy finishes within its own create-to-resume pass, so a test reads the intent with
        // no further steps.
        assertTrue(activity.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void installedTipsAppGetsTheFeatureIntent() {
        install("com.hihonor.tips", true);
        Intent intent = runProxy();
        assertEquals("com.hihonor.android.tips.ACTION_FEATURE_ID", intent.getAction());
        assertEquals("com.hihonor.tips", intent.getPackage());
        assertEquals("com.hihonor.collect", intent.getStringExtra("caller"));
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals("SF-10044681_f107", intent.getStringExtra("featureId"));
    }

    @Test
    public void withoutTipsTheNewerTipsPackageIsAsked() {
        // Only the second package is present, and the intent is addressed to it.
        install("com.hihonor.tipsove", true);
        assertEquals("com.hihonor.tipsove", runProxy().getPackage());
    }

    @Test
    public void missingOrDisabledTipsAppGoesToSuggestion() {
        // With nothing installed the suggestion jump is used; its extra key is featureID, spelled
        // differently from the featureId of the tips intent.
        Intent intent = runProxy();
        assertEquals("com.hihonor.tips.JUMP_TO_TIPS", intent.getAction());
        assertEquals("com.hihonor.suggestion", intent.getPackage());
        assertEquals("SF-10044681_f107", intent.getStringExtra("featureID"));

        // A disabled tips package is treated like a missing one.
        install("com.hihonor.tips", false);
        assertEquals("com.hihonor.tips.JUMP_TO_TIPS", runProxy().getAction());
    }
}
