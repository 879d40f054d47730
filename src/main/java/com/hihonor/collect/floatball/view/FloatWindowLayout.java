/*
 * Root layout of the float-ball window. It owns the WindowManager.LayoutParams it is attached
 * with, exposes position, size and alpha properties for animators, and runs a half-hide timer. The
 * x, y, width and height properties write into those params and push them to the WindowManager at
 * once while the view is attached; alpha acts on the view itself. scheduleHalfHide restarts a 5 s
 * timer on a main-looper NamedHandler, and when it expires the half-hide listener is called.
 * onFinishInflate must come before any timer call, and attachment before any position read.
 */
package com.hihonor.collect.floatball.view;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.IntProperty;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.collect.floatball.view.floatball.FloatBallBackgroundView;

import java.util.Objects;
import java.util.Optional;

import ballevents.BallHideTimeOutListener;

import app.collect.HnLog;

import threadpool.NamedHandler;

/**
 * 悬浮球窗口
 */
public class FloatWindowLayout extends FrameLayout implements NamedHandler.Callback {
    public static final int DEFAULT_FLAG = 0;

    private static final String TAG = "FloatWindowLayout";

    /**
     * Message code for the half-hide timeout; at most one such message is queued at a time.
     */
    public static final int MSG_HALF_HIDE = 3;

    public NamedHandler messageHandler;

    /**
     * Captured in onAttachedToWindow and null until then, so the position property must not be
     * used before attachment.
     */
    public WindowManager.LayoutParams floatBallLayoutParams;
    /**
     * Must be set through setWindowManager before an attached-window update, since
     * updateWindowLayout calls it without a null check.
     */
    public WindowManager windowManager;

    public FloatBallWindowView floatBallView;
    public FloatBallBackgroundView floatBallBackground;

    public PositionProperty xAxisAnim;
    public PositionProperty yAxisAnim;
    public AlphaProperty alphaAnim;
    public SizeProperty widthAnim;
    public SizeProperty heightAnim;

    public BallHideTimeOutListener ballHalfHideListener;

    public FloatWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }

    public FloatWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0, 0);
    }

    public void setWindowManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void setFloatBallView(FloatBallWindowView floatBallWindowView) {
        this.floatBallView = floatBallWindowView;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getFloatBallLayoutParams() {
        return floatBallLayoutParams;
    }

    public FloatBallWindowView getFloatBallView() {
        return floatBallView;
    }

    public FloatBallBackgroundView getFloatBallBackground() {
        return this.floatBallBackground;
    }

    /**
     * 获取ObjectAnimator的X轴动画
     *
     * @return IntProperty
     */
    public IntProperty<FloatWindowLayout> getXaxisAnimProp() {
        // Each getter returns the cached property if one is assigned, otherwise a new instance per
        // call. All of them act on this layout whatever target the animator passes.
        return Optional.ofNullable(xAxisAnim).orElseGet(() -> {
            return new PositionProperty("x");
        });
    }

    /**
     * 获取ObjectAnimator的Y轴动画
     *
     * @return IntProperty
     */
    public IntProperty<FloatWindowLayout> getYaxisAnimProp() {
        return Optional.ofNullable(yAxisAnim).orElseGet(() -> {
            return new PositionProperty("y");
        });
    }

    /**
     * 获取ObjectAnimator的透明度动画
     *
     * @return FloatProperty
     */
    public FloatProperty<FloatWindowLayout> getAlphaProp() {
        return Optional.ofNullable(alphaAnim).orElseGet(() -> {
            return new AlphaProperty();
        });
    }

    /**
     * 获取ObjectAnimator的宽度动画
     *
     * @return IntProperty
     */
    public IntProperty<FloatWindowLayout> getWidthAnimProp() {
        return Optional.ofNullable(widthAnim).orElseGet(() -> {
            return new SizeProperty("w");
        });
    }

    /**
     * 获取ObjectAnimator的高度动画
     *
     * @return IntProperty
     */
    public IntProperty<FloatWindowLayout> getHeightAnimProp() {
        return Optional.ofNullable(heightAnim).orElseGet(() -> {
            return new SizeProperty("h");
        });
    }

    public final void scheduleHalfHide() {
        // Removing any queued timeout first makes each call restart the countdown: calls at 0 s
        // and 3 s fire once, at 8 s.
        if (messageHandler.handler.hasMessages(MSG_HALF_HIDE)) {
            messageHandler.handler.removeMessages(MSG_HALF_HIDE);
        }
        Message message = Message.obtain();
        message.what = MSG_HALF_HIDE;
        message.arg1 = 0;
        message.obj = null;
        // The deadline is 5000 ms from now on the uptime clock that Handler uses.
        messageHandler.handler.sendMessageAtTime(message, SystemClock.uptimeMillis() + 5000L);
    }

    public final void cancelHalfHide() {
        if (messageHandler.handler.hasMessages(MSG_HALF_HIDE)) {
            messageHandler.handler.removeMessages(MSG_HALF_HIDE);
        }
    }

    /**
     * Called when the overlay tears the window down: no half-hide may fire afterwards.
     */
    public final void onRemoved() {
        cancelHalfHide();
        // Clearing the listener makes any later timeout a no-op, even if the timer is scheduled
        // again.
        ballHalfHideListener = null;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams current = getLayoutParams();
        // Adding this view through WindowManager.addView gives it WindowManager.LayoutParams. Any
        // other type fails fast here, because the position and size properties and
        // updateWindowLayout rely on these params.
        if (current instanceof WindowManager.LayoutParams) {
            floatBallLayoutParams = (WindowManager.LayoutParams) current;
        } else {
            throw new IllegalStateException("The value of getLayoutParams() must be instanceof " +
                    "WindowManager.LayoutParams");
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending timeout so the listener is not called for a window that is no longer
        // shown.
        cancelHalfHide();
    }

    /**
     * 屏幕半隐藏相关
     */
    @Override
    public final void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == MSG_HALF_HIDE) {
            HnLog.logInfo(TAG, "handleMessage = " + msg.what);
            // A null listener makes the timeout a no-op.
            Optional.ofNullable(ballHalfHideListener).ifPresent((t) -> t.onTimeOut());
        }
    }

    public final void updateWindowLayout() {
        HnLog.logDebug(TAG, "updateWindowLp");
        // updateViewLayout is valid only for a view currently added to the window manager. Changes
        // made while detached just stay in the params until the next update.
        if (isAttachedToWindow()) {
            HnLog.logDebug(TAG, "isAttachedToWindow");
            windowManager.updateViewLayout(this, floatBallLayoutParams);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        messageHandler = new NamedHandler("ball-notify", Looper.getMainLooper(), this);
    }

    @Override
    public void setVisibility(int newVisibility) {
        super.setVisibility(newVisibility);
    }

    public void setOnBallHalfHideTimeOutListener(BallHideTimeOutListener hideListener) {
        this.ballHalfHideListener = hideListener;
    }

    /**
     * 窗口在X/Y轴的位置动画
     *
     */
    public final class PositionProperty extends IntProperty<FloatWindowLayout> {

        public PositionProperty(String name) {
            super(name);
        }

        @Override
        public Integer get(FloatWindowLayout object) {
            // Names other than x and y read as 0; the two names used are fixed by the getters
            // above.
            return Objects.equals(getName(), "x")
                    ? Integer.valueOf(floatBallLayoutParams.x)
                    : Objects.equals(getName(), "y")
                            ? Integer.valueOf(floatBallLayoutParams.y)
                            : Integer.valueOf(0);
        }

        @Override
        public void setValue(FloatWindowLayout object, int index) {
            if (Objects.equals(getName(), "x")) {
                floatBallLayoutParams.x = index;
                // Each animation frame triggers one window update with the new coordinate.
                updateWindowLayout();
            }
            if (Objects.equals(getName(), "y")) {
                floatBallLayoutParams.y = index;
                updateWindowLayout();
            }
        }
    }

    /**
     * 窗口的透明度动画
     *
     */
    public final class AlphaProperty extends FloatProperty<FloatWindowLayout> {
        public AlphaProperty() {
            super("alpha");
        }

        @Override
        public Float get(FloatWindowLayout object) {
            return Objects.equals(getName(), "alpha") ? Float.valueOf(FloatWindowLayout.this.getAlpha())
                    : Float.valueOf(0.0F);
        }

        @Override
        public void setValue(FloatWindowLayout object, float index) {
            if (Objects.equals(getName(), "alpha")) {
                // Unlike the other properties, alpha changes the view's own alpha rather than the
                // window params, so no window update is needed.
                FloatWindowLayout.this.setAlpha(index);
            }
        }
    }

    /**
     * 窗口大小动画
     *
     */
    public final class SizeProperty extends IntProperty<FloatWindowLayout> {

        public SizeProperty(String name) {
            super(name);
        }

        @Override
        public Integer get(FloatWindowLayout object) {
            Integer value = 0;
            // Before attachment the params are null, so width and height read as 0 and writes are
            // ignored.
            if (object == null || floatBallLayoutParams == null) {
                return value;
            }
            if (Objects.equals(getName(), "w")) {
                value = floatBallLayoutParams.width;
            } else if (Objects.equals(getName(), "h")) {
                value = floatBallLayoutParams.height;
            } else {
                HnLog.logInfo(TAG, "invalid view property");
            }
            return value;
        }

        @Override
        public void setValue(FloatWindowLayout object, int index) {
            if (object == null || floatBallLayoutParams == null) {
                return;
            }
            if (Objects.equals(getName(), "w")) {
                // The size is assigned directly to the window params and pushed at once, without
                // clamping.
                floatBallLayoutParams.width = index;
                updateWindowLayout();
            } else if (Objects.equals(getName(), "h")) {
                floatBallLayoutParams.height = index;
                updateWindowLayout();
            } else {
                HnLog.logInfo(TAG, "invalid view property");
            }
        }
    }
}
