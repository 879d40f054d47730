/*
 * Ties a circular-reveal widget's drawing cache to an animation's lifetime: the cache is built
 * when the animation starts and destroyed when it ends.
 */
package animation.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;

public final class CircularRevealListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget reveal;

    public CircularRevealListener(CircularRevealWidget r) {
        reveal = r;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        reveal.buildCircularRevealCache();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        reveal.destroyCircularRevealCache();
    }
}
