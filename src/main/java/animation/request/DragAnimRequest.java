package animation.request;

import com.hihonor.collect.floatball.view.FloatWindowLayout;
import com.hihonor.collect.floatball.view.floatball.FloatBallFastDeleteView;

/**
 * A request on the ball window itself: press and release scaling, drag, fling and the half-hide
 * moves. For a fling (type 8) the two values are the x velocity and the horizontal distance from
 * the down point; finishCallback runs when the fling ends.
 */
public class DragAnimRequest extends AnimRequest {
    public final FloatWindowLayout floatWindowLayout;
    public final Runnable finishCallback;
    public final float dragOffsetX;
    public final float dragOffsetY;

    /**
     * The delete target, set after construction by the drag helper for drag and fling requests.
     */
    public FloatBallFastDeleteView fastDeleteView;

    public DragAnimRequest(FloatWindowLayout layout, int type, Runnable finishCallback,
                           float dragOffsetX, float dragOffsetY) {
        super(type, layout);
        this.floatWindowLayout = layout;
        this.finishCallback = finishCallback;
        this.dragOffsetX = dragOffsetX;
        this.dragOffsetY = dragOffsetY;
    }
}
