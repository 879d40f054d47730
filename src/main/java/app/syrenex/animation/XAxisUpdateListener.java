/*
 * Per-frame listener that moves a ReaderWindowLayout horizontally, taking its x position linearly
 * from from to to as the animator's integer value runs from 0 to range; a value that is not an
 * Integer leaves x at from.
 */
package app.syrenex.animation;

import android.animation.ValueAnimator;

import com.hihonor.collect.floatball.view.FloatWindowLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

public final class XAxisUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int range;
    public final int from;
    public final int to;
    public final ReaderWindowLayout layout;

    public XAxisUpdateListener(int range, int from, int to, ReaderWindowLayout readerWindowLayout) {
        this.range = range;
        this.from = from;
        this.to = to;
        this.layout = readerWindowLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int range = this.range;
        int from = this.from;
        int to = this.to;
        FloatWindowLayout floatWindowLayout = this.layout;
        Object ani = valueAnimator.getAnimatedValue();
        int ani1 = ani instanceof Integer ? ((Integer) ani).intValue() : 0;
        // Example: range 100, value 50, from 0 and to 300 give 0 - 0.5 * (0 - 300) = 150; the cast
        // truncates toward zero.
        int x = (int) (from - (ani1 / ((float) range) * (from - to)));
        // Only the x property is set here; no updateWindowLayout call follows.
        floatWindowLayout.getXaxisAnimProp().set(floatWindowLayout, Integer.valueOf(x));
    }
}
