/*
 * Drives PermissionActivity through its request paths and watches what it starts, stops and
 * broadcasts. Each test gets a fresh ServiceTestSupport; some start the main service so that it
 * launches the activity with the intent it builds, then feed that intent to open(). Results are
 * delivered by calling onRequestPermissionsResult or receiveResult directly, and outcomes are read
 * from Robolectric's queues of started activities, started and stopped services, and from shown
 * dialogs. Request code 10 belongs to the notification permission and 2 to the microphone.
 */
package com.hihonor.collect.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hihonor.collect.service.ServiceTestSupport;
import com.hihonor.collect.service.VideoNoteMainService;

import java.util.ArrayList;
import java.util.List;

import app.collect.CollectUtils;
import app.collect.RecordSettings;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionActivityTest {
    private ServiceTestSupport support;

    @Before
    public void setUp() {
        support = new ServiceTestSupport();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    /**
     * setup() runs create, start and resume, so by return anything the activity does on coming to
     * the front has happened, and tests read requests and dialogs at once.
     */
    private PermissionActivity open(Intent intent) {
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void withoutNotificationsTheServiceAsksAndIsStartedOnceGranted() {
        // Overlays are allowed but notifications are not granted, so the notification permission
        // is the only one missing.
        ShadowSettings.setCanDrawOverlays(true);
        support.start();
        Intent ask = shadowOf(support.app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // INTENT_SOURCE 1 is the value the service puts on this intent; the second test builds the
        // same intent by hand.
        assertEquals(1, ask.getIntExtra("INTENT_SOURCE", 0));
        // Clears the services started so far, so the next started service read below is the one
        // the activity sends.
        shadowOf(support.app).clearStartedServices();

        PermissionActivity activity = open(ask);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
        // The shadow grant comes before the result, so the permission state and the result array
        // agree.
        shadowOf(support.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(10, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent start = shadowOf(support.app).getNextStartedService();
        assertEquals(VideoNoteMainService.class.getName(), start.getComponent().getClassName());
        Bundle data = start.getBundleExtra("collect_data");
        // The service is started again with the foreground action in its collect_data bundle.
        assertEquals(VideoNoteMainService.BUNDLE_ACTION_FOREGROUND, data.getInt(VideoNoteMainService.BUNDLE_ACTION));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedNotificationsLeadToTheirSettingsAndStopTheServiceIfStillDenied() {
        // Built by hand: the service is not started in this test, so nothing else would open the
        // activity.
        Intent ask = new Intent(support.app, PermissionActivity.class).putExtra("INTENT_SOURCE", 1);
        PermissionActivity activity = open(ask);
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denial sends the user to this app's notification settings and waits for a result under
        // the same code 10.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.getAction());
        assertEquals(10, settings.requestCode);

        // An interrupted request gives no results: it counts as a denial too.
        activity.onRequestPermissionsResult(10, new String[0], new int[0]);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // Back from the settings, still denied.
        shadowOf(activity).receiveResult(settings.intent, 0, null);
        // No service was started in this test, so the stop intent alone shows that the activity
        // asked the service to end.
        Intent stop = shadowOf(support.app).getNextStoppedService();
        assertEquals(VideoNoteMainService.class.getName(), stop.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutOverlayTheServiceStopsAndTheDialogsLeadToTheOverlayAndWriteSettingsPages() {
        shadowOf(support.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Notifications are granted but overlays are not, so the service stops itself at start and
        // asks for the overlay.
        ShadowSettings.setCanDrawOverlays(false);
        VideoNoteMainService service = support.start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent ask = shadowOf(support.app).getNextStartedActivity();
        // The same activity class is reached with a flag that makes it show the overlay dialog
        // instead of a permission request.
        assertTrue(ask.getBooleanExtra("needCheckAlertWindowPermission", false));

        PermissionActivity activity = open(ask);
        // ShadowAlertDialog keeps the last dialog shown, which here is the activity's overlay
        // prompt.
        AlertDialog overlay = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        overlay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so anything the click handler posts runs before the
        // started-activity queue is read.
        ServiceTestSupport.idle(100);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(support.app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        // A second instance with the write-settings flag shows a dialog of the same shape that
        // leads to a different system page.
        activity = open(new Intent(support.app, PermissionActivity.class).putExtra("needCheckSettingsPermission", true));
        AlertDialog writeSettings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        writeSettings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceTestSupport.idle(100);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(support.app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRecordCheckAsksForTheMicrophoneAndBroadcastsTheAnswer() {
        // Starts from everything granted, so only the microphone differs.
        support.grantAll();
        // The user has not granted the microphone yet. (Robolectric's package manager reports
        // every permission the app lists as granted, so the entry is taken off its list.)
        shadowOf(support.app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Nulls the entry in place in the installed package's mutable info, so the array keeps its
        // length.
        PackageInfo self = shadowOf(support.app.getPackageManager()).getInternalMutablePackageInfo(support.app.getPackageName());
        for (int i = 0; i < self.requestedPermissions.length; i++) {
            if (Manifest.permission.RECORD_AUDIO.equals(self.requestedPermissions[i])) {
                self.requestedPermissions[i] = null;
            }
        }
        // RecordSettings is set up before the check, since the dialog state asserted below is read
        // through it.
        RecordSettings.init(support.app);
        List<Boolean> answers = new ArrayList<>();
        // Collects each broadcast answer in order; a broadcast without the extra would read as
        // true.
        LocalBroadcastManager.getInstance(support.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getBooleanExtra("permission_result_key", true));
            }
        }, new IntentFilter("com.hihonor.collect.screenrecorder.permissionResult"));

        // The tool's start check finds the microphone missing and asks for it.
        assertFalse(CollectUtils.canStartRecord(support.app));
        Intent ask = shadowOf(support.app).getNextStartedActivity();
        // Only the missing permission is passed, in the permissions extra.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, ask.getStringArrayExtra("permissions"));

        // The first time the system asks; the user denies.
        PermissionActivity activity = open(ask);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(2, request.requestCode);
        // While the system request is open, RecordSettings reports a permission dialog as showing;
        // the result clears it.
        assertTrue(RecordSettings.getInstance().isShowingPermissionDialog());
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(RecordSettings.getInstance().isShowingPermissionDialog());
        assertTrue(activity.isFinishing());

        // Asked again while the system still gives a rationale: the system asks; the user grants.
        shadowOf(support.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // The same ask intent is reused for each attempt; only the rationale answer changes
        // between them.
        activity = open(ask);
        request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ServiceTestSupport.idle(100);
        // One broadcast per answered request: false from the denial, true from the grant.
        assertEquals(List.of(false, true), answers);

        // Once the system would no longer ask, the app's own dialog leads to the app's settings.
        shadowOf(support.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        activity = open(ask);
        // Confirms that the activity made no system request on this pass.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServiceTestSupport.idle(100);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(support.app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
