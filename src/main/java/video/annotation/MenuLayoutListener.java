/*
 * Waits until the menu is laid out with a nonzero width, then removes itself and starts the
 * manager's shared animator set, so the animation runs once, on real dimensions.
 */
package video.annotation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.hihonor.collect.features.annotation.view.PenColorPickView;

/**
 * 功能：菜单布局监听器，在菜单布局完成时执行布局的动画
 */
public final class MenuLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final AnnotationSelectionManager manager;
    public final View view;

    public MenuLayoutListener(AnnotationSelectionManager manager, PenColorPickView view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (view.getWidth() > 0) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            manager.animatorSet.start();
        }
    }
}
