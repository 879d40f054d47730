/*
 * Builds a 250 ms appear animation for a ReaderWindowLayout that plays an alpha fade to 1 together
 * with a scale from 0.85 to 1 on both axes. Before it starts, the inner ReaderBaseLayout gets the
 * floatwindow_bg background and the panel corner radius. Any other view gets neither an animator
 * nor a start callback.
 */
package app.syrenex.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import app.collect.HnLog;
import app.common.CommonUtils;
import app.util.AnimInterpolators;

import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import java.util.ArrayList;
import java.util.Optional;

public final class ReaderWindowAppearSetAnimCreator extends PanelAnimCreator {
    @Override
    public final Optional<Animator> createAnimator(View view) {
        HnLog.logInfo("AppearAnimCreator", "createAnimator");
        boolean isReaderWindow = view instanceof ReaderWindowLayout;
        if (!isReaderWindow) {
            return Optional.empty();
        }
        ReaderWindowLayout layout = (ReaderWindowLayout) view;
        ArrayList<Animator> list = new ArrayList<>();
        float[] alphaAnim = new float[1];
        alphaAnim[0] = 1.0f;
        // The alpha animator has only an end value, so it starts from the current alpha, while the
        // scale animators start explicitly at 0.85.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(layout, layout.getAlphaProp(), alphaAnim);
        alphaAnimator.setDuration(250);
        float[] scaleXAnim = new float[2];
        scaleXAnim[0] = 0.85f;
        scaleXAnim[1] = 1.0f;
        // scaleX and scaleY are resolved by property name to the view's setScaleX and setScaleY.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(layout, "scaleX", scaleXAnim);
        scaleXAnimator.setDuration(250);
        float[] scaleYAnim = new float[2];
        scaleYAnim[0] = 0.85f;
        scaleYAnim[1] = 1.0f;
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(layout, "scaleY", scaleYAnim);
        scaleYAnimator.setDuration(250);
        AnimatorSet animatorSet = new AnimatorSet();
        list.add(alphaAnimator);
        list.add(scaleXAnimator);
        list.add(scaleYAnimator);
        // playTogether starts all three at once, and with equal durations they also end together.
        animatorSet.playTogether(list);
        Optional empty;
        if (!isReaderWindow) {
            empty = Optional.empty();
        } else {
            // Setting one interpolator on the AnimatorSet applies it to every child animation.
            empty = Optional.of(AnimInterpolators.getInterpolator());
        }

        empty.ifPresent(new AnimatorSetInterpolatorSetter(animatorSet, 0));
        return Optional.of(animatorSet);
    }

    @Override
    public final Optional<Runnable> getStartCallback(View view) {
        if (!(view instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        ReaderBaseLayout layout = ((ReaderWindowLayout) view).getReaderBaseLayout();
        HnLog.logDebug("AppearAnimCreator", "getStartCallback");
        CommonUtils.getAppDrawableOptional(R.drawable.floatwindow_bg)
                .ifPresent(new BackgroundCallback(layout, 1));
        return super.getStartCallback(view);
    }
}
