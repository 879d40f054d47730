/*
 * Image view for note pictures that sizes itself from stored picture dimensions to fit the parent
 * width, keeping the picture's aspect ratio. It recycles its bitmap field after a draw and asks
 * for a new layout when the configuration changes. setView and setPictureParams must be called
 * before measuring, or the default measurement is kept.
 */
package com.hihonor.collect.videonote.notepad.notes.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.hihonor.android.widget.ImageView;

import app.device.DeviceUtils;
import app.device.NotesUtils;

/**
 * 可调整大小的图像视图.
 */

public class NoteEditorImageView extends ImageView {
    public Bitmap bitmap;
    public ViewGroup parentView;
    public long[] pictureParams;

    protected NoteEditorImageView() {
        // Built with a null context.
        super(null);
    }

    public void setPictureParams(long[] params) {
        if (null == params) {
            return;
        }
        // The clone means later changes to the caller's array do not alter the measurement. Index
        // 0 is read as width and index 1 as height.
        pictureParams = params.clone();
    }

    /**
     * 绘制时回收图片占用空间.
     *
     * @param canvas 画布.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        getDrawable();
        if (canvas != null) {
            super.onDraw(canvas);
        }

        // The bitmap is recycled once, after the first draw, and the field is cleared so later
        // draws skip it.
        if (!(bitmap == null || bitmap.isRecycled())) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        long[] pictureParam = pictureParams;
        // A zero width is rejected before it becomes the divisor of the aspect ratio.
        if (null == pictureParam || 0 == pictureParam[0]) {
            return;
        }
        if (parentView == null) {
            return;
        }
        long height = pictureParams[1];
        long width = pictureParams[0];
        // For example, params {800, 600} give a ratio of 600 / 800 = 0.75.
        float contentWidthHeightRatio = ((float) height) / width;
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        // A screen width that is not positive or not smaller than the parent's measured width is
        // replaced by the parent width.
        if (screenWidth >= parentView.getMeasuredWidth() || screenWidth <= 0) {
            // 屏幕宽度无效或不小于父布局宽度时使用父布局宽度
            screenWidth = parentView.getMeasuredWidth();
        }
        int newWidth = screenWidth - NotesUtils.getDefaultImageSize(getContext())
                - 10;
        Context getContext = getContext();
        long tmpW = pictureParams[0];
        int getDefaultW = NotesUtils.computeImageSize(newWidth, tmpW, getContext);
        // Height follows the ratio. For example, a computed width of 1000 with ratio 0.75 gives
        // 1000 x 750.
        setMeasuredDimension(getDefaultW, (int) (getDefaultW * contentWidthHeightRatio));
    }

    /**
     * 配置更改时使所有依赖新配置重新测量布局.
     *
     * @param newConfig 修改后的配置.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forces onMeasure to run again with the new screen width.
        requestLayout();
    }

    public void setView(ViewGroup parent) {
        this.parentView = parent;
    }

}
