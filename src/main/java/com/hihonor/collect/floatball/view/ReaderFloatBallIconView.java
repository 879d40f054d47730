/*
 * Image view that draws a circular shadow ring behind its image. The ring's colour is chosen by
 * day or night mode, and its strength follows the image alpha. Each onDraw fits a circle into the
 * centred square of the view and fills the band between it and a circle one border width larger.
 * The alpha property sets the image alpha and invalidates, so the shadow and the image fade
 * together.
 */
package com.hihonor.collect.floatball.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.IntProperty;
import android.widget.ImageView;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;

import java.util.Optional;

import app.collect.HnLog;

/**
 * 浮窗界面调整
 */
public class ReaderFloatBallIconView extends ImageView {

    /**
     * 默認標識
     */
    public static final int DEFAULT_FLAG = 0;
    public Paint mShadowPaint;
    public int mShadowAlpha;
    public RectF mContentRect;
    public RectF mBorderRect;
    public AlphaProperty alphaAnim;

    /**
     * 初始化阴影画笔
     *
     * @param context  context
     * @param rootView attrs
     */
    public ReaderFloatBallIconView(Context context, AttributeSet rootView) {
        super(context, rootView, DEFAULT_FLAG, 0);
        if (mShadowPaint == null) {
            mShadowPaint = new Paint();
        }
        mShadowPaint.setAntiAlias(true);
        // The night mask is read only at construction, so a later day/night switch keeps the old
        // colour until the view is rebuilt.
        if ((getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
            mShadowPaint.setColor(HnCollectApplication.instance.getApplicationContext() != null
                    ? HnCollectApplication.instance.getApplicationContext().getColor(R.color.shadow_color) : 0);
        } else {
            mShadowPaint.setColor(HnCollectApplication.instance.getApplicationContext() != null
                    ? HnCollectApplication.instance.getApplicationContext().getColor(R.color.shadow_color_night) : 0);
        }
        // Stored once, so each frame scales from the colour's original alpha rather than from the
        // last scaled value.
        mShadowAlpha = mShadowPaint.getAlpha();
        mContentRect = new RectF();
        mBorderRect = new RectF();
        HnLog.logDebug("FloatBallIconView", "mShadowPaint.getAlpha() = " + mShadowPaint.getAlpha());
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        HnLog.logDebug("FloatBallIconView",
                "(int) getAlphaAnimProp().get(this)  = " + getAlphaAnimProp().get(this));
        canvas.save();
        // Integer math: a shadow alpha of 200 with an image alpha of 128 gives 200 * 128 / 255 =
        // 100.
        mShadowPaint.setAlpha(mShadowAlpha * getAlphaAnimProp().get(this) / 255);
        int width = getWidth();
        int height = getHeight();
        boolean cutHeight = width > height;
        int left = 0;
        if (cutHeight) {
            // A wide view centres the square horizontally: 300 by 200 gives left 50 and side 200.
            // A tall view keeps its full width as the side and starts at the top.
            left = (width - height) / 2;
            width = height;
        }
        // The radius is half of 86% of the side: a side of 200 gives radius 86 and a circle from
        // 14 to 186.
        float waistline = 0.86F * width / 2.0F;
        float left2 = left;
        mContentRect.set(width / 2f - waistline + left2, width / 2f - waistline,
                left2 + (width / 2f + waistline), width / 2f + waistline);

        mBorderRect.set(mContentRect);
        int shadowBorderWidth = getResources().getDimensionPixelSize(R.dimen.float_ball_icon_border_width);
        // Negative insets grow the rectangle outward by the border width on every side; the border
        // radius grows by the same amount, so both outlines stay circles.
        mBorderRect.inset(-shadowBorderWidth, -shadowBorderWidth);
        float[] contentRadius = {
                waistline, waistline, waistline, waistline, waistline, waistline, waistline, waistline
        };
        float[] borderRadius = {
                waistline + shadowBorderWidth, waistline + shadowBorderWidth, waistline + shadowBorderWidth,
                waistline + shadowBorderWidth, waistline + shadowBorderWidth, waistline + shadowBorderWidth,
                waistline + shadowBorderWidth, waistline + shadowBorderWidth
        };
        // Fills only the band between the outer and inner rounded rectangles, leaving the image
        // area unshaded.
        canvas.drawDoubleRoundRect(mBorderRect, borderRadius, mContentRect, contentRadius, mShadowPaint);
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * ReaderFloatBallIconView实例
     *
     * @return AlphaProperty
     */
    public IntProperty<ReaderFloatBallIconView> getAlphaAnimProp() {
        return Optional.ofNullable(alphaAnim).orElseGet(() -> {
            return new AlphaProperty();
        });
    }

    /**
     * AlphaProperty
     *
     */
    public final class AlphaProperty extends IntProperty<ReaderFloatBallIconView> {
        public AlphaProperty() {
            super("alpha");
        }

        @Override
        public Integer get(ReaderFloatBallIconView object) {
            return getImageAlpha();
        }

        @Override
        public void setValue(ReaderFloatBallIconView object, int index) {
            setImageAlpha(index);
            invalidate();

        }
    }
}
