/*
 * Runs several recordings in a row on one service, one for each trigger, through stopsWithToast.
 * Each round starts a recording from the bar and checks that one screen-off receiver is
 * registered. It waits for the file to have bytes and for frames to be composed, then fires the
 * trigger and waits for the recorder to finish. Last it checks the toast and that the receivers
 * are gone. The rounds depend on their order: a step's changes, such as the call state, the
 * external display or the lost video area, are undone before the next round starts.
 */
package app.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.collect.R;
import com.hihonor.collect.service.ServiceTestSupport;
import com.hihonor.collect.service.VideoAccessibilityService;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * What ends a recording besides the user's stop: the system's events, the receivers, the area
 * and the orientation, and the size limits, each with its reason's toast; and the triggers
 * themselves go with the recording however it ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceMedia.SurfaceCodec.class, DeviceMedia.FrameRetriever.class})
public class ScreenRecordAreaManagerStopTriggersTest {
    private RecordingTestSupport support;

    // Unlike Runnable, a trigger may throw IOException, which grow needs; stopsWithToast rethrows
    // it as an AssertionError with the step's name.
    interface Trigger {
        void fire() throws IOException;
    }

    @Before
    public void setUp() {
        support = new RecordingTestSupport();
        support.start();
        support.playVideo();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void systemEventsStopTheRecordingAndTheirListenersGoWithIt() {
        TelephonyManager telephony = support.application.getSystemService(TelephonyManager.class);
        // An empty toast means the stop shows none.
        stopsWithToast("a phone call", () -> shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086"), "");
        // The call state is set back to idle before the next recording starts.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        stopsWithToast("the screen going off", () -> support.application.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)), "");
        stopsWithToast("a shutdown", () -> support.application.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN)), "");
        // The system's broadcasts carry the permissions the receivers ask their senders for.
        shadowOf(support.application).grantPermissions("hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM",
                "com.hihonor.permission.pc.CHANGE_STATUS_BAR", "com.hihonor.permission.VASSIST_DESKTOP");
        stopsWithToast("a user switch", () -> support.application.sendBroadcast(
                new Intent(IntentExEx.getActionUserSwitched())), "");
        stopsWithToast("the PC mode's status-bar switch", () -> support.application.sendBroadcast(
                new Intent("com.android.server.pc.action.CHANGE_STATUS_BAR")), "");
        // Robolectric does not read manifest receivers, so this broadcast reaches only the
        // receiver that setUpDevice registered in code.
        stopsWithToast("power-save mode", () -> support.application.sendBroadcast(
                new Intent("hihonor.intent.action.HWSYSTEMMANAGER_CHANGE_POWERMODE").putExtra("power_mode", 3)), "");
        // An external display with the presentation flag is present while the desktop-mode
        // broadcast is sent; it is removed right after, so later rounds run on the default display
        // only.
        int desktop = ShadowDisplayManager.addDisplay("w1920dp-h1080dp", Display.TYPE_EXTERNAL);
        Display external = support.application.getSystemService(DisplayManager.class).getDisplay(desktop);
        shadowOf(external).setFlags(Display.FLAG_PRESENTATION);
        stopsWithToast("leaving the PC mode", () -> support.application.sendBroadcast(
                new Intent("com.android.server.pc.action.desktop_mode").putExtra("mode", false)), "");
        ShadowDisplayManager.removeDisplay(desktop);
        VideoAccessibilityService accessibility = Robolectric.setupService(VideoAccessibilityService.class);
        // The new area's top is 100 against the found area's 60, so the area changes.
        stopsWithToast("the video area changing", () -> accessibility.setRecordArea(0, 100, 320, 180), "");
        assertFalse(ScreenRecordAreaManager.videoAreaFound);
        // Without this the next start would be refused for having no area.
        RecordingTestSupport.findVideoArea(RecordingTestSupport.VIDEO_APP);
        stopsWithToast("a rotation", () -> {
            RuntimeEnvironment.setQualifiers("+land");
            // The service is handed the changed configuration directly.
            support.service.onConfigurationChanged(support.application.getResources().getConfiguration());
        }, "");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, support.application.getResources().getConfiguration().orientation);
    }

    @Test
    public void theSizeLimitsStopTheRecordingWithTheirToasts() {
        // A one-element array lets the lambda keep the file it grew, so it can be deleted after
        // the round.
        File[] grown = new File[1];
        // 500L << 20 = 524288000 bytes.
        stopsWithToast("the session's 500 MiB",
                () -> RecordingTestSupport.grow(grown[0] = RecordingTestSupport.currentFile(), 500L << 20),
                support.application.getString(R.string.stop_reason_max_filesize_toast));
        // The user deletes that excerpt again.
        grown[0].delete();
        // A second file in the video folder puts the notes' total over the limit while the
        // session's own file stays small.
        File other = new File(support.videoDir(), "other_note_video.mp4");
        stopsWithToast("all the notes' 500 MiB", () -> RecordingTestSupport.grow(other, 500L << 20),
                support.application.getString(R.string.stop_reason_whole_filesize_max));
        // Deleted again, so the last round is not stopped by the total.
        assertTrue(other.delete());
        // The file goes: the recording ends, and with no video left the note is told it is too
        // short.
        stopsWithToast("its file vanishing", () -> assertTrue(RecordingTestSupport.currentFile().delete()),
                support.application.getString(R.string.record_time_too_short));
    }

    private void stopsWithToast(String what, Trigger trigger, String toast) {
        assertTrue(what, support.startRecording());
        Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
        // Exactly one receiver: a start that registered twice would leave two.
        assertEquals(what, 1, shadowOf(support.application).getReceiversForIntent(screenOff).size());
        // Waits for bytes in the file before any frames are composed and the trigger fires.
        assertTrue(what, RecordingTestSupport.waitFor(() -> RecordingTestSupport.currentFile().length() > 0, 5000));
        RecordingTestSupport.composeWhileRecording(800);
        try {
            trigger.fire();
        } catch (IOException e) {
            throw new AssertionError(what, e);
        }
        assertTrue(what, RecordingTestSupport.waitFor(RecordingTestSupport::finished, 15000));
        // Lets the main looper run so that the toast for the stop is showing when it is read.
        ServiceTestSupport.idle(300);
        assertFalse(what, RecordingTestSupport.recording());
        assertEquals(what, toast, RecordingTestSupport.toast());
        // The flag may still be set when finished() turns true, so it is polled.
        assertTrue(what, RecordingTestSupport.waitFor(
                () -> !ScreenRecordAreaManager.getInstance().receiversRegistered, 3000));
        assertEquals(what, 0, shadowOf(support.application).getReceiversForIntent(screenOff).size());
        RecordingTestSupport.clearToast();
        // No recording is running now, so this only idles and sleeps for 800 ms and lets the
        // looper settle before the next round.
        RecordingTestSupport.composeWhileRecording(800);
    }
}
