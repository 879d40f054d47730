/*
 * Runnable that snaps a ReaderWindowLayout to one of two layouts. Type 0 shrinks the window to the
 * float ball's rectangle and shows the ball views in place of the panel. Any other type restores
 * the window's original width and height, shows the panel, hides the ball and sets the float ball
 * state machine to state 3. In both cases the size properties are written before
 * updateWindowLayout, so the window update uses the new values.
 */
package app.syrenex.animation;

import android.graphics.Rect;
import android.view.View;

import app.collect.HnLog;

import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import ui.floatball.FloatBallStateMachine;

public final class PanelLayoutRunnable implements Runnable {
    public final int type;
    public final View view;

    public PanelLayoutRunnable(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                View view = this.view;
                Rect rect = FloatBallStateMachine.getInstance().getBallRect();
                ReaderWindowLayout layout = (ReaderWindowLayout) view;
                // Width and height come from the ball rect edges, e.g. left 100 and right 260 give
                // a width of 160.
                int width = rect.right - rect.left;
                layout.getWidthAnimProp().setValue(layout, width);
                int height = rect.bottom - rect.top;
                layout.getHeightAnimProp().setValue(layout, height);
                int left = rect.left;
                layout.getXaxisAnimProp().setValue(layout, left);
                int top = rect.top;
                layout.getYaxisAnimProp().set(layout, Integer.valueOf(top));
                layout.updateWindowLayout();
                // Visibility 8 is View.GONE and 0 is View.VISIBLE, so the panel is hidden and both
                // ball views shown.
                layout.getSyreNexLayout().setVisibility(8);
                layout.getFloatBallView().setVisibility(0);
                layout.getFloatBallBackground().setVisibility(0);
                return;
            default:
                // Only the size is restored here; the x and y positions stay as they are.
                ReaderWindowLayout windowLayout = (ReaderWindowLayout) this.view;
                int originalHeight = windowLayout.getOriginalHeight();
                int originalWidth = windowLayout.getOriginalWidth();
                HnLog.logDebug("PanelShowAnimatorCreator",
                    "end panelOriginalHeight = " + originalHeight + " panelOriginalWidth = " + originalWidth);
                windowLayout.getWidthAnimProp().setValue(windowLayout, originalWidth);
                windowLayout.getHeightAnimProp().setValue(windowLayout, originalHeight);
                windowLayout.updateWindowLayout();
                View panelLayout = windowLayout.getSyreNexLayout();
                View ballView = windowLayout.getFloatBallView();
                panelLayout.setVisibility(0);
                ballView.setVisibility(8);
                FloatBallStateMachine.getInstance().setState(3);
                return;
        }
    }
}
