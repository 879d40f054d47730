/*
 * Draws a blurred disc in the spec's averaged color, clipped to a circle of the outline radius
 * centered in the bounds inherited from the base class.
 */
package shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public final class CircleShadow extends OutlineShadow {
    public Paint paint = new Paint();
    public BlurMaskFilter blurFilter = new BlurMaskFilter(50f, BlurMaskFilter.Blur.NORMAL);
    public Path clipPath;

    public CircleShadow(ShadowSpec shadowSpec) {
        super(shadowSpec);
        this.clipPath = new Path();
        int[] colors = shadowSpec.colors;

        // average every channel over all spec colors
        int[] result = new int[4];
        for (int color : colors) {
            result[0] += Color.red(color);
            result[1] += Color.green(color);
            result[2] += Color.blue(color);
            result[3] += Color.alpha(color);
        }

        // Integer division: red 0xFFFF0000 and blue 0xFF0000FF average to alpha 255, red 127,
        // green 0, blue 127. An empty colors array throws ArithmeticException here.
        for (int i = 0; i < 4; i++) {
            result[i] /= colors.length;
        }

        int argb = Color.argb(result[3], result[0], result[1], result[2]);
        this.paint.setColor(argb);
        this.paint.setMaskFilter(this.blurFilter);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        if ((clipBounds.left != 0) || (clipBounds.top != 0)) {
            canvas.translate(clipBounds.left, clipBounds.top);
        }
        canvas.save();
        float radius = this.radius;
        this.clipPath.reset();
        this.clipPath.addCircle(this.bounds.centerX(), this.bounds.centerY(), radius, Path.Direction.CCW);
        canvas.clipPath(this.clipPath);
        // The disc is centered on the bottom edge of the bounds, so only its overlap with the
        // centered clip circle is painted.
        canvas.drawCircle(this.bounds.centerX(), this.bounds.height(), radius, this.paint);
        canvas.restore();
        // The translation was applied before save, so restore does not undo it and this inverse
        // call has to.
        if ((clipBounds.left != 0) || (clipBounds.top != 0)) {
            canvas.translate(-clipBounds.left, -clipBounds.top);
        }
    }
}
