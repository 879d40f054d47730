/*
 * Per-frame listener that resizes a ReaderBaseLayout by linear interpolation between a start and
 * an end size, then refreshes the window layout. The animated value is an integer progress from 0
 * to range, divided by range to get a fraction; a value that is not an Integer counts as 0,
 * leaving the start size.
 */
package app.syrenex.animation;

import android.animation.ValueAnimator;

import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

public final class SizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int range;
    public final int fromWidth;
    public final int toWidth;
    public final int fromHeight;
    public final int toHeight;
    public final ReaderBaseLayout panelLayout;
    public final ReaderWindowLayout windowLayout;

    public SizeUpdateListener(int range, int fromWidth, int toWidth, int fromHeight, int toHeight,
        ReaderBaseLayout panelLayout, ReaderWindowLayout windowLayout) {
        this.range = range;
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.panelLayout = panelLayout;
        this.windowLayout = windowLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int range = this.range;
        int fromWidth = this.fromWidth;
        int toWidth = this.toWidth;
        int fromHeight = this.fromHeight;
        int toHeight = this.toHeight;
        ReaderBaseLayout readerBaseLayout = this.panelLayout;
        ReaderWindowLayout readerWindowLayout = this.windowLayout;
        Object ani = valueAnimator.getAnimatedValue();
        // Example: range 100 and value 25 give 0.25; with fromWidth 400 and toWidth 200 the width
        // is 400 - 200 * 0.25 = 350. range must be non-zero for a finite fraction.
        float ani1 = (ani instanceof Integer ? ((Integer) ani).intValue() : 0) / ((float) range);
        // The int cast truncates toward zero, so fractional pixels are dropped on each frame.
        int width = (int) (fromWidth - (fromWidth - toWidth) * ani1);
        int height = (int) (fromHeight - (fromHeight - toHeight) * ani1);
        readerBaseLayout.getWidthAnimProp().set(readerBaseLayout, Integer.valueOf(width));
        readerBaseLayout.getHeightAnimProp().set(readerBaseLayout, Integer.valueOf(height));
        // The window is updated after both dimensions are set, so it sees the new width and height
        // together.
        readerWindowLayout.updateWindowLayout();
    }
}
