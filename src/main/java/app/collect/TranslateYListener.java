/*
 * Moves one view vertically as an animator runs, setting its translationY between startY and endY
 * from the animator's interpolated fraction. A null animator is ignored.
 */
package app.collect;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * TranslateYListener
 *
 */
public final class TranslateYListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public final float startY;

    public final float endY;

    public final FloatEvaluator evaluator;

    public TranslateYListener(View view, float startY, float endY) {
        this.view = view;
        this.startY = startY;
        this.endY = endY;
        this.evaluator = new FloatEvaluator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            return;
        }
        float fraction = animation.getAnimatedFraction();
        // Example: startY 100 and endY 0 at fraction 0.3 give 100 + 0.3 × (0 − 100) = 70.
        view.setTranslationY(evaluator.evaluate(fraction, startY, endY));
    }
}
