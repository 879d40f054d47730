/*
 * Robolectric tests that drive the floating tool bar through a RecordingTestSupport harness, made
 * fresh and started before each test and torn down after it. The tests switch the foreground
 * between home and a player, tap bar buttons by id, and start and end recordings. Taps are
 * observed through a Heard listener registered on LifeCycleProxy, which appends one string per
 * callback in call order. The countdown test moves the button manager's lastSavedSeconds back in
 * time so the timer jumps. Rotation and language changes are passed to the service's
 * onConfigurationChanged after Robolectric qualifiers are changed.
 */
package lanlelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.hihonor.collect.R;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import com.hihonor.collect.service.ServiceTestSupport;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.screenrecord.DeviceMedia;
import app.screenrecord.RecordingTestSupport;
import collect.lifecycle.LifeCycleProxy;
import listener.RecordListener;

/**
 * The tool window as the service runs it: it follows the video, its buttons reach their
 * handlers through the touch listener, it grows while recording and counts down the 600 s,
 * shows its one-time tip and re-lays out on rotation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceMedia.SurfaceCodec.class, DeviceMedia.FrameRetriever.class})
public class LanleLiaManagerToolWindowTest {
    // Recreated in setUp for every test, so each test starts from the service's first start and
    // not from a bar left over by an earlier test.
    private RecordingTestSupport support;

    @Before
    public void setUp() {
        support = new RecordingTestSupport();
        support.start();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void theBarShowsLitOnAPlayingVideoAndHidesOffIt() {
        LanleLiaView bar = LanleLiaManager.instance.lanleLiaView;
        // On the service's first start the bar is not shown, and greyed.
        assertFalse(bar.isShown());
        // start(bar) looks up the start-record button inside the bar; the greyed state is its
        // enabled flag.
        assertFalse(start(bar).isEnabled());

        support.switchTo(RecordingTestSupport.HOME);
        assertFalse(bar.isShown());
        support.switchTo(RecordingTestSupport.PLAYER);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(start(bar).isEnabled());
        // It has its own size, at the default place of its side (the top, centred).
        assertTrue(bar.getWidth() > bar.getHeight() && bar.getHeight() > 0);
        // The expected x is the bar centred in 320 px; a 200 px wide bar would give (320 - 200) /
        // 2 = 60.
        assertEquals((320 - bar.getWidth()) / 2, bar.layoutParams.x);

        support.switchTo(RecordingTestSupport.HOME);
        // Leaving the video keeps the bar in the layout but INVISIBLE, while before any video it
        // was never shown at all.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void theBarsButtonsReachTheirHandlersAndADragOnlyMovesIt() {
        support.playVideo();
        List<String> heard = new ArrayList<>();
        // Registered before any tap so every callback from the taps below lands in heard in order;
        // idle(100) runs the pending main-looper work first.
        LifeCycleProxy.getInstance(support.application).onCollectEvent(new Heard(heard));
        ServiceTestSupport.idle(100);
        LanleLiaView bar = support.bar();

        support.tap(R.id.video_note_screen_shot);
        support.tap(R.id.video_note_ocr_normal);
        RecordingTestSupport.sleep(250);
        support.tap(R.id.video_note_ocr_clicked);
        support.tap(R.id.video_note_global_pen_normal);
        support.tap(R.id.video_note_global_pen_clicked);
        assertTrue(support.startRecording());
        support.tap(R.id.video_note_timestamp);
        support.tap(R.id.video_note_recording);
        assertTrue(support.awaitEnd());
        // Only the first eight entries are compared. The normal and clicked OCR and pen buttons
        // report true then false, and start, timestamp and stop follow the recording.
        assertEquals(List.of("capture", "ocr true", "ocr false", "pen true", "pen false", "start", "timestamp",
                "stop"), heard.subList(0, 8));

        heard.clear();
        int x = bar.layoutParams.x;
        // A 60 px drag that begins on the screenshot button must move the bar without firing that
        // button's handler, so heard stays empty.
        drag(bar.findViewById(R.id.video_note_screen_shot), 60);
        assertTrue(heard.isEmpty());
        assertNotEquals(x, bar.layoutParams.x);

        // The test waits for the start button to be lit before quitting; after quit and 500 ms of
        // idling the bar is fully transparent.
        RecordingTestSupport.awaitStartLit(LanleLiaManager.instance);
        support.tap(R.id.video_note_quit);
        ServiceTestSupport.idle(500);
        assertEquals(0f, bar.getAlpha(), 0f);
        assertTrue(heard.contains("quit"));
    }

    @Test
    public void theBarGrowsWhileRecordingAndItsCountdownEndsTheRecording() {
        // Runs the check in a zone half an hour off UTC, so a countdown text that depended on the
        // zone's offset would not read 00:15.
        RecordingTestSupport.inZoneHalfAnHourOffUtc(this::growsAndCountsDown);
    }

    private void growsAndCountsDown() {
        support.playVideo();
        LanleLiaView bar = support.bar();
        // The bar's button manager from another package, which holds the countdown fields read and
        // overwritten below.
        app.recording.control.LanleLiaManager buttons = LanleLiaManager.instance.noteViewManager;
        int collapsed = bar.getWidth();
        assertTrue(support.startRecording());
        ServiceTestSupport.idle(1000);
        // While recording, the bar is 48 px wider than when collapsed, with the timestamp button
        // shown.
        assertEquals(collapsed + 48, bar.getWidth());
        assertTrue(bar.findViewById(R.id.video_note_timestamp).isShown());

        AccessibilityManager accessibility = support.application.getSystemService(AccessibilityManager.class);
        // Both the shadowed AccessibilityManager and the screen-reader setting are switched on so
        // the countdown is announced; spoken(accessibility) is checked for it below.
        shadowOf(accessibility).setEnabled(true);
        Settings.Secure.putInt(support.application.getContentResolver(), "accessibility_screenreader_enabled", 1);
        // Waits up to 3 s for the countdown to set lastSavedSeconds, so the value written next is
        // not overwritten by the countdown's own start.
        assertTrue(RecordingTestSupport.waitFor(() -> buttons.lastSavedSeconds != -1L, 3000));
        // The field is set from the millisecond clock here: 585 000 ms ago leaves 600 s - 585 s =
        // 15 s, shown as 00:15.
        buttons.lastSavedSeconds = System.currentTimeMillis() - 585_000L;
        ServiceTestSupport.idle(1000);
        assertEquals("00:15", ((TextView) bar.findViewById(R.id.video_note_recording_time)).getText().toString());
        assertTrue(RecordingTestSupport.spoken(accessibility).contains("15"));

        // 600 000 ms ago leaves nothing, so the next tick must end the recording.
        buttons.lastSavedSeconds = System.currentTimeMillis() - 600_000L;
        ServiceTestSupport.idle(1000);
        assertTrue(support.awaitEnd());
        ServiceTestSupport.idle(1000);
        assertFalse(RecordingTestSupport.recording());
        // The bar is back to its size and its countdown starts over for the next recording.
        assertEquals(collapsed, bar.getWidth());
        // Both countdown fields return to their starting values, 600 and -1.
        assertEquals(600L, buttons.recordingSeconds);
        assertEquals(-1L, buttons.lastSavedSeconds);
    }

    @Test
    public void theTimestampTipShowsOnceAndTheBarFollowsARotationAndALanguageChange() {
        support.playVideo();
        LanleLiaView bar = support.bar();
        assertTrue(support.startRecording());
        // The tip comes once the bar has grown.
        assertTrue(RecordingTestSupport.waitFor(() -> RecordingTestSupport.shownTip() != null, 3000));
        View tip = RecordingTestSupport.shownTip();
        assertEquals(support.application.getString(R.string.pop_timestamp),
                ((TextView) tip.findViewById(R.id.pop_text)).getText().toString());
        support.tap(R.id.video_note_recording);
        assertTrue(support.awaitEnd());
        // A touch outside the tip's window closes it, so the second recording can check that no
        // tip comes back.
        tip.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        ServiceTestSupport.idle(200);

        assertTrue(support.startRecording());
        // Gives the second recording 1.5 s in which a repeated tip would have shown.
        RecordingTestSupport.composeWhileRecording(1500);
        assertNull(RecordingTestSupport.shownTip());
        support.tap(R.id.video_note_recording);
        assertTrue(support.awaitEnd());

        // Rotated to landscape, the bar keeps its place in proportion and docks at the top edge.
        int x = bar.layoutParams.x;
        // Width is taken in portrait, before the rotation, and compared after the language
        // rebuild.
        int width = bar.getWidth();
        // The new configuration is handed to the service directly, after the landscape qualifier
        // is added.
        RuntimeEnvironment.setQualifiers("+land");
        support.service.onConfigurationChanged(support.application.getResources().getConfiguration());
        ServiceTestSupport.idle(1000);
        assertEquals(0, bar.layoutParams.y);
        assertNotEquals(x, bar.layoutParams.x);
        // The manager's saved bounds follow the bar's new x.
        assertEquals(bar.layoutParams.x, LanleLiaManager.instance.layoutState.bounds.left);
        // A language change rebuilds the bar, at its own size.
        RuntimeEnvironment.setQualifiers("+de-rDE");
        support.service.onConfigurationChanged(support.application.getResources().getConfiguration());
        ServiceTestSupport.idle(1000);
        // A different view instance proves the bar was rebuilt rather than updated.
        assertNotEquals(bar, LanleLiaManager.instance.lanleLiaView);
        assertEquals(width, LanleLiaManager.instance.lanleLiaView.getWidth());
    }

    private static View start(View bar) {
        return bar.findViewById(R.id.video_note_start_record);
    }

    // Sends down, move and up to the given view at (100, 20), (100 + by, 20) and (100 + by, 20),
    // 20 ms apart, then idles 500 ms for the bar to settle.
    private static void drag(View view, int by) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 100 + by, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 100 + by, 20, 0));
        ServiceTestSupport.idle(500);
    }

    /**
     * Writes down what the bar's buttons tell the record listeners.
     */
    static final class Heard implements RecordListener {
        /**
         * The same list the test reads and clears. Callbacks append to it and never reset it.
         */
        final List<String> heard;

        Heard(List<String> heard) {
            this.heard = heard;
        }

        @Override
        public void onClickedTimestamp() {
            heard.add("timestamp");
        }

        @Override
        public void onClickedCapture() {
            heard.add("capture");
        }

        @Override
        public void onClickedStopVideo() {
            heard.add("stop");
        }

        @Override
        public void onClickedOcr(boolean enabled) {
            // The flag is part of the string, so a toggle reads "ocr true" then "ocr false".
            heard.add("ocr " + enabled);
        }

        @Override
        public void onClickedQuitVideoNote() {
            heard.add("quit");
        }

        @Override
        public void onClickedStartVideo() {
            heard.add("start");
        }

        @Override
        public void onPenColorPick(boolean show, PenColorPickView view) {
            // Only the show flag is recorded; the PenColorPickView is ignored.
            heard.add("pen " + show);
        }
    }
}
