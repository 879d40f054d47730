/*
 * Ends a toast's fade-out. When the animation finishes, it hides the toast view, removes it from
 * the window manager at once and clears the manager's showing flag so the next toast can be shown.
 */
package toast;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

public final class ToastAnimatorListener implements Animator.AnimatorListener {
    public final ToastReminderManager manager;
    public final View view;

    public ToastAnimatorListener(ToastReminderManager toastReminderManager, LinearLayout linearLayout) {
        this.manager = toastReminderManager;
        this.view = linearLayout;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        View view2 = this.view;
        ToastReminderManager toastReminderManager = this.manager;
        // If the view is already detached or there is no window manager, nothing is done and
        // showing keeps its value.
        if (view2 != null && toastReminderManager.windowManager != null && view2.isAttachedToWindow()) {
            // 8 is View.GONE, which hides the view before it is removed.
            this.view.setVisibility(8);
            toastReminderManager.windowManager.removeViewImmediate(this.view);
            toastReminderManager.showing = false;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
