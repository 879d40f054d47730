/*
 * Drawable wrapper subclass holding a rotation angle in degrees and a default mode constant of 0;
 * its constructor passes null to the superclass.
 */
package widget;

import drawable.wrapper.DrawableWrapper;

public final class ScalableView extends DrawableWrapper {
    public static final int DEFAULT_MODE = 0;
    public float mRotDegrees;

    static {
        Math.cos(Math.toRadians(45.0d));
    }

    protected ScalableView() {
        super(null);
    }

    public final void resize(float f, float f2) {
        throw null;
    }
}
