/*
 * Point animatable built from two separate float values for x and y. It is static only when both
 * axes are static, and createAnimation joins the two axis renderers into a SplitPointRender. It
 * has no combined keyframe list.
 */
package animation2;

import android.graphics.PointF;

import java.util.List;

import animation.AnimatableRender;
import animation.FloatAnimatableRender;
import animation.SplitPointRender;
import animation.model.Keyframe2;

public final class SplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
    public final FloatAnimatableValue xDimension;
    public final FloatAnimatableValue yDimension;

    public SplitDimensionPathValue(FloatAnimatableValue x, FloatAnimatableValue y) {
        xDimension = x;
        yDimension = y;
    }

    @Override
    public List<Keyframe2<PointF>> getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        return xDimension.isStatic() && yDimension.isStatic();
    }

    @Override
    public AnimatableRender<PointF, PointF> createAnimation() {
        // The casts hold because FloatAnimatableValue.createAnimation returns a
        // FloatAnimatableRender.
        return new SplitPointRender((FloatAnimatableRender) xDimension.createAnimation(),
                (FloatAnimatableRender) yDimension.createAnimation());
    }
}
