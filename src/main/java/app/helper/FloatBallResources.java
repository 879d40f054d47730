package app.helper;

import animation.creator.InterpolatorAnimCreator;

/**
 * Resources the float ball keeps in static fields between animations: the interpolators loaded
 * from the resources. They are dropped when the window is torn down, so a window built after a
 * configuration change loads them again from its own context.
 */
public final class FloatBallResources {
    private FloatBallResources() {
    }

    public static void release() {
        InterpolatorAnimCreator.firstInterpolator = null;
        InterpolatorAnimCreator.secondInterpolator = null;
        InterpolatorAnimCreator.fastOutLinearInterpolator = null;
    }
}
