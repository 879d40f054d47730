package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;

import app.lanlelia.anim.LanleLiaAnimator;
import lanlelia.LanleLiaManager;

/**
 * Ends the move of a rebuilt float tool: the region follows the window to where it stopped, and
 * the tool, made small for the move, grows back to its full outline.
 */
public final class ZoomAnimatorListener extends AnimatorListenerAdapter {
    public final LanleLiaAnimator owner;

    public ZoomAnimatorListener(LanleLiaAnimator owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        LanleLiaManager host = owner.host;
        if (host == null || host.lanleLiaView == null) {
            return;
        }
        LanleLiaView view = host.lanleLiaView;
        if (view.layoutParams != null) {
            view.updateBounds(host.getLayoutState(), view.layoutParams.x, view.layoutParams.y);
            // The rebuilt window's params wrap their content: it gets the bar's size again.
            host.updateLanleLiaSize();
        }
        // playSlideAnimation only fills the set, and leaves it empty when the tool is not small.
        AnimatorSet restoreSet = new AnimatorSet();
        owner.playSlideAnimation(restoreSet);
        restoreSet.start();
    }
}
