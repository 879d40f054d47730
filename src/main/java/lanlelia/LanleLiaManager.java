/*
 * Controls the floating video-note tool bar: it inflates a portrait or landscape bar layout, adds
 * it to the WindowManager as its own window, shows, hides and removes it, resizes it when
 * recording starts or stops, and moves it when the screen configuration changes. It is also the
 * bar's LifeCycleListener, and most callbacks hand the work to the companion
 * app.recording.control.LanleLiaManager in noteViewManager, which owns the bound buttons,
 * listeners and stats. The bar's size and position live in layoutState.bounds, written by
 * updateRegionRect and read through getRegionWidth and getRegionHeight, while the static
 * LanleLiaView flags isSpreadOut and isInit decide how and whether resizing happens. onStart
 * creates and binds the view and posts the window add; onShow calls that arrive before that add
 * are held in showPending and replayed afterwards, unless flushFront or finishNow clear them.
 * Window work is posted to the main looper through mainHandler.
 */
package lanlelia;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.hihonor.collect.R;
import com.hihonor.collect.features.annotation.view.PenColorPickView;
import com.hihonor.collect.features.area.view.HighLightBoxLayout;
import com.hihonor.collect.ui.lanlelia.views.LanleLiaView;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;

import app.lanlelia.anim.LanleLiaAnimator;
import app.lanlelia.anim.ShowAnimatorListener;
import app.lanlelia.anim.ViewAnimatorHelper;
import anim.ZoomAnimatorListener;
import video.area.VideoAreaStateManager;
import common.NoteUtils;
import app.floating.ToolDragManager;
import collect.lifecycle.LifeCycleListener;
import floatball2.FloatWindowManager;
import app.floatwindow.FloatWindowOverlay;
import lifecycle.CollectLifeCycleManager;
import listener.RecordListener;
import app.common.CommonUtils;
import popup.PopupController;
import toast.ToastReminderManager;
import toast.ToastSettings;
import recording.ClickTask;
import app.recording.control.RecordAnimatorListener;
import app.recording.control.RecordStatus;
import app.recording.control.RecordTickListener;
import status.RecordFlags;
import selection.SelectionManager;
import ui.floatball.FloatBallStateMachine;
import stats.RecordStats;
import app.collect.AnimUtils;
import app.collect.CollectUtils;
import app.collect.Dependency;
import app.collect.NotePadWindowUtils;
import app.collect.ScreenUtils;
import app.collect.StylusFloatBallNotifier;
import app.screenrecord.ScreenRecordAreaManager;
import videonote.util.VideoNoteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * 浮动工具栏控制管理器
 */
public final class LanleLiaManager implements LifeCycleListener {

    public static volatile LanleLiaManager instance;

    /**
     * Raised by onStart just before it posts the window add and lowered by the posted runnable
     * once addView has returned; onShow reads it to defer the show into showPending instead of
     * posting it.
     */
    public boolean suppressed;

    // A show request that arrived while suppressed; it is carried out once the window is added,
    // unless a hide (flushFront, finishNow) came after it.
    private boolean showPending;

    /**
     * 浮动窗口
     */
    public LanleLiaView lanleLiaView;

    /**
     * Refreshed from FloatWindowManager.panelController each time flushFront's runnable runs, so
     * it holds whichever panel exists at that moment, or null when there is none.
     */
    public FloatWindowOverlay captureHelper;

    /**
     * May be null: the constructor only logs that case, and getWindowManager and createToolView
     * then return null, so no bar can be created or added.
     */
    public final Context context;

    /**
     * Filled lazily by getWindowManager; updateLayoutParams and recreateViewAt fetch it again when
     * it is still null, and the posted runnables return early or skip the window call without it.
     */
    public WindowManager windowManager;

    /**
     * Bound to the main looper, so the runnables posted by onStart, onShow, flushFront and
     * finishNow run on the UI thread in the order they were posted, whatever thread made the call.
     */
    public final Handler mainHandler;

    // 动画管理类
    public final LanleLiaAnimator animationController;

    // 布局管理器
    public final ToastSettings layoutState;

    // 录屏状态
    public final RecordStatus recordState;

    /**
     * Companion manager with the same simple name from another package; it stores the bar's bound
     * buttons, the RecordListener list and the report counters, and its controller field is read
     * back as the LanleLiaManager whose bar and record state it drives.
     */
    public final app.recording.control.LanleLiaManager noteViewManager;

    // 悬浮窗触摸处理
    public final ToolDragManager touchHandler;

    /**
     * Builds the helpers, handing each of them this manager, and then registers the reminder
     * manager, the companion, the layout state and this manager in Dependency, so other components
     * can look them up by class.
     */
    public LanleLiaManager(Context context) {
        // 传入的context不能为空
        if (context == null) {
            CommonUtils.logError("LanleLiaManager", "create LanleLiaManager error, context is null");
        }
        this.context = context;

        // The windowManager field is still null here, so getWindowManager goes straight to the
        // context and yields the system window service, or null when there is no context.
        windowManager = getWindowManager();
        mainHandler = new Handler(Looper.getMainLooper());
        animationController = new LanleLiaAnimator(context, this);
        layoutState = new ToastSettings(context);
        recordState = new RecordStatus();
        noteViewManager = new app.recording.control.LanleLiaManager(context, this);
        touchHandler = new ToolDragManager(context, this);

        if (context != null) {
            // The reminder manager is registered only when a context exists; the other three
            // providers are registered in every case.
            Dependency.setProvider(ToastReminderManager.class, new ToastReminderManager(context));
        }
        // 注册到依赖容器
        Dependency.setProvider(app.recording.control.LanleLiaManager.class, noteViewManager);
        Dependency.setProvider(ToastSettings.class, layoutState);
        Dependency.setProvider(LanleLiaManager.class, this);
    }

    /**
     * 更新WindowManager的 LayoutParams
     *
     * @param params WindowManager.LayoutParams
     */
    public final void updateLayoutParams(WindowManager.LayoutParams params) {
        // Returns without effect when there are no params or no bar. The window is updated only
        // while the bar is attached, because WindowManager.updateViewLayout rejects a view that
        // was never added or has already been removed.
        if (params == null || lanleLiaView == null) {
            return;
        }
        if (this.windowManager == null) {
            this.windowManager = getWindowManager();
        }
        if (lanleLiaView.isAttachedToWindow()) {
            if (this.windowManager != null) {
                this.windowManager.updateViewLayout(lanleLiaView, params);
            }
        }
    }

    /**
     * 重新创建录屏浮动窗口
     *
     * @param desTranslationX 目标地点横坐标
     * @param desTranslationY 目标地点纵坐标
     * @param x               录屏框的横坐标
     * @param y               录屏框的纵坐标
     */
    public final void recreateViewAt(int desTranslationX,
        int desTranslationY, int x, int y) {
        // Replaces the bar with a freshly inflated one. The old window is removed, a new view is
        // inflated for the current layout and bound, and it takes over the old visibility at (x,
        // y). It is then added, switched to small mode and animated by translation towards
        // (desTranslationX, desTranslationY). onConfigurationChanged passes the bar's current
        // on-screen position as x and y and the clamped default position as the destination.
        if (this.lanleLiaView == null || animationController == null) {
            return;
        }
        if (this.windowManager == null) {
            this.windowManager = getWindowManager();
        }
        // The old view's layoutParams are cleared, so code that returns when a bar's layoutParams
        // are null, such as updateLanleLiaSize, would skip that view if it were still referenced.
        LanleLiaView oldView = this.lanleLiaView;
        // 销毁布局参数
        oldView.layoutParams = null;
        // 获取原有视图的浮动窗可见性
        int visibility = oldView.getVisibility();
        // 销毁录屏浮动窗口 (added is enough: a window added in this same pass is not attached yet)
        if (this.lanleLiaView.getParent() != null) {
            // removeViewImmediate detaches synchronously, so the old window is gone before the
            // replacement is added below and the two are not on screen together.
            if (this.windowManager != null) {
                // 取消拖拽并移除旧视图
                this.lanleLiaView.cancelDragAndDrop();
                this.windowManager.removeViewImmediate(this.lanleLiaView);
                this.lanleLiaView.destroyDrawingCache();
            }
        }
        // 创建新的浮动窗口
        View lanleLiaWindow = createToolView();
        // When inflation gives no LanleLiaView (no context or no layout state), lanleLiaView keeps
        // the old, already removed view and the steps below go on with it.
        if (lanleLiaWindow instanceof LanleLiaView) {
            this.lanleLiaView = (LanleLiaView) lanleLiaWindow;
            bindViews();
        }

        // createLayoutParams is called for its effect on the new view; the x and y copy below
        // reads newView.layoutParams and is skipped while that field is null.
        this.lanleLiaView.createLayoutParams();

        // 设置新窗口的x和y
        LanleLiaView newView = this.lanleLiaView;
        WindowManager.LayoutParams layoutParams = newView.layoutParams;
        if (layoutParams != null) {
            // x and y are where the old bar appeared, so the new window starts at that spot and
            // the translation animation then carries it to the destination.
            layoutParams.x = x;
            layoutParams.y = y;
        }
        // Copying the visibility keeps a bar that flushFront made invisible, or that onStart left
        // gone, hidden after the rebuild.
        newView.setVisibility(visibility);

        // The corner radius uses the same 48-unit value that onStart applies to the first bar, so
        // a rebuilt bar keeps its rounded outline.
        LanleLiaView currentView = this.lanleLiaView;
        // 设置圆角大小
        NotePadWindowUtils.setRoundedOutline(
            ScreenUtils.toPixels(48, context), currentView);
        // 播放小录屏和移动录屏窗的动画
        LanleLiaAnimator animator = animationController;
        // Each step below reaches the bar through animator.host rather than this, and does nothing
        // when the host or its view is missing.
        LanleLiaManager host = animator.host;
        if (host != null) {
            View hostView = host.lanleLiaView;
            if (hostView != null) {
                // The view is added only if it is not yet attached, and active is set
                // together with that add.
                if (host.windowManager != null && !hostView.isAttachedToWindow()) {
                    // The old window was removed above and the new bar has not been added yet, so
                    // this branch adds it with newly created layout params, marks the bar active
                    // and tells the stylus float ball about the new position.
                    host.windowManager.addView(host.lanleLiaView, host.lanleLiaView.createLayoutParams());
                    NotePadWindowUtils.active = true;
                    StylusFloatBallNotifier.notifyGlobalWritePosition(host.context);
                }
                LanleLiaManager currentHost = animator.host;
                if (currentHost != null) {
                    LanleLiaView smallView = currentHost.lanleLiaView;
                    // A bar that is not yet small is switched once; updateScale gets 1.0 and
                    // whether the layout state is 1, the portrait value.
                    if (smallView != null && !smallView.isSmall) {
                        smallView.setSmall(true);
                        animator.updateScale(1.0F, animator.host.getLayoutState() == 1);
                    }
                }
                // The position animator moves the bar to the destination; attachAnimator hands the
                // set to the LanleLiaAnimator, and ZoomAnimatorListener, built on that same
                // animator, receives the set's callbacks.
                AnimatorSet moveSet = AnimUtils.createPositionAnimator(animator.host.lanleLiaView,
                    desTranslationX, desTranslationY);
                animator.attachAnimator(moveSet);
                moveSet.addListener(new ZoomAnimatorListener(animator));
                moveSet.start();
            }
        }
    }

    /**
     * 设置全局笔点击状态
     *
     * @param clickState 点击状态
     */
    public final void setClickState(RecordStatus.ClickState clickState) {
        // Stores lastClickState only; dispatchItem writes the separate clickState field of the
        // same RecordStatus.
        if (this.recordState == null) {
            return;
        }
        this.recordState.lastClickState = clickState;
    }

    /**
     * Takes one of two paths, chosen by animationController.paused. When not paused, the bar is
     * only resized and, unless an animation set is running, the animator's timer is reset. When
     * paused (stopRecord sets it), the flag is cleared, the running set is cancelled and a new
     * AnimatorSet is built that animates margins, bar scale, button alpha and the recording icon,
     * in a direction chosen by the recording phase and the shared spread flag.
     */
    public final void animateRecordState() {
        if (animationController == null || animationController.host == null
            || animationController.host.lanleLiaView == null) {
            return;
        }
        RecordStatus recordState = animationController.host.recordState;
        // A missing RecordStatus is read as OUT_RECORDING, the same default used wherever this
        // class reads the phase.
        RecordStatus.RecordingPhase phase = recordState != null ? recordState.recordingPhase
            : RecordStatus.RecordingPhase.OUT_RECORDING;
        boolean isOutOfRecording = phase == RecordStatus.RecordingPhase.OUT_RECORDING;
        if (!animationController.paused) {
            // 更新浮动窗口的大小
            animationController.host.updateLanleLiaSize();
            AnimatorSet runningSet = animationController.runningSet;
            if (runningSet != null && runningSet.isRunning()) {
                return;
            }
            // resetTimer gets whether recording is over, the same flag that picks the animation
            // direction in the paused path below.
            animationController.resetTimer(isOutOfRecording);
            return;
        }
        // 恢复状态为非暂停
        animationController.paused = false;
        // 设置动画
        animationController.cancelRunning();
        // The old set is cancelled before runningSet points at the new one, so two sets are not
        // driving the same views at once.
        AnimatorSet animatorSet = new AnimatorSet();
        animationController.runningSet = animatorSet;

        int orientation = animationController.host.getLayoutState();
        // get global write not clicked
        View globalWriteNotClicked = animationController.host.lanleLiaView.findViewById(R.id.video_note_global_pen);
        // get timestamp
        ImageView timestamp = animationController.host.lanleLiaView.findViewById(R.id.video_note_timestamp);
        // get time
        View recordingTimeText = animationController.host.lanleLiaView.findViewById(R.id.video_note_recording_time);
        // get recording
        View recordingView = animationController.host.lanleLiaView.findViewById(R.id.video_note_recording);
        // get start record
        View startRecord = animationController.host.lanleLiaView.findViewById(R.id.video_note_start_record);
        // Without the pen or timestamp view there is nothing to fade, and the method ends before
        // any animation is added.
        if (globalWriteNotClicked == null || timestamp == null) {
            return;
        }

        boolean isTablet = CollectUtils.isTablet;
        // Views that fade and are handed to the scale animator: on tablets the plain pen icon and
        // the timestamp, on phones the timestamp alone.
        ArrayList<View> viewList =
            isTablet
            ? new ArrayList<>(Arrays.asList(new View[]{
                animationController.host.lanleLiaView.findViewById(R.id.video_note_global_pen_normal), timestamp}))
            : new ArrayList<>(Arrays.asList(new View[]{timestamp}));
        float density = ScreenUtils.getScreenDensity(animationController.context);
        // The bar grows or shrinks by 40 density units. Example: density 3.0 gives round(120.0) =
        // 120 pixels, so spreading scales from 0 to 120 and collapsing from 120 to 0.
        int spreadSize = Math.round(40.0F * density);
        // 1代指竖屏布局
        boolean isPortrait = orientation == 1;
        // get global write not clicked
        View globalWriteNotClicked1 = animationController.host.lanleLiaView.findViewById(R.id.video_note_global_pen);
        // get time stamp
        ImageView timeStamp = animationController.host.lanleLiaView.findViewById(R.id.video_note_timestamp);
        // The margin list mirrors viewList but uses the main pen view on tablets instead of the
        // plain pen icon. Leaving recording uses the 500L value and margins from 8 density units
        // down to 0; entering recording uses 150L and 0 up to 8. With density 3.0 that margin is
        // 24 pixels.
        if (globalWriteNotClicked1 != null && timeStamp != null) {
            ArrayList<View> gbCleanList = new ArrayList<>();
            if (isTablet) {
                gbCleanList.add(globalWriteNotClicked1);
            }
            gbCleanList.add(timeStamp);
            // 边距动画
            if (isOutOfRecording) {
                for (View gbClean : gbCleanList) {
                    AnimUtils.addMarginAnimator(
                        animatorSet,
                        isPortrait,
                        gbClean,
                        500L,
                        (int) (density * 8.0F),
                        0);
                }
            } else {
                for (View gbClean : gbCleanList) {
                    AnimUtils.addMarginAnimator(
                        animatorSet,
                        isPortrait,
                        gbClean,
                        150L,
                        0,
                        (int) (density * 8.0F));
                }
            }
        }
        // Only two combinations animate the bar's size: recording over while the bar is still
        // spread collapses it, and recording under way while it is not spread spreads it. In the
        // other two cases only the margin animations above run.
        if (isOutOfRecording && LanleLiaView.getIsSpreadOut()) {
            AnimUtils.addLanleLiaScaleAnimator(animationController.context, animatorSet,
                animationController.host,
                animationController.host.lanleLiaView.createLayoutParams(), viewList, isPortrait, spreadSize, 0);

            for (View simpleView : viewList) {
                // Collapsing fades the listed views and the recording time out and slides the
                // recording image from 0 to 7 density units on the Y axis.
                AnimUtils.addAlphaAnimator(animatorSet, simpleView, 0L, 1.0f, 0.0f);
            }
            AnimUtils.addAlphaAnimator(animatorSet, recordingTimeText, 0L, 1.0f, 0.0f);
            AnimUtils.addTranslateYAnimator(animatorSet,
                recordingView.findViewById(R.id.video_note_recording_image),
                new HwCubicBezierInterpolator(0.21F, 0.0F, 0.05F, 1.0F), 0.0f,
                density * 7.0F);
        } else if (!isOutOfRecording && !LanleLiaView.getIsSpreadOut()) {
            // Spreading first swaps the start button for the recording view. It sets the listed
            // views to alpha 0 so they stay hidden until their fade-in animates, fades the time
            // text in, and brings the recording image back from 7 density units to 0.
            NotePadWindowUtils.hideView(startRecord);
            NotePadWindowUtils.showView(recordingView);
            AnimUtils.addLanleLiaScaleAnimator(animationController.context, animatorSet,
                animationController.host,
                animationController.host.lanleLiaView.createLayoutParams(), viewList, isPortrait, 0, spreadSize);

            for (View it2 : viewList) {
                it2.setAlpha(0.0f);
                AnimUtils.addAlphaAnimator(animatorSet, it2, 150L, 0.0f, 1.0f);
            }
            AnimUtils.addAlphaAnimator(animatorSet, recordingTimeText, 0L, 0.0f, 1.0f);
            AnimUtils.addTranslateYAnimator(animatorSet,
                recordingView.findViewById(R.id.video_note_recording_image),
                new HwCubicBezierInterpolator(0.21F, 0.0F, 0.05F, 1.0F),
                density * 7.0F, 0.0f);
        }
        // ShowAnimatorListener receives the pen and timestamp views and the isOutOfRecording flag
        // for the set's callbacks.
        animatorSet.addListener(new ShowAnimatorListener(animationController, globalWriteNotClicked,
            timestamp, isOutOfRecording));
        animatorSet.start();
    }

    /**
     * 更新悬浮窗的大小位置
     */
    public final void updateLanleLiaSize() {
        // Resizes the bar for the recording phase. The region's short and long sides are taken
        // from layoutState.bounds, and the long side grows or shrinks by the spread amount. The
        // sides are written to the window params for the bar's layout, the position is clamped,
        // and the window and region are updated to match.
        LanleLiaView lanleLiaView = this.lanleLiaView;
        // Without a bar, its manager or its params there is nothing to size, and the region is
        // left as it is.
        if (lanleLiaView == null
            || lanleLiaView.lanleLiaManager == null
            || lanleLiaView.layoutParams == null) {
            return;
        }
        LanleLiaManager lanleLiaManager = lanleLiaView.lanleLiaManager;
        int height = lanleLiaManager.getRegionHeight();
        int width = lanleLiaView.lanleLiaManager.getRegionWidth();

        // stretch height in record phase
        int minSide = Math.min(height, width);
        // Taking min and max makes the same two numbers fit either layout; the orientation check
        // further down decides which one becomes the width.
        int maxSide = Math.max(height, width);

        RecordStatus recordState = lanleLiaView.lanleLiaManager.recordState;
        RecordStatus.RecordingPhase phase = recordState != null ? recordState.recordingPhase
            : RecordStatus.RecordingPhase.OUT_RECORDING;
        // isSpreadOut is a static flag shared by every LanleLiaView. The long side grows only
        // when recording is in progress and the flag is clear. Any call that finds the flag set
        // shrinks the side and clears the flag, whatever the phase. Example: if toPixels(48) is
        // 144 on a phone, a long side of 400 becomes 544.
        if (phase == RecordStatus.RecordingPhase.IN_RECORDING && !LanleLiaView.isSpreadOut) {
            LanleLiaView.isSpreadOut = true;
            maxSide += (CollectUtils.isTablet ? ScreenUtils.toPixels(96, lanleLiaView.context)
                : ScreenUtils.toPixels(48, lanleLiaView.context));
        } else if (LanleLiaView.isSpreadOut) {
            LanleLiaView.isSpreadOut = false;
            maxSide -= (CollectUtils.isTablet ? ScreenUtils.toPixels(96, lanleLiaView.context)
                : ScreenUtils.toPixels(48, lanleLiaView.context));
        }
        int orientation = lanleLiaView.lanleLiaManager.getLayoutState();
        // With layout 2 the bar is horizontal, so the long side goes to the width; otherwise it
        // goes to the height. Sizes are written only while LanleLiaView.isInit is set, which
        // onDestroy clears.
        if (LanleLiaView.isInit) {
            if (orientation == 2) {
                lanleLiaView.layoutParams.height = minSide;
                lanleLiaView.layoutParams.width = maxSide;
            } else {
                lanleLiaView.layoutParams.height = maxSide;
                lanleLiaView.layoutParams.width = minSide;
            }
        }
        CommonUtils.logInfo("LanleLiaView",
            "record state change width = " + lanleLiaView.layoutParams.width + ", height = "
                + lanleLiaView.layoutParams.height);

        // The region is written twice: here with the new size at the old position, and again after
        // clampOffset has moved x and y, so the stored bounds end up matching the params sent to
        // the window.
        lanleLiaView.lanleLiaManager.updateRegionRect(lanleLiaView.layoutParams.x, lanleLiaView.layoutParams.y,
            lanleLiaView.layoutParams.x + lanleLiaView.layoutParams.width,
            lanleLiaView.layoutParams.y + lanleLiaView.layoutParams.height);

        // clampOffset returns a correction that is added to the position, not a position. Example:
        // a result of (0, -30) moves the bar 30 pixels up.
        Point point = lanleLiaView.clampOffset(orientation, lanleLiaView.layoutParams.x, lanleLiaView.layoutParams.y);
        lanleLiaView.layoutParams.x += point.x;
        lanleLiaView.layoutParams.y += point.y;

        // The window is touched only while the bar is attached and isInit is set; otherwise only
        // the params' position and the region change.
        if (lanleLiaView.lanleLiaManager.getWindowManager() != null && lanleLiaView.isAttachedToWindow()) {
            if (LanleLiaView.isInit) {
                lanleLiaView.lanleLiaManager.getWindowManager()
                    .updateViewLayout(lanleLiaView, lanleLiaView.layoutParams);
            }
        }

        lanleLiaView.lanleLiaManager.updateRegionRect(lanleLiaView.layoutParams.x, lanleLiaView.layoutParams.y,
            lanleLiaView.layoutParams.x + lanleLiaView.layoutParams.width,
            lanleLiaView.layoutParams.y + lanleLiaView.layoutParams.height);

        lanleLiaView.invalidate();
    }

    /**
     * 更新布局位置
     *
     * @param left   左坐标
     * @param top    上坐标
     * @param right  右坐标
     * @param bottom 下坐标
     */
    public final void updateRegionRect(int left, int top, int right, int bottom) {
        // Stores the bar's rectangle in layoutState.bounds, the single source for getRegionWidth
        // and getRegionHeight. Values are taken as given, so a right edge below the left gives a
        // negative width; without layoutState nothing is stored.
        if (layoutState == null) {
            return;
        }
        layoutState.bounds.left = left;
        layoutState.bounds.top = top;
        layoutState.bounds.right = right;
        layoutState.bounds.bottom = bottom;
        CommonUtils.logInfo("PositionLayoutManager",
            "updateRegionRect width = " + layoutState.bounds.width() + ", height = "
                + layoutState.bounds.height());
    }

    /**
     * Turns the global pen on. It needs the plain pen icon bound by bindViews, then stores the
     * picker, announces the change, dismisses a showing popup, and reports and counts the event.
     * It marks the click state CLICKED, refreshes through updateTimeStampViews and passes true and
     * the picker to every listener.
     */
    @Override
    public final void showPenColorPicker(PenColorPickView pickerView) {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        if (manager.timeStampOffIcon == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteGlobalWriteNotClicked is null.");
            return;
        }
        manager.penColorPicker = pickerView;
        String string = manager.context.getResources().getString(R.string.float_tools_video_graffiti_pen_open);
        CollectUtils.announceForAccessibility(manager.context, string);
        // The popup is looked up in Dependency and dismissed only when one is registered and
        // currently showing.
        if (Objects.nonNull(Dependency.getProvider(PopupController.class))) {
            PopupController popupController = Dependency.getProvider(PopupController.class);
            Objects.requireNonNull(popupController);
            if (popupController.showing) {
                PopupController shownController = Dependency.getProvider(PopupController.class);
                Objects.requireNonNull(shownController);
                shownController.dismiss();
            }
        }
        Context reportContext = manager.context;
        if (reportContext == null) {
            CommonUtils.logWarn("NotePadReporter", "reportVideoNoteGlobalWriteNotClicked error");
        } else {
            VideoNoteUtils.reportEvent(8, reportContext);
        }
        RecordStats recordStats = manager.reportStats;
        if (recordStats != null) {
            recordStats.penCount++;
        }
        LanleLiaManager controller = manager.controller;
        if (controller != null) {
            controller.setClickState(RecordStatus.ClickState.CLICKED);
        }
        manager.updateTimeStampViews();
        ArrayList<RecordListener> listeners = manager.listeners;
        if (listeners != null) {
            for (RecordListener listener : listeners) {
                listener.onPenColorPick(true, manager.penColorPicker);
            }
        }
    }

    /**
     * Ends recording through the companion; does nothing without it.
     */
    @Override
    public final void onFlushRequest() {
        if (this.noteViewManager == null) {
            return;
        }
        this.noteViewManager.stopRecording();
    }

    /**
     * Hides the bar without removing its window: the posted runnable makes it invisible, marks it
     * inactive, folds the float panel back into the ball when the ball is not in its normal state,
     * notifies the stylus float ball and clears the spread flag. showPending is cleared first, so
     * a show deferred during startup does not undo this hide once the window is added.
     */
    @Override
    public final void flushFront() {
        showPending = false;
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable gives up if the bar or the companion is gone by the time it runs.
                if (lanleLiaView == null || noteViewManager == null) {
                    return;
                }
                // 隐藏录屏悬浮窗
                lanleLiaView.setVisibility(View.INVISIBLE);
                NotePadWindowUtils.active = false;
                captureHelper = FloatWindowManager.panelController;
                if (captureHelper != null) {
                    boolean isNormalState = FloatBallStateMachine.getInstance().isNormalState();
                    if (!isNormalState) {
                        captureHelper.panelToBall();
                    }
                }
                StylusFloatBallNotifier.notifyGlobalWritePosition(context);
                LanleLiaView.setIsSpreadOut(false);
            }
        });
    }

    /**
     * Records the clicked item in the controller's clickState and refreshes the AI note views;
     * nothing happens without the companion or its controller.
     */
    @Override
    public final void dispatchItem(RecordStatus.ClickState tag) {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        LanleLiaManager controller = manager.controller;
        if (controller == null) {
            return;
        }
        RecordStatus status = controller.recordState;
        if (status != null) {
            status.clickState = tag;
        }
        manager.updateAiNoteViews();
    }

    /**
     * Enables the start button only when cdEnable is true and the lifecycle reports VIDEO_PLAY. It
     * then applies a new recording phase when one is given and differs from the current one.
     * Entering recording starts the recording timer; any other phase turns the pen off and ends an
     * active selection.
     */
    @Override
    public final void onStateChanged(boolean cdEnable, RecordStatus.RecordingPhase expectedRecordState) {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        // Without a controller the start-click flag is cleared and no view changes.
        if (manager.controller == null) {
            RecordFlags.startClicked = false;
            return;
        }
        CollectLifeCycleManager.LifeCycleStatus lifeCycleStatus = null;
        if (Objects.nonNull(Dependency.getProvider(CollectLifeCycleManager.class))) {
            CollectLifeCycleManager lifeCycleManager = Dependency.getProvider(CollectLifeCycleManager.class);
            Objects.requireNonNull(lifeCycleManager);
            lifeCycleStatus = lifeCycleManager.lifeCycleStatus;
        }
        if (lifeCycleStatus != null) {
            CommonUtils.logInfo("ItemClickedManager",
                "setStartRecordButtonEnable enable = " + cdEnable + ", expectedRecordState = " + expectedRecordState
                    + ", videoFaceStatus = " + lifeCycleStatus);
        }
        if (cdEnable && lifeCycleStatus == CollectLifeCycleManager.LifeCycleStatus.VIDEO_PLAY) {
            manager.setViewEnabledWithIcon(manager.startVideoButton, true, R.drawable.icsvg_public_start_video_enable);
        } else {
            manager.setViewEnabledWithIcon(manager.startVideoButton, false, R.drawable.icsvg_public_start_video_disable);
        }
        LanleLiaManager controller = manager.controller;
        RecordStatus status = controller.recordState;
        RecordStatus.RecordingPhase phase = status != null ? status.recordingPhase
            : RecordStatus.RecordingPhase.OUT_RECORDING;
        // A null or unchanged phase stops after the button update. Example: a current phase of
        // IN_RECORDING with OUT_RECORDING expected goes on, stores the new phase and animates.
        if (expectedRecordState == null || expectedRecordState == phase) {
            return;
        }
        // The phase is stored before animateRecordState, which reads it to pick the animation
        // direction; without a RecordStatus it reads OUT_RECORDING.
        if (status != null) {
            status.recordingPhase = expectedRecordState;
        }
        controller.animateRecordState();
        if (expectedRecordState == RecordStatus.RecordingPhase.IN_RECORDING) {
            Chronometer recordingTime = manager.recordingTimeText;
            if (recordingTime != null) {
                recordingTime.start();
            }
        } else {
            manager.controller.setClickState(RecordStatus.ClickState.NOT_CLICKED);
            manager.updateTimeStampViews();
            if (Objects.nonNull(Dependency.getProvider(SelectionManager.class))) {
                SelectionManager selectionManager = Dependency.getProvider(SelectionManager.class);
                Objects.requireNonNull(selectionManager);
                if (selectionManager.selecting) {
                    SelectionManager activeManager = Dependency.getProvider(SelectionManager.class);
                    Objects.requireNonNull(activeManager);
                    activeManager.setSelecting(false);
                }
            }
        }
    }

    /**
     * Turns the global pen off. It needs the clicked pen icon, announces the change and marks the
     * click state NOT_CLICKED. It then passes false and the last picker to every listener and
     * refreshes through updateTimeStampViews.
     */
    @Override
    public final void onClose() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        if (manager.timeStampIcon == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteGlobalWriteClicked is null.");
            return;
        }
        String string = manager.context.getResources().getString(R.string.float_tools_video_graffiti_pen_close);
        CollectUtils.announceForAccessibility(manager.context, string);
        LanleLiaManager controller = manager.controller;
        if (controller != null) {
            controller.setClickState(RecordStatus.ClickState.NOT_CLICKED);
        }
        ArrayList<RecordListener> listeners = manager.listeners;
        if (listeners != null) {
            for (RecordListener listener : listeners) {
                listener.onPenColorPick(false, manager.penColorPicker);
            }
        }
        manager.updateTimeStampViews();
    }

    /**
     * Sets the layout state to 2, so createToolView inflates the landscape layout and
     * getLayoutState reports the horizontal bar. It then creates and binds the view, clears the
     * spread flag and posts the window add. The view exists as soon as this returns, but the
     * window exists only after the posted runnable has run.
     */
    @Override
    public final void onStart() {
        if (layoutState != null) {
            layoutState.widthUnits = 2;
        }
        // 创建录屏浮动窗口
        View lanleLiaWindow = createToolView();
        if (lanleLiaWindow instanceof LanleLiaView) {
            this.lanleLiaView = (LanleLiaView) lanleLiaWindow;
            bindViews();
        }
        LanleLiaView.setIsSpreadOut(false);
        // Without a handler nothing is posted and the window is not added; onShow also returns at
        // once in that case.
        if (mainHandler != null) {
            // Set before the post and cleared once the bar's window is added. While it is true,
            // onShow returns without showing the bar.
            suppressed = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // If the bar or window manager is missing when this runs, nothing is added and
                    // suppressed stays set, so later onShow calls keep being deferred.
                    if (lanleLiaView == null || windowManager == null) {
                        return;
                    }
                    // 创建圆角
                    NotePadWindowUtils.setRoundedOutline(
                        ScreenUtils.toPixels(48, context), lanleLiaView);
                    // 隐藏录屏窗口，默认录屏框不可见
                    lanleLiaView.setVisibility(View.GONE);
                    // The region starts as the bar's own size at the default place of its side;
                    // updateLanleLiaSize, the drag and the rotation work from it.
                    lanleLiaView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // Example: a bar measuring 160 by 600 first gives bounds (0, 0, 160, 600); a
                    // default position of (0, 300) then moves them to (0, 300, 160, 900), and the
                    // window is added at that position.
                    updateRegionRect(0, 0, lanleLiaView.getMeasuredWidth(), lanleLiaView.getMeasuredHeight());
                    WindowManager.LayoutParams params = lanleLiaView.createLayoutParams();
                    // The default position depends on layoutState.maxLines; onConfigurationChanged
                    // uses the same call, with 3 when there is no layout state.
                    Point home = lanleLiaView.getDefaultPosition(layoutState.maxLines);
                    params.x = home.x;
                    params.y = home.y;
                    updateRegionRect(home.x, home.y, home.x + getRegionWidth(), home.y + getRegionHeight());
                    // 添加录屏框视图
                    windowManager.addView(lanleLiaView, params);
                    // From here on updateLanleLiaSize writes the bar's size; onDestroy clears it.
                    LanleLiaView.setIsInit(true);
                    // suppressed is lowered only after the add, so a replayed onShow posts a
                    // runnable that finds the bar already attached and only makes it visible.
                    suppressed = false;
                    if (showPending) {
                        showPending = false;
                        onShow();
                    }
                }
            });
        }
    }

    /**
     * Handles the timestamp button: it needs that button bound, then counts the stamp, reports the
     * event and calls onClickedTimestamp on every listener.
     */
    @Override
    public final void onStop() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        if (manager.timestampButton == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteTimeStamp is null.");
            return;
        }
        RecordStats recordStats = manager.reportStats;
        if (recordStats != null) {
            recordStats.stampCount++;
        }
        Context reportContext = manager.context;
        if (reportContext == null) {
            CommonUtils.logWarn("NotePadReporter", "reportVideoNoteTimeStamp error");
        } else {
            VideoNoteUtils.reportEvent(9, reportContext);
        }
        ArrayList<RecordListener> listeners = manager.listeners;
        if (listeners != null) {
            for (RecordListener listener : listeners) {
                listener.onClickedTimestamp();
            }
        }
    }

    /**
     * Clears the spread flag and disables the bar's buttons through the companion; onResume does
     * the same with the buttons enabled.
     */
    @Override
    public final void onPause() {
        if (this.noteViewManager == null) {
            return;
        }
        LanleLiaView.setIsSpreadOut(false);
        this.noteViewManager.updateLanleLiaEnabled(false);
    }

    /**
     * Handles the screenshot button: a missing button is logged, a disabled one is ignored, and an
     * enabled one posts a ClickTask with code 0. startRecord and onCancel post code 1, and onReset
     * posts code 2.
     */
    @Override
    public final void onHide() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        View screenShot = manager.screenshotButton;
        if (screenShot == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteScreenShot is null.");
        } else if (!screenShot.isEnabled()) {
            CommonUtils.logInfo("ItemClickedManager", "mVideoNoteScreenShot disable click return");
        } else {
            app.recording.control.LanleLiaManager.postTask(new ClickTask(manager, 0));
        }
    }

    /**
     * Shows the bar. While onStart's add is still pending, the request is only remembered.
     * Otherwise the visibility change is posted, but the button enabling and timer restart below
     * run at once on the calling thread, before the posted runnable.
     */
    @Override
    public final void onShow() {
        if (mainHandler == null) {
            return;
        }
        if (suppressed) {
            showPending = true;
            return;
        }
        // 显示录屏浮动窗口
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lanleLiaView == null) {
                    return;
                }
                // finishNow took the bar's window away when the video went; it comes back at the
                // place it had.
                if (lanleLiaView.getParent() == null && windowManager != null) {
                    // Reusing the view's own WindowManager params keeps the place the bar had
                    // before finishNow removed it; fresh params are created only when the view
                    // holds none of that type.
                    windowManager.addView(lanleLiaView, lanleLiaView.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? (WindowManager.LayoutParams) lanleLiaView.getLayoutParams() : lanleLiaView.createLayoutParams());
                }
                lanleLiaView.setVisibility(View.VISIBLE);
                NotePadWindowUtils.active = true;
                StylusFloatBallNotifier.notifyGlobalWritePosition(context);
            }
        });
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        // The bar shows while the video plays, so its buttons are lit; only onResume lit them
        // before, after a permission grant or an area edit.
        manager.updateLanleLiaEnabled(true);
        // 录屏中时继续计时
        LanleLiaManager controller = manager.controller;
        // The recording timer restarts only when the phase is IN_RECORDING.
        if (controller != null) {
            RecordStatus status = controller.recordState;
            RecordStatus.RecordingPhase phase = status != null ? status.recordingPhase
                : RecordStatus.RecordingPhase.OUT_RECORDING;
            Chronometer recordingTime = manager.recordingTimeText;
            if (recordingTime != null && phase == RecordStatus.RecordingPhase.IN_RECORDING) {
                recordingTime.start();
            }
        }
    }

    /**
     * Adds the listener to the companion's list and ignores null. An ArrayList accepts duplicates,
     * so a listener added twice is called twice.
     */
    @Override
    public final void onCollectEvent(RecordListener videoNoteListener) {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (videoNoteListener != null) {
            manager.listeners.add(videoNoteListener);
        }
    }

    /**
     * Unchecks the AI note when its checked button is bound; otherwise only logs.
     */
    @Override
    public final void onRelease() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        if (manager.aiNoteButton == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteOcrClicked is null.");
        } else {
            manager.setAiNoteChecked(false);
        }
    }

    /**
     * Handles the OCR button the same way onHide handles the screenshot button, posting a
     * ClickTask with code 2.
     */
    @Override
    public final void onReset() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        View ocrNotClicked = manager.ocrButton;
        if (ocrNotClicked == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteOcrNotClicked is null.");
        } else if (!ocrNotClicked.isEnabled()) {
            CommonUtils.logInfo("ItemClickedManager", "mVideoNoteOcrNotClicked disable click return");
        } else {
            app.recording.control.LanleLiaManager.postTask(new ClickTask(manager, 2));
        }
    }

    /**
     * Quits the tool. It needs the quit button bound, stops recording, sets the bar's alpha to 0,
     * reports the event and disables the quit button. It then builds a 1.0 to 0.9 scale and
     * fade-out animation whose end listener closes the tool. isInit is cleared whenever that
     * animation was built, whether or not it started.
     */
    @Override
    public final void onDestroy() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        if (manager.mVideoNoteQuit == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteQuit is null.");
            return;
        }
        manager.stopRecording();
        LanleLiaManager controller = manager.controller;
        if (controller != null) {
            View toolView = controller.lanleLiaView;
            if (toolView != null) {
                toolView.setAlpha(0.0F);
            }
        }
        Context reportContext = manager.context;
        if (reportContext == null) {
            CommonUtils.logWarn("NotePadReporter", "reportVideoNoteQuit error");
        } else {
            VideoNoteUtils.reportEvent(11, reportContext);
        }
        LanleLiaManager exitController = manager.controller;
        LanleLiaView exitView;
        ViewAnimatorHelper animatorHelper;
        // The bar is taken from the controller inside the condition; with no controller or no bar,
        // no animation is built and isInit stays set.
        if (exitController != null && (exitView = exitController.lanleLiaView) != null) {
            animatorHelper = new ViewAnimatorHelper(exitView);
            View quitView = manager.mVideoNoteQuit;
            if (quitView != null) {
                quitView.setEnabled(false);
            }
            animatorHelper.animateScaleX(new LinearInterpolator(), 1.0F, 0.9F);
            animatorHelper.animateScaleY(new LinearInterpolator(), 1.0F, 0.9F);
            animatorHelper.animateAlpha(new LinearInterpolator(), 1.0F, 0.0F);
        } else {
            animatorHelper = null;
        }
        if (animatorHelper != null) {
            // The end listener closes the tool and tells the listeners the quit is done; it also
            // holds ViewAnimatorHelper.animEnabled while the animation runs.
            RecordAnimatorListener exitEndListener = new RecordAnimatorListener(manager);
            animatorHelper.animatorSet.addListener(exitEndListener);
            // The set starts only when it has a target and animEnabled is clear; because the end
            // listener holds animEnabled while an exit runs, a second quit during that time does
            // not start another.
            if (animatorHelper.target != null && !ViewAnimatorHelper.animEnabled) {
                animatorHelper.animatorSet.start();
            }
            // Clearing isInit stops updateLanleLiaSize from writing sizes and updating the
            // window.
            LanleLiaView.setIsInit(false);
        }
    }

    /**
     * Moves the bar after a configuration change. With the same orientation and smallest width,
     * the bar is rebuilt and animated to its default place. Otherwise its centre keeps its
     * relative place on the resized screen and it snaps to the nearer edge across the bar's
     * direction. It is then clamped, and the region, the window and the stylus float ball are
     * updated.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        LanleLiaView view = this.lanleLiaView;
        if (view == null) {
            return;
        }
        LanleLiaManager manager = view.lanleLiaManager;
        if (manager == null || view.layoutParams == null) {
            return;
        }
        int lastOrientation = view.orientation;
        int orientation = newConfig.orientation;
        if (lastOrientation == orientation && view.smallestScreenWidthDp == newConfig.smallestScreenWidthDp) {
            // 方向与最小宽度未变，回到默认位置
            int layout = manager.getLayoutState();
            ToastSettings positionManager = view.lanleLiaManager.layoutState;
            // maxLines defaults to 3 when there is no layout state, here and in the clamp calls
            // below.
            Point point = view.getDefaultPosition(positionManager != null ? positionManager.maxLines : 3);
            Point offset = view.clampOffset(layout, point.x, point.y);
            int targetX = point.x + offset.x;
            int targetY = point.y + offset.y;
            ToastSettings targetManager = view.lanleLiaManager.layoutState;
            int[] position = NoteUtils.clampPosition(view.context,
                targetManager != null ? targetManager.maxLines : 3, targetX, targetY);
            int destX = position[0];
            int destY = position[1];
            // The current position adds the view's translation to the window position and is kept
            // at 0 or above, so the rebuilt bar does not start off screen.
            int currentX = Math.max(view.layoutParams.x + (int) view.getTranslationX(), 0);
            int currentY = Math.max(view.layoutParams.y + (int) view.getTranslationY(), 0);
            view.lanleLiaManager.recreateViewAt(destX, destY, currentX, currentY);
            return;
        }
        // 按比例换算到新屏幕尺寸并贴边
        view.orientation = orientation;
        // The stored orientation and smallest width are updated first, so the next change is
        // compared with this one.
        view.smallestScreenWidthDp = newConfig.smallestScreenWidthDp;
        int width = manager.getRegionWidth();
        int height = view.lanleLiaManager.getRegionHeight();
        WindowManager.LayoutParams params = view.layoutParams;
        int x = params.x;
        int halfWidth = width / 2;
        int y = params.y;
        int halfHeight = height / 2;
        int layout = view.lanleLiaManager.getLayoutState();
        // The ratios use the old screen size still stored in the view, which is overwritten only
        // afterwards. Example: a width of 200 and x of 100 put the centre at 200, which is 0.2 of
        // an old width of 1000. On a new width of 2000, the bar's x becomes 400 - 100 = 300.
        float ratioX = (float) (x + halfWidth) / view.screenWidth;
        float ratioY = (float) (y + halfHeight) / view.screenHeight;
        int screenWidth = ScreenUtils.getScreenWidth(view.context);
        int screenHeight = ScreenUtils.getScreenHeight(view.context);
        view.screenWidth = screenWidth;
        view.screenHeight = screenHeight;
        int newX = (int) (screenWidth * ratioX) - halfWidth;
        int newY = (int) (screenHeight * ratioY) - halfHeight;
        // Layout 2 is the horizontal bar: x is kept between 0 and screenWidth - width, while y
        // snaps to the top or bottom edge depending on which half newY falls in. Otherwise x snaps
        // to the left or right edge and y is kept between 0 and screenHeight - height.
        if (layout == 2) {
            view.layoutParams.x = Math.max(newX, 0);
            view.layoutParams.x = Math.min(view.layoutParams.x, screenWidth - width);
            view.layoutParams.y = newY < screenHeight / 2 ? 0 : screenHeight - height;
        } else {
            view.layoutParams.x = newX < screenWidth / 2 ? 0 : screenWidth - width;
            view.layoutParams.y = Math.max(newY, 0);
            view.layoutParams.y = Math.min(view.layoutParams.y, screenHeight - height);
        }
        ToastSettings positionManager = view.lanleLiaManager.layoutState;
        // NoteUtils.clampPosition has the last word on the position and returns it as {x, y}.
        int[] position = NoteUtils.clampPosition(view.context,
            positionManager != null ? positionManager.maxLines : 3, view.layoutParams.x, view.layoutParams.y);
        int clampedX = position[0];
        view.layoutParams.x = clampedX;
        int clampedY = position[1];
        view.layoutParams.y = clampedY;
        // The region and the window take the clamped position, and the float ball side gets the
        // new bounds, or an empty Rect when there is no layout state.
        view.lanleLiaManager.updateRegionRect(clampedX, clampedY, width + clampedX, height + clampedY);
        view.lanleLiaManager.updateLayoutParams(view.layoutParams);
        ToastSettings regionManager = view.lanleLiaManager.layoutState;
        StylusFloatBallNotifier.notifyHnCollectStateChange(view.context,
            regionManager != null ? regionManager.bounds : new Rect(), true);
    }

    /**
     * Clears the spread flag and enables the bar's buttons through the companion.
     */
    @Override
    public final void onResume() {
        if (this.noteViewManager == null) {
            return;
        }
        LanleLiaView.setIsSpreadOut(false);
        this.noteViewManager.updateLanleLiaEnabled(true);
    }

    /**
     * Removes the listener from the companion's list and ignores null. ArrayList.remove drops only
     * the first occurrence, so one copy of a listener added twice stays.
     */
    @Override
    public final void onEventRemoved(RecordListener videoNoteListener) {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (videoNoteListener != null) {
            manager.listeners.remove(videoNoteListener);
        }
    }

    /**
     * Sets the start-click flag and posts the same ClickTask code as startRecord, without checking
     * the start button or whether recording can start.
     */
    @Override
    public final void onCancel() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        RecordFlags.startClicked = true;
        app.recording.control.LanleLiaManager.postTask(new ClickTask(manager, 1));
    }

    /**
     * Takes the bar's window away without discarding the view: the posted runnable removes it
     * while attached, clears the spread flag and notifies the stylus float ball. showPending is
     * cleared first, so a deferred show does not bring the bar back. onShow later adds the same
     * view again with its own params.
     */
    @Override
    public final void finishNow() {
        showPending = false;
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (windowManager != null) {
                    if (lanleLiaView != null && lanleLiaView.isAttachedToWindow()) {
                        windowManager.removeView(lanleLiaView);
                        LanleLiaView.setIsSpreadOut(false);
                        StylusFloatBallNotifier.notifyGlobalWritePosition(context);
                    }
                }
            }
        });
    }

    /**
     * Handles the start button: a missing button is logged and a disabled one is ignored.
     * Otherwise ScreenRecordAreaManager decides between raising the start-click flag and posting a
     * ClickTask with code 1, or clearing the flag.
     */
    @Override
    public final void startRecord() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        View startRecordView = manager.startVideoButton;
        if (startRecordView == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteStartRecord is null.");
        } else if (!startRecordView.isEnabled()) {
            CommonUtils.logInfo("ItemClickedManager", "mVideoNoteStartRecord cdenable false");
        } else if (ScreenRecordAreaManager.canStartRecording(manager.context)) {
            // The flag is raised before the task is posted. When recording cannot start,
            // RecordFlags.startClicked is cleared instead.
            RecordFlags.startClicked = true;
            app.recording.control.LanleLiaManager.postTask(new ClickTask(manager, 1));
        } else {
            RecordFlags.startClicked = false;
        }
    }

    /**
     * Stops recording from the recording view, which must be bound. It sets the animator's paused
     * flag so the next animateRecordState call builds an animation instead of only resizing, then
     * stops recording and announces it.
     */
    @Override
    public final void stopRecord() {
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager == null) {
            return;
        }
        if (manager.startVideoLabel == null) {
            CommonUtils.logError("ItemClickedManager", "mVideoNoteRecording is null.");
            return;
        }
        LanleLiaManager controller = manager.controller;
        if (controller != null) {
            LanleLiaAnimator animator = controller.animationController;
            if (animator != null) {
                animator.paused = true;
            }
        }
        manager.stopRecording();
        String string = manager.context.getResources().getString(R.string.float_tools_stop_record);
        CollectUtils.announceForAccessibility(manager.context, string);
    }

    /**
     * 根据布局方向创建录屏浮动窗口视图
     *
     * @return 浮动窗口视图，无法创建时为null
     */
    public final View createToolView() {
        // A widthUnits of 1 inflates the portrait layout and any other value the landscape one.
        // The view is inflated without a parent, and its window params come later from
        // createLayoutParams; with no context or layout state the result is null.
        if (context != null && layoutState != null) {
            View toolView = null;
            if (layoutState.widthUnits == 1) { // 竖屏
                toolView = LayoutInflater.from(context).inflate(
                    R.layout.video_note_tools_window_portrait, null);
            } else { // 横屏
                toolView = LayoutInflater.from(context).inflate(
                    R.layout.video_note_tools_window_land, null);
            }
            return toolView;
        }
        return null;
    }

    public final int getLayoutState() {
        // Without a layout state the value is Configuration.ORIENTATION_LANDSCAPE, which is 2, the
        // value the sizing and positioning code treat as the horizontal bar.
        return layoutState != null ? layoutState.widthUnits : Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The radius comes from the bar, or is 0 when there is no bar.
     */
    public final int getCornerRadius() {
        return lanleLiaView != null ? lanleLiaView.getRadius() : 0;
    }

    /**
     * Both region sizes come from layoutState.bounds and are 0 without a layout state.
     */
    public final int getRegionHeight() {
        return layoutState != null ? layoutState.bounds.height() : 0;
    }

    public final int getRegionWidth() {
        return layoutState != null ? layoutState.bounds.width() : 0;
    }

    /**
     * Caches the window service on first success. It returns null without a context or when the
     * service is not a WindowManager, and tries again on the next call.
     */
    public final WindowManager getWindowManager() {
        if (windowManager != null) {
            return windowManager;
        }
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            this.windowManager = (WindowManager) service;
        }
        return this.windowManager;
    }

    /**
     * 录屏浮动窗口里的视图绑定到对应的监听
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindViews() {
        // lanleLiaView must be set before this call, because it is used here without a check.
        lanleLiaView.setLanleLiaManager(this);
        // add listener
        lanleLiaView.setOnTouchListener(touchHandler);
        // Every button is looked up through the companion's controller bar rather than
        // this.lanleLiaView and stored in the companion, together with the float panel's enabled
        // and disabled views. Each button also gets the drag handler. The button states, the tick
        // listener and the enabled state are then refreshed, the timer restarts while recording,
        // and the highlight box layout is rebuilt. Nothing is bound while the companion has no
        // controller.
        app.recording.control.LanleLiaManager manager = this.noteViewManager;
        if (manager != null) {
            LanleLiaManager controller = manager.controller;
            if (controller != null) {
                // bind views
                View toolView = controller.lanleLiaView;
                if (toolView != null) {
                    manager.startVideoButton = toolView.findViewById(R.id.video_note_start_record);
                    manager.startVideoLabel = toolView.findViewById(R.id.video_note_recording);
                    manager.screenshotButton = toolView.findViewById(R.id.video_note_screen_shot);
                    manager.aiNoteLabel = toolView.findViewById(R.id.video_note_ocr);
                    manager.globalPenView = toolView.findViewById(R.id.video_note_global_pen);
                    manager.recordingTimeText = toolView.findViewById(R.id.video_note_recording_time);
                    manager.timestampButton = toolView.findViewById(R.id.video_note_timestamp);
                    manager.mVideoNoteQuit = toolView.findViewById(R.id.video_note_quit);
                    manager.ocrButton = toolView.findViewById(R.id.video_note_ocr_normal);
                    manager.aiNoteButton = toolView.findViewById(R.id.video_note_ocr_clicked);
                    manager.timeStampOffIcon =
                        toolView.findViewById(R.id.video_note_global_pen_normal);
                    manager.timeStampIcon =
                        toolView.findViewById(R.id.video_note_global_pen_clicked);

                    // The enabled and disabled views come from the float panel's layout and are
                    // looked up only when a panel exists.
                    FloatWindowOverlay floatWindowOverlay = FloatWindowManager.panelController;
                    if (floatWindowOverlay != null) {
                        View windowLayout = floatWindowOverlay.windowLayout;

                        manager.startEnabledView = windowLayout.findViewById(R.id.video_note_record_enable);
                        manager.startDisabledView =
                            windowLayout.findViewById(R.id.video_note_start_record_disable);
                        manager.shotEnabledView =
                            windowLayout.findViewById(R.id.video_note_screen_shot_enable);
                        manager.shotDisabledView =
                            windowLayout.findViewById(R.id.video_note_screen_shot_disable);
                        manager.ocrEnabledView = windowLayout.findViewById(R.id.video_note_ocr_enable);
                        manager.ocrDisabledView = windowLayout.findViewById(R.id.video_note_ocr_disable);
                    }
                }
                //add listener
                ToolDragManager dragManager = manager.controller.touchHandler;
                // Every button gets the same ToolDragManager as the bar, so touches on a button
                // reach the same handler as touches on the bar itself.
                if (dragManager != null) {
                    if (manager.startVideoButton != null) {
                        manager.startVideoButton.setOnTouchListener(dragManager);
                    }
                    if (manager.startVideoLabel != null) {
                        manager.startVideoLabel.setOnTouchListener(dragManager);
                    }
                    if (manager.screenshotButton != null) {
                        manager.screenshotButton.setOnTouchListener(dragManager);
                    }
                    if (manager.aiNoteLabel != null) {
                        manager.aiNoteLabel.setOnTouchListener(dragManager);
                    }
                    if (manager.globalPenView != null) {
                        manager.globalPenView.setOnTouchListener(dragManager);
                    }
                    if (manager.mVideoNoteQuit != null) {
                        manager.mVideoNoteQuit.setOnTouchListener(dragManager);
                    }
                    if (manager.timestampButton != null) {
                        manager.timestampButton.setOnTouchListener(dragManager);
                    }
                    if (manager.ocrButton != null) {
                        manager.ocrButton.setOnTouchListener(dragManager);
                    }
                    if (manager.aiNoteButton != null) {
                        manager.aiNoteButton.setOnTouchListener(dragManager);
                    }
                    if (manager.timeStampOffIcon != null) {
                        manager.timeStampOffIcon.setOnTouchListener(dragManager);
                    }
                    if (manager.timeStampIcon != null) {
                        manager.timeStampIcon.setOnTouchListener(dragManager);
                    }
                }
                // update ai note
                manager.updateAiNoteViews();
                // update global write
                manager.updateTimeStampViews();
                // update recording
                manager.updateRecordingViews();
                // The tick listener is set on each rebuild because each inflated bar has its own
                // Chronometer.
                Chronometer recordingTime = manager.recordingTimeText;
                if (recordingTime != null) {
                    recordingTime.setOnChronometerTickListener(new RecordTickListener(manager));
                }
                // update recording time
                manager.updateRecordingTime();
                // set floating enabled
                if (Objects.nonNull(Dependency.getProvider(CollectLifeCycleManager.class))) {
                    CollectLifeCycleManager lifeCycleManager = Dependency.getProvider(CollectLifeCycleManager.class);
                    Objects.requireNonNull(lifeCycleManager);
                    // The buttons are enabled unless the lifecycle is VIDEO_APP; with no lifecycle
                    // manager registered, their enabled state is not changed here.
                    manager.updateLanleLiaEnabled(
                        lifeCycleManager.lifeCycleStatus != CollectLifeCycleManager.LifeCycleStatus.VIDEO_APP);
                }
            }
            // 录屏中时继续计时
            app.recording.control.LanleLiaManager timerManager = this.noteViewManager;
            // A bar rebuilt during recording, as recreateViewAt does, has its new timer started
            // here.
            LanleLiaManager timerController = timerManager.controller;
            if (timerController != null) {
                RecordStatus status = timerController.recordState;
                RecordStatus.RecordingPhase phase = status != null ? status.recordingPhase
                    : RecordStatus.RecordingPhase.OUT_RECORDING;
                Chronometer timer = timerManager.recordingTimeText;
                if (timer != null && phase == RecordStatus.RecordingPhase.IN_RECORDING) {
                    timer.start();
                }
            }
        }
        // 重建高亮框布局
        if (VideoAreaStateManager.hasInstance() && !VideoAreaStateManager.getInstance().isShowingArea()) {
            VideoAreaStateManager areaManager = VideoAreaStateManager.getInstance();
            View lightBoxLayout = areaManager.lightBoxLayout;
            if (lightBoxLayout != null && lightBoxLayout.isAttachedToWindow()) {
                ViewManager viewManager = areaManager.windowManager;
                if (viewManager != null) {
                    viewManager.removeView(areaManager.lightBoxLayout);
                }
                areaManager.lightBoxLayout = null;
            }
            areaManager.lightBoxLayout = new HighLightBoxLayout(areaManager.context);
        }
    }
}
