package app.syrenex.animation;

import android.animation.ValueAnimator;

import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

/**
 * Moves and grows the window from the float ball to the panel as the animated distance goes from
 * 0 to range: x from startX to endX, the size from the ball's to the panel's, and the top from
 * the ball's top (endY + diffY) up to endY. startY is the top the panel would have when its
 * bottom sat on the ball.
 */
public final class ShowAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int range;
    public final int startX;
    public final int endX;
    public final int startY;
    public final int endY;
    public final int fromWidth;
    public final int toWidth;
    public final int fromHeight;
    public final int toHeight;
    public final ReaderBaseLayout panelLayout;
    public final ReaderWindowLayout windowLayout;
    public final int diffY;

    public ShowAnimatorUpdateListener(int range, int startX, int endX, int startY, int endY, int fromWidth,
        int toWidth, int fromHeight, int toHeight, ReaderBaseLayout panelLayout, ReaderWindowLayout windowLayout,
        int diffY) {
        this.range = range;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.panelLayout = panelLayout;
        this.windowLayout = windowLayout;
        this.diffY = diffY;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object ani = valueAnimator.getAnimatedValue();
        // A zero distance (ball already where the panel goes) counts as finished.
        float progress = range == 0 ? 1f : (ani instanceof Integer ? ((Integer) ani).intValue() : 0) / ((float) range);
        int x = (int) (startX - (startX - endX) * progress);
        int y = (int) (endY + diffY * (1f - progress));
        int width = (int) (fromWidth - (fromWidth - toWidth) * progress);
        int height = (int) (fromHeight - (fromHeight - toHeight) * progress);
        windowLayout.getXaxisAnimProp().set(windowLayout, Integer.valueOf(x));
        windowLayout.getYaxisAnimProp().set(windowLayout, Integer.valueOf(y));
        panelLayout.getWidthAnimProp().set(panelLayout, Integer.valueOf(width));
        panelLayout.getHeightAnimProp().set(panelLayout, Integer.valueOf(height));
        windowLayout.updateWindowLayout();
    }
}
