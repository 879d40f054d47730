/*
 * Counts down a 600-second window by wall-clock time from the first tick and shows the seconds
 * left on the panel. When the count reaches zero and a recording time view exists, the recording
 * is stopped from the center.
 */
package readerpanel;

import android.widget.Chronometer;

import com.hihonor.collect.syrenex.view.ReaderPanelLayout;

/**
 * Counts down the 600 second limit and stops the recording once it reaches zero.
 */
public final class PanelTimerTickListener implements Chronometer.OnChronometerTickListener {

    public final ReaderPanelLayout panel;

    @Override
    public final void onChronometerTick(Chronometer chronometer) {
        ReaderPanelLayout panel = this.panel;
        int defaultOrigin = ReaderPanelLayout.DEFAULT_ORIGIN;
        long now = System.currentTimeMillis();
        // A tickBase of -1 means no tick has been seen yet; the first tick anchors the countdown.
        if (panel.tickBase == -1L) {
            panel.tickBase = now;
        }

        // Integer division drops partial seconds: 125,400 ms after the base gives 125, leaving
        // 475.
        long remaining = 600L - (now - panel.tickBase) / 1000L;
        panel.elapsedSeconds = remaining;
        if (panel.elapsedSeconds <= 0L) {
            panel.elapsedSeconds = 0L;
        }

        panel.updateTimeText();
        if (panel.elapsedSeconds == 0L && panel.recordingTimeView != null) {
            panel.stopRecordFromCenter();
        }

    }

    public PanelTimerTickListener(ReaderPanelLayout panel) {
        super();
        this.panel = panel;
    }
}
