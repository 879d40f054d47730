/*
 * Drives the floating tool window from touches. A down records the finger's screen position and
 * the window's position. Moves beyond the touch slop shift the window by the total finger delta.
 * On release or cancel after a drag, dock animates the window to the nearer side. A release
 * without a drag runs onTap, which maps the touched button's id to a call on the lifecycle proxy.
 * The dragging flag and dockAnimator link the steps: a new drag cancels a running dock.
 */
package app.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.hihonor.collect.R;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;

import app.collect.AnimUtils;
import app.collect.ScreenUtils;
import app.collect.StylusFloatBallNotifier;
import app.common.CommonUtils;
import collect.lifecycle.LifeCycleListener;
import collect.lifecycle.LifeCycleProxy;
import common.NoteUtils;
import lanlelia.LanleLiaManager;

/**
 * Touch listener of the float tool and of each of its buttons. A touch that moves past the touch
 * slop drags the tool, which docks at the nearer side when released; a touch that does not is a
 * tap, sent to the button's action through the lifecycle proxy.
 */
public final class ToolDragManager implements View.OnTouchListener {
    private static final String TAG = "ToolDragManager";

    public final Context context;

    public final LanleLiaManager manager;

    public final int touchSlop;

    public float downRawX;

    public float downRawY;

    public int startX;

    public int startY;

    public boolean dragging;

    public AnimatorSet dockAnimator;

    public ToolDragManager(Context context, LanleLiaManager manager) {
        this.context = context;
        this.manager = manager;
        // With no context the slop is 0, so any movement starts a drag.
        this.touchSlop = context != null ? ViewConfiguration.get(context).getScaledTouchSlop() : 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        LanleLiaView toolView = manager != null ? manager.lanleLiaView : null;
        if (toolView == null || toolView.layoutParams == null) {
            // Returning false leaves the event unconsumed while the tool view or its window params
            // are missing.
            return false;
        }
        WindowManager.LayoutParams params = toolView.layoutParams;
        switch (event.getActionMasked()) {
            // Screen (raw) coordinates are kept because the window moves under the finger, so
            // coordinates relative to the view would shift during the drag.
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getRawX() - downRawX;
                float deltaY = event.getRawY() - downRawY;
                // With a slop of 8 px, a move of (5, 6) gives 7.8 and is still a tap, while (6, 6)
                // gives 8.49 and starts a drag.
                if (!dragging && Math.hypot(deltaX, deltaY) < touchSlop) {
                    return true;
                }
                if (!dragging) {
                    dragging = true;
                    // A dock still running would fight the finger.
                    if (dockAnimator != null && dockAnimator.isRunning()) {
                        dockAnimator.cancel();
                    }
                }
                int layout = manager.getLayoutState();
                // The position is rebuilt from the down position plus the total delta, not by
                // adding up steps, so truncation to int never accumulates.
                int x = startX + (int) deltaX;
                int y = startY + (int) deltaY;
                Point offset = toolView.clampOffset(layout, x, y);
                params.x = x + offset.x;
                params.y = y + offset.y;
                manager.updateLayoutParams(params);
                toolView.updateBounds(layout, params.x, params.y);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    dock(toolView);
                } else {
                    // performClick is called so accessibility services see the tap before the
                    // button action runs.
                    view.performClick();
                    onTap(view);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel without a drag produces no tap.
                if (dragging) {
                    dragging = false;
                    dock(toolView);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves the tool against the nearer side: left or right for the upright tool (layout 1), top
     * or bottom for the lying one, as StylusFloatBallNotifier reads the side. The side is kept as
     * the tool's position.
     */
    public void dock(LanleLiaView toolView) {
        int layout = manager.getLayoutState();
        Rect bounds = manager.layoutState.bounds;
        int direction;
        // With a screen width of 1080 the half is 540, so a center x of 540 or more gives 2 and
        // 400 gives 1. For the lying tool, a center y at or above the half-height line gives 3,
        // otherwise 4.
        if (layout == 1) {
            direction = bounds.centerX() >= ScreenUtils.getScreenWidth(context) >> 1 ? 2 : 1;
        } else {
            direction = bounds.centerY() <= ScreenUtils.getScreenHeight(context) >> 1 ? 3 : 4;
        }
        manager.layoutState.maxLines = direction;
        Point dockPoint = toolView.getDockPoint(direction);
        // clampPosition returns the target as {x, y}.
        int[] position = NoteUtils.clampPosition(context, direction, dockPoint.x, dockPoint.y);
        CommonUtils.logInfo(TAG, "dock direction = " + direction + ", x = " + position[0] + ", y = "
            + position[1]);
        AnimatorSet dockSet = AnimUtils.createPositionAnimator(toolView, position[0], position[1]);
        dockSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (toolView.layoutParams != null) {
                    // Uses the layout read when the dock started, not the current one.
                    toolView.updateBounds(layout, toolView.layoutParams.x, toolView.layoutParams.y);
                }
                StylusFloatBallNotifier.notifyGlobalWritePosition(context);
            }
        });
        // Kept so that the next drag can cancel this dock while it is running.
        dockAnimator = dockSet;
        dockSet.start();
    }

    /**
     * Sends a tap to the button's action. The tool's own background and the button groups have no
     * action.
     */
    public void onTap(View view) {
        LifeCycleListener proxy = LifeCycleProxy.getInstance(context);
        if (proxy == null) {
            // Without a proxy the tap is dropped.
            return;
        }
        int id = view.getId();
        // Any id not listed below, such as the tool background or a button group, falls through
        // with no action.
        if (id == R.id.video_note_start_record) {
            proxy.startRecord();
        } else if (id == R.id.video_note_recording) {
            proxy.stopRecord();
        } else if (id == R.id.video_note_screen_shot) {
            proxy.onHide();
        } else if (id == R.id.video_note_ocr_normal) {
            proxy.onReset();
        } else if (id == R.id.video_note_ocr_clicked) {
            proxy.onRelease();
        } else if (id == R.id.video_note_global_pen_normal) {
            proxy.showPenColorPicker(getPenColorPicker());
        } else if (id == R.id.video_note_global_pen_clicked) {
            proxy.onClose();
        } else if (id == R.id.video_note_timestamp) {
            proxy.onStop();
        } else if (id == R.id.video_note_quit) {
            proxy.onDestroy();
        }
    }

    /**
     * The picker last given to the tool, or a new one when there is none or it is still on screen.
     */
    public PenColorPickView getPenColorPicker() {
        // This field's type is a different LanleLiaManager class from the imported one, so it is
        // named in full.
        app.recording.control.LanleLiaManager noteViewManager = manager.noteViewManager;
        PenColorPickView picker = noteViewManager != null ? noteViewManager.penColorPicker : null;
        if (picker == null || picker.isAttachedToWindow()) {
            picker = new PenColorPickView(context);
        }
        return picker;
    }
}
