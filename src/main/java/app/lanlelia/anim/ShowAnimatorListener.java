/*
 * Listener for a show animation of the floating tool. At the start it makes the icon visible, and
 * on tablets the content view too, then resizes the host and reports its bounds. At the end it
 * applies resetTimer through the owner and clears the shared areaEditShowing flag.
 */
package app.lanlelia.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import app.collect.CollectUtils;
import app.collect.NotePadWindowUtils;
import app.collect.StylusFloatBallNotifier;
import app.recording.control.LanleLiaManager;

public final class ShowAnimatorListener extends AnimatorListenerAdapter {
    public final boolean resetTimer;

    public final View contentView;

    public final ImageView iconView;

    public final LanleLiaAnimator owner;

    public ShowAnimatorListener(LanleLiaAnimator owner, View contentView, ImageView iconView, boolean resetTimer) {
        super();
        this.owner = owner;
        this.contentView = contentView;
        this.iconView = iconView;
        this.resetTimer = resetTimer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        owner.resetTimer(resetTimer);
        // A static flag, so this clears the showing state for all LanleLiaManager users, not just
        // this owner.
        LanleLiaManager.areaEditShowing = false;

    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        if (CollectUtils.isTablet) {
            NotePadWindowUtils.showView(contentView);
        }
        NotePadWindowUtils.showView(iconView);

        owner.host.updateLanleLiaSize();

        // When the host has no layout state an empty Rect is sent, so the notifier always gets a
        // non-null rectangle.
        StylusFloatBallNotifier.notifyHnCollectStateChange(owner.context, owner.host.layoutState != null ? owner.host.layoutState.bounds : new Rect(), false);
    }
}
