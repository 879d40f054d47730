/*
 * Resizes the tool window and its child views together as an animator runs. From the animated
 * fraction it interpolates the window's height or width and, while the view is attached, reapplies
 * a 48 dp rounded outline and pushes the params through the manager. It then interpolates the same
 * dimension on each listed view, along with that view's bottom or right padding.
 * AnimUtils.addLanleLiaScaleAnimator computes the start and end values this listener receives.
 */
package app.collect;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

import lanlelia.LanleLiaManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SizeListener
 *
 */
public final class SizeListener implements ValueAnimator.AnimatorUpdateListener {
    public final boolean isHeight;

    public final WindowManager.LayoutParams params;

    public final int startValue;

    public final int endValue;

    public final LanleLiaManager toolView;

    public final float density;

    public final List<View> views;

    public final Integer viewStart;

    public final Integer viewEnd;

    public final int paddingStart;

    public final int paddingEnd;

    public final IntEvaluator evaluator;

    public SizeListener(boolean isHeight, WindowManager.LayoutParams params,
                 int startValue, int endValue,
                 LanleLiaManager toolView, float density, ArrayList<View> views,
                 Integer viewStart, Integer viewEnd, int paddingStart, int paddingEnd) {
        this.isHeight = isHeight;
        this.params = params;
        this.startValue = startValue;
        this.endValue = endValue;
        this.toolView = toolView;
        this.density = density;
        this.views = views;
        this.viewStart = viewStart;
        this.viewEnd = viewEnd;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.evaluator = new IntEvaluator();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        if (isHeight) {
            // The shared params object is changed in place even when the window update below is
            // skipped.
            params.height = evaluator.evaluate(fraction, startValue, endValue);
            // The window is updated only while the view exists, is attached and a WindowManager is
            // available.
            if (toolView.lanleLiaView != null && toolView.getWindowManager() != null
                    && toolView.lanleLiaView.isAttachedToWindow()) {
                NotePadWindowUtils.setRoundedOutline(
                        (int) (density * 48.0F),
                        toolView.lanleLiaView);
                toolView.updateLayoutParams(params);
            }
            for (View view : views) {
                // Example: viewStart 100, viewEnd 244 and padding 144 → 0 at fraction 0.5 give a
                // height of 172 px and a bottom padding of 72 px.
                view.getLayoutParams().height = evaluator.evaluate(fraction, viewStart, viewEnd);
                view.setPadding(0, 0, 0,
                        evaluator.evaluate(fraction, paddingStart, paddingEnd));
                // The height was changed on the existing params object rather than through
                // setLayoutParams, so a layout pass has to be requested explicitly.
                view.requestLayout();
            }
        } else {
            // The width branch mirrors the height branch but puts the interpolated padding on the
            // right side instead of the bottom.
            params.width = evaluator.evaluate(fraction, startValue, endValue);
            if (toolView.lanleLiaView != null && toolView.getWindowManager() != null
                    && toolView.lanleLiaView.isAttachedToWindow()) {
                NotePadWindowUtils.setRoundedOutline(
                        (int) (density * 48.0F),
                        toolView.lanleLiaView);
                toolView.updateLayoutParams(params);
            }

            for (View view : views) {
                view.getLayoutParams().width = evaluator.evaluate(fraction, viewStart, viewEnd);
                view.setPadding(0, 0,
                        evaluator.evaluate(fraction, paddingStart, paddingEnd), 0);
                view.requestLayout();
            }
        }
    }
}
