/*
 * Image view that is as tall as it is wide and draws its drawable as a bitmap shader filling a
 * rounded-rectangle path. onMeasure makes the view square. onDraw turns the drawable into a
 * bitmap, scales it to cover the view and fills the path built by getPath.
 */
package com.hihonor.collect.videonote.notes.note.edit.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 圆角矩形imageview
 */
public class RoundImageView extends HwImageView {
    /**
     * Corner radii as x,y pairs for the top-left, top-right, bottom-right and bottom-left corners,
     * as addRoundRect expects.
     */
    private float[] rids = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,};

    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected RoundImageView() {
        super(null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // Height is taken from the width spec, so the view is square whatever height spec it gets.
        setMeasuredDimension(width, width);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn. The base onDraw is never called, so the shader path
        // is the only drawing.
        if (getDrawable() == null) {
            return;
        }

        Drawable drawable = getDrawable();
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
            // A drawable without intrinsic size is drawn at the view's size. That requires a
            // laid-out view, since createBitmap rejects a width or height of 0.
            int width = drawable.getIntrinsicWidth();
            if (drawable.getIntrinsicWidth() <= 0) {
                width = getWidth();
            }
            int height = drawable.getIntrinsicHeight();
            if (drawable.getIntrinsicHeight() <= 0) {
                height = getHeight();
            }
            // Drawables that are not bitmaps are drawn into a new bitmap on every frame.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(bitmapCanvas);
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float widthRatio = 1.0f;
        float heightRatio = 1.0f;

        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            widthRatio = (getWidth() * 1.0f) / bitmap.getWidth();
            heightRatio = (getHeight() * 1.0f) / bitmap.getHeight();
        }
        // Uses the larger ratio so the bitmap covers the whole view. With no translation, the
        // overflow is cut off at the right or bottom. Example: view 200x200 and bitmap 100x50 give
        // ratios 2 and 4. The scale is 4, so the bitmap becomes 400x200 and its right half is cut
        // off.
        float scale = Math.max(widthRatio, heightRatio);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        maskPaint.setShader(shader);

        canvas.save();
        canvas.drawPath(getPath(), maskPaint);
        canvas.restore();
    }

    private Path getPath() {
        Path mPath = new Path();
        RectF mRectF = new RectF(0.0F, 0.0F, this.getWidth(), this.getHeight());
        mPath.addRoundRect(mRectF, this.rids, Path.Direction.CW);
        return mPath;
    }
}
