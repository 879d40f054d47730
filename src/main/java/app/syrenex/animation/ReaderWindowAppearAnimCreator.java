/*
 * Builds a 200 ms fade of a ReaderWindowLayout's alpha property to 1, and before it starts gives
 * the inner ReaderBaseLayout the floatballwindow_bg background and refreshes the window layout.
 * Any other view gets neither an animator nor a start callback.
 */
package app.syrenex.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import app.collect.HnLog;
import app.common.CommonUtils;
import app.util.AnimInterpolators;

import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import animation.creator.InterpolatorSupplier;

import java.util.Optional;

public final class ReaderWindowAppearAnimCreator extends PanelAnimCreator {
    @Override
    public final Optional<Animator> createAnimator(View view) {
        HnLog.logInfo("AppearAnimCreator", "createAnimator");
        boolean isReaderWindow = view instanceof ReaderWindowLayout;
        if (!isReaderWindow) {
            return Optional.empty();
        }
        ReaderWindowLayout layout = (ReaderWindowLayout) view;
        float[] animatedValue = new float[1];
        // One target value lets the animator begin from the layout's current alpha.
        animatedValue[0] = 1.0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, layout.getAlphaProp(), animatedValue);
        animator.setDuration(200);
        Optional empty;
        // isReaderWindow is known true here, so the shared interpolator, or one built from the
        // view's context when that is unset, is always applied.
        if (!isReaderWindow) {
            empty = Optional.empty();
        } else {
            Context context = view.getContext();
            empty = Optional.of(Optional.ofNullable(AnimInterpolators.interpolator)
                    .orElseGet(new InterpolatorSupplier(context, 3)));
        }

        empty.ifPresent(new InterpolatorSetter(animator, 0));
        return Optional.of(animator);
    }

    @Override
    public final Optional<Runnable> getStartCallback(View view) {
        if (!(view instanceof ReaderWindowLayout)) {
            return Optional.empty();
        }
        ReaderWindowLayout layout = (ReaderWindowLayout) view;
        ReaderBaseLayout baseLayout = layout.getReaderBaseLayout();
        HnLog.logDebug("AppearAnimCreator", "getStartCallback");
        // BackgroundCallback type 0 sets the background and queues a redraw without touching the
        // corner radius.
        CommonUtils.getAppDrawableOptional(R.drawable.floatballwindow_bg)
                .ifPresent(new BackgroundCallback(baseLayout, 0));
        // The window layout is updated every time, while the background changes only if the
        // drawable resource resolves.
        layout.updateWindowLayout();
        // The base call logs and returns empty, so no further Runnable is run by the listener.
        return super.getStartCallback(view);
    }
}
