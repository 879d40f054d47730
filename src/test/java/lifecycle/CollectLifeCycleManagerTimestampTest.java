/*
 * Robolectric tests of the timestamp mark, run on a CaptureTestSupport set up before each test and
 * stopped after it. The first starts a full-screen recording from the panel, taps the timestamp
 * button and reads the mark from the bridge's log lines. The second calls the lifecycle proxy's
 * onStop with nothing recording and checks that an event was reported and that the last mark in
 * the log did not change.
 */
package lifecycle;

import static capturetest.CaptureTestSupport.idleThreads;
import static capturetest.CaptureTestSupport.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.collect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.collect.NotePadExchangeUtil;
import app.screenrecord.RecordingTestSupport;
import app.screenrecord.ScreenRecorderModel;
import capturetest.CaptureTestSupport;
import collect.lifecycle.LifeCycleProxy;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.RuntimeEnvironment;

/**
 * The timestamp: while recording, the panel's timestamp button marks the recording's current
 * second on the video in the note.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class CollectLifeCycleManagerTimestampTest {
    @Before
    public void start() {
        CaptureTestSupport.start(true);
    }

    @After
    public void stop() {
        CaptureTestSupport.stop();
    }

    @Test
    public void timestampMarksTheRecordingsSecondOnItsVideoInTheNote() {
        panel().findViewById(R.id.video_note_start_record).performClick();
        idleThreads();
        // The user records the full screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The area dialog may not show; only when it does is its negative button pressed to take
        // the full screen.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        idleThreads();
        // Waits up to 5 s for the recorder model to report recording.
        assertTrue(RecordingTestSupport.waitFor(() -> ScreenRecorderModel.getInstance().isRecording(), 5000));
        assertTrue(panel().findViewById(R.id.video_note_timestamp_enable).isShown());

        // from and to bracket the tap in whole seconds, so a mark of 3 passes for from = 3 and to
        // = 4, and any second outside them fails.
        long from = ScreenRecorderModel.getInstance().getRecordTimeMillis() / 1000L;
        panel().findViewById(R.id.video_note_timestamp_enable).performClick();
        idleThreads();
        long to = ScreenRecorderModel.getInstance().getRecordTimeMillis() / 1000L;

        String script = lastMark();
        assertTrue(script, script.contains("addMarksToVideo('" + NotePadExchangeUtil.videoId + "'"));
        // Takes the first "time": number in the script; a script without one fails on find().
        Matcher time = Pattern.compile("\"time\":(\\d+)").matcher(script);
        assertTrue(script, time.find());
        long marked = Long.parseLong(time.group(1));
        assertTrue(from + " <= " + marked + " <= " + to, marked >= from && marked <= to);
    }

    @Test
    public void timestampWithNoRecordingMarksNothing() {
        String before = lastMark();
        int reported = HiViewEx.getReportedEvents().size();

        // The float tool's timestamp button, tapped while nothing records: the tap is reported
        // (event 9), and no mark goes into the note.
        LifeCycleProxy.getInstance(RuntimeEnvironment.getApplication()).onStop();
        idleThreads();

        assertFalse(ScreenRecorderModel.getInstance().isRecording());
        List<HiViewEx.HiEventEx> events = HiViewEx.getReportedEvents();
        // Only events reported after the saved count are searched, so an event from an earlier
        // step cannot satisfy the check.
        assertTrue(events.subList(reported, events.size()).stream().anyMatch(event -> event.id == 990770009));
        // An unchanged last mark means no new addMarksToVideo call was logged.
        assertEquals(before, lastMark());
    }

    /**
     * The last timestamp mark the note's page was told, from the bridge's log: the editor also
     * polls the page's status, so its last script alone may be another call.
     */
    private static String lastMark() {
        // Left as the empty string when no line matches, which the second test compares before and
        // after.
        String mark = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HnCollect")) {
            // Each later matching line replaces the earlier one, so the result is the last call
            // that was started.
            if (item.msg.contains("javascript:addMarksToVideo(") && item.msg.endsWith(" start ...")) {
                mark = item.msg;
            }
        }
        return mark;
    }
}
