/*
 * Fling variant that throws the ball to the screen edge in the drag direction with linear vertical
 * motion, and shortens the move for faster drags: each drag offset subtracts time from a 500 ms
 * ceiling, with 150 ms as the floor.
 */
package animation.creator;

import android.graphics.Rect;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import com.hihonor.collect.floatball.view.FloatWindowLayout;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;
import app.collect.ScreenUtils;

/**
 * 线性动画
 */
public final class LinearFlingAnimCreator extends FlingAnimCreator {
    private static final float OFFSET_Y_FACTOR = 100.0f;
    private static final float TIME_PENALTY_MULTIPLIER = 3.0f;
    private static final long MIN_DURATION_MS = 150L;
    private static final float MAX_DURATION_MS = 500.0f;

    @Override
    public final Interpolator createInterpolator(AnimRequest request) {
        return new LinearInterpolator();
    }

    /**
     * Passes the screen width as x for a positive horizontal drag offset and 0 otherwise, keeping
     * the window's current y.
     */
    @Override
    public final void moveToEdge(DragAnimRequest request) {
        FloatWindowLayout layout = request.floatWindowLayout;
        Rect ballRect = FloatBallStateMachine.getInstance().ballRect;
        WindowManager.LayoutParams params = layout.getFloatBallLayoutParams();

        FloatBallPositionManager.applyPosition(
                layout.getContext(),
                (request.dragOffsetX > 0.0f) ? ScreenUtils.getScreenWidth(request.getContext()) : 0,
                params.y, ballRect);
    }

    @Override
    public final long calculateDuration(DragAnimRequest request) {
        int screenWidth = ScreenUtils.getScreenWidth(request.getContext());
        // Guards the division by width below.
        if (screenWidth == 0) {
            return MIN_DURATION_MS;
        }

        long maxDuration = (long) (MAX_DURATION_MS
                - Math.abs(request.dragOffsetY) * OFFSET_Y_FACTOR / screenWidth
                - Math.abs(request.dragOffsetX) * TIME_PENALTY_MULTIPLIER);

        return Math.max(maxDuration, MIN_DURATION_MS);
    }
}
