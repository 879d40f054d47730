/*
 * Drives the shrink and restore animations of the floating tool owned by a LanleLiaManager host.
 * playSlideAnimation fills a caller's AnimatorSet with two value animators. Their update listeners
 * call back into this class, which moves the host view and installs a new LanleLiaOutlineProvider
 * on each frame. runningSet holds the one set in play, and each new set cancels the previous one.
 */
package app.lanlelia.anim;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;

import com.hihonor.collect.R;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import java.util.Objects;

import app.collect.ScreenUtils;
import app.collect.StylusFloatBallNotifier;
import lanlelia.LanleLiaManager;

public final class LanleLiaAnimator {

    /**
     * Cleared by cancelRunning only while it is running, so a set that has finished stays
     * referenced until it is replaced.
     */
    public AnimatorSet runningSet;

    public final LanleLiaManager host;

    public final Context context;

    public volatile boolean paused = false;


    public LanleLiaAnimator(Context context, LanleLiaManager host) {
        this.context = context;
        this.host = host;
    }

    /**
     * 取消当前正在执行的动画
     *
     * <p>调用此方法后，正在执行的动画将被立即停止，并设为{@code null}。
     */
    public void cancelRunning() {
        if (runningSet != null && runningSet.isRunning()) {
            runningSet.cancel();
            runningSet.end();
            runningSet = null;
        }
    }

    /**
     * Takes over a newly built set as the running one, cancelling the set that ran before.
     */
    public void attachAnimator(AnimatorSet animatorSet) {
        cancelRunning();
        runningSet = animatorSet;
    }

    /**
     * Draws the tool at the given shrink fraction at once, without animating: 1 gives the small
     * outline that playSlideAnimation later restores, 0 the full one.
     */
    public void updateScale(float fraction, boolean vertical) {
        applyOutline(fraction, vertical);
    }

    /**
     * 将处于缩小状态的悬浮工具恢复原状
     *
     * <p>仅在悬浮工具处于缩小状态时执行：取消当前动画，把位移回归原位并恢复轮廓的动画加入集合，
     * 然后通知书写位置。
     *
     * @param circleSet 承载动画的集合
     */
    public void playSlideAnimation(AnimatorSet circleSet) {
        // Runs only from the small state; because isSmall is cleared first, a second call made
        // before this set finishes returns here instead of stacking more animators.
        if (host == null
                || host.lanleLiaView == null
                || !host.lanleLiaView.isSmall) {
            return;
        }

        host.lanleLiaView.setSmall(false);

        cancelRunning();

        runningSet = circleSet;

        // The current offsets are captured once and decay to zero: with degreeX 40, fraction 0.25
        // gives 40 * 0.75 = 30.
        float degreeX = host.lanleLiaView.getTranslationX();
        float degreeY = host.lanleLiaView.getTranslationY();

        // 准备位置回归原位的动画
        ValueAnimator animator = ValueAnimator.ofInt(0, 0);
        animator.addUpdateListener(new ToolTranslateListener(LanleLiaAnimator.this, degreeX, degreeY, 0));
        animator.setDuration(150);
        animator.setInterpolator(new HwCubicBezierInterpolator(0.21F, 0.0F, 0.05F, 1.0F));
        circleSet.playTogether(animator);

        if (Objects.nonNull(host)) {
            // 准备状态回复原状的动画
            boolean vertical = host.getLayoutState() == Surface.ROTATION_90;

            // Runs for 500 ms alongside the 150 ms move, so the outline keeps growing back after
            // the view is already in place; vertical is true only for ROTATION_90.
            ValueAnimator animator1 = ValueAnimator.ofInt(0, 0);
            animator1.setDuration(500);
            animator1.setInterpolator(new HwCubicBezierInterpolator(0.21F, 0.0F, 0.05F, 1.0F));
            animator1.addUpdateListener(new OutlineUpdateListener(LanleLiaAnimator.this, vertical, 0));
            circleSet.playTogether(animator1);
        }

        StylusFloatBallNotifier.notifyGlobalWritePosition(context);
    }

    void slideAnimationUpdate(ValueAnimator animation, float degreeX, float degreeY) {
        float value = animation.getAnimatedFraction();
        host.lanleLiaView.setTranslationX(degreeX * (1 - value));
        host.lanleLiaView.setTranslationY(degreeY * (1 - value));
    }

    /**
     * Reverses the shrink: fraction 0 maps to 1 (the small outline) and fraction 1 maps to 0 (the
     * full one).
     */
    void slideUpdateOutline(ValueAnimator animation, boolean vertical) {
        applyOutline(1f- animation.getAnimatedFraction(), vertical);
    }

    /**
     * Replaces the view's outline provider with one for this fraction and offsets the background
     * along one axis; does nothing when there is no host view.
     */
    public void applyOutline(float fraction, boolean vertical) {
        if (Objects.nonNull(host)
                && Objects.nonNull(host.lanleLiaView)) {

            host.lanleLiaView.setOutlineProvider(
                    new LanleLiaOutlineProvider(LanleLiaAnimator.this, vertical, fraction));

            if (Objects.nonNull(host)
                    && Objects.nonNull(host.lanleLiaView)) {

                View backgroundView = host.lanleLiaView.findViewById(R.id.video_note_background);

                // Half of ScreenUtils.toPixels(24), truncated by int division, then scaled by
                // fraction: if toPixels gives 72, fraction 0.5 shifts the background by -18 on the
                // axis that matches the layout.
                int trans = ScreenUtils.toPixels(24, context) / 2;
                if (vertical) {
                    backgroundView.setTranslationY(- trans * fraction);
                } else {
                    backgroundView.setTranslationX(- trans * fraction);
                }
            }
        }
    }

    /**
     * Refreshes the recording views whenever they exist; only when resetTimer is true does it stop
     * the time text, rebase it on the current elapsed realtime and reset both counters.
     */
    public void resetTimer(boolean resetTimer) {
        if (host == null) {
            return;
        }
        if (host.noteViewManager != null) {
            host.noteViewManager.updateRecordingViews();
        }

        if (resetTimer) {
            if (host.noteViewManager != null
                    && host.noteViewManager.recordingTimeText != null) {
                host.noteViewManager.recordingTimeText.stop();
                host.noteViewManager.recordingTimeText.setBase(SystemClock.elapsedRealtime());
                host.noteViewManager.recordingSeconds = 600;
                host.noteViewManager.lastSavedSeconds = -1;
            }
        }
    }

    /**
     * Mirror of slideAnimationUpdate: the translation grows from 0 at fraction 0 to the full x and
     * y at fraction 1.
     */
    void startTranslationUpdate(ValueAnimator animation, float x, float y) {
        float value = animation.getAnimatedFraction();
        host.lanleLiaView.setTranslationX(x * value);
        host.lanleLiaView.setTranslationY(y * value);
    }

    void startUpdateOutline(ValueAnimator animation, boolean vertical) {
        applyOutline(animation.getAnimatedFraction(), vertical);
    }

}
