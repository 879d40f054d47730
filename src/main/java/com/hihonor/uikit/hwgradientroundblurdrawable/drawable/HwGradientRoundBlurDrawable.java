/*
 * Draws a blurred circle filled with a horizontal gradient, with a circular cut-out, and can then
 * draw an oval outline shadow sized to an anchor view. onBoundsChange builds the shader and blur
 * from the colors and radius, so values from setParams and setRadius show only after the next
 * bounds change. draw reads the cut-out offsets on every call. setLightColors builds the shadow
 * renderer and stores the anchor view that draw measures on each frame.
 */
package com.hihonor.uikit.hwgradientroundblurdrawable.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

import app.collect.HnLog;

import java.util.Arrays;

import shadow.DrawableBuilder;
import shadow.OutlineShadow;
import shadow.ShadowDrawer;
import shadow.ShadowSpec;

/**
 * gradient round blur drawable
 *
 */
public class HwGradientRoundBlurDrawable extends Drawable {
    private static final String TAG = "HwGradientRoundBlurDrawable";
    private static final int DEFAULT_STEP = 2;

    private static final int DEFAULT_RADIUS = 28;

    private static final int DEFAULT_COVER_OFFSET = 19;

    private static final int DEFAULT_INSET = 4;

    private Paint paint = new Paint();

    /**
     * Integer division 2 / 2 gives 1, so the stops are 0 and 1. LinearGradient needs as many
     * colors as stops, so colors must hold exactly two entries.
     */
    private float[] gradientPositions = {0, DEFAULT_STEP / DEFAULT_STEP};

    private int radius = DEFAULT_RADIUS;

    private int[] colors;

    private View anchorView;

    private int coverCircleOffset;

    private int inset;

    private Rect bounds = new Rect();

    private Path path = new Path();

    private ShadowDrawer renderer;

    private int coverWidth;

    private int[] lightColors;

    public HwGradientRoundBlurDrawable (int[] colors) {
        this(colors, DEFAULT_INSET, DEFAULT_COVER_OFFSET);
    }

    public HwGradientRoundBlurDrawable (int[] colors, int inset, int coverWidth) {
        setParams(colors, inset, coverWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();
        // The cut-out center moves up by coverWidth and down by coverCircleOffset, and its radius
        // is half the width minus coverWidth. For example, 100px-wide bounds with coverWidth 19
        // and offset 0 give a center 19px above the middle and a radius of 31.
        path.addCircle(getBounds().centerX(),
            getBounds().centerY() - coverWidth + coverCircleOffset,
            (getBounds().width() >> 1) - coverWidth, Path.Direction.CCW);
        canvas.save();
        // DIFFERENCE keeps only pixels outside the cut-out circle, so the blurred circle drawn
        // next appears as a partial ring.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() >> 1, paint);
        canvas.restore();
        if (renderer != null && lightColors != null)  {
            HnLog.logInfo(TAG, "width=" + anchorView.getWidth()
                + "height=" + anchorView.getHeight());
            // The renderer is treated as an OutlineShadow. Its right and bottom edges are reset to
            // the anchor's size on each frame, and its corner radius is set to half the width. The
            // division is integer, so a width of 101 gives 50.0.
            RectF shadowBounds = ((OutlineShadow) renderer).bounds;
            shadowBounds.right = anchorView.getWidth();
            shadowBounds.bottom = anchorView.getHeight();
            float halfWidth = anchorView.getWidth() / 2;
            ((OutlineShadow) renderer).radius = halfWidth;
            renderer.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int ignored) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        bounds.set(rect);
        // Each side shrinks by radius minus inset so the blur has room inside the bounds. With the
        // defaults, 28 - 4 = 24, so a 100x100 rect becomes 52x52.
        bounds.inset(radius - inset, radius - inset);
        paint.setShader(
            new LinearGradient(rect.left, rect.top,
            rect.right, rect.top, colors,
            gradientPositions, Shader.TileMode.CLAMP));
        // The blur radius equals radius, so a later setRadius call applies only when the bounds
        // next change.
        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public void setCoverCircleOffset(int offset) {
        this.coverCircleOffset = offset;
    }

    /**
     * set drawable light colors
     *
     * @param lightColors light colors
     * @param anchorView the widget
     * @param currentContext current context
     */
    public void setLightColors(final int[] lightColors,
            final View anchorView, final Context currentContext) {
        boolean status = false;
        Resources resources = currentContext.getResources();
        if (resources != null) {
            status = true;
            // If the resource is not found (id 0), the effect stays enabled. If it exists, a value
            // of 0 or less disables it.
            int value = resources.getIdentifier("hn_mage_2d_visual_effect",
                    "integer", "androidhnext");
            if (value > 0) {
                status = (resources.getInteger(value) > 0);
            }
        }
        // 关闭2d特效开关时，不执行下方代码
        if (!status) {
            return;
        }
        HnLog.logInfo(TAG, "setLightColors +" + TAG);
        Outline outline = new Outline();
        Rect outlineRect = new Rect();
        float[] radii = new float[8];
        // The anchor is stored even when lightColors is null. draw uses it only when both renderer
        // and lightColors are non-null.
        this.anchorView = anchorView;
        if (anchorView.getBackground() != null) {
            anchorView.getBackground().getOutline(outline);
        }
        outline.getRect(outlineRect);
        Arrays.fill(radii, outline.getRadius());
        this.lightColors = lightColors;
        if (lightColors == null) {
            invalidateSelf();
            return;
        }
        DrawableBuilder builder = new DrawableBuilder();
        builder.spec.shadowFlags = 4;
        OvalShape shape = new OvalShape();
        ShadowSpec spec = builder.spec;
        spec.shape = shape;
        spec.gradientColors = null;
        spec.colors = lightColors;
        // Each call replaces the previous renderer with a new one.
        renderer = builder.build();
        invalidateSelf();
    }

    /**
     * set the necessary params
     *
     * @param colors gradient light bar colors
     * @param inset blur inset size, adjust by case
     * @param coverWidth blur cover width，adjust by case
     */
    public void setParams(int[] colors, int inset, int coverWidth) {
        // The values are only stored here. The shader made from colors is rebuilt in
        // onBoundsChange, so new colors appear only after the bounds change.
        this.colors = colors;
        this.inset = inset;
        this.coverWidth = coverWidth;
        invalidateSelf();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
