/*
 * Paints the rounded panel behind the float ball. A GradientDrawable with fill, stroke and corner
 * radii is built once and set as the background on attach. onDraw also draws a shadowed border
 * ring when the view's image drawable is itself a GradientDrawable. onFinishInflate sets
 * cornerRadius before attachment, so the background picks it up. Once the drawable is cached,
 * later changes to cornerRadius do not reach it.
 */
package com.hihonor.collect.floatball.view.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hihonor.collect.R;

public class FloatBallBackgroundView extends ImageView {
    public GradientDrawable backgroundDrawable;
    public int cornerRadius = 0;
    public RectF outerRect;
    public RectF innerRect;

    /**
     * 外边框的画笔
     */
    public final Paint borderPaint = new Paint();

    public FloatBallBackgroundView(Context context, AttributeSet attr) {
        super(context, attr, 0, 0);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getContext().getColor(R.color.float_ball_border));
        // Shadow radius 20 with zero offset spreads an even glow around the ring drawn in onDraw.
        borderPaint.setShadowLayer(20f, 0f, 0f, getContext().getColor(R.color.shadow_color));
    }

    private GradientDrawable getGradientDrawable() {
        // Built lazily on first use and cached in the field, so attaching the view again reuses
        // the same drawable.
        if (backgroundDrawable == null) {
            int borderWidth = getResources().getDimensionPixelSize(R.dimen.float_ball_icon_width);
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            backgroundDrawable.setColor(getContext().getColor(R.color.magic_dialog_bg));
            backgroundDrawable.setStroke(borderWidth, getContext().getColor(R.color.shadow_color));
            // Eight values, an x and y radius for each of the four corners, all equal to
            // cornerRadius.
            backgroundDrawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            this.backgroundDrawable = backgroundDrawable;
        }

        return this.backgroundDrawable;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        setBackground(getGradientDrawable());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        Drawable drawable = getDrawable();

        /**
         * 手动绘制外边框
         */
        if (outerRect == null) {
            // Created on demand in case onDraw runs before onFinishInflate has created the rects.
            outerRect = new RectF();
        }

        if (innerRect == null) {
            innerRect = new RectF();
        }

        float outerOffset = 0.0f;
        float innerOffset = 1.0f;
        int width = getWidth();
        int height = getHeight();

        // Only a GradientDrawable supplies the corner radii the ring needs; any other image skips
        // the ring and is drawn normally.
        if (drawable instanceof GradientDrawable) {
            canvas.save();

            // 外圈矩形
            outerRect.set((width >> 1) * outerOffset, (height >> 1) * outerOffset, (width >> 1) * (2 - outerOffset),
                    (height >> 1) * (2 - outerOffset));

            // 内圈矩形
            float innerWidth = innerOffset * 0.00001f;
            // A near-zero square ending at the centre, e.g. (49.99999, 39.99999, 50, 40) for 100
            // by 80, so the "ring" between the rects fills almost the whole outer shape.
            innerRect.set((width >> 1) - innerWidth, (height >> 1) - innerWidth, width >> 1, height >> 1);

            float[] radii = ((GradientDrawable) drawable).getCornerRadii();
            canvas.drawDoubleRoundRect(outerRect, radii, innerRect, radii, borderPaint);
            canvas.restore();
        }
        // Draws the image after the ring so the image sits on top.
        super.onDraw(canvas);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // Read here so cornerRadius is set before onAttachedToWindow builds the background.
        cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.ball_icon_size);
        outerRect = new RectF();
        innerRect = new RectF();
    }
}
