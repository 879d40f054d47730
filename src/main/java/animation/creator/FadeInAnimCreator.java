/*
 * Builds a fade-in animator (alpha 0 to 1, 150 ms, using the inherited second interpolator) for
 * fade requests only; any other request type gets an empty Optional.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import animation.request.AnimRequest;
import animation.request.FadeAnimRequest;

import java.util.Optional;

/**
 * 渐显动画
 */
public class FadeInAnimCreator extends InterpolatorAnimCreator {
    // 渐变级数范围
    private static final float ALPHA_MIN_VALUE = 0f;
    private static final float ALPHA_MAX_VALUE = 1f;

    @Override
    public Optional<Animator> createAnimator(AnimRequest request) {
        if (!(request instanceof FadeAnimRequest)) {
            return Optional.empty();
        }

        // No target is given here, so the animator changes no view until a target is set on it
        // before it starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(null,
                View.ALPHA, ALPHA_MIN_VALUE, ALPHA_MAX_VALUE);
        objectAnimator.setInterpolator(getSecondInterpolator(request.getContext()));
        objectAnimator.setDuration(150L);

        return Optional.of(objectAnimator);
    }
}
