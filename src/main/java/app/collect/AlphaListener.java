/*
 * Fades one view between two alpha values as an animator runs. On each frame it takes the
 * animator's interpolated fraction, maps it through a FloatEvaluator to an alpha and applies it.
 * Any ValueAnimator with this listener can drive the fade, whatever values that animator itself
 * produces.
 */
package app.collect;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import app.common.CommonUtils;

/**
 * AlphaListener
 *
 */
public final class AlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public final float startAlpha;

    public final float endAlpha;

    public final FloatEvaluator evaluator;

    public AlphaListener(View view, float startAlpha, float endAlpha) {
        this.view = view;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
        this.evaluator = new FloatEvaluator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            CommonUtils.logError("AnimationUtil", "addAlphaAnimator animation is null");
            return;
        }
        float fraction = animation.getAnimatedFraction();
        // Example: startAlpha 0, endAlpha 1 and fraction 0.25 give 0 + 0.25 × (1 − 0) = 0.25.
        view.setAlpha(evaluator.evaluate(fraction, startAlpha, endAlpha));
    }
}
