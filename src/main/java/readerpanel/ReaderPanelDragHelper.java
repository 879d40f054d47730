/*
 * Serves as one touch listener for both the title bar and the panel view, choosing behavior by
 * view id. A down on the title bar records where the finger sits relative to the window origin.
 * Later moves reposition the window and clamp it between the screen top and the top of the
 * keyboard. Moves on the panel view change the window height within limits. An up or cancel hands
 * the position to FloatBallPositionManager and notifies the drag listener. Only pointer id 0 is
 * handled, and a touch outside the window switches it to the grey focus state.
 */
package readerpanel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import app.collect.HnLog;

import app.common.CommonUtils;

import app.display.ScreenUtils;

import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import android.widget.ImageView;
import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import panel.DragListener;

import java.util.Optional;

import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;

import androidx.core.content.ContextCompat;

/**
 * Moves the reader panel window when its title bar is dragged and resizes it when the panel itself is dragged.
 */
public final class ReaderPanelDragHelper implements View.OnTouchListener {

    public Context context;

    public final VelocityTracker velocityTracker;

    public final ReaderWindowLayout panelView;

    public final WindowManager windowManager;

    public final WindowManager.LayoutParams layoutParams;

    public final View titleBarView;

    /**
     * Screen x at the title bar down; deltaX on release is measured from it.
     */
    public float downX;

    /**
     * Finger position minus window x at down, kept so the window moves with the finger without
     * jumping to it.
     */
    public float offsetX;

    public float offsetY;

    /**
     * Screen y reached by the last applied resize; each move resizes by the distance from here.
     */
    public float lastRawY;

    public float startDragX;

    /**
     * May be null; release notifications are skipped then.
     */
    public DragListener dragCallback;

    /**
     * When false, only the outside-touch handling runs; every other event returns false.
     */
    public boolean dragEnabled = true;

    @SuppressLint({"ClickableViewAccessibility"})
    public ReaderPanelDragHelper(RelativeLayout titleBar, ReaderWindowLayout panel, WindowManager.LayoutParams params, WindowManager manager) {
        super();
        this.velocityTracker = VelocityTracker.obtain();
        this.titleBarView = titleBar;
        this.panelView = panel;
        this.layoutParams = params;
        this.windowManager = manager;
        // Both views share this listener, so onTouch must tell them apart by id.
        titleBar.setOnTouchListener((View.OnTouchListener) this);
        panel.setOnTouchListener((View.OnTouchListener) this);
        this.context = HnCollectApplication.instance.getApplicationContext();
    }

    /**
     * Forgets the last drag: its down point, finger offsets and velocity samples. Called when the
     * panel has collapsed into the ball, so the next drag starts fresh.
     */
    public final void reset() {
        this.downX = 0.0F;
        this.startDragX = 0.0F;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.lastRawY = 0.0F;
        this.velocityTracker.clear();
    }

    public final void setGreyFocus() {
        CommonUtils.logInfo("ReaderPanelDragHelper","handleFocusChangeGrey");
        // Replaces the whole flags word rather than adding bits, so any flag set elsewhere is
        // lost; updateViewLayout then applies it.
        this.layoutParams.flags = 394024;
        ImageView actionBarIcon = (ImageView) this.panelView.findViewById(R.id.iv_panel_action_bar);
        if (actionBarIcon != null) {
            actionBarIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.icsvg_panel_icon_drag));
        }

        this.windowManager.updateViewLayout(this.panelView, this.layoutParams);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean isFirstPointer = true;
        // This check runs before the dragEnabled test, so outside touches grey the window even
        // while dragging is disabled.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            this.setGreyFocus();
        }
        if (!this.dragEnabled) {
            return false;
        }
        if (view == null) {
            return false;
        }
        // Events from any pointer other than id 0 are ignored, so a second finger cannot move or
        // resize the panel.
        if (event.getPointerId(event.getActionIndex()) != 0) {
            isFirstPointer = false;
        }
        if (!isFirstPointer) {
            return false;
        }
        int viewId = view.getId();
        int action = event.getAction() & event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) {
            if (action != MotionEvent.ACTION_MOVE) {
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL
                        && action != MotionEvent.ACTION_POINTER_UP) {
                    view.performClick();
                    return false;
                }
                this.velocityTracker.addMovement(event);
                // Velocity is computed per 16 ms and capped at 60 px; here it is only logged.
                this.velocityTracker.computeCurrentVelocity(16, 60.0F);
                int index = event.findPointerIndex(0);
                // Adding getRawX minus getX turns pointer 0's local x into screen x; a down at 300
                // and a release at 420 give deltaX 120.
                float deltaX = event.getX(index) + event.getRawX() - event.getX() - this.downX;
                HnLog.logDebug("ReaderPanelDragHelper","deltaX =" + deltaX + " getXVelocity = " + this.velocityTracker.getXVelocity());
                Rect ballRect = FloatBallStateMachine.getInstance().getBallRect();
                // The window y is passed unchanged with the ball's left edge, so placement on
                // release keeps the current height position.
                FloatBallPositionManager.applyPosition(this.panelView.getContext(), ballRect.left, this.layoutParams.y, ballRect);
                Optional.ofNullable(this.dragCallback).ifPresent(new DragVelocityConsumer(this, deltaX));
                return true;
            }

            if (viewId != this.titleBarView.getId()) {
                if (viewId == this.panelView.getId()) {
                    // A move on a view that is neither the title bar nor the panel only triggers
                    // performClick.
                    float deltaY = event.getRawY() - this.lastRawY;
                    Rect screenRect = FloatBallPositionManager.getScreenRect(this.context);
                    Resources resources = this.context.getResources();
                    int minPanelHeight = resources.getDimensionPixelSize(
                            R.dimen.custom_videoNote_float_window_min_height);
                    int maxHeight = ScreenUtils.getMaxWindowHeight(this.context);
                    int keyboardHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight((InputMethodManager) this.context.getSystemService(
                            Context.INPUT_METHOD_SERVICE));
                    int height = this.layoutParams.height;
                    float newHeight = height + deltaY;
                    // resize only while the panel stays within its limits and above the keyboard
                    if (!(newHeight <= minPanelHeight) && !(newHeight >= maxHeight)
                            && !(this.layoutParams.y + height + deltaY + keyboardHeight > screenRect.bottom)) {
                        this.layoutParams.height = (int) newHeight;
                        // The new height is saved as both the last and the original height of the
                        // panel.
                        this.panelView.setLastHeight(this.layoutParams.height);
                        this.panelView.setOriginalHeight(this.layoutParams.height);
                        ReaderBaseLayout readerBaseLayout = this.panelView.getReaderBaseLayout();
                        int padding = resources.getDimensionPixelSize(R.dimen.ball_window_padding);
                        // The inner layout is kept smaller than the window by the padding on both
                        // sides: 825 - 2 * 12 = 801.
                        readerBaseLayout.getHeightAnimProp()
                                .set(readerBaseLayout, Integer.valueOf(this.layoutParams.height - padding * 2));
                        this.windowManager.updateViewLayout(this.panelView, this.layoutParams);
                        // By the pixels applied, so the cut fraction is not lost from the drag.
                        this.lastRawY += this.layoutParams.height - height;
                    }
                }

                view.performClick();
                return false;
            }

            this.velocityTracker.addMovement(event);
            int pointerIndex = event.findPointerIndex(0);
            float rawX = event.getX(pointerIndex) + event.getRawX() - event.getX();
            float rawY = event.getY(pointerIndex) + event.getRawY() - event.getY();
            // Example: offsetX 50 and finger at screen x 350 place the window at x 300.
            this.layoutParams.x = (int) (rawX - this.offsetX);
            this.layoutParams.y = (int) (rawY - this.offsetY);
            Rect screenRect = FloatBallPositionManager.getScreenRect(this.context);
            int keyboardHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight((InputMethodManager) this.context.getSystemService("input_method"));
            // Example: screen bottom 2340, panel height 900 and keyboard 700 limit y to 740.
            if (this.layoutParams.y + keyboardHeight + this.panelView.getHeight() > screenRect.bottom) {
                this.layoutParams.y = screenRect.bottom - this.panelView.getHeight() - keyboardHeight;
            }

            // The top clamp runs last, so on a screen too short for the panel the top edge wins.
            if (this.layoutParams.y < screenRect.top) {
                this.layoutParams.y = screenRect.top;
            }

            this.panelView.setOriginalX(this.layoutParams.x);
            this.panelView.setOriginalY(this.layoutParams.y);
            // updateViewLayout throws IllegalArgumentException for a view not attached to the
            // window manager, so the call is skipped then.
            if (this.panelView.isAttachedToWindow()) {
                this.windowManager.updateViewLayout(this.panelView, this.layoutParams);
            }

            return true;
        }

        if (viewId == this.titleBarView.getId()) {
            HnLog.logDebug("ReaderPanelDragHelper","handleActionDown");
            this.panelView.onDragStart();
            // Samples from an earlier gesture are cleared so the new drag's velocity is not mixed
            // with them.
            this.velocityTracker.clear();
            this.velocityTracker.addMovement(event);
            int pointerIndex = event.findPointerIndex(0);
            float rawX = event.getX(pointerIndex) + event.getRawX() - event.getX();
            float rawY = event.getY(pointerIndex) + event.getRawY() - event.getY();
            this.startDragX = rawX;
            this.downX = this.startDragX;
            this.offsetX = rawX - (float) this.layoutParams.x;
            this.offsetY = rawY - (float) this.layoutParams.y;
            return true;
        }

        // A down on the panel starts a resize: it records the finger's y and copies the real view
        // height into the params, so the first move works from the actual size.
        if (viewId == this.panelView.getId()) {
            this.lastRawY = event.getRawY();
            this.layoutParams.height = this.panelView.getHeight();
        }

        view.performClick();
        return false;
    }
}
