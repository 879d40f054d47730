package app.floatball;

import app.collect.HnLog;
import app.util.DurationUtils;
import app.util.ReportUtils;

/**
 * Runs as the end action of the half-hide animation that onTimeOut starts. It switches the
 * duration timers from "normalBall" to "weltBall", then re-enables drag on the overlay.
 */
public final class HalfHideTask implements Runnable {
    public final FloatBallOverlay overlay;

    /**
     * Keeps the overlay so that run can re-enable its drag.
     */
    public HalfHideTask(FloatBallOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        HnLog.logInfo("FloatBallOverlay", "onBallHalfHide");
        DurationUtils.startTimer("weltBall");
        long duration = DurationUtils.stopTimer("normalBall");
        // Only a positive measured duration is reported.
        if (duration > 0) {
            ReportUtils.reportDuration("normalBall", duration);
        }
        // Turns drag back on after onTimeOut switched it off before the animation.
        overlay.setBallState(true);
    }
}
