/*
 * Scroll interpolator driven by a FlingModel with the given resistance; the SCROLL_Y threshold of
 * 1.0 is scaled to 0.75.
 */
package galtedex;

import physics.FlingModel;
import physics.MotionSample;
import physics.PhysicsAnimation;

// 滚动插值器，基于 FlingModel 计算位置
public final class SpringScrollInterpolator extends SpringInterpolator<SpringScrollInterpolator> {
    public SpringScrollInterpolator(float resistance) {
        super(PhysicsAnimation.SCROLL_Y, new FlingModel(resistance));
        // Initialize with reduced visibility threshold.
        ((FlingModel) springModel).setValueThreshold(valueThreshold * 0.75f);
    }

    @Override
    public float getDistance() {
        return springModel.getEndPosition();
    }

    /**
     * Returns time, position, velocity and acceleration at the given fraction of the estimated
     * duration.
     */
    public MotionSample sampleAt(float evaluatedFraction) {
        float t = getDuration() * evaluatedFraction / 1000.0F;
        return new MotionSample(t, springModel.getPosition(t),
                springModel.getVelocity(t), springModel.getAcceleration(t));
    }
}
