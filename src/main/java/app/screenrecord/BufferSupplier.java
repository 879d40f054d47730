/*
 * A Supplier whose get() makes a new object picked by kind: an empty ArrayList, the boxed integer
 * 5, a SmoothInterpolator, a StringBuilder of capacity 256, an 8192-byte array or, for any other
 * kind, an 8192-char array.
 */
package app.screenrecord;

import app.util.AnimInterpolators;
import app.collect.HnLog;
import io.constants.FileConstants;
import ui.interpolator.SmoothInterpolator;

import java.util.ArrayList;
import java.util.function.Supplier;

public final class BufferSupplier implements Supplier {
    public final int kind;

    public BufferSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new ArrayList<>();
            case 1:
                return 5;
            case 2:
                // The assignment stores the new interpolator in the shared static field and
                // returns it, so each call replaces the one stored before.
                return AnimInterpolators.interpolator = new SmoothInterpolator();
            case 3:
                ThreadLocal<StringBuilder> builderHolder = HnLog.builderHolder;
                return new StringBuilder(256);
            case 4:
                int bufferSize = FileConstants.BUFFER_SIZE;
                return new byte[8192];
            default:
                int bufferSize2 = FileConstants.BUFFER_SIZE;
                return new char[8192];
        }
    }
}
