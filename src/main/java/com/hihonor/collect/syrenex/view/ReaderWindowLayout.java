/*
 * Floating window root that locates the reader base layout and the panel after inflation, adapts
 * the toolbar to device features, and keeps original position, size and height values that callers
 * store and read through its accessors. Without pen mode, the pen and OCR views are hidden and
 * three toolbar views get the dimen_29dp size as their right margin. The OCR view is also hidden
 * when OCR regions are unsupported. The original width can either be derived from dimension
 * resources through updateOriginalWidth or be set directly.
 */
package com.hihonor.collect.syrenex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.collect.HnLog;
import app.collect.OcrRegionUtils;

import com.hihonor.collect.R;
import com.hihonor.collect.floatball.view.FloatWindowLayout;

import config.FeatureConfig;

import app.collect.ScreenUtils;

/**
 * ReaderWindowLayout
 *
 */
public class ReaderWindowLayout extends FloatWindowLayout {
    /**
     * Plain state for callers; the only one of these this class writes itself is originalWidth,
     * through updateOriginalWidth.
     */
    public int originalX;
    public int originalY;
    public int originalHeight;
    public int originalWidth;
    public ReaderBaseLayout readerBaseLayout;
    public ReaderPanelLayout syreNexLayout;
    /**
     * Like lastHeight, this is set and read only through the accessors below.
     */
    public int bottomHeight;

    public int lastHeight;

    public ReaderWindowLayout(Context context, AttributeSet attrs) {
        // The style attribute passed to FloatWindowLayout is 0.
        super(context, attrs, 0);
    }

    /**
     * The width is the window padding on both sides plus the panel width, which uses the tablet
     * minimum width on tablets and the phone width otherwise. For example, a 12 px padding and a
     * 300 px width give 324 px.
     */
    private int getRealPanelWidth() {
        return getContext().getResources()
            .getDimensionPixelSize(R.dimen.ball_window_padding) * 2 +
            getContext().getResources().getDimensionPixelSize(ScreenUtils.isTablet()
                ? R.dimen.custom_videoNote_float_window_min_width
                : R.dimen.custom_videoNote_float_window_phone_width);
    }

    public final void updateOriginalWidth() {
        // Overwrites any width set earlier through setOriginalWidth.
        this.originalWidth = getRealPanelWidth();
    }

    /**
     * getBottomHeigth
     *
     * @return getBottomHeigth
     */
    public int getBottomHeigth() {
        return bottomHeight;
    }

    /**
     * getSyreNexLayout
     *
     * @return getSyreNexLayout
     */
    public ReaderPanelLayout getSyreNexLayout() {
        return syreNexLayout;
    }

    /**
     * getLastHeight
     *
     * @return getLastHeight
     */
    public int getLastHeight() {
        return lastHeight;
    }

    /**
     * getOriginalHeight
     *
     * @return getOriginalHeight
     */
    public int getOriginalHeight() {
        return originalHeight;
    }

    /**
     * getOriginalWidth
     *
     * @return getOriginalWidth
     */
    public int getOriginalWidth() {
        return originalWidth;
    }

    /**
     * getOriginalX
     *
     * @return getOriginalX
     */
    public int getOriginalX() {
        return originalX;
    }

    /**
     * getOriginalY
     *
     * @return getOriginalY
     */
    public int getOriginalY() {
        return originalY;
    }

    /**
     * getReaderBaseLayout
     *
     * @return getReaderBaseLayout
     */
    public ReaderBaseLayout getReaderBaseLayout() {
        return readerBaseLayout;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        HnLog.logInfo("ReaderWindowLayout", "onFinishInflate");
        readerBaseLayout = findViewById(R.id.reader_base_layout);
        syreNexLayout = findViewById(R.id.float_panel_layout);
        // Ids and variable names differ: the video_note_record view is kept as timestampView, and
        // the video_note_timestamp layout as recordTimeLayout.
        View timestampView = findViewById(R.id.video_note_record);
        View globalPenView = findViewById(R.id.video_note_global_pen);
        View ocrView = findViewById(R.id.video_note_ocr);
        // Pixel size of the 29dp dimension, used as the right margin of three toolbar views when
        // pen mode is off.
        int margin29 = getContext().getResources()
            .getDimensionPixelSize(R.dimen.dimen_29dp);
        LinearLayout recordTimeLayout = findViewById(R.id.video_note_timestamp);
        LinearLayout screenShotLayout = findViewById(R.id.video_note_screen_shot);

        if (!FeatureConfig.isSupportPenMode) {
            globalPenView.setVisibility(View.GONE);
            ocrView.setVisibility(View.GONE);
            // These casts require the parents to give these views margin layout params; otherwise
            // a ClassCastException is thrown.
            ViewGroup.MarginLayoutParams timestampVieLayoutParams =
                (ViewGroup.MarginLayoutParams) timestampView.getLayoutParams();
            timestampVieLayoutParams.rightMargin = margin29;

            ViewGroup.MarginLayoutParams recordTimeLayoutParams =
                (ViewGroup.MarginLayoutParams) recordTimeLayout.getLayoutParams();
            recordTimeLayoutParams.rightMargin = margin29;
            recordTimeLayout.setLayoutParams(recordTimeLayoutParams);

            ViewGroup.MarginLayoutParams screenShotLayoutParams =
                (ViewGroup.MarginLayoutParams) screenShotLayout.getLayoutParams();
            screenShotLayoutParams.rightMargin = margin29;
            screenShotLayout.setLayoutParams(screenShotLayoutParams);
        }
        // Checked separately from pen mode, so the OCR view stays visible only when pen mode is on
        // and OCR regions are supported.
        if (!OcrRegionUtils.isOcrRegionSupported()) {
            ocrView.setVisibility(View.GONE);
        }
        // Hands the float ball view and its background to the FloatWindowLayout base class.
        setFloatBallView(findViewById(R.id.floatball_window));
        floatBallBackground = findViewById(R.id.floatball_background);
    }

    /**
     * A drag of the panel's title bar starts: the window is moving under the finger, so no
     * half-hide may fire during it.
     */
    public final void onDragStart() {
        cancelHalfHide();
    }

    /**
     * setBottomHeigth
     *
     * @param bottomHeight bottomHeight
     */
    public void setBottomHeigth(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    /**
     * setLastHeight
     *
     * @param lastHeight lastHeight
     */
    public void setLastHeight(int lastHeight) {
        this.lastHeight = lastHeight;
    }

    /**
     * setOriginalHeight
     *
     * @param originalHeight originalHeight
     */
    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    /**
     * setOriginalWidth
     *
     * @param originalWidth originalWidth
     */
    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    /**
     * setOriginalX
     *
     * @param originalX originalX
     */
    public void setOriginalX(int originalX) {
        this.originalX = originalX;
    }

    /**
     * setOriginalY
     *
     * @param originalY originalY
     */
    public void setOriginalY(int originalY) {
        this.originalY = originalY;
    }
}
