/*
 * Paints up to three shadow layers for a rounded outline, each chosen by one bit of the spec
 * flags. The layers are a blurred gradient strip along the bottom, a gradient fill of the whole
 * rounded rect, and two heavily blurred colored ovals clipped to the rounded rect. Paints and
 * filters are created once and reused across draws, so each layer clears the shader or mask filter
 * it set.
 */
package shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public final class RoundedShadow extends OutlineShadow {

    public RoundedShadow(ShadowSpec spec) {
        super(spec);
        this.paint = new Paint();
        this.wideBlurFilter = new BlurMaskFilter(120.0F, BlurMaskFilter.Blur.NORMAL);
        this.narrowBlurFilter = new BlurMaskFilter(50.0F, BlurMaskFilter.Blur.NORMAL);
        this.clipPath = new Path();
        this.gradientPaint = new Paint();
        this.secondaryPaint = new Paint();
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate((float) clipBounds.left, (float) clipBounds.top);
        }

        canvas.save();
        RectF rectF;
        LinearGradient linearGradient;
        float right;
        float bottom;
        if ((this.spec.flags & 1) > 0) {
            // The strip is inset 24 px at the sides and spans from 40 px to 1 px above the bottom;
            // for 200 by 100 bounds it is (24, 60, 176, 99). LinearGradient needs at least two
            // gradientColors.
            rectF = new RectF(24.0F, this.bounds.height() - 40.0F, this.bounds.width() - 24.0F, this.bounds.height() - 1.0F);
            right = rectF.left;
            float top = rectF.top;
            float x1 = rectF.right;
            bottom = rectF.bottom;
            linearGradient = new LinearGradient(
                    right,
                    top,
                    x1,
                    bottom,
                    spec.gradientColors, null, Shader.TileMode.CLAMP);
            this.gradientPaint.setShader(linearGradient);
            this.gradientPaint.setMaskFilter(this.narrowBlurFilter);
            canvas.drawRoundRect(rectF, 20.0F, 20.0F, this.gradientPaint);
            this.gradientPaint.setShader(null);
            this.gradientPaint.setMaskFilter(null);
        }

        if ((this.spec.flags & 2) > 0) {
            right = this.bounds.width();
            bottom = this.bounds.height();
            // Diagonal gradient from the top-left corner to the bottom-right corner, with no blur
            // and with the outline radius for the corners.
            linearGradient = new LinearGradient(
                    0.0F,
                    0.0F,
                    right,
                    bottom,
                    spec.gradientColors, null, Shader.TileMode.CLAMP);
            this.secondaryPaint.setShader(linearGradient);
            canvas.drawRoundRect(this.bounds, this.radius, this.radius, this.secondaryPaint);
            this.secondaryPaint.setShader(null);
        }

        if ((this.spec.flags & 4) > 0) {
            this.clipPath.rewind();
            this.clipPath.addRoundRect(this.bounds, this.radius, this.radius, Path.Direction.CCW);
            // The clip affects only the ovals, since the earlier layers are already drawn; restore
            // below removes it. colors needs at least one entry.
            canvas.clipPath(this.clipPath);
            this.paint.setMaskFilter(this.wideBlurFilter);
            RectF ovalRect = this.bounds;
            RectF secondRect = new RectF();
            // First oval, built from fractions of the bounds: for 200 by 100 it is (30, 32, 140,
            // 145), running past the bottom so only part of it shows inside the clip.
            secondRect.left = ovalRect.left + 0.15F * ovalRect.width();
            secondRect.top = ovalRect.top + 0.32F * ovalRect.height();
            secondRect.right = secondRect.left + 0.55F * ovalRect.width();
            secondRect.bottom = secondRect.top + 1.13F * ovalRect.height();
            this.paint.setColor(this.spec.colors[0]);
            canvas.drawOval(secondRect, this.paint);
            if (this.spec.colors.length > 1) {
                ovalRect = this.bounds;
                secondRect = new RectF();
                // Second oval, drawn only when there is a second color: for 200 by 100 it is (90,
                // -92, 200, 38), lying mostly above the top edge.
                secondRect.left = ovalRect.left + 0.45F * ovalRect.width();
                secondRect.top = ovalRect.top - 0.92F * ovalRect.height();
                secondRect.right = secondRect.left + 0.55F * ovalRect.width();
                secondRect.bottom = secondRect.top + 1.3F * ovalRect.height();
                this.paint.setColor(this.spec.colors[1]);
                canvas.drawOval(secondRect, this.paint);
            }

            this.paint.setMaskFilter(null);
        }

        canvas.restore();
        // Undoes the translation made before save, which restore does not revert.
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate((float) (-clipBounds.left), (float) (-clipBounds.top));
        }

    }

    public Paint paint;
    public BlurMaskFilter wideBlurFilter;
    public BlurMaskFilter narrowBlurFilter;
    public Path clipPath;
    public Paint gradientPaint;
    public Paint secondaryPaint;
}
