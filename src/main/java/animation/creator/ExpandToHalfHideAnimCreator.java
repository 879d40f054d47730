/*
 * Slides a dragged float window horizontally to the ball check point's x over 250 ms on a smooth
 * curve. It sets the state machine to state 2 both when the animation is built and when it ends.
 * At the end it writes the final window position back through updateRectData and returns the
 * request's own end action instead of the base dispatcher.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.hihonor.collect.floatball.view.FloatWindowLayout;

import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import app.collect.HnLog;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;
import ui.interpolator.SmoothInterpolator;

import java.util.Optional;

public final class ExpandToHalfHideAnimCreator extends InterpolatorAnimCreator {
    @Override
    public final Optional<Animator> createAnimator(AnimRequest request) {
        HnLog.logInfo("ExpandToHalfHideAnimCreator", "createAnimator");
        if (!(request instanceof DragAnimRequest)) {
            return Optional.<Animator>empty();
        }

        DragAnimRequest dragAnimRequest = (DragAnimRequest) request;
        FloatWindowLayout windowLayout = dragAnimRequest.floatWindowLayout;
        AnimatorSet animatorSet = new AnimatorSet();
        FloatBallStateMachine.getInstance().setState(2);
        int nextLeft;
        // Both branches compute the same target x from getBallCheckPoint and build the same
        // animator; they differ only in log text and in the order of the duration and interpolator
        // calls.
        if (FloatBallPositionManager.isRight(FloatBallStateMachine.getInstance().getBallRect())) {
            nextLeft = FloatBallPositionManager.
                getBallCheckPoint(windowLayout.getContext()).x;
            HnLog.logInfo("ExpandToHalfHideAnimCreator", "isRight left: " + nextLeft);
            ObjectAnimator objectAnimator = ObjectAnimator.
                ofInt(windowLayout, windowLayout.getXaxisAnimProp(), new int[]{nextLeft});
            animatorSet.play(objectAnimator);
            animatorSet.setInterpolator(new SmoothInterpolator());
            animatorSet.setDuration(250L);
        } else {
            nextLeft = FloatBallPositionManager.getBallCheckPoint(windowLayout.getContext()).x;
            HnLog.logInfo(
                "ExpandToHalfHideAnimCreator", "isLeft left: " + nextLeft);
            ObjectAnimator objectAnimator = ObjectAnimator.
                ofInt(windowLayout, windowLayout.getXaxisAnimProp(), new int[]{nextLeft});
            animatorSet.play(objectAnimator);
            animatorSet.setDuration(250L);
            animatorSet.setInterpolator(new SmoothInterpolator());
        }

        return Optional.<Animator>of(animatorSet);
    }

    @Override
    public final Optional<Runnable> getEndCallback(AnimRequest request) {
        // Non-drag requests get no end callback at all, so, unlike the base class, nothing is
        // dispatched.
        if (!(request instanceof DragAnimRequest)) {
            return Optional.<Runnable>empty();
        }

        FloatBallStateMachine.getInstance().setState(2);
        AbstractAnimCreator.updateRectData(request);
        // Empty when the request has no end action.
        return Optional.ofNullable(request.endAction);
    }
}
