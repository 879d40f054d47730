/*
 * Mutable pair of horizontal and vertical scale factors; the defaults are 1 and 1, and it prints
 * as, for example, "2.0x0.5".
 */
package animation.model;

public final class ScaleFactor {
    public float scaleX;
    public float scaleY;

    public ScaleFactor() {
        this(1.0f, 1.0f);
    }

    public ScaleFactor(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public String toString() {
        return scaleX + "x" + scaleY;
    }

}
