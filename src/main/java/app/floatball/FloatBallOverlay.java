/*
 * Base for the floating ball overlay. It sets up the shared ball position and reacts to
 * configuration changes, clicks and the idle timeout. The constructor publishes the application
 * context in the static appContext and, when the state machine asks for it, computes a first ball
 * rectangle into FloatBallStateMachine's ballRect. It then inflates the fast-delete view and
 * registers an observer that compares orientation and screen width with the stored values. A
 * change in either posts an OverlayRefreshTask of type 0 on ballView 50 ms later, so setBallView
 * must have been called by then. Timeout and click disable drag, then run a DragAnimRequest
 * through AnimationScheduler; HalfHideTask or a type 1 OverlayRefreshTask runs when it ends.
 */
package app.floatball;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.floatball.view.FloatBallWindowView;
import com.hihonor.collect.floatball.view.FloatWindowLayout;
import com.hihonor.collect.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import java.util.Optional;

import animation.scheduler.ActionConsumer;
import animation.scheduler.AnimationScheduler;
import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import ballevents.BallHideTimeOutListener;
import ballevents.BallPresenter;
import ballevents.BallTouchListener;
import ballevents.FloatBallEvents;
import config.FloatBallConfig;
import observer.SystemObserverWrapper;
import floatball.FloatBallDragHelper;
import app.collect.HnLog;
import app.floatwindow.FloatBallCallback;
import app.collect.ScreenUtils;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;

public abstract class FloatBallOverlay implements
        FloatBallEvents, FloatBallWindowView.FloatBallClickListener, BallHideTimeOutListener,
        FloatBallCallback {

    public WindowManager windowManager;
    /**
     * Drag helper whose enabled flag setBallState toggles; while it is null, setBallState does
     * nothing.
     */
    public FloatBallDragHelper ballState;
    /**
     * Window parameters for the delete view; the default branch of OverlayRefreshTask fills in
     * their position and size.
     */
    public WindowManager.LayoutParams deleteParams;
    /**
     * Ball window parameters; OverlayRefreshTask copies ballRect's left and top into x and y.
     */
    public WindowManager.LayoutParams mFloatBallLayoutParams;
    public ReaderWindowLayout readerLayout;
    public FloatBallWindowView ballView;
    public FloatBallFastDeleteView deleteView;
    public BallPresenter presenter;
    public BallTouchListener eventListener;
    /**
     * Static, so every overlay instance and OverlayRefreshTask share it; it stays null until the
     * first constructor runs.
     */
    public static Context appContext;
    public SystemObserverWrapper configMonitor;
    /**
     * Last screen width and orientation the overlay has seen; the configuration callback compares
     * against them and overwrites them on change.
     */
    public int screenWidth;
    public int orientation;

    public FloatBallOverlay() {
        SystemObserverWrapper.ObserverCallback listener = new SystemObserverWrapper.ObserverCallback() {
            @Override
            public final void onConfigurationChanged(Configuration configuration) {
                // A null configuration is ignored without touching the stored values.
                if (configuration == null) {
                    return;
                }
                FloatBallOverlay overlay = FloatBallOverlay.this;
                int newOrientation = configuration.orientation;
                HnLog.logInfo("FloatBallOverlay", "onConfigurationChanged: oldOrientation = " + overlay.orientation + " newOrientation = " + newOrientation);
                int oldOrientation = overlay.orientation;
                // Held as a 0 or 1 flag, which the check below tests together with the width flag.
                int orientationChanged = oldOrientation != newOrientation ? 1 : 0;
                if (oldOrientation != newOrientation) {
                    overlay.orientation = newOrientation;
                }
                // Width is checked separately from orientation because the width can change while
                // the orientation stays the same.
                int newScreenWidth = ScreenUtils.getScreenWidth(FloatBallOverlay.appContext);
                HnLog.logInfo("FloatBallOverlay", "onConfigurationChanged: oldScreenWidth = " + overlay.screenWidth + " newScreenWidth = " + newScreenWidth);
                int widthChanged = 0;
                if (overlay.screenWidth != newScreenWidth) {
                    overlay.screenWidth = newScreenWidth;
                    widthChanged = 1;
                }
                if ((orientationChanged != 0) || (widthChanged != 0)) {
                    // The refresh is deferred 50 ms and runs on ballView's thread; it fires once
                    // even when both orientation and width changed.
                    overlay.ballView.postDelayed(new OverlayRefreshTask(overlay, 0), 50L);
                }
            }
        };
        HnLog.logInfo("FloatBallOverlay", "FloatBallOverlay Start");
        // Must happen first, because the position set-up below and the rest of the constructor
        // read appContext.
        FloatBallOverlay.appContext = HnCollectApplication.instance.getApplicationContext();
        if (FloatBallStateMachine.getInstance().needInitPosition()) {
            Context context = FloatBallOverlay.appContext;
            HnLog.logInfo("FloatBallPositionManager", "init");
            FloatBallPositionManager.screenWidth = ScreenUtils.getScreenWidth(context);
            FloatBallPositionManager.screenHeight = ScreenUtils.getScreenHeight(context);
            HnLog.logDebug("FloatBallPositionManager", "navBarHeight = " + (context == null ? 0 : app.display.ScreenUtils.getNavigationBarHeight(context)));
            Rect rect = new Rect();
            // initial vertical position at 42% of the screen height
            rect.top = (int) (FloatBallPositionManager.screenHeight * 0.42f);
            if (ScreenUtils.isRtl(context)) {
                int left = FloatBallPositionManager.getSafeRegion(context).left;
                // In RTL, the ball starts near the left edge of the safe region, offset by
                // init_margin.
                rect.left = FloatBallConfig.getDimensionPixelSize(R.dimen.init_margin, context) + left;
            } else {
                int width = FloatBallPositionManager.screenWidth;
                boolean flag = FloatBallConfig.overlayFlag;
                int backgroundWidth;
                if (context != null && context.getResources() != null) {
                    backgroundWidth = FloatBallConfig.getDimensionPixelSize(R.dimen.ball_icon_size, context);
                } else {
                    HnLog.logError("FloatBallUtils", "getBackgroundWidth: context == null !!!");
                    backgroundWidth = 0;
                }
                // In LTR, the ball sits at the right edge. For example, a width of 1080 minus an
                // icon of 144, a padding of 12 and a margin of 24 gives a left of 900.
                rect.left = width - backgroundWidth - FloatBallConfig.getBallPadding(context) - FloatBallConfig.getDimensionPixelSize(R.dimen.init_margin, context);
            }
            int left = rect.left;
            rect.right = FloatBallConfig.getBallWidth(context) + left;
            int top = rect.top;
            rect.bottom = FloatBallConfig.getBallHeight(context) + top;
            HnLog.logInfo("FloatBallPositionManager", "init1: " + rect);
            // Moves the rectangle up by one ball padding after its size has been set from the
            // unpadded top.
            rect.offset(0, -FloatBallConfig.getBallPadding(context));
            HnLog.logInfo("FloatBallPositionManager", "init2: " + rect);
            FloatBallPositionManager.isRight(rect);
            // The rectangle is stored in the state machine, where OverlayRefreshTask later edits
            // it in place.
            FloatBallStateMachine.getInstance().ballRect = rect;
            HnLog.logDebug("FloatBallOverlay", "FloatBallOverlay rect init = " + rect);
        }
        View view = LayoutInflater.from(appContext).inflate(R.layout.float_ball_delete_window, null);
        if (view instanceof FloatBallFastDeleteView) {
            this.deleteView = (FloatBallFastDeleteView) view;
        }
        if (this.deleteView == null) {
            HnLog.logError("FloatBallOverlay", "Inflate Delete View window layout error!");
            // On this early return, screenWidth, orientation and configMonitor stay unset and no
            // configuration observer is registered.
            return;
        }
        FloatBallConfig.overlayFlag = false;
        // A delete mark left by the previous window must not send this window's first fling into
        // the bin.
        FloatBallConfig.taskDeleteFlag = false;
        this.screenWidth = ScreenUtils.getScreenWidth(appContext);
        this.orientation = appContext.getResources().getConfiguration().orientation;
        HnLog.logInfo("FloatBallOverlay", "mScreenOrientation = " + this.orientation);
        // Registered last, so the callback only ever compares against values that are already set.
        this.configMonitor = new SystemObserverWrapper(appContext, listener);
        HnLog.logInfo("FloatBallOverlay", "FloatBallOverlay Start end");
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public final void onTimeOut() {
        HnLog.logInfo("FloatBallOverlay", "onBallHalfHideTimeOut");
        HnLog.logInfo("FloatBallOverlay", "hideFloatBallViewForTimerChanged");
        // A state of 2 is what counts as already half-hidden, and the timeout then does nothing.
        boolean halfHidden = FloatBallStateMachine.getInstance().state == 2;
        if (halfHidden) {
            HnLog.logInfo("FloatBallOverlay", "is already half hide state, do nothing");
            return;
        }
        AnimRequest dragAnimRequest = new DragAnimRequest(readerLayout, 14, null, 1.0f, 1.0f);
        HalfHideTask task = new HalfHideTask(this);
        dragAnimRequest.endAction = task;
        // Drag stays off during the animation; HalfHideTask, set as the end action, turns it back
        // on.
        setBallState(false);
        AnimationScheduler.start(dragAnimRequest);
    }

    @Override
    public final void onFloatBallClick() {
        HnLog.logInfo("FloatBallOverlay", "onBallClicked");
        // Clicks are dropped while a ball animation runs, apart from the tap's own press and
        // release scaling.
        if (AnimationScheduler.isRunning()) {
            return;
        }

        // Drag is switched off before any animation, even when the ball is not half-hidden.
        setBallState(false);
        FloatWindowLayout floatWindowLayout = this.readerLayout;
        if (floatWindowLayout != null) {
            // Any pending half-hide is cancelled on every click that gets past the animation
            // check.
            floatWindowLayout.cancelHalfHide();
        }
        if (FloatBallStateMachine.getInstance().state == 2) {
            if (this.readerLayout != null) {
                // Only a half-hidden ball runs request 13. Its end action, a type 1
                // OverlayRefreshTask, cancels the half-hide again once the animation finishes.
                AnimRequest dragAnimRequest = new DragAnimRequest(readerLayout, 13, null, 0.0f, 0.0f);
                OverlayRefreshTask task = new OverlayRefreshTask(this, 1);
                dragAnimRequest.endAction = task;
                AnimationScheduler.start(dragAnimRequest);
            }
        }
        // The consumer with code 6 runs only when an event listener is set.
        Optional.ofNullable(eventListener).ifPresent(new ActionConsumer(6));
    }

    public final void setBallState(boolean enabled) {
        FloatBallDragHelper dragHelper = this.ballState;
        if (dragHelper != null) {
            dragHelper.enabled = enabled;
        }
    }

    public final void setBallView(FloatBallWindowView ballView) {
        this.ballView = ballView;
    }
}
