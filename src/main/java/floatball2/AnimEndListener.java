/*
 * Finishes closing the float window once removeFloatWindow's fade-and-shrink animation ends. It
 * hides the window layout, then runs the same teardown as removeFloatWindow's direct path, using
 * the static overlay shared through FloatWindowManager.
 */
package floatball2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.panel.anim.SyreNexAnimExecutor;
import app.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public final class AnimEndListener extends AnimatorListenerAdapter {
    public final FloatWindowManager manager;

    public AnimEndListener(FloatWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Only this path hides the layout before removal; the direct path in removeFloatWindow
        // goes straight to the teardown.
        manager.floatLayout.setVisibility(View.GONE);
        FloatWindowManager.panelController.removeFloatWindow();
        manager.iconChangeHandler.handler.removeCallbacksAndMessages(null);
        SyreNexAnimExecutor.getInstance().animCreator = null;
        SyreNexAnimExecutor.reset();
        EventBus.getDefault().postSticky(new CommonUtils());
    }
}
