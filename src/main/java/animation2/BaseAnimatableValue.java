/*
 * Holds the keyframe list shared by animatable values, reports whether the value is static, and
 * builds a debug string.
 */
package animation2;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import animation.model.Keyframe2;

public abstract class BaseAnimatableValue implements AnimatableValue {
    public List keyframes;
    public int valueType = 1;

    @Override
    public final List getKeyframes() {
        return this.keyframes;
    }

    /**
     * The no-arg form leaves keyframes null and valueType at 1, so toString gives Object's form.
     */
    public BaseAnimatableValue() {
    }
    /**
     * A value is static with no keyframes, or with one keyframe that reports itself static; two or
     * more keyframes always count as animated.
     */
    @Override
    public final boolean isStatic() {
        if (this.keyframes.isEmpty()) {
            return true;
        } else if (this.keyframes.size() == 1) {
            return ((Keyframe2)this.keyframes.get(0)).isStatic();
        } else {
            return false;
        }
    }

    @Override
    public final String toString() {
        // valueType 0 is set by both keyframe constructors and prints values=[...], or an empty
        // string for an empty list.
        switch(this.valueType) {
            case 0:
                StringBuilder sb = new StringBuilder();
                if (!this.keyframes.isEmpty()) {
                    sb.append("values=").append(Arrays.toString(this.keyframes.toArray()));
                }

                return sb.toString();
            case 1:
            default:
                return super.toString();
        }
    }

    public BaseAnimatableValue(Float value) {
        this.valueType = 0;
        // A single Float becomes an immutable one-element keyframe list.
        this.keyframes = Collections.singletonList(new Keyframe2<>(value));
    }

    public BaseAnimatableValue(List keyframes) {
        this.valueType = 0;
        this.keyframes = keyframes;
    }

}
