package app.util;

import android.view.animation.Interpolator;

import ui.interpolator.SmoothInterpolator;

/**
 * The panel animations' shared interpolator, loaded once and kept for the later animations.
 */
public final class AnimInterpolators {
    public static Interpolator interpolator;

    /**
     * getInterpolator
     *
     * @return the shared interpolator, the smooth ease until one is loaded
     */
    public static Interpolator getInterpolator() {
        if (interpolator == null) {
            interpolator = new SmoothInterpolator();
        }
        return interpolator;
    }
}
