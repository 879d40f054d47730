/*
 * Base for spring-driven Interpolators. Subclasses put a PhysicalModel into springModel, and
 * getInterpolation samples that model at the fraction times its estimated duration. valueThreshold
 * is 0.001 with the holder constructor, or chosen per animated property with the other one.
 */
package galtedex;

import android.view.animation.Interpolator;

import physics.FlingModel;
import physics.FloatValueHolder;
import physics.PhysicalModel;
import physics.PhysicsAnimation;
import physics.ValueProperty;

import java.math.BigDecimal;

// 弹簧插值器基类，实现了浮点属性的弹簧动画插值器
// 子类可重写 getDistance 方法提供动画距离
public abstract class SpringInterpolator<T extends SpringInterpolator<T>> implements Interpolator {

    /**
     * BigDecimal.divide without a MathContext needs an exact quotient; 10, 256, 500 and 1000 all
     * give terminating decimals, so none of these throws.
     */
    public static final float THRESHOLD_LARGE = //0.1
            new BigDecimal(1.0).divide(new BigDecimal("10")).floatValue();

    public static final float THRESHOLD_PIXEL = //1.0/256
            new BigDecimal(1.0).divide(new BigDecimal("256")).floatValue();

    public static final float THRESHOLD_MEDIUM = //0.002
            new BigDecimal(1.0).divide(new BigDecimal("500")).floatValue();

    public static final float THRESHOLD_SMALL = //0.001
            new BigDecimal(1.0).divide(new BigDecimal("1000")).floatValue();

    public PhysicalModel springModel = null;
    public float valueThreshold;

    public SpringInterpolator(FloatValueHolder floatFloatValueHolder) {
        super();

        final ValueProperty attrProxy = new FloatValueHolderAdapter(floatFloatValueHolder);

        valueThreshold = THRESHOLD_SMALL;
        // springModel stays null here; a subclass must assign one before getDuration or
        // getInterpolation is called.
        springModel = null;
    }


    public SpringInterpolator(PhysicsAnimation.ViewProperty defaultSpring, FlingModel driver) {
        super();
        this.springModel = driver;

        if ((defaultSpring == PhysicsAnimation.ROTATION) ||
                (defaultSpring == PhysicsAnimation.ROTATION_X) ||
                (defaultSpring == PhysicsAnimation.ROTATION_Y)) {
            valueThreshold = THRESHOLD_LARGE;
        } else if (defaultSpring == PhysicsAnimation.ALPHA) {
            valueThreshold = THRESHOLD_PIXEL;
        } else if (defaultSpring == PhysicsAnimation.SCALE_X ||
                defaultSpring == PhysicsAnimation.SCALE_Y) {
            valueThreshold = THRESHOLD_MEDIUM;
        } else { // when in doubt
            // Any other property, such as SCROLL_Y, gets 1.0.
            valueThreshold = 1.0f;
        }
    }

    public float getDistance() {
        return Math.abs(springModel.getEndPosition() - springModel.getStartPosition());
    }

    public final float getDuration() {
        return springModel.getEstimatedDuration();
    }

    @Override
    public float getInterpolation(float fraction) {
        final float t = getDuration() * fraction / 1000.0f;
        // Example: start 0, end 200 and a position of 50 give 0.25. getDistance is absolute, so a
        // model running to -200 with a position of -50 gives -0.25.
        return springModel.getPosition(t) / getDistance();
    }

}
