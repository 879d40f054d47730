/*
 * Returns the floating window to full scale on both axes over 250 ms for drag requests, starting
 * from whatever scale it has, so it reverses the 0.9 shrink; other requests get an empty Optional.
 * Its start callback is a new DeferredTask built with 1.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import app.collect.HnLog;
import app.screenrecord.DeferredTask;

import java.util.Optional;

public final class ScaleUpAnimCreator extends InterpolatorAnimCreator {
    private static final int TEMP_SHORT_DURATION = 250;
    private static final float TARGET_SCALE = 1.0f;

    @Override
    public final Optional<Animator> createAnimator(AnimRequest animRequest) {
        if (!(animRequest instanceof DragAnimRequest)) {
            return Optional.empty();
        }

        DragAnimRequest dragRequest = (DragAnimRequest) animRequest;
        AnimatorSet animatorSet = new AnimatorSet();
        // With one value, each animator reads the current scale when it starts and animates from
        // there to 1.0.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                dragRequest.floatWindowLayout, "scaleX", TARGET_SCALE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                dragRequest.floatWindowLayout, "scaleY", TARGET_SCALE);

        HnLog.logDebug("ScaleOnlyLittleAnimCreator", "createAnimator");
        animatorSet.setDuration(TEMP_SHORT_DURATION);
        animatorSet.play(scaleX).with(scaleY);

        return Optional.of(animatorSet);
    }

    @Override
    public final Optional<Runnable> getStartCallback() {
        return Optional.of(new DeferredTask(1));
    }
}
