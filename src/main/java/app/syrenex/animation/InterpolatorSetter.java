/*
 * Consumer that casts its argument to an Interpolator and sets it on the held Animator; the type
 * field does not change the result.
 */
package app.syrenex.animation;

import android.animation.Animator;
import android.view.animation.Interpolator;

import java.util.function.Consumer;

public final class InterpolatorSetter implements Consumer {
    public final int type;
    public final Animator animator;

    public InterpolatorSetter(Animator animator, int type) {
        this.type = type;
        this.animator = animator;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            default:
                // An argument that is not an Interpolator fails here with ClassCastException.
                this.animator.setInterpolator((Interpolator) obj);
                return;
        }
    }
}
