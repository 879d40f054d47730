/*
 * Lays out a hint text inside a rounded speech bubble with a triangular arrow on its top or bottom
 * edge. The constructor reads colours, sizes and the arrow direction from XML attributes and
 * prepares the fill and stroke paints. onMeasure sizes the width from the hint text's width within
 * minWidth and maxWidth and adds arrowHeight to the children's height. dispatchDraw paints the
 * stroke shape, then the fill inset by strokeWidth, then the children shifted below an upward
 * arrow. maxWidth stays 0 until setMaxWidth is called.
 */
package com.hihonor.collect.syrenex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.collect.R;

import app.common.CommonUtils;

import app.collect.HnLog;

public class BubbleArrowLayout extends RelativeLayout {
    public TextView hintTextView;

    public int bubbleWidth;

    // 箭头在气泡上的位置比例，0代表左边
    public float trianglePositionRatio = 0.5f;

    public int fillColor;
    public int strokeColor;
    public int cornerRadius;
    public int strokeWidth;
    public int arrowHeight;
    public int arrowWidth;
    public int arrowDirection;
    public int totalHeight;
    public int horizontalPadding;
    public int maxWidth;
    public int minWidth;

    public Paint fillPaint;
    public Paint strokePaint;

    public BubbleArrowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BubbleArrowLayout);
            // Attributes are read by index in the styleable array; without attrs the colours and
            // sizes stay 0, and 0 equals Color.TRANSPARENT, so no shape is drawn.
            fillColor = array.getColor(0, Color.TRANSPARENT);
            strokeColor = array.getColor(2, Color.TRANSPARENT);
            cornerRadius = array.getDimensionPixelOffset(1, 0);
            strokeWidth = array.getDimensionPixelOffset(3, 0);
            // Arrow height and width default to CommonUtils.getSixDpInPixels when the attribute is
            // absent.
            arrowHeight = array.getDimensionPixelOffset(5, CommonUtils.getSixDpInPixels(getContext()));
            arrowWidth = array.getDimensionPixelOffset(6, CommonUtils.getSixDpInPixels(getContext()));
            arrowDirection = array.getInt(4, 0);
            array.recycle();
        }

        horizontalPadding = CommonUtils.getAppDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        minWidth = CommonUtils.getAppDimensionPixelSize(R.dimen.ball_hint_layout_min_width);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setDither(true);
        fillPaint.setColor(fillColor);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    private int getFontWidth() {
        if (hintTextView == null) {
            return 0;
        }

        // Borrows fillPaint only to measure text at the TextView's size; text size does not affect
        // how shapes are filled. The text is measured as one unbroken line.
        fillPaint.setTextSize(hintTextView.getPaint().getTextSize());
        return (int) fillPaint.measureText(hintTextView.getText().toString());
    }

    public final void drawArrow(Canvas canvas, Paint paint, int padding) {
        Path path = new Path();
        /*
         如果宽，高，颜色都相同，则描边与填充看不出效果
         **/
        float left;
        float right;
        float middle;
        // The base runs from x - (arrowWidth/2 + padding/2) to x + (arrowWidth/2 - padding/2),
        // where x is bubbleWidth * ratio; e.g. width 200, ratio 0.5, arrowWidth 12, padding 2
        // gives 93 to 105 with the tip at 100.
        float dis = (float) arrowWidth / 2 + (float) padding / 2;
        float dis2 = (float) arrowWidth / 2 - (float) padding / 2;

        switch (arrowDirection) {
            // Direction 1 points up: the base sits at arrowHeight + padding and the tip at 1.5 *
            // padding, inside the top band kept free by dispatchDraw.
            case 1:
                left = bubbleWidth * trianglePositionRatio - dis;
                right = bubbleWidth * trianglePositionRatio + dis2;
                middle = bubbleWidth * trianglePositionRatio;
                path.moveTo(left, arrowHeight + padding);
                path.lineTo(middle, padding + (float) padding / 2);
                path.lineTo(right, arrowHeight + padding);
                break;
            // Direction 2 points down: the base is arrowHeight + padding above the bottom and the
            // tip 1.5 * padding above it.
            case 2:
                left = bubbleWidth * trianglePositionRatio - dis;
                right = bubbleWidth * trianglePositionRatio + dis2;
                middle = bubbleWidth * trianglePositionRatio;
                path.moveTo(left, totalHeight - arrowHeight - padding);
                path.lineTo(middle, totalHeight - padding - (float) padding / 2);
                path.lineTo(right, totalHeight - arrowHeight - padding);
                break;
            // Any other direction draws no arrow.
            default:
                return;
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthInDp = getFontWidth();
        // The single-line text width is compared with twice the text room, treating the text as
        // wrapping onto two lines. E.g. maxWidth 400, padding 20: limit 720. A 500 px text gives
        // 250 + 40 = 290. A 501 px text rounds up to 251 + 40 = 291.
        if (widthInDp > (maxWidth - horizontalPadding * 2) * 2) {
            bubbleWidth = maxWidth;
        } else if (widthInDp < (minWidth - horizontalPadding * 2) * 2) {
            bubbleWidth = minWidth;
        } else if (widthInDp % 2 == 0) {
            bubbleWidth = widthInDp / 2 + horizontalPadding * 2;
        } else {
            bubbleWidth = (widthInDp + 1) / 2 + horizontalPadding * 2;
        }


        // Children are measured at exactly bubbleWidth with a large AT_MOST height, so their
        // height follows their content.
        super.onMeasure(MeasureSpec.makeMeasureSpec(bubbleWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        // Extra room is added for the arrow.
        totalHeight = getMeasuredHeight() + arrowHeight;
        setMeasuredDimension(bubbleWidth, totalHeight);
    }


    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        hintTextView = findViewById(R.id.tv_float_ball_hint);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // For an upward arrow the body and children start below the arrow band; otherwise the band
        // is left at the bottom.
        int top = arrowDirection == 1 ? arrowHeight : 0;
        if (strokeColor != Color.TRANSPARENT && strokeWidth != 0) {
            // The body height is totalHeight - arrowHeight, the children's measured height, offset
            // by top.
            canvas.drawRoundRect(0, top, bubbleWidth - 0,
                    totalHeight - arrowHeight + top - 0, cornerRadius, cornerRadius, strokePaint);
            drawArrow(canvas, strokePaint, 0);
        }
        if (fillColor != Color.TRANSPARENT) {
            // The fill is inset by strokeWidth so the stroke shows around it, and its arrow gets
            // strokeWidth as padding to sit inside the stroked arrow.
            canvas.drawRoundRect(strokeWidth, top + strokeWidth,
                    bubbleWidth - strokeWidth, totalHeight - arrowHeight + top - strokeWidth, cornerRadius, cornerRadius, fillPaint);
            drawArrow(canvas, fillPaint, strokeWidth);
        }
        canvas.save();
        // Shifts the children by the same offset as the body so the text lines up inside the
        // bubble.
        canvas.translate(0, top);
        super.dispatchDraw(canvas);
        canvas.restore();
    }


    public void setTrianglePositionRatio(float ratio) {
        HnLog.logDebug("BubbleArrowLayout", "setTrianglePositionRatio = " + ratio);
        trianglePositionRatio = ratio;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        HnLog.logDebug("BubbleArrowLayout", "mMaxWidth = " + this.maxWidth);
        // maxWidth feeds onMeasure, so a new layout pass is requested.
        requestLayout();
    }
}
