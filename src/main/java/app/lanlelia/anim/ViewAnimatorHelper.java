/*
 * Collects ObjectAnimators for one target view into a single AnimatorSet. Each animate method
 * builds an animator for one property: alpha over 150 ms, or scaleX or scaleY over 250 ms.
 * addChildAnimator then makes all the children play together. Nothing here starts the set.
 */
package app.lanlelia.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BaseInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public final class ViewAnimatorHelper {
    public static boolean animEnabled;
    public AnimatorSet animatorSet;
    public View target;

    /**
     * With a null target both fields stay null, so every animate call needs a non-null target.
     */
    public ViewAnimatorHelper(ViewGroup target) {
        if (null == target) {
            return;
        }
        this.target = target;
        animatorSet = new AnimatorSet();
    }

    public void animateAlpha(LinearInterpolator interpolator, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha", values).setDuration(150L);
        objectAnimator.setInterpolator(interpolator);
        addChildAnimator(objectAnimator);
    }

    /**
     * Registers the whole child list again with playTogether, so the new animator starts together
     * with the others; once alpha and a scale are added, the set lasts 250 ms.
     */
    public void addChildAnimator(ObjectAnimator objectAnimator) {
        ArrayList<Animator> animators = animatorSet.getChildAnimations();
        animators.add(objectAnimator);
        animatorSet.playTogether(animators);
    }

    public void animateScaleX(BaseInterpolator interpolator, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "scaleX", values).setDuration(250L);
        objectAnimator.setInterpolator(interpolator);
        addChildAnimator(objectAnimator);
    }

    public void animateScaleY(BaseInterpolator interpolator, float... values) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "scaleY", values).setDuration(250L);
        objectAnimator.setInterpolator(interpolator);
        addChildAnimator(objectAnimator);
    }
}
