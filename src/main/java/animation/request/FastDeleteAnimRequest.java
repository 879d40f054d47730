package animation.request;

import com.hihonor.collect.floatball.view.floatball.FloatBallFastDeleteView;

/**
 * Request 11: tilt the bucket lid and fade the delete circles for the finger's raw position.
 */
public class FastDeleteAnimRequest extends AnimRequest {
    public final FloatBallFastDeleteView deleteView;
    public final int touchX;
    public final int touchY;

    public FastDeleteAnimRequest(FloatBallFastDeleteView deleteView, int type, int touchX, int touchY) {
        super(type, deleteView);
        this.deleteView = deleteView;
        this.touchX = touchX;
        this.touchY = touchY;
    }
}
