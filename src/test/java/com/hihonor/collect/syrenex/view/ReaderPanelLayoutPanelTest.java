/*
 * Drives the reader panel of the capture window under Robolectric, with native graphics on a 360
 * by 800 dp screen. Each test starts the capture support fresh and takes the panel's layout. It
 * then steers the panel in one of three ways: posting IntHolder values on the default EventBus,
 * touching or dragging the window, or moving the layout's tick base back to fake elapsed
 * wall-clock time. Asserts come after idling the looper, where the panel's reactions to events and
 * timers run. The helpers at the end count the shown popup tips by their text, walking each
 * popup's view tree.
 */
package com.hihonor.collect.syrenex.view;

import static capturetest.CaptureTestSupport.frame;
import static capturetest.CaptureTestSupport.idleThreads;
import static capturetest.CaptureTestSupport.panel;
import static com.hihonor.collect.service.ServiceTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hihonor.collect.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.screenrecord.ScreenRecorderModel;
import app.value.IntHolder;
import app.screenrecord.RecordingTestSupport;
import capturetest.CaptureTestSupport;
import readerpanel.PanelTimerTickListener;

/**
 * The reader panel: its recording, pen and OCR states from the app's events, the 10:00
 * countdown, the one-time tips, and moving, resizing and greying its window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ReaderPanelLayoutPanelTest {
    /**
     * Set in start from the running panel; tests read and write its views and countdown fields
     * directly.
     */
    private ReaderPanelLayout layout;

    @Before
    public void start() {
        // Paired with stop after each test, so every test begins with a newly built panel.
        CaptureTestSupport.start(true);
        layout = panel().getSyreNexLayout();
    }

    @After
    public void stop() {
        CaptureTestSupport.stop();
    }

    @Test
    public void panelFollowsTheRecordingAndOcrEventsAndCountsDownFromTenMinutes() {
        // Runs the checks under a zone half an hour off UTC, as the helper's name has it; if the
        // countdown were formatted as a local clock time the minutes would shift, so the 10:00 and
        // 09:57 reads show they are not.
        RecordingTestSupport.inZoneHalfAnHourOffUtc(this::followsAndCountsDown);
    }

    private void followsAndCountsDown() {
        TextView countdown = panel().findViewById(R.id.video_note_recording_time);
        assertEquals("10:00", String.valueOf(countdown.getText()));
        assertTrue(layout.startRecordView.isShown());
        assertFalse(layout.timestampEnableView.isShown());

        // Value 0 puts the panel in its recording state: the start view hides, and the recording,
        // timestamp and pen views show.
        EventBus.getDefault().post(new IntHolder(0));
        idle(1100);
        assertFalse(layout.startRecordView.isShown());
        assertTrue(layout.recordingView.isShown());
        assertTrue(layout.timestampEnableView.isShown());
        assertTrue(layout.globalPenNormalView.isShown());
        // The countdown runs on the wall clock from its first tick: three seconds later it reads
        // 09:57.
        assertTrue(layout.tickBase > 0);
        // Pushing the base 3000 ms earlier makes the next tick see three seconds gone, so 600 - 3
        // = 597 seconds remain, shown as 09:57.
        layout.tickBase -= 3000;
        idle(1000);
        assertEquals("09:57", String.valueOf(countdown.getText()));

        // Values 2 and 3 switch the OCR control between its clicked and normal views.
        EventBus.getDefault().post(new IntHolder(2));
        idle(100);
        assertTrue(layout.ocrClickedView.isShown());
        EventBus.getDefault().post(new IntHolder(3));
        idle(100);
        assertTrue(layout.ocrNormalView.isShown());

        // Value 1 ends the recording: the start view comes back and the countdown value is again
        // 600 seconds, the full 10:00.
        EventBus.getDefault().post(new IntHolder(1));
        idle(100);
        assertTrue(layout.startRecordView.isShown());
        assertFalse(layout.timestampEnableView.isShown());
        assertEquals(600, layout.elapsedSeconds);
    }

    @Test
    public void tipsShowOnceEach() {
        Application app = RuntimeEnvironment.getApplication();
        // The OCR tip shows by itself once the panel is up.
        assertEquals(1, tips(app.getString(R.string.pop_ocr)));

        // The window is built again (a language change): the OCR tip was seen.
        LayoutInflater.from(panel().getContext()).inflate(R.layout.float_window_layout, null);
        idle(500);
        // Still one: building the window again does not open a second OCR tip.
        assertEquals(1, tips(app.getString(R.string.pop_ocr)));

        // The first recording shows the pen tip; when it goes, the timestamp tip.
        EventBus.getDefault().post(new IntHolder(0));
        idle(500);
        assertEquals(1, tips(app.getString(R.string.pop_global_pen)));
        // Dismissing the pen tip brings up the timestamp tip next.
        layout.bubblePop.dismiss();
        idle(500);
        assertEquals(1, tips(app.getString(R.string.pop_timestamp)));
        // A second recording shows neither again.
        layout.bubblePop.dismiss();
        EventBus.getDefault().post(new IntHolder(1));
        EventBus.getDefault().post(new IntHolder(0));
        idle(500);
        assertEquals(0, tips(app.getString(R.string.pop_global_pen)) + tips(app.getString(R.string.pop_timestamp)));
    }

    @Test
    public void titleBarMovesThePanelItsEdgeResizesItAndATouchOutsideGreysIt() {
        ReaderWindowLayout window = panel();
        // Kept and read again after the gestures; the height assert relies on the panel updating
        // this same params object.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        Rect bar = frame(window.findViewById(R.id.tool_bar_layout));
        int top = frame(window).top;

        // Dragging the title bar 150 px up moves the window's top up by the same 150 px.
        CaptureTestSupport.drag(window, bar.centerX(), bar.centerY(), bar.centerX(), bar.centerY() - 150, 0);
        idle(500);
        assertEquals(top - 150, frame(window).top);

        Rect moved = frame(window);
        int height = moved.height();
        // Grabbing 4 px inside the bottom edge and dragging to 56 px below it is a 60 px pull, so
        // the height grows by 60 while the top stays where it was.
        CaptureTestSupport.drag(window, moved.centerX(), moved.bottom - 4, moved.centerX(), moved.bottom + 56, 0);
        idle(500);
        assertEquals(height + 60, params.height);
        assertEquals(moved.top, frame(window).top);

        long now = SystemClock.uptimeMillis();
        // An ACTION_OUTSIDE event is what a window gets for a touch outside it; the exact flag
        // value is asserted afterwards.
        MotionEvent outside = MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0);
        window.dispatchTouchEvent(outside);
        outside.recycle();
        idle(100);
        assertEquals(394024, params.flags);
    }

    @Test
    public void countdownAtZeroStopsTheRecording() {
        // Starts through the real control; if a confirmation dialog shows, its negative button is
        // pressed, and the next assert shows recording then goes ahead.
        panel().findViewById(R.id.video_note_start_record).performClick();
        idleThreads();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        idleThreads();
        assertTrue(ScreenRecorderModel.getInstance().isRecording());

        // Ten minutes have gone since the first tick.
        layout.tickBase = System.currentTimeMillis() - 600_000L;
        // Ticks by hand through the listener instead of waiting for the chronometer.
        new PanelTimerTickListener(layout).onChronometerTick(layout.recordingTimeView);
        idleThreads();
        idle(1000);

        assertEquals("00:00", String.valueOf(layout.recordingTimeView.getText()));
        assertFalse(ScreenRecorderModel.getInstance().isRecording());
    }

    /** The tips on the screen with this text. */
    private static int tips(String text) {
        // Counts every shown popup whose joined text contains the string, so 0 means no tip and 2
        // would mean a duplicate. Popups are told apart from other windows by their decor view's
        // class name.
        int count = 0;
        for (View view : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isShown() && view.getClass().getName().contains("PopupDecorView") && texts(view).contains(text)) {
                count++;
            }
        }
        return count;
    }

    private static String texts(View view) {
        // Leaf case: a text view gives its own text, while a view that is neither text nor group
        // gives an empty string.
        if (view instanceof TextView) {
            return String.valueOf(((TextView) view).getText());
        }
        List<String> texts = new ArrayList<>();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children's texts join with spaces in child order, so contains can match text
                // anywhere in the popup.
                texts.add(texts(group.getChildAt(i)));
            }
        }
        return String.join(" ", texts);
    }
}
