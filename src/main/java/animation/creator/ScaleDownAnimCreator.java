/*
 * Shrinks the floating window from full size to 0.9 on both axes over 250 ms for drag requests;
 * any other request gets an empty Optional. Both axes start at an explicit 1.0, so a window
 * already scaled jumps to full size first.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import app.collect.HnLog;

import java.util.Optional;

/**
 * 缩小动画，将悬浮窗从原大小缩放至 0.9 倍
 */
public final class ScaleDownAnimCreator extends InterpolatorAnimCreator {
    // 缩放动画时长
    private static final int TEMP_SHORT_DURATION = 250;
    private static final float SCALE_FACTOR_START = 1.0f;
    private static final float SCALE_FACTOR_END = 0.9f;


    @Override
    public final Optional<Animator> createAnimator(AnimRequest animRequest) {
        HnLog.logDebug("ScaleOnlyLittleAnimCreator", "createAnimator");
        if (!(animRequest instanceof DragAnimRequest)) {
            return Optional.empty();
        }

        DragAnimRequest dragRequest = (DragAnimRequest) animRequest;
        AnimatorSet animatorSet = new AnimatorSet();
        // Animated by property name, so the animators call the layout's setScaleX and setScaleY
        // setters.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(dragRequest.floatWindowLayout, "scaleX",
                SCALE_FACTOR_START, SCALE_FACTOR_END);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(dragRequest.floatWindowLayout, "scaleY",
                SCALE_FACTOR_START, SCALE_FACTOR_END);
        // The set's duration is applied to both scale animators.
        animatorSet.setDuration(TEMP_SHORT_DURATION);
        animatorSet.play(scaleX).with(scaleY);

        return Optional.of(animatorSet);
    }
}
