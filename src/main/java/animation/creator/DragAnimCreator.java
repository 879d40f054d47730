/*
 * Builds the drag-start animation for a float window: the window scales to 1.2, the window fades
 * from alpha 0 to 1, and the ball icon fades from 0.4 to 1, all played together. On a side screen
 * in portrait orientation, the icon container's margin is also animated to 0.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import com.hihonor.collect.floatball.view.FloatBallWindowView;

import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import app.collect.HnLog;
import config.FloatBallConfig;
import ui.interpolator.SmoothInterpolator;

import java.util.Optional;

public final class DragAnimCreator extends InterpolatorAnimCreator {
    @Override
    public final Optional<Animator> createAnimator(AnimRequest request) {
        HnLog.logInfo("DragAnimCreator", "createAnimator");
        if (!(request instanceof DragAnimRequest)) {
            return Optional.<Animator>empty();
        }

        DragAnimRequest dragRequest = (DragAnimRequest) request;
        AnimatorSet scaleAnimator = createScaleAnimator(dragRequest, false);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(dragRequest.floatWindowLayout, View.ALPHA, new float[]{0.0F, 1.0F});
        Interpolator secondInterpolator = getSecondInterpolator(dragRequest.getContext());
        alphaAnimator.setInterpolator(secondInterpolator);
        alphaAnimator.setDuration(100L);
        // The icon view must be non-null here, because get on an empty Optional throws
        // NoSuchElementException.
        ObjectAnimator iconViewAnimator = ObjectAnimator.ofFloat(
            Optional.ofNullable(dragRequest.floatWindowLayout.getFloatBallView().getFloatBallIconView()).get(),
            View.ALPHA, new float[]{0.4F, 1.0F});

        boolean isSideScreen = (!TextUtils.isEmpty(FloatBallConfig.sideScreenConfig))
                && request.getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

        AnimatorSet animatorSet = new AnimatorSet();
        HnLog.logInfo("DragAnimCreator", "isSideScreen = " + isSideScreen);

        if (isSideScreen) {
            FloatBallWindowView mFloatBallWindow = dragRequest.floatWindowLayout.getFloatBallView();
            Property<FloatBallWindowView, Float> property = mFloatBallWindow.getIconViewContainerMarginAnimProp();
            ObjectAnimator containerViewAnimator = ObjectAnimator.ofFloat(mFloatBallWindow, property, new float[]{0.0F});
            animatorSet.play(scaleAnimator).with(alphaAnimator)
                    .with(containerViewAnimator)
                    .with(iconViewAnimator);
        } else {
            animatorSet.play(scaleAnimator).with(alphaAnimator).with(iconViewAnimator);
        }

        // The set's duration and interpolator are applied to every child, so each child, including
        // the 100 ms alpha fade and the 150 ms scale, runs for 250 ms on the smooth curve.
        animatorSet.setDuration(250L);
        animatorSet.setInterpolator(new SmoothInterpolator());
        return Optional.<Animator>of(animatorSet);
    }

    /**
     * Always reports not running, so callers never see a drag animation as in progress, whatever
     * the inherited animator field holds.
     */
    @Override
    public final boolean isRunning() {
        return false;
    }
}
