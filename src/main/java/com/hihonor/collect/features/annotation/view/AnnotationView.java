/*
 * Draws freehand annotation strokes on a plain Canvas, keeping each stroke as a PaintedPath in
 * strokes and redrawing all of them in onDraw. onTouchEvent starts a new path on ACTION_DOWN and
 * extends it on ACTION_MOVE. On a lift it swaps in a new Paint and restarts an
 * AnnotationHideTimer. When the timer fires, onTimeout empties strokes unless a drag is under way.
 * Each new Paint takes the saved color key from RecordSettings, and onColorSelected recolors only
 * the current Paint.
 */
package com.hihonor.collect.features.annotation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.collect.R;

import pen.PenColorPickListener;

import app.common.CommonUtils;

import app.collect.RecordSettings;
import app.collect.ScreenUtils;

import video.annotation.AnnotationHideTimer;

import app.paint.PaintedPath;

public class AnnotationView extends View implements AnnotationHideTimer.OnTimeoutListener, PenColorPickListener {
    /**
     * Path of the stroke being drawn; it is also stored in the last entry of strokes, so
     * ACTION_MOVE grows that entry in place.
     */
    public Path path;
    /**
     * Paint for the current or next stroke; each PaintedPath keeps a reference to it, so it is
     * replaced on a lift rather than recolored in place.
     */
    public Paint paint;
    public float lastX, lastY; // 上一次的触摸点坐标
    /**
     * Set by ACTION_MOVE and cleared on down and lift; onTimeout keeps the strokes while it is
     * true.
     */
    public boolean hasMoved = false;
    public final java.util.ArrayList<PaintedPath> strokes = new java.util.ArrayList<>();
    /**
     * Millisecond time of the last lift; it is 0 until the first lift and again after each timeout
     * that clears.
     */
    public long lastTouchTime;
    /**
     * 注释隐藏计时器
     */
    public AnnotationHideTimer timer;

    public AnnotationView(Context context) {
        super(context, null, 0);
        initPaint();
        timer = new AnnotationHideTimer();
        timer.listener = this; // 设置计时器监听
    }

    /**
     * Builds a fresh anti-aliased stroke paint 4 dp wide and applies the saved color, so the Paint
     * objects of earlier strokes are left untouched.
     */
    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(ScreenUtils.dpToPx(4, getContext()));
        paint.setStyle(Paint.Style.STROKE);
        setDefaultPenColor(getContext());
    }

    private void setDefaultPenColor(Context context) {
        if (context == null || paint == null) {
            CommonUtils.logError("AnnotationView", "setDefaultPenColor context is null");
            return;
        }
        // Key 0 (nothing saved, or settings unavailable) and key 1 both give red; keys outside 0
        // to 4 leave the new Paint's default color.
        int color = RecordSettings.getInstance() == null || RecordSettings.getInstance().preferences == null ?
                0 : RecordSettings.getInstance().preferences.getInt("select_color_key", 0);
        if (color == 1 || color == 0) {
            paint.setColor(context.getColor(R.color.pen_color_red));
        }
        if (color == 2) {
            paint.setColor(context.getColor(R.color.pen_color_yellow));
        }
        if (color == 3) {
            paint.setColor(context.getColor(R.color.pen_color_green));
        }
        if (color == 4) {
            paint.setColor(context.getColor(R.color.pen_color_blue));
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are drawn in insertion order, so later strokes paint over earlier ones.
        if (this.strokes != null && !this.strokes.isEmpty()) {
            for (PaintedPath stroke : this.strokes) {
                if (stroke.path != null) {
                    canvas.drawPath(stroke.path, stroke.paint);
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the pointer with id 0 at the action index is handled; events for other pointers
        // return false, so they are not consumed.
        boolean isOnetouchgarb = event != null && event.getPointerId(event.getActionIndex()) == 0;
        if (!isOnetouchgarb) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                hasMoved = false;
                float x = event.getX();
                float y = event.getY();
                // Each ACTION_DOWN adds a new Path to strokes at once, so even a tap with no move
                // leaves an entry.
                path = new Path();
                path.moveTo(x, y);
                PaintedPath item = new PaintedPath();
                item.paint = paint;
                item.path = path;
                this.strokes.add(item);
                invalidate();
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                float y = event.getY();
                // The control point equals the path's current end, so each segment runs straight
                // from the previous point to the new one.
                path.quadTo(lastX, lastY, x, y);
                invalidate();
                lastX = x;
                lastY = y;
                hasMoved = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // Replacing the Paint here detaches the finished stroke from later color changes,
                // and the new Paint rereads the saved color.
                initPaint();
                hasMoved = false;
                long currentTime = System.currentTimeMillis();
                // Every branch leaves the timer freshly started. For example, lifts at 5000 ms and
                // 6500 ms differ by 1500, so the second lift cancels and restarts the timer; a gap
                // of 2500 does the same and also logs.
                if (lastTouchTime == 0) {
                    // 第一次触摸时，启动计时器
                    if (timer != null) {
                        timer.start();
                    }
                } else if (currentTime - lastTouchTime <= 2000L) {
                    // 如果距离上一次触摸时间小于等于2秒，重置计时器并启动新的计时
                    if (timer != null) {
                        timer.cancel();
                        timer.start();
                    }
                } else {
                    // 距离上一次触摸时间超过2秒，记录日志并重启计时器
                    CommonUtils.logInfo("AnnotationView", "ACTION_UP ");
                    if (timer != null) {
                        timer.cancel();
                        timer.start();
                    }
                }
                // 更新最后一次触摸时间
                lastTouchTime = currentTime;
                break;
            }
            default:
                break;
        }
        return true; // 消费掉触摸事件，防止其他视图处理
    }

    @Override
    public final void onTimeout() {
        CommonUtils.logInfo("AnnotationView", "eraserAnnotationTimeFinished");
        // A timeout during a drag is ignored entirely, and lastTouchTime stays set as well.
        if (!hasMoved) {
            if (this.strokes != null && this.strokes.size() >= 1) {
                this.strokes.clear();
                invalidate();
            }
            lastTouchTime = 0;
        }
    }

    @Override
    public final void onColorSelected(int color) {
        CommonUtils.logInfo("AnnotationView", "resetPaintColor color: " + color);
        // Red is the fallback, so unknown keys, including 0, give red here.
        int penColor = R.color.pen_color_red;
        if (color == 1) {
            penColor = R.color.pen_color_red;
        } else if (color == 2) {
            penColor = R.color.pen_color_yellow;
        } else if (color == 3) {
            penColor = R.color.pen_color_green;
        } else if (color == 4) {
            penColor = R.color.pen_color_blue;
        }
        // Only the current Paint changes; finished strokes hold their own Paint and keep their
        // color.
        if (paint != null && penColor > 0 && getContext() != null) {
            paint.setColor(getContext().getColor(penColor));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            // Dropping the listener and the field stops a late timeout from reaching a detached
            // view; later lifts skip the timer through the null checks.
            timer.listener = null;
            timer = null;
        }
    }
}
