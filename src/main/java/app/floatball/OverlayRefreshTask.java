/*
 * Runs one of three deferred refresh jobs on the float ball overlay, picked by taskType. Type 0
 * refits the shared ballRect after a rotation or width change, moves the ball window to it, resets
 * the animation state and re-centres the reader panel when it is showing. It then queues a type 2
 * task 50 ms later. Type 1 cancels the reader layout's half-hide. Any other value lays the
 * fast-delete window across the bottom of the screen. Type 0 casts the overlay to
 * FloatWindowOverlay, so it only works for overlays of that subclass.
 */
package app.floatball;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import app.collect.HnLog;
import app.collect.ScreenUtils;
import app.floatwindow.FloatWindowOverlay;
import config.FloatBallConfig;
import animation.scheduler.AnimationScheduler;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;

public final class OverlayRefreshTask implements Runnable {

    /**
     * Selects the branch of run; 0 and 1 are matched explicitly, and every other value takes the
     * delete-window branch.
     */
    public final int taskType;
    public final FloatBallOverlay overlay;

    public OverlayRefreshTask(FloatBallOverlay overlay, int taskType) {
        this.taskType = taskType;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        Rect rect;
        Context context;
        switch (this.taskType) {
            case 0:
                FloatBallOverlay floatBallOverlay = overlay;
                context = FloatBallOverlay.appContext;
                rect = FloatBallStateMachine.getInstance().ballRect;
                if (rect != null) {
                    HnLog.logInfo("FloatBallPositionManager", "applyConfigChange before:" + rect);
                    int ballWidth = FloatBallConfig.getBallWidth(context);
                    // Sizes the rectangle to the ball width on both axes before the side test.
                    rect.right = rect.left + ballWidth;
                    rect.bottom = rect.top + ballWidth;
                    // Order matters: this safe region is read before the static screen size is
                    // refreshed, and the second one after it, so the two bracket the size update.
                    Rect rectSafeRegion = FloatBallPositionManager.getSafeRegion(context);
                    boolean isRight = FloatBallPositionManager.isRight(rect);
                    FloatBallPositionManager.screenWidth = ScreenUtils.getScreenWidth(context);
                    FloatBallPositionManager.screenHeight = ScreenUtils.getScreenHeight(context);
                    // The x coordinate comes from the check point for the side the ball was on
                    // before the change.
                    Point point = FloatBallPositionManager.getCheckPoint(context, isRight);
                    Rect rectSafeRegion2 = FloatBallPositionManager.getSafeRegion(context);
                    // keep the ball's relative vertical position within the new safe region
                    int top = (((rect.top - rectSafeRegion.top) * rectSafeRegion2.height()) / rectSafeRegion.height()) + rectSafeRegion2.top;
                    if (top + FloatBallConfig.getBallHeight(context) > rectSafeRegion2.bottom) {
                        // Only the bottom edge is clamped. For example, a top of 900 with a ball
                        // height of 160 against a region bottom of 980 becomes 820.
                        top = rectSafeRegion2.bottom - FloatBallConfig.getBallHeight(context);
                    }
                    rect.offsetTo(point.x, top);
                    rect.right = rect.left + FloatBallConfig.getBallWidth(context);
                    rect.bottom = rect.top + FloatBallConfig.getBallHeight(context);
                    HnLog.logInfo("FloatBallPositionManager", "applyConfigChange after:" + rect);
                }
                FloatWindowOverlay floatWindowOverlay = (FloatWindowOverlay) floatBallOverlay;
                HnLog.logInfo("FloatWindowOverlay", "refreshFloatBallForScreenRotate");
                HnLog.logInfo("FloatBallOverlay", "refreshFloatBallForScreenRotate");
                Rect rect2 = FloatBallStateMachine.getInstance().ballRect;
                WindowManager.LayoutParams layoutParams = floatWindowOverlay.mFloatBallLayoutParams;
                layoutParams.x = rect2.left;
                layoutParams.y = rect2.top;
                // The update is skipped for a view that is not attached, because
                // WindowManager.updateViewLayout rejects a view it does not hold.
                if (floatWindowOverlay.readerLayout.isAttachedToWindow()) {
                    HnLog.logInfo("FloatBallOverlay", "refreshFloatBallForScreenRotate WindowManager updateViewLayout FloatBallOverlay x: " + layoutParams.x + "y: " + layoutParams.y);
                    floatWindowOverlay.windowManager.updateViewLayout(floatWindowOverlay.readerLayout, layoutParams);
                }
                if (FloatBallConfig.pendingShow) {
                    // 0 is View.VISIBLE. Clearing pendingShow makes the pending show happen once
                    // only.
                    floatWindowOverlay.readerLayout.setVisibility(0);
                    FloatBallConfig.pendingShow = false;
                }
                // Clears the animation state and restores full scale and full alpha, so the ball
                // is not left mid-animation after the layout change.
                AnimationScheduler.reset();
                floatWindowOverlay.readerLayout.getFloatBallBackground().setScaleX(1.0f);
                floatWindowOverlay.readerLayout.getFloatBallBackground().setScaleY(1.0f);
                ImageView imageView = floatWindowOverlay.ballView.getFloatBallIconView();
                imageView.setImageAlpha(255);
                imageView.setScaleX(1.0f);
                imageView.setScaleY(1.0f);
                // The delete window is resized 50 ms later by a type 2 task, posted on the ball
                // view.
                floatWindowOverlay.ballView.postDelayed(new OverlayRefreshTask(floatWindowOverlay, 2), 50L);
                floatWindowOverlay.windowLayout.updateOriginalWidth();
                // 0 means VISIBLE, so the panel is refitted only while it is shown.
                if (floatWindowOverlay.panelLayout.getVisibility() == 0) {
                    ReaderWindowLayout readerWindowLayout = floatWindowOverlay.windowLayout;
                    readerWindowLayout.getWidthAnimProp().setValue(readerWindowLayout, readerWindowLayout.originalWidth);
                    ReaderBaseLayout readerBaseLayout = readerWindowLayout.getReaderBaseLayout();
                    ViewGroup.LayoutParams layoutParams2 = readerBaseLayout.getLayoutParams();
                    if (!(layoutParams2 instanceof FrameLayout.LayoutParams)) {
                        HnLog.logError("FloatWindowOverlay", "please set layout to FrameLayout");
                    } else {
                        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) layoutParams2;
                        int horizontalPadding = (readerWindowLayout.getResources().getDimensionPixelSize(R.dimen.ball_window_padding) * 2);
                        // The padding counts once per side. For example, an original width of 1000
                        // with a padding of 24 gives 952.
                        layoutParams3.width = (readerWindowLayout.getOriginalWidth() - horizontalPadding);
                        readerBaseLayout.setLayoutParams(layoutParams3);
                        int width = readerWindowLayout.getWidth();
                        Rect rect3 = FloatBallStateMachine.getInstance().ballRect;
                        FloatBallPositionManager.getSafeRegion(readerWindowLayout.getContext());
                        int screenWidth = ScreenUtils.getScreenWidth(floatWindowOverlay.appContext2);
                        int screenHeight = ScreenUtils.getScreenHeight(floatWindowOverlay.appContext2);
                        int bottomMargin = FloatBallOverlay.appContext.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_xxlarge);
                        int height2 = rect3.bottom - rect3.top;
                        // Places the panel above a bottom margin. For example, 2400 - 48 - 1800
                        // gives 552.
                        int panelTop = ((screenHeight - bottomMargin) - readerWindowLayout.getHeight());
                        // the panel does not fit: pin it below the status bar and shrink it
                        if (panelTop < 0) {
                            panelTop = app.display.ScreenUtils.getStatusBarHeight(floatWindowOverlay.appContext2);
                            // When the panel is too tall, it is pinned under the status bar and
                            // its height becomes the remaining screen height minus the padding on
                            // both sides.
                            readerBaseLayout.getHeightAnimProp().set(readerBaseLayout, Integer.valueOf(((screenHeight - panelTop) - horizontalPadding)));
                        }
                        rect3.top = panelTop;
                        // Moves the shared ballRect to the panel top while keeping its height.
                        rect3.bottom = (height2 + panelTop);
                        // Uses the layout's current width. For example, (1080 - 952) / 2 gives 64.
                        int centerX = ((screenWidth - width) / 2);
                        readerWindowLayout.getXaxisAnimProp().setValue(readerWindowLayout, centerX);
                        readerWindowLayout.getYaxisAnimProp().setValue(readerWindowLayout, panelTop);
                        readerWindowLayout.updateWindowLayout();
                    }
                }
                // Runs whether or not the panel is shown, so a later expand starts horizontally
                // centred for the new screen width.
                int originalX = ((ScreenUtils.getScreenWidth(floatWindowOverlay.appContext2) - floatWindowOverlay.windowLayout.getOriginalWidth()) / 2);
                floatWindowOverlay.windowLayout.setOriginalX(originalX);
                return;
            case 1:
                // Type 1 is the end action of the expand animation that onFloatBallClick starts.
                overlay.readerLayout.cancelHalfHide();
                return;
            default:
                FloatBallOverlay deleteOverlay = overlay;
                int deleteWidth = FloatBallOverlay.appContext.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
                deleteOverlay.deleteParams.x = 0;
                deleteOverlay.deleteParams.width = ScreenUtils.getScreenWidth(FloatBallOverlay.appContext);
                WindowManager.LayoutParams layoutParams5 = deleteOverlay.deleteParams;
                // The window is three fast_delete_width units tall and sits at the bottom. For
                // example, a unit of 100 on a 2400 px screen gives y 2100 and height 300.
                layoutParams5.y = (ScreenUtils.getScreenHeight(FloatBallOverlay.appContext) - (deleteWidth * 3));
                deleteOverlay.deleteParams.height = deleteWidth * 3;
                // The parameters are always updated, but the window is only relaid out while the
                // delete view is attached.
                if (deleteOverlay.deleteView.isAttachedToWindow()) {
                    deleteOverlay.windowManager.updateViewLayout(deleteOverlay.deleteView, deleteOverlay.deleteParams);
                }
                return;
        }
    }
}
