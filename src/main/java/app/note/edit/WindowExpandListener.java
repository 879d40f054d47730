/*
 * Drives a window expand animation frame by frame. Each update interpolates the window height and
 * y position between the given start and end values, then sets the base layout's height property
 * to that height minus the padding on both sides. It pushes the new params to the WindowManager.
 * If the window layout is detached while the animation runs, the animation is cancelled instead.
 */
package app.note.edit;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.WindowManager;

import app.common.CommonUtils;

import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

public final class WindowExpandListener implements ValueAnimator.AnimatorUpdateListener {
    public final ReaderWindowLayout windowLayout;

    public final ReaderBaseLayout baseLayout;

    public final WindowManager windowManager;

    public final IntEvaluator evaluator;

    public final int startHeight;

    public final int endHeight;

    public final int startY;

    public final int endY;

    public final int padding;

    /**
     * The caller's LayoutParams object is changed in place on every frame, so the caller sees the
     * latest height and y.
     */
    public final WindowManager.LayoutParams params;

    public WindowExpandListener(ReaderWindowLayout windowLayout, WindowManager.LayoutParams params,
                                int startHeight, int endHeight, int startY, int endY,
                                ReaderBaseLayout baseLayout, int padding, WindowManager windowManager) {
        this.windowLayout = windowLayout;
        this.params = params;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.startY = startY;
        this.endY = endY;
        this.baseLayout = baseLayout;
        this.padding = padding;
        this.windowManager = windowManager;
        this.evaluator = new IntEvaluator();
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Stops the animation once the layout is no longer attached, so no further layout updates
        // are pushed for it.
        if (animation.isRunning() && !windowLayout.isAttachedToWindow()) {
            CommonUtils.logInfo("EditWebView", "expand animation break for readerWindowLayout is not attched");
            animation.cancel();
            return;
        }
        float fraction = animation.getAnimatedFraction();
        // IntEvaluator computes start plus fraction times the difference, truncated to int:
        // fraction 0.5 from 400 to 800 gives 600.
        params.height = evaluator.evaluate(fraction, startHeight, endHeight);
        params.y = evaluator.evaluate(fraction, startY, endY);
        // The inner layout loses the padding on both edges: a height of 600 with padding 16 gives
        // 568.
        baseLayout.getHeightAnimProp().set(baseLayout, params.height - padding * 2);
        windowManager.updateViewLayout(windowLayout, params);
    }
}
