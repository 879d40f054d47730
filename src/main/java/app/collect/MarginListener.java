/*
 * Animates one margin of a view as an animator runs. On each frame it interpolates between
 * startValue and endValue and writes the result into a copy of the view's layout params, as the
 * bottom margin or the end margin. It also resets gravity to center the view on the other axis.
 */
package app.collect;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * MarginListener
 *
 */
public final class MarginListener implements ValueAnimator.AnimatorUpdateListener {
    public final View view;

    public final boolean isVertical;

    public final int startValue;

    public final int endValue;

    public final IntEvaluator evaluator;

    public MarginListener(View view, int startValue, int endValue, boolean isVertical) {
        this.view = view;
        this.isVertical = isVertical;
        this.startValue = startValue;
        this.endValue = endValue;
        this.evaluator = new IntEvaluator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        // getLayoutParams is typed as ViewGroup.LayoutParams, so this constructor copies only
        // width and height, and the other margins and the gravity start fresh. The new params are
        // built for a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                view.getLayoutParams());
        if (isVertical) {
            // Example: startValue 0, endValue 40 and fraction 0.5 give a margin of 20 px.
            params.bottomMargin = evaluator.evaluate(fraction, startValue, endValue);
            params.gravity = Gravity.CENTER_HORIZONTAL;
        } else {
            params.setMarginEnd(evaluator.evaluate(fraction, startValue, endValue));
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        view.setLayoutParams(params);
    }
}
