package app.collect;

import java.util.function.IntFunction;

/**
 * Creates String arrays of the requested length.
 */
public final class StringArrayGenerator implements IntFunction {
    @Override
    public Object apply(int param) {
        // Creates an array of the requested length, for example for Stream.toArray. A negative
        // length throws NegativeArraySizeException.
        return new String[param];
    }
}
