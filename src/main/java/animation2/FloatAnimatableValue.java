/*
 * Float-valued animatable whose no-arg form holds one keyframe of 0, and whose createAnimation
 * wraps the keyframes in a FloatAnimatableRender.
 */
package animation2;

import java.util.ArrayList;

import animation.AnimatableRender;
import animation.FloatAnimatableRender;

public final class FloatAnimatableValue extends BaseAnimatableValue {
    public FloatAnimatableValue() {
        super(0f);
    }

    @Override
    public AnimatableRender<Float, Float> createAnimation() {
        return new FloatAnimatableRender(keyframes);
    }

    public FloatAnimatableValue(ArrayList keyframes) {
        super(keyframes);
    }
}
