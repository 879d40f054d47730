/*
 * Spring interpolator that builds a SpringModel running from 0 toward an end position and turns
 * the elapsed fraction into a normalized position. The constructors differ in stiffness and
 * damping (800/15 and 228/30 are the fixed pairs) and in where the threshold comes from: the
 * holder-based ones start from the base class's 0.001, the property-based ones from the
 * per-property value. getInterpolation divides the spring's position by the start-to-end distance
 * and pins fraction 1 to exactly 1.
 */
package galtedex;

import android.util.Log;

import physics.FloatValueHolder;
import physics.PhysicsAnimation;
import physics.SpringModel;

// 基于弹簧模型的插值器
public final class DefaultSpringInterpolator extends SpringInterpolator<DefaultSpringInterpolator> {
    public final static String TAG = DefaultSpringInterpolator.class.getSimpleName();

    public DefaultSpringInterpolator() {
        super(new FloatValueHolder());
        // valueThreshold is 0.001 here, set by the base constructor, so the third argument is
        // 0.00075.
        SpringModel spring = new SpringModel(
                800.0F,
                15.00F,
                valueThreshold * 0.75F
        );

        spring.setValueThreshold(1.0F * SpringModel.DEFAULT_VALUE_THRESHOLD);
        spring.snap(0F);
        spring.setEndPosition(1.0F, 0F, -1L);
        springModel = spring;
    }

    public DefaultSpringInterpolator(float stiffness, float damping) {
        super(new FloatValueHolder());

        SpringModel spring = new SpringModel(
                stiffness,
                damping,
                valueThreshold * 0.75F
        );

        spring.setValueThreshold(1.0F * SpringModel.DEFAULT_VALUE_THRESHOLD);
        spring.snap(0F);
        spring.setEndPosition(1.0F, 0F, -1L);
        springModel = spring;
    }

    public DefaultSpringInterpolator(float stiffness, float damping, float endPosition, float velocity, float threshold) {
        super(new FloatValueHolder());
        // Here the threshold comes from the argument, so 0.004 gives 0.003, and no
        // setValueThreshold call follows.
        SpringModel spring = new SpringModel(
                stiffness,
                damping,
                threshold * 0.75F
        );
        spring.snap(0F);
        spring.setEndPosition(endPosition, velocity, -1L);
        springModel = spring;
    }

    public DefaultSpringInterpolator(PhysicsAnimation.ViewProperty defaultSpring, float stiffness, float damping, float amplitude) {
        // The base constructor picks valueThreshold from defaultSpring and leaves springModel
        // null; it is replaced below.
        super(defaultSpring, null);
        SpringModel spring = new SpringModel(
                stiffness,
                damping,
                valueThreshold * 0.75F
        );

        spring.snap(0F);
        spring.setEndPosition(amplitude, 0, -1L);
        springModel = spring;
    }

    public DefaultSpringInterpolator(PhysicsAnimation.ViewProperty defaultSpring, float endPosition, float velocity) {
        super(defaultSpring, null);
        SpringModel spring = new SpringModel(
                228.0F,
                30.0F,
                valueThreshold * 0.75F
        );

        spring.snap(0F);
        spring.setEndPosition(endPosition, velocity, -1L);
        springModel = spring;
    }

    @Override
    public float getInterpolation(float fraction) {
        super.getInterpolation(fraction);
        if (Float.compare(fraction, 1.0F) != 0) { // fraction of total duration
            // Example: an estimated duration of 600 and a fraction of 0.5 give t = 0.3.
            float t = getDuration() * fraction / 1000.0f;

            float result = springModel.getPosition(t);

            if (springModel.isAtEquilibrium(t)) {
                Log.i(DefaultSpringInterpolator.TAG, "done at" + t);
            }

            final float distance = springModel.getEndPosition() - springModel.getStartPosition();
            final float oscillation = (springModel instanceof SpringModel) ? Math.abs(((SpringModel) springModel).getFirstExtremumX()) : 0.0F;
            // When the ends coincide, the result is shifted by the size of the first extremum:
            // distance 0, extremum 0.2 and position -0.1 give (-0.1 + 0.2) / 0.2 = 0.5.
            final float initialVelocity = oscillation + distance;

            // 起止位置几乎重合时，按首个极值点计算比例
            boolean isInDamped =Math.abs(distance) < 0.00001f;

            if (isInDamped) {
                return (result + initialVelocity) / initialVelocity;
            } else {
                // For a spring from 0 to 1, the distance is 1, so a position of 0.4 returns 0.4.
                return result / distance;
            }

        }
        // Fraction exactly 1 returns 1, so the animation ends on its target whatever state the
        // spring is in.
        return 1.0f;
    }


}
