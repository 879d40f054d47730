/*
 * Tests the accessibility service alongside the main service. The first test starts the main
 * service, which lists this service in the secure enabled-services setting, then connects the
 * accessibility service by hand and feeds it window reports, checking the recording area it
 * records and that leaving a listed app clears the area and the OCR annotation. The second test
 * edits the colon-separated setting directly and checks that enabling and disabling touch only
 * this service's entry. Each test gets a fresh ServiceTestSupport, whose reset clears the
 * process-wide statics before the test and again in tearDown.
 */
package com.hihonor.collect.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.Collections;

import app.collect.Dependency;
import app.ocr.VideoOcrManager;
import app.screenrecord.ScreenRecordAreaManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoAccessibilityServiceTest {
    /**
     * The flattened component name, the form each entry takes in the colon-separated
     * ENABLED_ACCESSIBILITY_SERVICES setting.
     */
    private static final String ENTRY = "com.hihonor.collect/com.hihonor.collect.service.VideoAccessibilityService";

    private ServiceTestSupport support;

    @Before
    public void setUp() {
        // The constructor calls reset, so statics a previous test left behind are cleared before
        // this test runs.
        support = new ServiceTestSupport();
    }

    @After
    public void tearDown() {
        // Destroys every main service started through support, then resets the statics again.
        support.tearDown();
    }

    private String enabledServices() {
        return Settings.Secure.getString(support.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    }

    /**
     * The app's window comes to the front: the system's task list, the window the framework
     * reports (its root node sealed, as delivered), and the window-state event.
     */
    private void show(VideoAccessibilityService service, String packageName, Rect bounds) {
        // The task list must name the app before the event arrives, so the service sees the same
        // package on top as in the window report.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.taskId = 7;
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(support.app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ServiceTestSupport.reportWindow(service, packageName, null, bounds);
        // Work posted to the service's own handler thread runs first; the main looper is idled
        // afterwards so results posted back from that thread are applied.
        shadowOf(service.handlerThread.getLooper()).idle();
        ServiceTestSupport.idle(100);
    }

    @Test
    public void enabledByTheMainServiceItSetsTheVideoAppsAreaAndLosingItEndsOcr() {
        support.grantAll();
        // With the first-use guide marked as seen, the start goes straight on to the accessibility
        // setup.
        PreferenceManager.getDefaultSharedPreferences(support.app).edit().putBoolean("key_show_dialog_guide", true).commit();
        support.start();
        assertTrue(enabledServices().contains(ENTRY));

        // The system binds and connects the listed service.
        VideoAccessibilityService accessibility = Robolectric.setupService(VideoAccessibilityService.class);
        // setupService already runs onCreate, but the connect callback is driven by hand.
        accessibility.onServiceConnected();
        assertTrue(VideoAccessibilityService.connected);

        // VIDEO_APP is whitelisted and no connection answers view-id searches, so the area falls
        // back to the window bounds; the asserts expect the same 1080x1200 rectangle back.
        show(accessibility, ServiceTestSupport.VIDEO_APP, new Rect(0, 0, 1080, 1200));
        assertTrue(ScreenRecordAreaManager.videoAreaFound);
        assertEquals(ServiceTestSupport.VIDEO_APP, ScreenRecordAreaManager.currentPackage);
        assertEquals(new Rect(0, 0, 1080, 1200), ScreenRecordAreaManager.getRecordRect());

        // A window of no size gives no area.
        show(accessibility, ServiceTestSupport.VIDEO_APP, new Rect(0, 0, 0, 0));
        assertFalse(ScreenRecordAreaManager.videoAreaFound);
        show(accessibility, ServiceTestSupport.VIDEO_APP, new Rect(0, 0, 1080, 1200));
        assertTrue(ScreenRecordAreaManager.videoAreaFound);

        // OCR runs over the video; the user goes to an app off the list.
        VideoOcrManager ocr = Dependency.getProvider(VideoOcrManager.class);
        ocr.annotationShown = true;
        show(accessibility, "com.example.messenger", new Rect(0, 0, 1080, 2340));
        assertFalse(ScreenRecordAreaManager.videoAreaFound);
        assertFalse(ocr.annotationShown);
        // The accessibility service was built outside support, so its tearDown would not destroy
        // it.
        accessibility.onDestroy();
    }

    @Test
    public void enablingAndDisablingKeepTheOtherAccessibilityServices() {
        Settings.Secure.putString(support.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a.b/.Reader");
        VideoAccessibilityService.enableAccessibilityService(support.app);
        // A second enable leaves one ENTRY, appended after the existing entry with a single colon.
        VideoAccessibilityService.enableAccessibilityService(support.app);
        assertEquals("a.b/.Reader:" + ENTRY, enabledServices());
        VideoAccessibilityService.disableAccessibilityService(support.app);
        assertEquals("a.b/.Reader", enabledServices());

        Settings.Secure.putString(support.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                ENTRY + ":c.d/.Magnifier");
        // With ENTRY first, disabling also drops the colon that followed it, leaving
        // "c.d/.Magnifier".
        VideoAccessibilityService.disableAccessibilityService(support.app);
        assertEquals("c.d/.Magnifier", enabledServices());

        Settings.Secure.putString(support.app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "");
        // Starting from an empty string, enabling gives ENTRY with no leading colon, and disabling
        // gives back an empty string rather than null.
        VideoAccessibilityService.enableAccessibilityService(support.app);
        assertEquals(ENTRY, enabledServices());
        VideoAccessibilityService.disableAccessibilityService(support.app);
        assertEquals("", enabledServices());
    }
}
