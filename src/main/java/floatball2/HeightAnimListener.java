/*
 * Frame listener for animateWindowHeight: on each tick it changes the float window's y and height
 * and pushes them to the window manager. animateWindowHeight passes start y, end y, target height,
 * padding, the reader layout and the status-bar height in the constructor's order, so these land
 * in startHeight, endHeight, maxHeight, padding, layout and startY.
 */
package floatball2;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.syrenex.view.ReaderBaseLayout;

public final class HeightAnimListener implements ValueAnimator.AnimatorUpdateListener {

    public final FloatWindowManager manager;
    public final ValueAnimator animator;
    public final int startHeight;
    public final int endHeight;
    public final int maxHeight;
    public final int padding;
    public final ReaderBaseLayout layout;
    public final int startY;
    public final IntEvaluator evaluator;

    public HeightAnimListener(FloatWindowManager manager, ValueAnimator animator, int startHeight, int endHeight, int maxHeight, int padding,
            ReaderBaseLayout layout, int startY) {
        this.manager = manager;
        this.animator = animator;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.maxHeight = maxHeight;
        this.padding = padding;
        this.layout = layout;
        this.startY = startY;
        this.evaluator = new IntEvaluator();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        View floatLayout = this.manager.floatLayout;
        if (floatLayout != null && floatLayout.isAttachedToWindow()) {
            float animatedFraction = valueAnimator.getAnimatedFraction();
            // The value between the first two constructor values at the current fraction; for
            // example, fraction 0.5 from 1200 to 600 gives 900.
            int evaluateValue = this.evaluator.evaluate(animatedFraction, this.startHeight, this.endHeight);
            WindowManager.LayoutParams windowLayoutParams = this.manager.ballLayoutParams;
            // While the window is shorter than maxHeight less both paddings, the value is added to
            // the height and y is set to the last constructor value. Otherwise y takes the value
            // and the height is fixed at maxHeight. The inner layout always gets the resulting
            // height less both paddings.
            if (windowLayoutParams.height < this.maxHeight - this.padding * 2) {
                layout.getHeightAnimProp().set(layout, Integer.valueOf(this.manager.ballLayoutParams.height - this.padding * 2 + evaluateValue));
                WindowManager.LayoutParams windowLayoutParams2 = this.manager.ballLayoutParams;
                windowLayoutParams2.height = windowLayoutParams2.height + evaluateValue;
                windowLayoutParams2.y = this.startY;
            } else {
                windowLayoutParams.y = evaluateValue;
                windowLayoutParams.height = this.maxHeight;
                layout.getHeightAnimProp().set(layout, Integer.valueOf(this.manager.ballLayoutParams.height - this.padding * 2));
            }
            this.manager.windowManager.updateViewLayout(this.manager.floatLayout, this.manager.ballLayoutParams);
            return;
        }
        // Once the window is gone or detached, the animation is cancelled instead of updated.
        this.animator.cancel();
    }
}
