/*
 * Counts down two seconds with idle one-second ticks, then calls the listener's onTimeout once if
 * one is set.
 */
package video.annotation;

import android.os.CountDownTimer;

/**
 * 功能：两秒倒计时结束后通知监听器的计时器
 */
public final class AnnotationHideTimer extends CountDownTimer {

    /**
     * If this is null when the timer finishes, the timeout is ignored.
     */
    public OnTimeoutListener listener;

    public AnnotationHideTimer() {
        super(2000L, 1000L);
    }

    @Override
    public void onTick(long milliSecond) {
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onTimeout();
        }
    }

    public interface OnTimeoutListener {

        void onTimeout();
    }
}
