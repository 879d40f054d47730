/*
 * A drawable that paints nothing, reports zero intrinsic width and height, and ignores color
 * filters, while carrying an AnimationCallback in a public field for other code to set and read;
 * outline handling is left to the Drawable default.
 */
package animation3;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

public final class ListenerDrawable extends Drawable {

    /**
     * Not read or written anywhere in this class, so whoever holds the drawable owns this
     * reference.
     */
    public AnimationCallback callback;

    @Override
    public final void getOutline(Outline outline) {
        super.getOutline(outline);
    }

    @Override
    public final void setAlpha(int i) {
        throw null;
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final int getIntrinsicHeight() {
        return 0;
    }

    @Override
    public final int getIntrinsicWidth() {
        return 0;
    }

    /**
     * -3 is the PixelFormat.TRANSLUCENT value used for Drawable opacity.
     */
    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
