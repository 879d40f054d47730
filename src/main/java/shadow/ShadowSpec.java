/*
 * Mutable settings read by shadow drawers: the outline shape, the layer flag bits and two color
 * lists.
 */
package shadow;

import android.graphics.drawable.shapes.Shape;

public final class ShadowSpec {
    public ShadowSpec() {
    }

    public Shape shape;

    public int flags;
    public int[] colors;

    public int[] gradientColors;

}
