/*
 * Builds the reverse of the fade-in, alpha 1 to 0 over 150 ms with the second interpolator, for
 * fade requests only, and wraps it in an AnimatorSet; other requests get an empty Optional.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import animation.request.AnimRequest;
import animation.request.FadeAnimRequest;

import java.util.Optional;

public final class FadeOutAnimCreator extends FadeInAnimCreator {
    private static final float INITIAL_VALUE = 1f;
    private static final float TARGET_VALUE = 0f;

    @Override
    public final Optional<Animator> createAnimator(AnimRequest request) {
        if (!(request instanceof FadeAnimRequest)) {
            return Optional.empty();
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                null, View.ALPHA, INITIAL_VALUE, TARGET_VALUE);
        animator.setInterpolator(getSecondInterpolator(request.getContext()));
        animator.setDuration(150L);

        // Unlike the fade-in, the result is a set; setting a target on the set passes it down to
        // this target-less animator.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        return Optional.of(animatorSet);
    }
}
