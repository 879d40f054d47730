package lifecycle;

import static capturetest.CaptureTestSupport.idle;
import static capturetest.CaptureTestSupport.idleThreads;
import static capturetest.CaptureTestSupport.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.hihonor.collect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import app.collect.NotePadExchangeUtil;
import app.screenrecord.ScreenRecorderModel;
import capturetest.CaptureTestSupport;
import floatball2.FloatWindowManager;
import collect.lifecycle.LifeCycleProxy;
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
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        idleThreads();
        assertTrue(ScreenRecorderModel.getInstance().isRecording());
        assertTrue(panel().findViewById(R.id.video_note_timestamp_enable).isShown());

        long from = ScreenRecorderModel.getInstance().getRecordTimeMillis() / 1000L;
        panel().findViewById(R.id.video_note_timestamp_enable).performClick();
        idleThreads();
        long to = ScreenRecorderModel.getInstance().getRecordTimeMillis() / 1000L;

        String script = lastScript();
        assertTrue(script, script.contains("addMarksToVideo('" + NotePadExchangeUtil.videoId + "'"));
        Matcher time = Pattern.compile("\"time\":(\\d+)").matcher(script);
        assertTrue(script, time.find());
        long marked = Long.parseLong(time.group(1));
        assertTrue(from + " <= " + marked + " <= " + to, marked >= from && marked <= to);
    }

    @Test
    public void timestampWithNoRecordingMarksNothing() {
        String before = lastScript();

        // The float tool's timestamp button, tapped while nothing records.
        LifeCycleProxy.getInstance(RuntimeEnvironment.getApplication()).onStop();
        idleThreads();

        assertFalse(ScreenRecorderModel.getInstance().isRecording());
        assertEquals(before, lastScript());
    }

    private static String lastScript() {
        String script = ((ShadowWebView) Shadow.extract(FloatWindowManager.panelController.notePlayer.webView))
                .getLastEvaluatedJavascript();
        return String.valueOf(script);
    }
}
