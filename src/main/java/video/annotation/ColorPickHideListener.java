/*
 * Sets the given picker to GONE when an animation ends, if it is still attached; the view itself
 * is not removed from its window.
 */
package video.annotation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.hihonor.collect.features.annotation.view.PenColorPickView;

/**
 * 功能：隐藏视图监听器，用于在动画结束之后隐藏视图
 */
public final class ColorPickHideListener extends AnimatorListenerAdapter {
    public final View view;

    public ColorPickHideListener(PenColorPickView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (view != null && view.isAttachedToWindow()) {
            view.setVisibility(View.GONE);
        }
    }
}
