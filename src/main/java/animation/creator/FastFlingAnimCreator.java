/*
 * Fling variant whose calculated duration is a fixed 100 ms, whatever distance the ball travels.
 */
package animation.creator;

import animation.request.DragAnimRequest;

public final class FastFlingAnimCreator extends FlingAnimCreator {
    private static final long FAST_ANIM_DURATION = 100L;

    @Override
    public final long calculateDuration(DragAnimRequest request) {
        return FAST_ANIM_DURATION;
    }
}
