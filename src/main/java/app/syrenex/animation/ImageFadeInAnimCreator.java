/*
 * Builds a 100 ms fade-in for an ImageView that animates an int alpha from 0 to 255 through an
 * IntProperty, and before it starts swaps in the pressed panel icon drawable. A view that is not
 * an ImageView yields no animator.
 */
package app.syrenex.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.IntProperty;
import android.view.View;
import android.widget.ImageView;

import app.common.CommonUtils;
import app.screenrecord.ImageViewConsumer;

import com.hihonor.collect.R;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import floatball.ViewSupplier;

import java.util.Optional;

public final class ImageFadeInAnimCreator extends PanelAnimCreator {
    @Override
    public final Optional<Animator> createAnimator(View view) {
        if (!(view instanceof ImageView)) {
            return Optional.empty();
        }
        ImageView imageView = (ImageView) view;
        int[] values = new int[2];
        values[0] = 0;
        values[1] = 255;
        // The property comes from the listener field when set; otherwise a ViewSupplier built with
        // this creator supplies one, and the result is cast to IntProperty.
        ObjectAnimator animator = ObjectAnimator.ofInt(imageView,
            (IntProperty) Optional.ofNullable(this.listener).orElseGet(new ViewSupplier(3, this)), values);
        // imageView is already an ImageView here, so the bezier interpolator is always present and
        // applied.
        Optional empty = !(imageView instanceof ImageView) ? Optional.empty() : Optional.of(new HwCubicBezierInterpolator(0.2f, 0.0f, 0.4f, 1.0f));
        empty.ifPresent(new InterpolatorSetter(animator, 1));
        animator.setDuration(100);
        return Optional.of(animator);
    }

    @Override
    public final Optional<Runnable> getStartCallback(View view) {
        // Casts without checking, so this must only receive an ImageView; the icon is set only if
        // the drawable resource resolves.
        ImageView imageView = (ImageView) view;
        CommonUtils.getAppDrawableOptional(R.drawable.sr_panel_icon_pressed)
                .ifPresent(new ImageViewConsumer(imageView, 2));
        return super.getStartCallback(view);
    }
}
