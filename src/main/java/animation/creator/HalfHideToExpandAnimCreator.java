/*
 * Restores the floating ball's icon and horizontal position: it sets the shared state machine to
 * state 3, then over 50 ms fades the icon to full opacity while sliding the window to the resting
 * point's x. When that ends, the end callback makes the window fully opaque, re-applies its
 * position with the shared ball rectangle, schedules the half-hide again if the window is visible,
 * and passes on the request's own end action. Only drag requests are handled; others get empty
 * Optionals.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import app.collect.HnLog;
import com.hihonor.collect.floatball.view.FloatWindowLayout;
import ui.interpolator.SmoothInterpolator;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;

import java.util.Optional;

public final class HalfHideToExpandAnimCreator extends InterpolatorAnimCreator {
    private static final String TAG = "HalfHideToExpandAnimCreator";
    private static final long HALF_HIDE_TO_EXPAND_DURATION = 50L;

    @Override
    public final Optional<Animator> createAnimator(AnimRequest request) {
        HnLog.logInfo(TAG, "createAnimator");

        if (!(request instanceof DragAnimRequest)) {
            return Optional.empty();
        }
        DragAnimRequest dragRequest = (DragAnimRequest) request;

        // The state changes while the animator is being built, not when it starts, so merely
        // creating it alters the shared state.
        FloatBallStateMachine.getInstance().setState(3);

        ImageView backIcon = dragRequest.floatWindowLayout.getFloatBallView().getFloatBallIconView();
        // A null icon makes Optional.get throw NoSuchElementException here rather than building an
        // animator.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                Optional.ofNullable(backIcon).get(), View.ALPHA, 1f);

        FloatWindowLayout floatWindowLayout = dragRequest.floatWindowLayout;
        int left = FloatBallPositionManager.getBallCheckPoint(floatWindowLayout.getContext()).x;
        HnLog.logInfo(TAG, "left = " + left);

        // Only x is animated; the window keeps its current y.
        ObjectAnimator moveObjAnim = ObjectAnimator.ofInt(
                floatWindowLayout, floatWindowLayout.getXaxisAnimProp(), left);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator).with(moveObjAnim);
        animatorSet.setDuration(HALF_HIDE_TO_EXPAND_DURATION);
        animatorSet.setInterpolator(new SmoothInterpolator());

        return Optional.of(animatorSet);
    }

    @Override
    public final Optional<Runnable> getEndCallback(AnimRequest request) {
        if (!(request instanceof DragAnimRequest)) {
            return Optional.empty();
        }
        DragAnimRequest dragRequest = (DragAnimRequest) request;

        // Forces the window itself fully opaque; the animation above only faded the icon.
        dragRequest.floatWindowLayout.setAlpha(1f);

        FloatWindowLayout floatWindowLayout = dragRequest.floatWindowLayout;
        WindowManager.LayoutParams layoutParams = floatWindowLayout.getFloatBallLayoutParams();
        FloatBallPositionManager.applyPosition(
                request.getContext(), layoutParams.x, layoutParams.y,
                FloatBallStateMachine.getInstance().ballRect);

        // The half-hide is scheduled again only for a visible window.
        if (floatWindowLayout.getVisibility() == View.VISIBLE) {
            floatWindowLayout.scheduleHalfHide();
        }
        // A null end action yields an empty Optional.
        return Optional.ofNullable(request.endAction);
    }
}
