package ui.interpolator;

import android.view.animation.PathInterpolator;

/**
 * The float ball's smooth ease: a quick start that settles softly, for drags, flings and the
 * half-hide moves.
 */
public class SmoothInterpolator extends PathInterpolator {
    public SmoothInterpolator() {
        super(0.4f, 0.0f, 0.2f, 1.0f);
    }
}
