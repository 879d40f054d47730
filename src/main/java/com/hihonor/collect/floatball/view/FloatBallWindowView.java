/*
 * Float-ball view that turns clicks into a delayed single-click callback and exposes margin
 * properties for animators. A click on an idle view sets clickState to 1 and posts MSG_FIRST_CLICK
 * to a main-looper NamedHandler 200 ms ahead. When the message arrives, handleMessage calls the
 * listener and resets clickState; clicks in between are ignored. onFinishInflate must run before
 * any click, since it creates the handler and registers the click listener. Each layout pass also
 * marks the whole view as a system gesture exclusion area.
 */
package com.hihonor.collect.floatball.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import app.collect.HnLog;

import threadpool.NamedHandler;

import screen.SafeRegion;

/**
 * 悬浮球
 */
public class FloatBallWindowView extends FrameLayout implements View.OnClickListener, NamedHandler.Callback {
    public static final int DEFAULT_FLAG = 0;

    private static final String TAG = "FloatBallWindowView";

    public interface FloatBallClickListener {
        void onFloatBallClick();
    }

    public static final int MSG_FIRST_CLICK = 1;
    /**
     * Delay in milliseconds between the first click and the single-click callback.
     */
    private static final int DOUBLE_CLICK_INTERVAL = 200;

    public ImageView floatBallIconView;
    /**
     * 0 means idle and 1 means a click callback is pending; it is reset by handleMessage and when
     * the view is detached.
     */
    public int clickState = 0;

    public NamedHandler messageHandler;

    public MarginAnimProperty marginTopAnim;
    public MarginAnimProperty marginBottomAnim;

    public FloatBallClickListener floatBallClickListener;

    /**
     * 位置尺寸变化后重新设置手势避让区域
     */
    public final List<Rect> exclusionRects = Collections.singletonList(new Rect());

    public FloatBallWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatBallWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0, 0);
    }

    public void setFloatBallClickCallBack(FloatBallClickListener clickListener) {
        this.floatBallClickListener = clickListener;
    }

    public void setFloatBallIconView(ImageView floatBallIconView) {
        this.floatBallIconView = floatBallIconView;
    }

    public ImageView getFloatBallIconView() {
        return floatBallIconView;
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        HnLog.logInfo(TAG, "handleMessage " + what);
        if (what == MSG_FIRST_CLICK) {
            // The listener may be null, in which case only the state is reset.
            Optional.ofNullable(floatBallClickListener).ifPresent((t) -> t.onFloatBallClick());
            clickState = 0;
        }
    }

    @Override
    public final void onClick(View view) {
        // 经过双击时间阈值之后，判定为单击事件
        HnLog.logInfo(TAG, "onClick");
        if (!(view instanceof FloatBallWindowView)) {
            return;
        }
        // Clicks that arrive while a callback is pending are dropped, so several taps within 200
        // ms yield one callback.
        if (clickState == 0) {
            clickState = 1;
            HnLog.logInfo(TAG, "sendEmptyMessageDelayed MSG_FIRST_CLICK");
            Message message = Message.obtain();
            message.what = MSG_FIRST_CLICK;
            message.arg1 = 0;
            message.obj = null;
            // Uses uptimeMillis, the clock Handler schedules on, so time spent in deep sleep does
            // not count toward the delay.
            messageHandler.handler.sendMessageAtTime(message, SystemClock.uptimeMillis() + DOUBLE_CLICK_INTERVAL);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
        // The handler is bound to the main looper, so handleMessage, and with it the click
        // callback, runs on the UI thread.
        messageHandler = new NamedHandler("double-click", Looper.getMainLooper(), this);
    }

    /**
     * Returns a new marginStart property on every call; its value is a fraction of the safe-region
     * left inset rather than pixels.
     */
    public FloatProperty<FloatBallWindowView> getIconViewContainerMarginAnimProp() {
        return new MarginAnimProperty("marginStart");
    }

    public FloatProperty<FloatBallWindowView> getMarginBottomAnimProp() {
        // The cached field is used when it is set; otherwise a fresh property is built per call,
        // with values in raw pixels.
        return Optional.ofNullable(marginBottomAnim).orElseGet(() -> {
            return new MarginAnimProperty("marginBottom");
        });
    }

    public FloatProperty<FloatBallWindowView> getMarginTopAnimProp() {
        return Optional.ofNullable(marginTopAnim).orElseGet(() -> {
            return new MarginAnimProperty("marginTop");
        });
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (messageHandler != null) {
            // Removing all pending messages cancels an outstanding callback, and clickState is
            // reset so the next attach starts idle.
            messageHandler.handler.removeCallbacksAndMessages(null);
            clickState = 0;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect rect = exclusionRects.get(0);
        // The view's size from the layout call, in its own coordinates; the system does not treat
        // touches inside exclusion rects as back gestures.
        rect.set(0, 0, right - left, bottom - top);
        setSystemGestureExclusionRects(exclusionRects);
    }

    /**
     * 悬浮球外边距动画
     */
    public final class MarginAnimProperty extends FloatProperty<FloatBallWindowView> {

        public MarginAnimProperty(String s) {
            super(s);
        }

        @Override
        public Float get(FloatBallWindowView object) {
            Float value = 0.0F;
            ViewGroup.LayoutParams layoutParams = object.getLayoutParams();
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                return value;
            }
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (Objects.equals(getName(), "marginStart")) {
                float safeLeft = SafeRegion.getInstance().getRegion().left;
                // For marginStart the animated value is a fraction of the safe region's left
                // inset: a margin of 30 with an inset of 60 reads 0.5. A zero inset reads 0, which
                // avoids dividing by zero.
                value = safeLeft == 0 ? 0.0F : marginParams.getMarginStart() / safeLeft;
            } else if (Objects.equals(getName(), "marginTop")) {
                value = (float) marginParams.topMargin;
            } else if (Objects.equals(getName(), "marginBottom")) {
                value = (float) marginParams.bottomMargin;
            } else {
                HnLog.logInfo(TAG, "invalid property");
            }
            return value;
        }

        @Override
        public void setValue(FloatBallWindowView object, float index) {
            if (object == null) {
                return;
            }
            HnLog.logDebug(TAG, "IconContainerMarginProperty setValue = " + index);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (Objects.equals(getName(), "marginStart")) {
                    // Inverse of get for marginStart: a value of 0.5 with an inset of 60 sets the
                    // margin to 30, truncated toward zero.
                    marginParams.setMarginStart((int) (SafeRegion.getInstance().getRegion().left * index));
                } else if (Objects.equals(getName(), "marginTop")) {
                    marginParams.topMargin = (int) index;
                } else if (Objects.equals(getName(), "marginBottom")) {
                    marginParams.bottomMargin = (int) index;
                } else {
                    HnLog.logInfo(TAG, "invalid property");
                }
            }
            // Reassigning the params requests a new layout, so the changed margin takes effect.
            setLayoutParams(layoutParams);
        }
    }
}
