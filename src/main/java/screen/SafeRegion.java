package screen;

import android.graphics.Rect;

/**
 * Safe insets of a curved side screen: region holds the side insets the ball's icon container
 * keeps off the curved edges, and offsetRect the extra shift of a half-hidden ball on each side.
 * Both stay empty on a device without curved sides.
 */
public final class SafeRegion {
    private static final SafeRegion INSTANCE = new SafeRegion();

    public final Rect region = new Rect();
    public final Rect offsetRect = new Rect();

    private SafeRegion() {
    }

    public static SafeRegion getInstance() {
        return INSTANCE;
    }

    public Rect getRegion() {
        return region;
    }

    public Rect getOffsetRect() {
        return offsetRect;
    }
}
