/*
 * Builds a 350 ms fade-out for an ImageView that animates an int alpha property from its current
 * value down to 0; any other view gets no animator.
 */
package app.syrenex.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.IntProperty;
import android.view.View;
import android.widget.ImageView;

import app.util.AnimInterpolators;

import animation.creator.InterpolatorSupplier;

import floatball.ViewSupplier;

import java.util.Optional;

public final class ImageFadeOutAnimCreator extends PanelAnimCreator {
    @Override
    public final Optional<Animator> createAnimator(View view) {
        if (!(view instanceof ImageView)) {
            return Optional.empty();
        }
        ImageView imageView = (ImageView) view;
        // With a single target value ObjectAnimator reads the start value from the property when
        // it starts, so the fade begins at the view's present alpha.
        int[] values = new int[1];
        values[0] = 0;
        ObjectAnimator animator = ObjectAnimator.ofInt(imageView,
            (IntProperty) Optional.ofNullable(this.listener).orElseGet(new ViewSupplier(3, this)), values);
        // Uses the shared AnimInterpolators interpolator when set, else one built for the view's
        // context.
        Optional empty = !(imageView instanceof ImageView) ? Optional.empty() : Optional.of(
            Optional.ofNullable(AnimInterpolators.interpolator)
                .orElseGet(new InterpolatorSupplier(imageView.getContext(), 3)));
        empty.ifPresent(new InterpolatorSetter(animator, 2));
        animator.setDuration(350);
        return Optional.of(animator);
    }
}
