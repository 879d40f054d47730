package video.annotation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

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
        // Removes the menu if it is still attached when the hide animation ends: from the view
        // that holds it, or as a window of its own. The reference and the showing flag are
        // cleared either way.
        if (manager.colorPickView != null && manager.colorPickView.isAttachedToWindow()) {
            manager.colorPickView.setVisibility(View.GONE);
            if (manager.colorPickView.getParent() instanceof ViewGroup) {
                ((ViewGroup) manager.colorPickView.getParent()).removeView(manager.colorPickView);
            } else if (manager.windowManager != null) {
                manager.windowManager.removeView(manager.colorPickView);
            }
        }
        manager.colorPickView = null;
        manager.menuShowing = false;
    }
}
