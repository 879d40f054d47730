/*
 * Adds lazily loaded, statically cached interpolators and a shared scale animation to the creator
 * base class.
 */
package animation.creator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.Interpolator;

import com.hihonor.collect.floatball.view.FloatWindowLayout;

import animation.request.DragAnimRequest;

import java.util.Optional;

public abstract class InterpolatorAnimCreator extends AbstractAnimCreator {

    /**
     * Static caches filled by InterpolatorSupplier on first request; the context of that first
     * call is the one used to load them.
     */
    public static Interpolator firstInterpolator;

    public static Interpolator secondInterpolator;

    public static Interpolator fastOutLinearInterpolator;

    public static Interpolator getFirstInterpolator(Context context) {
        // If the cache is empty, the supplier loads the interpolator and stores it in the field,
        // so later calls skip loading.
        return (Interpolator) Optional.<Object>ofNullable(firstInterpolator)
            .orElseGet(new InterpolatorSupplier(context, 0));
    }

    public static Interpolator getSecondInterpolator(Context context) {
        return (Interpolator)Optional.<Object>ofNullable(secondInterpolator)
            .orElseGet(new InterpolatorSupplier(context, 1));
    }

    /**
     * shouldScale true targets scale 1.0 and false targets 1.2; both axes animate together from
     * their current values, set through property names, over 150 ms.
     */
    public static AnimatorSet createScaleAnimator(DragAnimRequest request, boolean shouldScale) {
        FloatWindowLayout windowLayout = request.floatWindowLayout;
        float targetScale = shouldScale ? 1.0F : 1.2F;
        ObjectAnimator scaleXAnimator = ObjectAnimator
            .ofFloat(windowLayout, "scaleX", new float[] { targetScale });
        ObjectAnimator scaleYAnimator = ObjectAnimator
            .ofFloat(windowLayout, "scaleY", new float[] { targetScale });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        Interpolator interpolator = getFirstInterpolator(request.getContext());
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(150L);
        return animatorSet;
    }

}
