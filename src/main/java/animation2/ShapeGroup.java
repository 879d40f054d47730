/*
 * Immutable group of shape properties: a name, a point-valued position, size and opacity built
 * through AnimatableFactory, and float values for rotation, corner radius, stroke width and outer
 * and inner radius. createContent returns null for any drawable and layer, so no render content
 * comes from it.
 */
package animation2;

import android.graphics.PointF;

import com.airbnb.lottie.LottieDrawable;

import content.ShapeName;
import content.ShapeRenderContent;
import layer.LayerModel;
import model.ShapeContent;

public final class ShapeGroup implements ShapeContent {
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatableFactory size;
    public final ShapeName name;
    public final FloatAnimatableValue rotation;
    public final AnimatableFactory opacity;
    public final FloatAnimatableValue cornerRadius;
    public final FloatAnimatableValue outerRadius;
    public final FloatAnimatableValue innerRadius;
    public final FloatAnimatableValue strokeWidth;




    /**
     * The no-arg form leaves every property null.
     */
    public ShapeGroup() {
        this(null,  null, null,  null, null, null, null, null,null);
    }
    /**
     * The parameter order puts strokeWidth before outerRadius and innerRadius, unlike the field
     * order, so callers must pass them in this order.
     */
    public ShapeGroup(ShapeName name, AnimatableValue<PointF, PointF> position, AnimatableFactory size, FloatAnimatableValue rotation, AnimatableFactory opacity, FloatAnimatableValue cornerRadius, FloatAnimatableValue strokeWidth, FloatAnimatableValue outerRadius, FloatAnimatableValue innerRadius) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.rotation = rotation;
        this.opacity = opacity;
        this.cornerRadius = cornerRadius;
        this.strokeWidth = strokeWidth;
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
    }



    @Override
    public ShapeRenderContent createContent(LottieDrawable drawable, LayerModel layer) {
        return null;
    }
}
