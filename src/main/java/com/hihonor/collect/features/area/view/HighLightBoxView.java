/*
 * Draws an adjustable crop box over a dimmed mask and lets the user resize it by its corners or
 * edge midpoints, or move it by its middle. The constructor reads the screen size, navigation bar
 * height and dp-based sizes, then calls initRect, which takes a rect from
 * CommonUtils.parseShareRect for the current package and tag, or else a centred 16:9 default.
 * setBoxRect limits that rect to maxScreenRect and a minimum size, and computeHandles derives the
 * inner outline, the touch zones and the four mask rects from it. onDraw only paints those derived
 * rects. onTouchEvent picks a motionType on ACTION_DOWN and edits lightBoxRect on each
 * ACTION_MOVE, posting a HighLightBoxTask to the callback layout with 1 while dragging and 2 when
 * the gesture ends. Any change to lightBoxRect must be followed by computeHandles, or the mask,
 * outline and hit zones go stale.
 */
package com.hihonor.collect.features.area.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.collect.R;

import highlightbox.HighLightBoxTask;

import app.screenrecord.ScreenRecordAreaManager;


import java.util.Collections;
import java.util.List;

import app.collect.ScreenUtils;

import app.common.CommonUtils;

import androidx.core.content.ContextCompat;

/**
 * 画割选框
 */
public class HighLightBoxView extends View {
    /**
     * 白色线框
     */
    public RectF lightBoxRect;
    /**
     * lastX/lastY hold the previous touch point, so each ACTION_MOVE applies only the delta since
     * the last handled event; downX is recorded on ACTION_DOWN only.
     */
    public float downX;
    public float lastX;
    public float lastY;

    /**
     * 内接矩形
     */
    public RectF innerRect;

    /**
     * 外界矩形 ,main layout 区域
     */
    public RectF maxScreenRect;

    /**
     * 最小矩形
     */
    public RectF minScreenRect;

    /**
     * 屏幕分辨率
     */
    public RectF screenRect;

    /**
     * 黑色蒙层 paint
     */
    public Paint maskPaint;
    /**
     * A one-element list whose single Rect is reset in place by onLayout, so no new list is built
     * on each layout pass.
     */
    public final List<Rect> exclusionRects;

    /**
     * 白色线框线条
     */
    public Paint linePaint;

    /**
     * 白色线框 角落 paint
     */
    public Paint cornerPaint;

    /**
     * 默认区域
     */
    public RectF defaultRect;

    /**
     * 和线框参数同步
     */
    public RectF maskLeftRect;

    /**
     * 和线框参数同步
     */
    public RectF maskRightRect;

    /**
     * 和线框参数同步
     */
    public RectF maskTopRect;

    /**
     * 和线框参数同步
     */
    public RectF maskBottomRect;

    /**
     * 和线框参数同步
     */
    public RectF cornerTopLeft;

    /**
     * 和线框参数同步
     */
    public RectF cornerBottomLeft;

    /**
     * 和线框参数同步
     */
    public RectF cornerTopRight;

    /**
     * 和线框参数同步
     */
    public RectF cornerBottomRight;

    /**
     * 和线框参数同步
     */
    public RectF moveArea;

    /**
     * One Path reused for every stroke in onDraw; it is rewound before each segment so that no
     * allocation happens per frame.
     */
    public Path path;
    /**
     * Colours stay 0 (fully transparent) unless the constructor runs with a non-null context and
     * loads them from resources.
     */
    public int lineColor = 0;
    public int maskColor = 0;
    /**
     * These pixel defaults are replaced by dp-converted values in the constructor whenever a
     * context is available.
     */
    public int lineWidth = 1;
    public int borderWidth = 3;
    public int minBoxWidth = 140;
    public int minBoxHeight = 140;
    public int shadowRadius = 3;
    public int lineShadowRadius = 1;
    public int shadowOffset = 1;
    public int shadowColor = 0;
    /**
     * Subtracted from the bottom of maxScreenRect, so the box cannot be dragged under the
     * navigation bar.
     */
    public int navBarHeight = 0;
    public boolean isMoving = false;
    /**
     * Current touch position; during ACTION_MOVE it is clamped to 0..screenWidth and
     * 0..screenHeight before deltas are taken.
     */
    public float touchX;
    public float touchY;

    /**
     * 当前 page 引用 通知至view 改变的 监听器 Listener
     */
    public BoxChangeListener callback;
    /**
     * handleLength is the half-length of each arm of the centre crosshair. cornerLength is the
     * length of each corner bracket arm and the full length of each mid-edge tick.
     */
    public float handleLength;
    public float cornerLength;

    /**
     * 屏幕 宽度
     */
    public int screenWidth;

    /**
     * 屏幕 高度
     */
    public int screenHeight;
    /**
     * Touch radius around each edge midpoint, how far the corner zones reach past innerRect, and
     * the inset of moveArea from innerRect.
     */
    public int cornerSize;
    public Context context;

    /**
     * 触摸类型：1~4 拖动角，5 移动，6~9 拖动边，0 不处理
     */
    public int motionType = 0;

    /**
     * 回调
     */
    public interface BoxChangeListener {}

    /**
     * The fields are allocated first because initRect and computeHandles write into them. The
     * sizes are set next because maxScreenRect depends on borderWidth and navBarHeight. The paints
     * come after that, and initRect runs last because it reads all of the above.
     */
    public HighLightBoxView(Context context) {
        super(context);
        this.lightBoxRect = new RectF();
        this.innerRect = new RectF();
        this.maxScreenRect = new RectF();
        this.defaultRect = new RectF();
        this.minScreenRect = new RectF();
        this.screenRect = new RectF();
        this.maskLeftRect = new RectF();
        this.maskRightRect = new RectF();
        this.maskTopRect = new RectF();
        this.maskBottomRect = new RectF();
        this.cornerTopLeft = new RectF();
        this.cornerBottomLeft = new RectF();
        this.cornerTopRight = new RectF();
        this.cornerBottomRight = new RectF();
        this.moveArea = new RectF();
        this.exclusionRects = Collections.singletonList(new Rect());
        this.motionType = 0;
        this.cornerSize = 24;
        this.context = context;
        app.display.ScreenUtils.getStatusBarHeight(context);
        if (this.context != null) {
            this.screenHeight = getResources().getDisplayMetrics().heightPixels;
            this.screenWidth = getResources().getDisplayMetrics().widthPixels;
            this.screenRect.set(0.0f, 0.0f, this.screenWidth, this.screenHeight);
            int navigationBarHeight = 0;
            Context context2 = this.context;
            if (context2 != null) {
                boolean isNavBarShowing;
                // The navigation bar counts as hidden if either global setting is non-zero; its
                // height is read only when both settings are 0, which is their value when unset.
                if (Settings.Global.getInt(context2.getContentResolver(), "enable_navbar", 0) != 0
                        || Settings.Global.getInt(context2.getContentResolver(), "navigationbar_is_min", 0) != 0) {
                    isNavBarShowing = false;
                } else {
                    CommonUtils
                        .logInfo("o",
                            " isNavBarShowing navigationbar ready.");
                    isNavBarShowing = true;
                }
                if (isNavBarShowing) {
                    Resources resources = context2.getResources();
                    // getIdentifier returns 0 when the dimen is not defined, in which case
                    // navigationBarHeight stays 0.
                    int identifier = resources
                        .getIdentifier("navigation_bar_height", "dimen", "android");
                    if (identifier > 0) {
                        navigationBarHeight = resources.getDimensionPixelSize(identifier);
                    }
                }
            }
            this.navBarHeight = navigationBarHeight;
            this.lineColor = ContextCompat.getColor(this.context, R.color.light_box_line);
            this.maskColor = ContextCompat.getColor(this.context, R.color.light_box_bg);
            this.lineWidth = ScreenUtils.dpToPx(1, this.context);
            this.borderWidth = ScreenUtils.dpToPx(3, this.context);
            this.cornerSize = ScreenUtils.dpToPx(24, this.context);
            this.minBoxWidth = ScreenUtils.dpToPx(140, this.context);
            this.minBoxHeight = ScreenUtils.dpToPx(140, this.context);
            this.cornerLength = ScreenUtils.dpToPx(20, this.context);
            this.handleLength = ScreenUtils.dpToPx(24, this.context);
            this.shadowRadius = ScreenUtils.dpToPx(3, this.context);
            this.lineShadowRadius = ScreenUtils.dpToPx(1, this.context);
            this.shadowOffset = ScreenUtils.dpToPx(1, this.context);
            this.shadowColor = ContextCompat.getColor(this.context, R.color.light_box_blur_bg);
            // The allowed area is the screen inset by borderWidth on every side, with the bottom
            // raised by the nav bar. For example, a 1080x2340 screen with a 9px border and a 126px
            // bar gives (9, 9, 1071, 2205).
            this.maxScreenRect.set((float) this.borderWidth, (float) this.borderWidth,
                (float) (this.screenWidth - this.borderWidth),
                (float) (this.screenHeight - this.borderWidth - this.navBarHeight));
            // Only the width and height of minScreenRect are read later, in setBoxRect, so its
            // position does not matter.
            this.minScreenRect.set(0.0f, 0.0f, (float) this.minBoxWidth, (float) this.minBoxHeight);
            String str = "HighlightBoxView";
            CommonUtils.logInfo(str,
                "init mMaxScreenRect:" + this.maxScreenRect + " ,mMinScreenRect:" + this.minScreenRect
                    + " ,mScreenRect:" + this.screenRect + " ,mNavBar:" + this.navBarHeight);
        }
        // The paints are built outside the context check so onDraw never sees null paints.
        // maskColor may still be 0 at this point.
        this.maskPaint = new Paint();
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setStyle(Paint.Style.FILL);
        this.maskPaint.setColor(this.maskColor);
        // linePaint is a thin stroke for the inner outline and the crosshair. cornerPaint gets its
        // style and width in onDraw.
        this.linePaint = new Paint();
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth((float) this.lineWidth);
        this.cornerPaint = new Paint();
        this.cornerPaint.setAntiAlias(true);
        this.path = new Path();
        // Runs last because it depends on the screen size, nav bar height and maxScreenRect set
        // above.
        initRect();
    }

    /**
     * True when the straight-line distance between the two points is at most radius, with the
     * bound included. For example, (0,0) and (3,4) with radius 5 gives 5 <= 5, which is true.
     */
    public static boolean isNear(float x1, float y1, float x2, float y2, int radius) {
        float abs = Math.abs(x1 - x2);
        float abs2 = Math.abs(y1 - y2);
        return Math.pow((double) ((abs2 * abs2) + (abs * abs)), 0.5d) <= ((double) radius);
    }

    /**
     * Picks the starting box and applies it through setBoxRect. Also called from onSizeChanged, so
     * a resize replaces whatever box the user had dragged.
     */
    public final void initRect() {
        Rect videoRect = null;
        // When a record area is known, the allowed area becomes that rect's size, minus the nav
        // bar, at the view origin. The borderWidth inset used in the constructor is not applied
        // here.
        if (ScreenRecordAreaManager.videoAreaFound) {
            // Used without a null check, so getRecordRect must return a rect whenever
            // videoAreaFound is set.
            videoRect = ScreenRecordAreaManager.getRecordRect();
            this.maxScreenRect.set(0.0f, 0.0f, (float) videoRect.width(),
                (float) (videoRect.height() - this.navBarHeight));
        }
        String str = "HighlightBoxView";
        CommonUtils.logInfo(str, "initRect mMaxScreenRect:" + this.maxScreenRect);
        Rect shareRect = CommonUtils.parseShareRect(ScreenRecordAreaManager.currentPackage,
            ScreenRecordAreaManager.currentTag);
        CommonUtils.logInfo(str, "initRect spRect:" + shareRect);
        // A stored rect takes priority over the default. When a record rect exists, the stored
        // rect is first adjusted against it and then shifted into view coordinates.
        if (shareRect != null) {
            RectF rectF = new RectF(shareRect);
            if (videoRect != null) {
                rectF.set(CommonUtils.adjustRectByAccuracy(shareRect, videoRect));
                // The tag is in screen coordinates; the box is drawn in this view, whose origin
                // is the record rect's.
                rectF.offset(-videoRect.left, -videoRect.top);
            }
            setBoxRect(rectF);
            return;
        }
        // Default 16:9 box. In landscape it is half the screen height tall (2340x1080 gives
        // 960x540). In portrait it is half the screen width wide (1080x2340 gives 540x303, since
        // 540*9/16 truncates 303.75).
        int boxWidth;
        int boxHeight;
        if (this.screenWidth > this.screenHeight) {
            boxHeight = this.screenHeight / 2;
            boxWidth = (boxHeight * 16) / 9;
        } else {
            boxWidth = this.screenWidth / 2;
            boxHeight = (boxWidth * 9) / 16;
        }
        this.defaultRect.set(0.0f, 0.0f, (float) boxWidth, (float) boxHeight);
        // Centres the default box on maxScreenRect rather than on the full screen, so the nav bar
        // area is left out of the centring.
        this.defaultRect.offset(this.maxScreenRect.centerX() - this.defaultRect.centerX(),
            this.maxScreenRect.centerY() - this.defaultRect.centerY());
        setBoxRect(this.defaultRect);
    }

    /**
     * Rebuilds every rect that depends on the box: innerRect, moveArea, the four corner hit zones
     * and the four mask rects. It must run after every change to the box.
     */
    public final void computeHandles(RectF rectF) {
        RectF rectF2 = new RectF();
        // Shrinks the box by borderWidth in total and re-centres it, taking half off each side.
        // For example, (100,100,400,300) with a 9px border becomes (104.5,104.5,395.5,295.5), so
        // the outline sits inside the thick corner strokes.
        rectF2.set(rectF.left, rectF.top, rectF.right - ((float) this.borderWidth),
            rectF.bottom - ((float) this.borderWidth));
        rectF2.offset(rectF.centerX() - rectF2.centerX(), rectF.centerY() - rectF2.centerY());
        this.innerRect.set(rectF2);
        // The drag-to-move zone is innerRect inset by cornerSize; it is tested before the corner
        // zones in onTouchEvent.
        this.moveArea.set(this.innerRect.left + ((float) this.cornerSize),
            this.innerRect.top + ((float) this.cornerSize),
            this.innerRect.right - ((float) this.cornerSize),
            this.innerRect.bottom - ((float) this.cornerSize));
        // Each corner zone is one quadrant of innerRect, running from its centre to cornerSize
        // beyond that corner. Because moveArea is tested first, in practice only the outer band
        // near each corner selects a resize.
        this.cornerTopLeft.set(this.innerRect.left - ((float) this.cornerSize),
            this.innerRect.top - ((float) this.cornerSize), this.innerRect.centerX(),
            this.innerRect.centerY());
        this.cornerBottomLeft.set(this.innerRect.left - ((float) this.cornerSize), this.innerRect.centerY(),
            this.innerRect.centerX(), this.innerRect.bottom + ((float) this.cornerSize));
        this.cornerTopRight.set(this.innerRect.centerX(), this.innerRect.top - ((float) this.cornerSize),
            this.innerRect.right + ((float) this.cornerSize), this.innerRect.centerY());
        this.cornerBottomRight.set(this.innerRect.centerX(), this.innerRect.centerY(),
            this.innerRect.right + ((float) this.cornerSize), this.innerRect.bottom + ((float) this.cornerSize));
        // The left and right masks span the full height of maxScreenRect, and the top and bottom
        // masks fill only the gap between them. The four do not overlap, so the dim colour is not
        // painted twice.
        this.maskLeftRect.set(this.maxScreenRect.left, this.maxScreenRect.top, this.innerRect.left,
            this.maxScreenRect.bottom);
        this.maskRightRect.set(this.innerRect.right, this.maxScreenRect.top, this.maxScreenRect.right,
            this.maxScreenRect.bottom);
        this.maskTopRect.set(this.maskLeftRect.right, this.maskLeftRect.top,
            this.maskRightRect.left, this.innerRect.top);
        this.maskBottomRect.set(this.maskLeftRect.right, this.innerRect.bottom,
            this.maskRightRect.left, this.maskRightRect.bottom);
    }

    /**
     * Moves each edge independently onto the limit, changing the rect in place. An oversized or
     * off-area rect is therefore cut down rather than shifted.
     */
    public final void clampToMaxRect(RectF rectF) {
        if (rectF.top < this.maxScreenRect.top) {
            rectF.top = this.maxScreenRect.top;
        }
        if (rectF.left < this.maxScreenRect.left) {
            rectF.left = this.maxScreenRect.left;
        }
        if (rectF.right > this.maxScreenRect.right) {
            rectF.right = this.maxScreenRect.right;
        }
        if (rectF.bottom > this.maxScreenRect.bottom) {
            rectF.bottom = this.maxScreenRect.bottom;
        }
    }

    /**
     * Ignores null, zero-width or zero-height input and leaves the current box unchanged. The
     * input is copied, so the caller's rect (such as defaultRect) is never altered.
     */
    public final void setBoxRect(RectF rectF) {
        CommonUtils.logInfo("HighlightBoxView", "updateRect rect:" + rectF);
        if (rectF != null && !(rectF.width() <= 0.0f) && !(rectF.height() <= 0.0f)) {
            CommonUtils.logInfo("HighlightBoxView", "initLightRect rectF:" + rectF);
            RectF rectF2 = new RectF(rectF);
            // Clamping only happens when the rect is wider or taller than maxScreenRect; a rect
            // that fits in size but sits partly outside passes through unchanged.
            if (rectF2.width() > this.maxScreenRect.width() || rectF2.height() > this.maxScreenRect.height()) {
                clampToMaxRect(rectF2);
            }
            // The minimum size is enforced by pushing right and bottom outward while keeping left
            // and top fixed. For example, a width of 100 with a minimum of 420 gives right = left
            // + 420.
            if (rectF2.width() < this.minScreenRect.width()) {
                rectF2.right = rectF2.left + this.minScreenRect.width();
            }
            if (rectF2.height() < this.minScreenRect.height()) {
                rectF2.bottom = rectF2.top + this.minScreenRect.height();
            }
            CommonUtils.logInfo("HighlightBoxView", "initLightRect nRect:" + rectF2);
            RectF rectF3 = new RectF();
            rectF3.set(rectF2.left, rectF2.top, rectF2.right, rectF2.bottom);
            // Nothing is invalidated here; the new box appears on the next draw.
            this.lightBoxRect.set(rectF3);
            computeHandles(rectF3);
            CommonUtils.logInfo("HighlightBoxView",
                "setBoxRect mLightBoxRect:" + this.lightBoxRect + " inner " + this.innerRect);
        }
    }

    /**
     * 返回 白色线框 的 引用
     *
     * @return RectF
     */
    public RectF getLightBoxRect() {
        // Returns the live field, not a copy, so changing it directly skips computeHandles.
        return this.lightBoxRect;
    }

    /**
     * 返回 外界矩形 ,main layout 区域
     *
     * @return RectF
     */
    public RectF getMaxScreenRect() {
        return this.maxScreenRect;
    }

    /**
     * Paints back to front: mask, inner outline, centre crosshair, then eight thick strokes on the
     * outer box edges. These are four corner brackets and four mid-edge ticks.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(this.maskLeftRect, this.maskPaint);
        canvas.drawRect(this.maskRightRect, this.maskPaint);
        canvas.drawRect(this.maskTopRect, this.maskPaint);
        canvas.drawRect(this.maskBottomRect, this.maskPaint);
        this.linePaint.setColor(this.lineColor);
        // The thin outline follows innerRect, while the brackets below follow lightBoxRect. The
        // borderWidth strokes are centred on the outer edge, so they overlap the outline.
        canvas.drawRect(this.innerRect, this.linePaint);
        float centerX = this.lightBoxRect.centerX();
        float centerY = this.lightBoxRect.centerY();
        this.linePaint.setColor(this.lineColor);
        this.path.rewind();
        this.path.moveTo(centerX - this.handleLength, centerY);
        this.path.lineTo(centerX + this.handleLength, centerY);
        this.path.moveTo(centerX, centerY - this.handleLength);
        this.path.lineTo(centerX, centerY + this.handleLength);
        // A zero offset gives a soft glow around the crosshair. This shadow layer stays on
        // linePaint, so the outline also gets it from the second frame on.
        this.linePaint.setShadowLayer((float) this.lineShadowRadius, 0.0f, 0.0f, this.shadowColor);
        canvas.drawPath(this.path, this.linePaint);
        this.cornerPaint.setColor(this.lineColor);
        this.cornerPaint.setStrokeWidth((float) this.borderWidth);
        this.cornerPaint.setStyle(Paint.Style.STROKE);
        this.path.rewind();
        this.path.moveTo(this.lightBoxRect.left, this.lightBoxRect.top + this.cornerLength);
        this.path.lineTo(this.lightBoxRect.left, this.lightBoxRect.top);
        this.path.lineTo(this.lightBoxRect.left + this.cornerLength, this.lightBoxRect.top);
        // Each bracket's shadow offset points away from the box on its own side, for example up
        // and left for the top-left corner, so the shadow falls outside the selection.
        this.cornerPaint.setShadowLayer((float) this.shadowRadius, (float) (-this.shadowOffset),
            (float) (-this.shadowOffset), this.shadowColor);
        canvas.drawPath(this.path, this.cornerPaint);
        this.path.rewind();
        this.path.moveTo(this.lightBoxRect.right - this.cornerLength, this.lightBoxRect.top);
        this.path.lineTo(this.lightBoxRect.right, this.lightBoxRect.top);
        this.path.lineTo(this.lightBoxRect.right, this.lightBoxRect.top + this.cornerLength);
        this.cornerPaint.setShadowLayer((float) this.shadowRadius, (float) this.shadowOffset,
            (float) (-this.shadowOffset), this.shadowColor);
        canvas.drawPath(this.path, this.cornerPaint);
        this.path.rewind();
        this.path.moveTo(this.lightBoxRect.right, this.lightBoxRect.bottom - this.cornerLength);
        this.path.lineTo(this.lightBoxRect.right, this.lightBoxRect.bottom);
        this.path.lineTo(this.lightBoxRect.right - this.cornerLength, this.lightBoxRect.bottom);
        this.cornerPaint.setShadowLayer((float) this.shadowRadius, (float) this.shadowOffset,
            (float) this.shadowOffset, this.shadowColor);
        canvas.drawPath(this.path, this.cornerPaint);
        this.path.rewind();
        this.path.moveTo(this.lightBoxRect.left + this.cornerLength, this.lightBoxRect.bottom);
        this.path.lineTo(this.lightBoxRect.left, this.lightBoxRect.bottom);
        this.path.lineTo(this.lightBoxRect.left, this.lightBoxRect.bottom - this.cornerLength);
        this.cornerPaint.setShadowLayer((float) this.shadowRadius, (float) (-this.shadowOffset),
            (float) this.shadowOffset, this.shadowColor);
        canvas.drawPath(this.path, this.cornerPaint);
        this.path.rewind();
        // Each mid-edge tick is cornerLength long and centred on the edge midpoint, marking where
        // the edge-drag handles are.
        this.path.moveTo(this.lightBoxRect.left, this.lightBoxRect.centerY() + (this.cornerLength / 2.0f));
        this.path.lineTo(this.lightBoxRect.left, this.lightBoxRect.centerY() - (this.cornerLength / 2.0f));
        this.cornerPaint.setShadowLayer((float) this.shadowRadius, (float) (-this.shadowOffset), 0.0f,
            this.shadowColor);
        canvas.drawPath(this.path, this.cornerPaint);
        this.path.rewind();
        this.path.moveTo(this.lightBoxRect.centerX() - (this.cornerLength / 2.0f), this.lightBoxRect.top);
        this.path.lineTo(this.lightBoxRect.centerX() + (this.cornerLength / 2.0f), this.lightBoxRect.top);
        this.cornerPaint.setShadowLayer((float) this.shadowRadius, 0.0f, (float) (-this.shadowOffset),
            this.shadowColor);
        canvas.drawPath(this.path, this.cornerPaint);
        this.path.rewind();
        this.path.moveTo(this.lightBoxRect.right, this.lightBoxRect.centerY() - (this.cornerLength / 2.0f));
        this.path.lineTo(this.lightBoxRect.right, this.lightBoxRect.centerY() + (this.cornerLength / 2.0f));
        this.cornerPaint.setShadowLayer((float) this.shadowRadius, (float) this.shadowOffset, 0.0f,
            this.shadowColor);
        canvas.drawPath(this.path, this.cornerPaint);
        this.path.rewind();
        this.path.moveTo(this.lightBoxRect.centerX() + (this.cornerLength / 2.0f), this.lightBoxRect.bottom);
        this.path.lineTo(this.lightBoxRect.centerX() - (this.cornerLength / 2.0f), this.lightBoxRect.bottom);
        this.cornerPaint.setShadowLayer((float) this.shadowRadius, 0.0f, (float) this.shadowOffset,
            this.shadowColor);
        canvas.drawPath(this.path, this.cornerPaint);
    }

    /**
     * Excludes the area from the view origin to the given right and bottom from system gestures,
     * so drags that start near the screen edges reach this view.
     */
    @Override
    public final void onLayout(boolean z2, int i, int i2, int i3, int i4) {
        super.onLayout(z2, i, i2, i3, i4);
        this.exclusionRects.get(0).set(0, 0, i3, i4);
        setSystemGestureExclusionRects(this.exclusionRects);
    }

    /**
     * A size change, such as rotation, rebuilds the box from the stored rect or the default,
     * discarding any box the user dragged.
     */
    @Override
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        initRect();
    }

    /**
     * Action codes are MotionEvent.ACTION_DOWN (0), ACTION_UP (1), ACTION_MOVE (2) and
     * ACTION_CANCEL (3). motionType values are 1 top-left, 2 top-right, 3 bottom-right, 4
     * bottom-left, 5 move, 6 left, 7 top, 8 right and 9 bottom.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        this.touchX = motionEvent.getX();
        this.touchY = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case 0:
                this.downX = motionEvent.getX();
                float y2 = motionEvent.getY();
                this.lastX = this.downX;
                this.lastY = y2;
                // Hit order matters. Edge midpoints within cornerSize win first, then the move
                // zone, then the corner quadrants, so a touch near an edge midpoint resizes that
                // edge instead of moving the box.
                if (isNear(this.touchX, this.touchY, this.lightBoxRect.centerX(), this.lightBoxRect.top,
                        this.cornerSize)) {
                    this.motionType = 7;
                } else if (isNear(this.touchX, this.touchY, this.lightBoxRect.left, this.lightBoxRect.centerY(),
                        this.cornerSize)) {
                    this.motionType = 6;
                } else if (isNear(this.touchX, this.touchY, this.lightBoxRect.right, this.lightBoxRect.centerY(),
                        this.cornerSize)) {
                    this.motionType = 8;
                } else if (isNear(this.touchX, this.touchY, this.lightBoxRect.centerX(), this.lightBoxRect.bottom,
                        this.cornerSize)) {
                    this.motionType = 9;
                } else if (this.moveArea.contains(this.touchX, this.touchY)) {
                    this.motionType = 5;
                } else if (this.cornerTopLeft.contains(this.touchX, this.touchY)) {
                    this.motionType = 1;
                } else if (this.cornerTopRight.contains(this.touchX, this.touchY)) {
                    this.motionType = 2;
                } else if (this.cornerBottomLeft.contains(this.touchX, this.touchY)) {
                    this.motionType = 4;
                } else if (this.cornerBottomRight.contains(this.touchX, this.touchY)) {
                    this.motionType = 3;
                } else {
                    this.motionType = 0;
                }
                CommonUtils.logInfo("HighlightBoxView", "motionType:" + this.motionType);
                // A touch outside every zone returns false, so this view gets no further events
                // from this gesture. The view is also left disabled, non-clickable and
                // non-focusable.
                if (this.motionType == 0) {
                    setFocusable(false);
                    setClickable(false);
                    setEnabled(false);
                    return false;
                }
                break;
            // On release or cancel, code 2 is posted to the layout. The callback is cast to
            // HighLightBoxLayout, so any other listener type would throw here.
            case 1:
            case 3:
                if (this.callback != null) {
                    HighLightBoxLayout layout = (HighLightBoxLayout) this.callback;
                    layout.post(new HighLightBoxTask(layout, 2));
                }
                break;
            case 2:
                if (this.touchX < 0.0f) {
                    this.touchX = 0.0f;
                } else if (this.touchX > ((float) this.screenWidth)) {
                    this.touchX = (float) this.screenWidth;
                }
                if (this.touchY < 0.0f) {
                    this.touchY = 0.0f;
                } else if (this.touchY > ((float) this.screenHeight)) {
                    this.touchY = (float) this.screenHeight;
                }
                // Delta since the last handled point, taken after the touch position is clamped to
                // the screen.
                float f2 = this.touchX - this.lastX;
                float f3 = this.touchY - this.lastY;
                RectF rectF = new RectF();
                rectF.set(this.lightBoxRect);
                switch (this.motionType) {
                    case 1:
                        // The step applies only if the finger leaves more than the minimum width
                        // and height to the fixed right and bottom edges; otherwise both axes are
                        // skipped. For example, right 800, minimum 420 and touchX 390 give 410, so
                        // nothing changes.
                        if (this.lightBoxRect.right - this.touchX > ((float) this.minBoxWidth) &&
                            this.lightBoxRect.bottom - this.touchY > ((float) this.minBoxHeight)) {
                            rectF.set(rectF.left + f2, rectF.top + f3, rectF.right, rectF.bottom);
                            clampToMaxRect(rectF);
                        }
                        break;
                    case 2:
                        if (this.touchX - this.lightBoxRect.left > ((float) this.minBoxWidth) &&
                            this.lightBoxRect.bottom - this.touchY > ((float) this.minBoxHeight)) {
                            rectF.set(rectF.left, rectF.top + f3, rectF.right + f2, rectF.bottom);
                            clampToMaxRect(rectF);
                        }
                        break;
                    case 3:
                        if (this.touchX - this.lightBoxRect.left > ((float) this.minBoxWidth) &&
                            this.touchY - this.lightBoxRect.top > ((float) this.minBoxHeight)) {
                            rectF.set(rectF.left, rectF.top, rectF.right + f2, rectF.bottom + f3);
                            clampToMaxRect(rectF);
                        }
                        break;
                    case 4:
                        if (this.lightBoxRect.right - this.touchX > ((float) this.minBoxWidth) &&
                            this.touchY - this.lightBoxRect.top > ((float) this.minBoxHeight)) {
                            rectF.set(rectF.left + f2, rectF.top, rectF.right, rectF.bottom + f3);
                            clampToMaxRect(rectF);
                        }
                        break;
                    case 5:
                        // Each axis moves only if both of its edges stay strictly inside
                        // maxScreenRect after the step. Otherwise that axis does not move for this
                        // event: left 10, limit 9 and delta -5 give 5 <= 9, so offsetX is 0, and
                        // the box stops short instead of snapping to the edge.
                        float offsetX = rectF.left + f2 <= this.maxScreenRect.left
                            || rectF.right + f2 >= this.maxScreenRect.right ? 0.0f : f2;
                        float offsetY = !(rectF.top + f3 <= this.maxScreenRect.top)
                            && !(rectF.bottom + f3 >= this.maxScreenRect.bottom) ? f3 : 0.0f;
                        rectF.offset(offsetX, offsetY);
                        break;
                    case 6:
                        // Edge drags check only their own axis against the minimum. For example,
                        // the left edge (6) moves only while right minus touchX exceeds
                        // minBoxWidth.
                        if (this.lightBoxRect.right - this.touchX > ((float) this.minBoxWidth)) {
                            rectF.set(rectF.left + f2, rectF.top, rectF.right, rectF.bottom);
                            clampToMaxRect(rectF);
                        }
                        break;
                    case 7:
                        if (this.lightBoxRect.bottom - this.touchY > ((float) this.minBoxHeight)) {
                            rectF.set(rectF.left, rectF.top + f3, rectF.right, rectF.bottom);
                            clampToMaxRect(rectF);
                        }
                        break;
                    case 8:
                        if (this.touchX - this.lightBoxRect.left > ((float) this.minBoxWidth)) {
                            rectF.set(rectF.left, rectF.top, rectF.right + f2, rectF.bottom);
                            clampToMaxRect(rectF);
                        }
                        break;
                    case 9:
                        if (this.touchY - this.lightBoxRect.top > ((float) this.minBoxHeight)) {
                            rectF.set(rectF.left, rectF.top, rectF.right, rectF.bottom + f3);
                            clampToMaxRect(rectF);
                        }
                        break;
                    default:
                        break;
                }
                // lastX/lastY advance even when a size check skipped the step, so a blocked delta
                // is dropped rather than applied later and the edge then trails the finger.
                if (this.motionType != 0) {
                    this.lightBoxRect.set(rectF);
                    computeHandles(rectF);
                    this.lastX = this.touchX;
                    this.lastY = this.touchY;
                    if (this.callback != null) {
                        HighLightBoxLayout layout = (HighLightBoxLayout) this.callback;
                        // Code 1 is posted on every handled move so the layout can follow the box
                        // while it is dragged. postInvalidate redraws using the rects
                        // computeHandles just rebuilt.
                        layout.post(new HighLightBoxTask(layout, 1));
                    }
                    postInvalidate();
                }
                break;
            default:
                break;
        }
        // Every event reaching here is consumed, including up and cancel, so the rest of the
        // gesture stays with this view.
        return true;
    }

    /**
     * The listener must be a HighLightBoxLayout, because onTouchEvent casts it to that type before
     * posting tasks.
     */
    public void setCallback(BoxChangeListener callback) {
        this.callback = callback;
    }
}
