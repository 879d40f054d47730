/*
 * Checks the start pre-check on a service and a playing white-listed video set up fresh before
 * each test and torn down after it. The first test goes through the bar's start button and reads
 * the toast and the button's state. The second calls canStartRecording directly and breaks one
 * condition at a time, checks the refusal and its toast, then restores that condition before the
 * next one. clearToast, which idles the looper for four seconds, runs between the checks.
 */
package app.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.R;
import com.hihonor.collect.service.ServiceTestSupport;
import com.hihonor.collect.videonote.notes.note.videonote.VideoNoteManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import lanlelia.LanleLiaManager;

/**
 * The start pre-check: a playing white-listed video with its area found may record; each other
 * case is refused, and the user is told why as the code tells it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceMedia.SurfaceCodec.class, DeviceMedia.FrameRetriever.class})
public class ScreenRecordAreaManagerCanStartRecordingTest {
    // Made anew for each test; its constructor resets the shared service state, since all tests
    // run in one process.
    private RecordingTestSupport support;

    @Before
    public void setUp() {
        // start must come before playVideo: switchTo calls service.updateVideoFaceStatus, and only
        // start sets service.
        support = new RecordingTestSupport();
        support.start();
        support.playVideo();
    }

    @After
    public void tearDown() {
        // Ends any recording still running before the service is destroyed and the state is reset.
        support.tearDown();
    }

    /**
     * The user's harmless mistakes from the bar: a start before the video's area is found and a
     * start with the note already holding its 20 videos. Neither records; each shows its toast.
     */
    @Test
    public void aStartWithNoAreaOrPastTheCountLimitIsRefusedWithItsToast() {
        // The flag is cleared directly, as if the area had never been found.
        ScreenRecordAreaManager.videoAreaFound = false;
        support.tap(R.id.video_note_start_record);
        assertFalse(RecordingTestSupport.recording());
        assertEquals(text(R.string.start_record_fail_reason_cannot_find_record_area), RecordingTestSupport.toast());
        // The button stays enabled after a refusal, so the second tap below can reach the count
        // check.
        assertTrue(LanleLiaManager.instance.lanleLiaView.findViewById(R.id.video_note_start_record).isEnabled());
        RecordingTestSupport.clearToast();

        // The area is marked found again, so only the count limit is left to refuse this start.
        ScreenRecordAreaManager.videoAreaFound = true;
        VideoNoteManager.getsInstance(support.application).setVideoCount(VideoNoteManager.MAX_VIDEO_COUNT);
        support.tap(R.id.video_note_start_record);
        assertFalse(RecordingTestSupport.recording());
        assertEquals(text(R.string.start_record_fail_reason_reach_max_count), RecordingTestSupport.toast());
    }

    @Test
    public void eachOtherRuleRefusesTheStart() throws IOException {
        // With the setup untouched every rule passes, so each refusal below comes from the one
        // condition changed before it.
        assertTrue(ScreenRecordAreaManager.canStartRecording(support.application));

        // Not a white-listed app in front.
        support.switchTo(
                new android.content.ComponentName("com.example.messenger", "com.example.messenger.MainActivity"));
        assertRefused(R.string.start_record_fail_reason_not_in_whitelist);
        support.switchTo(RecordingTestSupport.PLAYER);
        // Marks the area found again for the video app and clears bindingDone, as in setup.
        RecordingTestSupport.findVideoArea(RecordingTestSupport.VIDEO_APP);

        // The screen is locked: refused, only logged.
        KeyguardManager keyguard = support.application.getSystemService(KeyguardManager.class);
        // The shadow KeyguardManager reports the device as locked while restricted input mode is
        // on; it is switched off again before the next rule.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        assertFalse(ScreenRecordAreaManager.canStartRecording(support.application));
        assertEquals("", RecordingTestSupport.toast());
        shadowOf(keyguard).setinRestrictedInputMode(false);

        // The note's attachments reach 490 MiB.
        File attachments = new File(support.videoDir(), "attachments.bin");
        try (RandomAccessFile file = new RandomAccessFile(attachments, "rw")) {
            // 490 × 1048576 = 513802240 bytes; setLength gives the file that length without
            // writing its data.
            file.setLength(513802240L);
        }
        assertRefused(R.string.stop_reason_whole_filesize_max);
        // Deleting the file frees the room again, so the later checks are not refused for size.
        assertTrue(attachments.delete());

        // Copy-protected content shows: the system's screenshot of it is refused.
        View secure = new View(support.application);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(100, 100,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_SECURE,
                PixelFormat.OPAQUE);
        WindowManager windows = support.application.getSystemService(WindowManager.class);
        windows.addView(secure, params);
        // Lets the looper run so the secure window is added before the check.
        ServiceTestSupport.idle(100);
        assertRefused(R.string.video_protected_by_copyright);
        // The window is removed, so the last check must pass again.
        windows.removeView(secure);

        assertTrue(ScreenRecordAreaManager.canStartRecording(support.application));
    }

    // Clears the toast after reading it, so the next check starts with none showing.
    private void assertRefused(int toast) {
        assertFalse(ScreenRecordAreaManager.canStartRecording(support.application));
        assertEquals(text(toast), RecordingTestSupport.toast());
        RecordingTestSupport.clearToast();
    }

    // The toast is compared with the resource's resolved text.
    private String text(int id) {
        return support.application.getString(id);
    }
}
