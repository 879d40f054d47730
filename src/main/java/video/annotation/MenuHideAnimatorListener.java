package video.annotation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 功能：菜单布局消失动画监听器，用于在动画执行完毕之后执行菜单实例的卸载操作
 */
public final class MenuHideAnimatorListener extends AnimatorListenerAdapter {
    public final AnnotationSelectionManager manager;

    public MenuHideAnimatorListener(AnnotationSelectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Removes the menu window and clears the reference and the showing flag only if the menu
        // is still attached when the hide animation ends.
        if (manager.colorPickView != null && manager.colorPickView.isAttachedToWindow()) {
            manager.colorPickView.setVisibility(View.GONE);
            if (manager.windowManager != null) {
                manager.windowManager.removeView(manager.colorPickView);
            }
            manager.colorPickView = null;
            manager.menuShowing = false;
        }
    }
}
