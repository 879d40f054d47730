/*
 * Pairs a keyframe list with an integer type code and picks the renderer built from it.
 * createAnimation maps codes 0, 2 and 5 to float, shape and rectangle renderers, and codes 1, 3
 * and 4 to enum renderers with first arguments 0, 1 and 2. Any other code gets a default renderer.
 */
package animation2;

import java.util.List;

import animation.AnimatableRender;
import animation.DefaultRenderer;
import animation.EnumRender;
import animation.FloatRender;
import animation.RectangleRenderer;
import animation.ShapeRender;

public final class AnimatableFactory extends BaseAnimatableValue {

    public final int type;

    public AnimatableFactory(int type, List keyframes) {
        super(keyframes);
        this.type = type;
    }
    @Override
    public AnimatableRender createAnimation() {
        switch (type) {
            case 3:
                return new EnumRender(1, keyframes);
            case 2:
                return new ShapeRender(keyframes);
            case 0:
                return new FloatRender(keyframes);
            case 5:
                return new RectangleRenderer(keyframes);
            case 4:
                return new EnumRender(2, keyframes);
            case 1:
                return new EnumRender(0, keyframes);
            default:
                return new DefaultRenderer(keyframes);
        }

    }
}
