/*
 * Exposes a FloatValueHolder's value as a ValueProperty; the target object passed in is ignored,
 * so every read and write goes to the one wrapped holder.
 */
package galtedex;

import physics.FloatValueHolder;
import physics.ValueProperty;

//用于handle应用插值器中的浮点属性
public final class FloatValueHolderAdapter extends ValueProperty {
    public final FloatValueHolder holder;

    public FloatValueHolderAdapter(FloatValueHolder holder) {
        super("FloatValueHolder");
        this.holder = holder;
    }

    @Override
    public float getValue(Object object) {
        return holder.value;
    }

    @Override
    public void setValue(Object object, float value) {
        this.holder.value = value;
    }
}
