/*
 * Turns the platform handwriting view into a finger-drawable annotation layer whose ink an
 * AnnotationHideTimer wipes after the user stops drawing. The constructor and onColorSelected pick
 * the tool setting from a color key of 1 to 4, and the constructor reads the saved key from
 * RecordSettings. onInterceptTouchEvent tracks whether a gesture is moving and restarts the timer
 * on each lift. onTimeout then clears the canvas unless a move is in progress, and
 * onDetachedFromWindow breaks the link to the timer.
 */
package com.hihonor.collect.features.annotation.view;

import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.android.magicx.app.penengine.estimate.HnStrokeEstimate;
import com.hihonor.android.magicx.app.penengine.view.HnHandWritingView;

import pen.PenColorPickListener;

import app.common.CommonUtils;

import app.collect.RecordSettings;

import video.annotation.AnnotationHideTimer;

public class AnnotationPenKitView extends HnHandWritingView implements AnnotationHideTimer.OnTimeoutListener, PenColorPickListener {
    /**
     * Time in milliseconds of the last ACTION_UP; 0 means there has been no lift since creation or
     * since the last timeout, which makes the next lift only start the timer.
     */
    public long lastTouchTime;
    /**
     * True from an ACTION_MOVE until the next ACTION_DOWN or ACTION_UP; onTimeout reads it so that
     * a stroke still being drawn is not wiped.
     */
    public boolean isMoving = false;
    /**
     * 注释隐藏计时器
     */
    public AnnotationHideTimer timer;

    public AnnotationPenKitView(Context context) {
        super(context);
        timer = new AnnotationHideTimer();
        timer.listener = this; // 设置计时器监听
        setSupportFinger(true);
        setToolBoxVisibility(false);
        setPaintScrollable(false);
        // If the settings or preferences are missing, the key falls back to 0, which is treated
        // like 1; keys outside 0 to 4 leave the tool type as the parent set it.
        int color = RecordSettings.getInstance() == null || RecordSettings.getInstance().preferences == null ?
                0 : RecordSettings.getInstance().preferences.getInt("select_color_key", 0);
        if (color == 1 || color == 0) {
            setToolType(1, 3, 73);
        }
        if (color == 2) {
            setToolType(1, 3, 75);
        }
        if (color == 3) {
            setToolType(1, 3, 78);
        }
        if (color == 4) {
            setToolType(1, 3, 80);
        }
    }

    @Override
    public final void onTimeout() {
        if (isMoving) {
            return;
        }
        clear(); // 时间到，清除画布
        // Resetting to 0 sends the next lift down the first-touch branch.
        lastTouchTime = 0;
    }

    @Override
    public final void onColorSelected(int color) {
        // Unknown keys, including 0, leave the current tool unchanged, while the constructor
        // treats 0 as 1.
        if(color == 1){
            setToolType(1, 3, 73);
        } else if (color == 2) {
            setToolType(1, 3, 75);
        } else if (color == 3) {
            setToolType(1, 3, 78);
        } else if (color == 4) {
            setToolType(1, 3, 80);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            // Clearing the listener and the field stops a pending timeout from calling back into a
            // detached view, and later lifts skip the timer through the null checks.
            timer.listener = null;
            timer = null;
        }
    }

    /**
     * 拦截触摸事件
     *
     * @param ev 事件
     * @return true，父布局不继续处理 false父布局继续处理
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isMoving = false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            isMoving = true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isMoving = false;
            // Every branch ends with the timer freshly started. For example, lifts at 1000 ms and
            // 2500 ms differ by 1500, which takes the cancel-and-restart branch, while a gap of
            // 3000 also writes a log line.
            long currentTime = System.currentTimeMillis();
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
                CommonUtils.logInfo("AnnotationPenKitView", "ACTION_UP ");
                if (timer != null) {
                    timer.cancel();
                    timer.start();
                }
            }
            // 更新最后一次触摸时间
            lastTouchTime = currentTime;
        }
        // The state tracking never consumes the event; the parent's decision is returned
        // unchanged.
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // 将屏幕刷新率告知画笔算法
            Display display = getDisplay();
            // getDisplay returns null while the view is not attached to a display, so the rate is
            // passed only when one exists.
            if (display != null) {
                HnStrokeEstimate.setRefreshRate(display.getRefreshRate());
            }
        }
    }
}
