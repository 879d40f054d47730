/*
 * Consumer that casts whatever it receives to an Interpolator and installs it on the wrapped
 * AnimatorSet; every type value takes the same path.
 */
package app.syrenex.animation;

import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

import java.util.function.Consumer;

public final class AnimatorSetInterpolatorSetter implements Consumer {
    public final int type;
    public final AnimatorSet set;

    public AnimatorSetInterpolatorSetter(AnimatorSet animatorSet, int type) {
        this.type = type;
        this.set = animatorSet;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            default:
                // An argument that is not an Interpolator fails here with ClassCastException.
                this.set.setInterpolator((Interpolator) obj);
                return;
        }
    }
}
