/*
 * Drives the video-note floating window for a service. It wires itself into a new
 * FloatWindowOverlay as the panel, drag, ball-touch and animation callback, opens the window and
 * later tears it down. openWindow attaches the ball layout and the fast-delete strip, starts the
 * opening animation and hooks a global-layout listener; applyWindowInsets then moves or resizes
 * the window through animateWindowHeight and HeightAnimListener when the soft keyboard height
 * changes. onAnimStart and onAnimEnd switch ball and panel visibility, dragging and half-hide
 * between the two forms and pair up the DurationUtils timers. The static panelController is
 * replaced by each construction and shared with AnimEndListener; removeFloatWindow and
 * AnimEndListener run the same teardown.
 */
package floatball2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.hihonor.android.view.inputmethod.InputMethodManagerEx;
import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.syrenex.view.ReaderBaseLayout;
import com.hihonor.collect.syrenex.view.ReaderPanelLayout;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;
import com.hihonor.collect.service.VideoNoteMainService;

import animation.creator.InterpolatorSupplier;
import app.panel.anim.SyreNexAnimExecutor;
import app.panel.anim.PanelAnimCallback;
import background.ServiceTask;
import ballevents.BallPresenter;
import ballevents.BallTouchListener;
import app.common.CommonUtils;
import readerpanel.ReaderPanelDragHelper;
import app.note.edit.VideoNoteEditor;
import floatball.FloatBallDragHelper;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;
import app.floatwindow.FloatWindowOverlay;
import app.collect.HnLog;
import app.device.NotesUtils;
import observer.SystemObserverWrapper;
import app.floatball.FloatBallOverlay;
import panel.DragListener;
import panel.PanelCallback;
import app.screenrecord.ScreenRecorderModel;
import app.util.DurationUtils;
import app.util.ReportUtils;
import systemobserver.SystemObserver;
import threadpool.NamedHandler;
import threadpool.TimedRunnable;
import app.util.AnimInterpolators;
import app.collect.ScreenUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class FloatWindowManager implements PanelCallback, PanelAnimCallback, DragListener, BallTouchListener, BallPresenter, View.OnTouchListener {

    private static final String TAG = "FloatWindowManager";

    /**
     * Static, so AnimEndListener and getPanelController can reach it; each constructor replaces it
     * with a new overlay, so it holds the overlay of the most recently built manager.
     */
    @SuppressLint("StaticFieldLeak")
    public static FloatWindowOverlay panelController;

    /**
     * The owning service; viewAnimCallback reads and clears its isWaitingForRecordStop flag and
     * posts work to its main handler.
     */
    public VideoNoteMainService service;

    public Context appContext;

    /**
     * Theme wrapper the save dialog is built on, created in the constructors from a theme looked
     * up by name.
     */
    public ContextThemeWrapper themeContext;

    /**
     * Emptied together with titleBuffer on every reset().
     */
    public StringBuffer contentBuffer = new StringBuffer();

    public StringBuffer titleBuffer = new StringBuffer();

    /**
     * The panel's window layout, set by openWindow; it is null before that, which
     * animateWindowHeight and removeFloatWindow check for.
     */
    public ReaderWindowLayout floatLayout;

    public WindowManager windowManager;

    /**
     * Copy of the keyboard height from the last applyWindowInsets pass that saw a change.
     */
    public int lastInsetHeight;

    /**
     * Layout params of the float window. openWindow takes them from the overlay, and
     * applyWindowInsets and animateWindowHeight reread them from floatLayout before changing y and
     * height in place.
     */
    public WindowManager.LayoutParams ballLayoutParams;

    /**
     * True once a pass has seen a visible keyboard. The first such pass records the window's
     * bottom gap and original size; the hiding pass restores from them and clears this flag.
     */
    public boolean keyboardShown;

    /**
     * Set in openWindow only when the system service really is an InputMethodManager;
     * applyWindowInsets passes it on to read the keyboard's visible height.
     */
    public InputMethodManager inputMethodManager;

    /**
     * Cleared when the ball-to-panel animation (type 3) ends.
     */
    public boolean bigModeFlag = false;

    /**
     * Guards showSaveDialog against a second dialog. It is set after show() and cleared by either
     * button or by cancelling through CancelDismissListener.
     */
    public boolean dialogShowing = false;

    /**
     * Handler on the main looper that runs the parse-screen task. Teardown removes all its
     * callbacks and messages, so a pending task does not run after the window is gone.
     */
    public NamedHandler iconChangeHandler;

    /**
     * Gate for applyWindowInsets: a pass that reads the same visible keyboard height as this does
     * nothing. It starts at 0, so a first pass with no keyboard also does nothing.
     */
    public int lastKeyboardHeight = 0;

    /**
     * Mode handed to showSaveDialog when a deferred save runs after the editor's insert animation;
     * 0 leads to saveNoteAuto, any other value to saveNote(1).
     */
    public int pendingSaveMode;

    /**
     * When true, viewAnimCallback clears it and opens the save dialog at the next animation
     * finish.
     */
    public boolean pendingSave = false;

    /**
     * Registers this manager as the animation executor's creator and as the overlay's click, drag,
     * event, presenter and window-manager callback, then hands both callbacks below to the note
     * editor. Field initializers such as animationListener run before this body, so the editor
     * never receives null.
     */
    public FloatWindowManager(VideoNoteMainService mainService) {
        service = mainService;
        appContext = HnCollectApplication.instance.getApplicationContext();
        SyreNexAnimExecutor syreNexAnimExecutor = SyreNexAnimExecutor.getInstance();
        syreNexAnimExecutor.animCreator = this;
        panelController = new FloatWindowOverlay(syreNexAnimExecutor);
        ReaderPanelLayout panelLayout = panelController.panelLayout;
        // The panel layout and drag helper are wired only when the overlay created them.
        if (panelLayout != null) {
            panelLayout.setOnPanelClickListener(this);
        }
        ReaderPanelDragHelper panelDragHelper = panelController.panelController;
        if (panelDragHelper != null) {
            panelDragHelper.dragCallback = this;
        }
        // eventListener, presenter and floatWindowManager all point back here; openWindow later
        // casts presenter back to FloatWindowManager.
        panelController.eventListener = this;
        panelController.presenter = this;
        panelController.floatWindowManager = this;
        VideoNoteEditor noteEditor = panelController.notePlayer;
        noteEditor.floatWindowCallback = animationListener;
        noteEditor.pendingList.add(viewAnimCallback);
        iconChangeHandler = new NamedHandler("icon-change", Looper.getMainLooper(), null);
        // The dialog theme is resolved by its full resource name at runtime rather than through R,
        // and the wrapper built from it is what showSaveDialog uses.
        int magicDialogAlertTheme = appContext.getResources()
                .getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert.Positive", null, null);
        themeContext = new ContextThemeWrapper(appContext, magicDialogAlertTheme);
    }

    /**
     * Same wiring as the one-argument constructor, except that the overlay is built from the given
     * ball layout params, mode and reload value.
     */
    public FloatWindowManager(VideoNoteMainService mainService, WindowManager.LayoutParams ballLayoutParams, int mode, int isReload) {
        service = mainService;
        appContext = HnCollectApplication.instance.getApplicationContext();
        SyreNexAnimExecutor syreNexAnimExecutor = SyreNexAnimExecutor.getInstance();
        syreNexAnimExecutor.animCreator = this;
        panelController = new FloatWindowOverlay(syreNexAnimExecutor, ballLayoutParams, mode, isReload);
        ReaderPanelLayout panelLayout = panelController.panelLayout;
        if (panelLayout != null) {
            panelLayout.setOnPanelClickListener(this);
        }
        ReaderPanelDragHelper panelDragHelper = panelController.panelController;
        if (panelDragHelper != null) {
            panelDragHelper.dragCallback = this;
        }
        panelController.eventListener = this;
        panelController.presenter = this;
        panelController.floatWindowManager = this;
        VideoNoteEditor noteEditor = panelController.notePlayer;
        noteEditor.floatWindowCallback = animationListener;
        noteEditor.pendingList.add(viewAnimCallback);
        iconChangeHandler = new NamedHandler("icon-change", Looper.getMainLooper(), null);
        int magicDialogAlertTheme = appContext.getResources()
                .getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert.Positive", null, null);
        themeContext = new ContextThemeWrapper(appContext, magicDialogAlertTheme);
    }

    /**
     * Posts a ParseScreenTask to iconChangeHandler at the current uptime. It runs on the main
     * thread as soon as the looper reaches it, not inside this call, and startTime records when it
     * was posted.
     */
    public final void parseScreen() {
        HnLog.logInfo(TAG, "parsingTheScreen");
        NamedHandler handler = this.iconChangeHandler;
        TimedRunnable task = new ParseScreenTask();
        // The added 0L is a zero delay, so the target time is simply now.
        long uptime = SystemClock.uptimeMillis() + 0L;
        task.startTime = SystemClock.uptimeMillis();
        handler.handler.postAtTime(task, uptime);
    }

    /**
     * Called by the editor through exit(). reset() empties the buffers, queues a new parse task
     * and stops the service.
     */
    public EmptyCallback animationListener = new EmptyCallback() {
        @Override
        public final void exit() {
            reset();
        }
    };

    /**
     * Runs when the editor's insert animation finishes. A recording stop that waited for it is
     * posted to the service's main handler as a ServiceTask with argument 2, and a save deferred
     * through pendingSave opens its dialog. Each flag is cleared before acting, so a second finish
     * does not repeat the work.
     */
    public AnimationEndCallback viewAnimCallback = new AnimationEndCallback() {
        @Override
        public final void onAnimationFinish() {
            CommonUtils.logInfo(TAG, "finish insert video");
            VideoNoteMainService noteService = FloatWindowManager.this.service;
            if (noteService.isWaitingForRecordStop) {
                noteService.isWaitingForRecordStop = false;
                noteService.mMainHandler.post(new ServiceTask(noteService, 2));
            }
            if (pendingSave) {
                pendingSave = false;
                showSaveDialog(pendingSaveMode);
            }
        }
    };

    /**
     * The editor leaves the float window through exit() after its save-and-quit control saved.
     */
    public interface EmptyCallback {
        void exit();
    }

    /**
     * Implemented by viewAnimCallback, which each constructor adds to the editor's pendingList.
     */
    public interface AnimationEndCallback {
        void onAnimationFinish();
    }

    public final WindowManager.LayoutParams getBallLayoutParams() {
        return ballLayoutParams;
    }

    public final ReaderWindowLayout getFloatLayout() {
        return floatLayout;
    }

    /**
     * Acts only when the keyboard's visible height differs from lastKeyboardHeight. A visible
     * keyboard that would cover the window's bottom moves the window up; when the keyboard hides,
     * the window returns to the height and bottom gap saved when it first appeared. Both cases end
     * in animateWindowHeight, with the status-bar height as the last argument.
     */
    public static void applyWindowInsets(FloatWindowManager manager) {
        int keyboardHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight(manager.inputMethodManager);
        if (keyboardHeight != manager.lastKeyboardHeight) {
            manager.lastKeyboardHeight = keyboardHeight;
            Log.i(TAG, "onApplyWindowInsets: " + keyboardHeight);
            // Reread so the checks below use the window's current y and height.
            manager.ballLayoutParams = manager.floatLayout.getFloatBallLayoutParams();
            int screenHeight = ScreenUtils.getScreenHeight(manager.appContext);
            int statusBarHeight = app.display.ScreenUtils.getStatusBarHeight(manager.appContext);
            int navigationBarHeight = app.display.ScreenUtils.getNavigationBarHeight(manager.appContext);
            if (keyboardHeight > 0) {
                // Only on the first pass with a keyboard: records the gap below the window, its
                // height and its y for the hide branch. Example: screen 2400, height 800 and y
                // 1000 give a bottom gap of 600.
                if (!manager.keyboardShown) {
                    manager.floatLayout.setBottomHeigth(screenHeight - manager.ballLayoutParams.height - manager.ballLayoutParams.y);
                    manager.floatLayout.setOriginalHeight(manager.ballLayoutParams.height);
                    manager.floatLayout.setOriginalY(manager.ballLayoutParams.y);
                }
                // Is the window's bottom below the keyboard's top edge (screen minus keyboard
                // minus navigation bar)? Example: screen 2400, keyboard 900, nav bar 100, y 1200,
                // height 800. The bottom at 2000 is past 1400, so endY = 1400 − 800 = 600 and the
                // height stays 800.
                if (manager.ballLayoutParams.y + manager.ballLayoutParams.height > (screenHeight - keyboardHeight) - navigationBarHeight) {
                    int startY = manager.ballLayoutParams.y;
                    int endHeight = manager.ballLayoutParams.height;
                    int endY = (screenHeight - keyboardHeight - navigationBarHeight) - manager.ballLayoutParams.height;
                    // Moving up would pass the status bar, so y is pinned to it and the height
                    // shrinks to the space left. Example: with the figures above, height 1400
                    // gives endY 0, which becomes 80 for a status bar of 80; the height becomes
                    // 2400 − 900 − 80 − 100 = 1320.
                    if (endY < statusBarHeight) {
                        endY = statusBarHeight;
                        endHeight = (screenHeight - keyboardHeight - statusBarHeight) - navigationBarHeight;
                        int minHeight = manager.appContext.getResources().getDimensionPixelSize(R.dimen.custom_videoNote_float_window_min_height);
                        // Below the minimum height, the minimum wins and the window's bottom sits
                        // on the keyboard's top, so endY may then lie above the status bar.
                        if (endHeight < minHeight) {
                            endY = (screenHeight - keyboardHeight - navigationBarHeight) - minHeight;
                            endHeight = minHeight;
                        }
                    }
                    // These overwrite the values saved on the first show whenever the window has
                    // to move, including while the keyboard stays up.
                    manager.floatLayout.setOriginalHeight(manager.ballLayoutParams.height);
                    manager.floatLayout.setOriginalY(manager.ballLayoutParams.y);
                    CommonUtils.logInfo(TAG, "startY:" + startY + ",endY:" + endY);
                    manager.animateWindowHeight(startY, endY, endHeight, statusBarHeight);
                    Log.i(TAG, "setWindowInsetsListener: show");
                }
                manager.keyboardShown = true;
            } else if (manager.keyboardShown) {
                int endHeight = manager.floatLayout.getOriginalHeight();
                int minHeight = manager.appContext.getResources().getDimensionPixelSize(R.dimen.custom_videoNote_float_window_min_height);
                if (ScreenUtils.isLandscape(manager.appContext) && manager.floatLayout.getOriginalHeight() < minHeight) {
                    endHeight = minHeight;
                }
                int endY = screenHeight - manager.floatLayout.getBottomHeigth() - endHeight;
                if (endY < statusBarHeight) {
                    endY = statusBarHeight;
                }
                int startY = manager.ballLayoutParams.y;
                CommonUtils.logInfo(TAG, "startY:" + startY + ",endY:" + endY);
                int startHeight = manager.ballLayoutParams.height;
                manager.animateWindowHeight(startY, endY, endHeight, statusBarHeight);
                Log.i(TAG, "setWindowInsetsListener: hide");
                manager.keyboardShown = false;
            }
            if (manager.lastInsetHeight != keyboardHeight) {
                manager.lastInsetHeight = keyboardHeight;
            }
        }
    }

    /**
     * Animates from startY to endY over 200 ms through HeightAnimListener and does nothing if the
     * window layout is missing or detached. The inner reader layout is first set to the window
     * height less one padding on each side, so it starts in step with the window; for example,
     * height 800 with padding 24 gives 752.
     */
    public final void animateWindowHeight(int startY, int endY, int endHeight, int minY) {
        if (floatLayout == null || !floatLayout.isAttachedToWindow()) {
            return;
        }
        ballLayoutParams = floatLayout.getFloatBallLayoutParams();
        ValueAnimator heightAnim = ValueAnimator.ofInt(startY, endY);
        heightAnim.setDuration(200L);
        // 系统扩展的插值器资源
        heightAnim.setInterpolator(InterpolatorSupplier.loadInterpolator(appContext, 34078883));
        ReaderBaseLayout readerBaseLayout = floatLayout.getReaderBaseLayout();
        int padding = appContext.getResources().getDimensionPixelSize(R.dimen.ball_window_padding);
        readerBaseLayout.getHeightAnimProp().set(readerBaseLayout, ballLayoutParams.height - padding * 2);
        heightAnim.addUpdateListener(new HeightAnimListener(this, heightAnim, startY, endY, endHeight, padding, readerBaseLayout, minY));
        heightAnim.start();
    }

    /**
     * Starts the ballToBig timer, which onAnimEnd case 3 stops and reports, then asks the overlay
     * to turn the ball into the panel.
     */
    @Override
    public final void onFloatBallClicked() {
        HnLog.logDebug(TAG, "onFloatBallClicked");
        DurationUtils.startTimer("ballToBig");
        ReportUtils.reportClick("clickBall");
        panelController.ballToPanel();
    }

    /**
     * Attaches the ball window and its fast-delete strip, starts the opening animation, and takes
     * over the overlay's window layout and params. When reload is false it also resets the overlay
     * and empties the note directory; either way a sticky CommonUtils event is posted at the end.
     */
    @SuppressWarnings("unchecked")
    public final void openWindow(boolean reload) {
        HnLog.logInfo(TAG, "openWindow");
        FloatWindowOverlay overlay = panelController;
        // With no float manager on the overlay, attaching and the opening animation are skipped,
        // but the fields below are still set.
        if (overlay.floatManager != null) {
            // A failed addView leaves this block at once; the opening animation after it still
            // runs.
            attach:
            {
                if (overlay.readerLayout != null && overlay.ballView != null) {
                    Rect ballRect = FloatBallStateMachine.getInstance().ballRect;
                    try {
                        View ballLayout = overlay.readerLayout;
                        // Added only when not yet attached, so a reopen does not add the same view
                        // twice, which WindowManager rejects.
                        if (ballLayout != null && !ballLayout.isAttachedToWindow()) {
                            overlay.mFloatBallLayoutParams.setTitle("VideoNoteFloatTools");
                            overlay.windowManager.addView(overlay.readerLayout, overlay.mFloatBallLayoutParams);
                        }
                    } catch (WindowManager.BadTokenException | IllegalStateException e) {
                        HnLog.logError("FloatBallOverlay", "add view failed " + e.getMessage());
                        break attach;
                    }
                    // Places the ball at the state machine's saved left edge, keeping the params'
                    // current y.
                    FloatBallPositionManager.applyPosition(FloatBallOverlay.appContext, ballRect.left, overlay.mFloatBallLayoutParams.y, ballRect);
                    // privateFlags is not part of the public LayoutParams API, so it is reached by
                    // reflection and ORed with 0x40. On failure only an error is logged and
                    // opening continues.
                    try {
                        Field field = overlay.mFloatBallLayoutParams.getClass().getField("privateFlags");
                        Object flags = field.get(overlay.mFloatBallLayoutParams);
                        // A value that is not an Integer is treated as 0 before the bit is added.
                        int privateFlags = flags instanceof Integer ? (Integer) flags : 0;
                        field.set(overlay.mFloatBallLayoutParams, privateFlags | 0x40);
                    } catch (IllegalAccessException | NoSuchFieldException e) {
                        HnLog.logError("FloatBallOverlay", "cancelManagerAnim exception");
                    }
                    HnLog.logInfo("FloatBallOverlay", "initDeleteWindowLayoutParams Start");
                    // Params for the fast-delete window: the same window type as the ball, full
                    // screen width, three times fast_delete_width tall and flush with the screen
                    // bottom. Example: a width resource of 100 on a 2400 screen gives height 300
                    // at y 2100.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    overlay.deleteParams = params;
                    params.type = overlay.mFloatBallLayoutParams.type;
                    params.format = 1;
                    params.flags = 792;
                    params.setTitle("FloatBallFastDelete");
                    overlay.deleteParams.gravity = 8388659;
                    int deleteSize = FloatBallOverlay.appContext.getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
                    WindowManager.LayoutParams deleteParams = overlay.deleteParams;
                    deleteParams.x = 0;
                    deleteParams.width = ScreenUtils.getScreenWidth(FloatBallOverlay.appContext);
                    int screenHeight = ScreenUtils.getScreenHeight(FloatBallOverlay.appContext);
                    int deleteHeight = deleteSize * 3;
                    overlay.deleteParams.y = screenHeight - deleteHeight;
                    overlay.deleteParams.height = deleteHeight;
                    // The drag helper receives the delete view and the ball params; it is stored
                    // as the overlay's ballState and also set as the ball's touch listener.
                    FloatBallDragHelper dragHelper = overlay.ballState = new FloatBallDragHelper(overlay, overlay.deleteView,
                            overlay.windowManager, overlay, overlay.mFloatBallLayoutParams);
                    overlay.ballView.setOnTouchListener(dragHelper);
                    overlay.ballView.setFloatBallClickCallBack(overlay);
                    HnLog.logInfo("FloatBallOverlay", "createFloatBallWindow x: " + overlay.mFloatBallLayoutParams.x + ", y: " + overlay.mFloatBallLayoutParams.y);
                    // Attaching the delete view can fail as well, with the same early exit.
                    try {
                        View deleteView = overlay.deleteView;
                        if (deleteView != null && !deleteView.isAttachedToWindow()) {
                            overlay.windowManager.addView(overlay.deleteView, overlay.deleteParams);
                        }
                    } catch (WindowManager.BadTokenException | IllegalStateException e) {
                        HnLog.logError("FloatBallOverlay", "add view failed");
                        break attach;
                    }
                    // In the normal state the ball icon starts fully transparent.
                    if (FloatBallStateMachine.getInstance().isNormalState()) {
                        overlay.ballView.getFloatBallIconView().setAlpha(0);
                    }
                    overlay.readerLayout.setOnBallHalfHideTimeOutListener(overlay);
                    // Registers each observer in the chain once; the registered flag makes a later
                    // open skip this step.
                    SystemObserverWrapper observerWrapper = overlay.configMonitor;
                    if (observerWrapper != null) {
                        if (observerWrapper.registered) {
                            HnLog.logInfo("SystemObserverWrapper", "already registerObserveReceiver");
                        } else {
                            HnLog.logInfo("SystemObserverWrapper", "registerObserveReceiver");
                            observerWrapper.registered = true;
                            for (SystemObserver observer : (List<SystemObserver>) observerWrapper.chain.entries) {
                                observer.register();
                            }
                        }
                    }
                    // The constructors set the presenter to this manager, so this normally queues
                    // the parse task.
                    BallPresenter ballPresenter = overlay.presenter;
                    if (ballPresenter != null) {
                        FloatWindowManager manager = (FloatWindowManager) ballPresenter;
                        HnLog.logInfo(TAG, "onFloatBall Create");
                        manager.parseScreen();
                    }
                } else {
                    HnLog.logError("FloatBallOverlay", "please set float ball layout and view");
                }
            }
            // The normal state plays opening animation 1 and moves the machine to state 3. Any
            // other state plays animation 7, whose end only schedules the half-hide.
            if (FloatBallStateMachine.getInstance().isNormalState()) {
                overlay.floatManager.startAnimation(1, overlay.windowLayout);
                FloatBallStateMachine.getInstance().setState(3);
            } else {
                overlay.floatManager.startAnimation(7, overlay.windowLayout);
            }
        }
        // Taken even when the block above was skipped or left early.
        floatLayout = panelController.windowLayout;
        // The window's params from here on, so a rebuild (VideoNoteMainService.restartFloatWindow)
        // reopens where this window is even when no keyboard pass has read them yet.
        ballLayoutParams = panelController.mFloatBallLayoutParams;
        windowManager = floatLayout.getWindowManager();
        // Checked with instanceof, so inputMethodManager is assigned only when the service has
        // that type.
        Object imService = appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imService instanceof InputMethodManager) {
            inputMethodManager = (InputMethodManager) imService;
        }
        // The listener is handed this manager and runs on every global layout pass of the window's
        // view tree.
        floatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new FloatBallLayoutListener(this));
        // On a fresh open only, deletes the entries directly inside the note directory (results of
        // delete() are ignored, so a non-empty subdirectory remains) and loads the start's note.
        if (!reload) {
            panelController.reset();
            final File mNoteDir = NotesUtils.getOrCreateVideoNoteDir(appContext);
            if (mNoteDir.exists() && mNoteDir.isDirectory()) {
                File[] mNoteCache = mNoteDir.listFiles();
                // listFiles returns null on an I/O error, hence the null check.
                if (mNoteCache != null && mNoteCache.length > 0) {
                    for (File file : mNoteCache) {
                        file.delete();
                    }
                }
            }
        }
        // postSticky keeps this event as the latest of its type, so subscribers that register
        // later still receive it.
        EventBus.getDefault().postSticky(new CommonUtils());
    }

    /**
     * The duration timers are always cleared first. With touchOutside, a window present and the
     * ball hidden or normal, the window fades to alpha 0 and shrinks to 85% over 200 ms, and
     * AnimEndListener does the teardown; otherwise the teardown runs at once.
     */
    public final void removeFloatWindow(boolean touchOutside) {
        DurationUtils.timers.clear();
        if (touchOutside && floatLayout != null
                && (FloatBallStateMachine.getInstance().isHidden() || FloatBallStateMachine.getInstance().isNormalState())) {
            CommonUtils.logInfo(TAG, "removeFloatWindowAnimation");
            ArrayList<Animator> animatorList = new ArrayList<>();
            ObjectAnimator mAlphaValue = ObjectAnimator.ofFloat(floatLayout, floatLayout.getAlphaProp(), 0);
            mAlphaValue.setDuration(200L);
            ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(floatLayout, "scaleX", 1f, 0.85f);
            mAnimatorX.setDuration(200L);
            ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(floatLayout, "scaleY", 1f, 0.85f);
            mAnimatorY.setDuration(200L);
            AnimatorSet mCloseAnimSet = new AnimatorSet();
            animatorList.add(mAlphaValue);
            animatorList.add(mAnimatorX);
            animatorList.add(mAnimatorY);
            mCloseAnimSet.setInterpolator(AnimInterpolators.getInterpolator());
            mCloseAnimSet.playTogether(animatorList);
            mCloseAnimSet.addListener(new AnimEndListener(this));
            mCloseAnimSet.start();
            return;
        }
        // Teardown: remove the overlay windows, drop pending parse tasks, detach this manager from
        // the animation executor and reset it, then post the sticky event.
        panelController.removeFloatWindow();
        iconChangeHandler.handler.removeCallbacksAndMessages(null);
        SyreNexAnimExecutor.getInstance().animCreator = null;
        SyreNexAnimExecutor.reset();
        EventBus.getDefault().postSticky(new CommonUtils());
    }

    /**
     * On release of a panel drag, a panel pushed past either screen edge by at least the window
     * padding snaps into ball form on that side; otherwise nothing happens. Example: screen 1080,
     * width 600, padding 24 give x ≤ −24 for left and x ≥ 504 for right.
     */
    @Override
    public final void onPanelMoveActionUp() {
        ReportUtils.reportClick("dragBig");
        HnLog.logInfo(TAG, "onPanelMoveActionUp");
        FloatWindowOverlay overlay = panelController;
        Rect ballRect = FloatBallStateMachine.getInstance().ballRect;
        int screenWidth = ScreenUtils.getScreenWidth(overlay.appContext2);
        int padding = CommonUtils.getDimensionPixelSize(R.dimen.ball_window_padding);
        WindowManager.LayoutParams params = overlay.mFloatBallLayoutParams;
        int x = params.x;
        if (x <= -padding) {
            // State 3 is set before panelToBall, and the ball goes to that side's check point,
            // keeping the panel's y.
            FloatBallStateMachine.getInstance().setState(3);
            int positionX = FloatBallPositionManager.getCheckPoint(overlay.appContext2, false).x;
            HnLog.logDebug("FloatWindowOverlay", "left positionX = " + positionX);
            FloatBallPositionManager.applyPosition(FloatBallOverlay.appContext, positionX, overlay.mFloatBallLayoutParams.y, ballRect);
            overlay.panelToBall();
        } else if (x >= screenWidth + padding - params.width) {
            FloatBallStateMachine.getInstance().setState(3);
            int positionX = FloatBallPositionManager.getCheckPoint(overlay.appContext2, true).x;
            HnLog.logDebug("FloatWindowOverlay", "right positionX = " + positionX);
            FloatBallPositionManager.applyPosition(FloatBallOverlay.appContext, positionX, overlay.mFloatBallLayoutParams.y, ballRect);
            overlay.panelToBall();
        }
    }

    /**
     * Ends of the overlay's view animations, keyed by type; types other than 1, 2, 3 and 7 only
     * log. The normalBall and normalBig timers started here are stopped and reported in
     * onAnimStart, and any report is skipped when a timer returns 0 or less.
     */
    @Override
    public final void onAnimEnd(int animationType) {
        HnLog.logInfo(TAG, "onViewAnimationEnd animationType = " + animationType);
        switch (animationType) {
            case 1: {
                long duration = DurationUtils.stopTimer("switchToBig");
                if (duration > 0L) {
                    ReportUtils.reportDuration("switchToBig", duration);
                }
                break;
            }
            case 2: {
                // Panel-to-ball end: the half-hide is scheduled unless the state machine is in
                // state 2, and the ball becomes visible again.
                FloatWindowOverlay overlay = panelController;
                if (FloatBallStateMachine.getInstance().state != 2) {
                    overlay.readerLayout.scheduleHalfHide();
                }
                DurationUtils.startTimer("normalBall");
                // Only one of clickToBall and autoToBall is reported; autoToBall is read only when
                // clickToBall gives no positive duration.
                long clickDuration = DurationUtils.stopTimer("clickToBall");
                if (clickDuration > 0L) {
                    ReportUtils.reportDuration("clickToBall", clickDuration);
                } else {
                    long autoDuration = DurationUtils.stopTimer("autoToBall");
                    if (autoDuration > 0L) {
                        ReportUtils.reportDuration("autoToBall", autoDuration);
                    }
                }
                HnLog.logInfo("FloatWindowOverlay", "handlePanelToBallAnimationEnd");
                overlay.panelController.reset();
                overlay.setBallVisible(true);
                // The tap that opened the panel turned the ball's touches off, and the ball was
                // hidden when the 560 ms re-enable came: the ball takes drags again now.
                overlay.setBallState(true);
                break;
            }
            case 3: {
                // Ball-to-panel end: panel dragging is switched back on, the half-hide is
                // cancelled and the content scrolls back to the overlay's saved position.
                FloatWindowOverlay overlay = panelController;
                DurationUtils.startTimer("normalBig");
                long duration = DurationUtils.stopTimer("ballToBig");
                if (duration > 0L) {
                    ReportUtils.reportDuration("ballToBig", duration);
                }
                overlay.panelController.dragEnabled = true;
                overlay.readerLayout.cancelHalfHide();
                overlay.notePlayer.contentView.scrollTo(0, overlay.savedPosition);
                if (bigModeFlag) {
                    bigModeFlag = false;
                }
                break;
            }
            case 7: {
                // The same static overlay, used through its FloatBallOverlay type. When opening
                // animation 7 ends, the half-hide is scheduled unless the state machine is in
                // state 2.
                FloatBallOverlay ballOverlay = panelController;
                if (FloatBallStateMachine.getInstance().state != 2) {
                    ballOverlay.readerLayout.scheduleHalfHide();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts of overlay animations. Types 2 (panel to ball) and 3 (ball to panel) both hide the
     * ball, switch panel dragging off and cancel the half-hide before the motion; other types only
     * log.
     */
    @Override
    public final void onAnimStart(int animationType) {
        HnLog.logInfo(TAG, "onViewAnimationStart animationType = " + animationType);
        switch (animationType) {
            case 2: {
                FloatWindowOverlay overlay = panelController;
                long duration = DurationUtils.stopTimer("normalBig");
                if (duration > 0L) {
                    LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                    map.put("type", "normalBig");
                    map.put("duration", duration);
                    // normalBig time goes out as a map of type and duration under a numeric event
                    // id, not through reportDuration.
                    ReportUtils.report(991714003, map);
                }
                overlay.setBallVisible(false);
                overlay.panelController.dragEnabled = false;
                overlay.readerLayout.cancelHalfHide();
                ImageView floatBallIconView = overlay.windowLayout.getFloatBallView().getFloatBallIconView();
                // The ball icon follows whether screen recording is running; if the drawable
                // lookup comes back empty, the icon is left as it was.
                if (ScreenRecorderModel.getInstance().isRecording()) {
                    CommonUtils.getDrawable(R.drawable.selector_public_stop_record).ifPresent(floatBallIconView::setImageDrawable);
                } else {
                    CommonUtils.getDrawable(R.drawable.icsvg_public_start_video_enable).ifPresent(floatBallIconView::setImageDrawable);
                }
                break;
            }
            case 3: {
                FloatWindowOverlay overlay = panelController;
                long duration = DurationUtils.stopTimer("normalBall");
                if (duration > 0L) {
                    ReportUtils.reportDuration("normalBall", duration);
                }
                overlay.panelController.dragEnabled = false;
                overlay.setBallVisible(false);
                overlay.readerLayout.cancelHalfHide();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts the first_pkg timer, empties both buffers, queues a fresh parse task and stops the
     * service through its static method. It is used by the editor's exit() and by both dialog
     * buttons.
     */
    public final void reset() {
        DurationUtils.startTimer("first_pkg");
        contentBuffer.delete(0, contentBuffer.length());
        titleBuffer.delete(0, titleBuffer.length());
        parseScreen();
        VideoNoteMainService.stopVideoNoteService();
    }

    /**
     * Returns false, so the touch is not consumed and the view's other handling still runs.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Shows at most one save dialog at a time. Saving with mode 0 calls saveNoteAuto and any other
     * mode calls saveNote(1); not saving only resets and logs whether the editor's note has a
     * uuid. Both buttons and a cancel clear dialogShowing.
     */
    public final void showSaveDialog(int mode) {
        if (dialogShowing) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
        builder.setMessage(appContext.getResources().getString(R.string.save_video_excerpt_title));
        builder.setPositiveButton(appContext.getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (mode != 0) {
                    panelController.notePlayer.saveNote(1);
                    reset();
                } else {
                    panelController.notePlayer.saveNoteAuto();
                    reset();
                }
                dialogShowing = false;
            }
        });
        builder.setNegativeButton(appContext.getResources().getString(R.string.do_not_save), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                reset();
                VideoNoteEditor noteEditor = panelController.notePlayer;
                // isNewNote is recomputed from the uuid, where a null or empty uuid means a new
                // note; here only the log line depends on it.
                noteEditor.isNewNote = TextUtils.isEmpty(noteEditor.noteUuid);
                if (noteEditor.isNewNote) {
                    Log.i("EditWebView", "deleteNotes mUuid is null");
                } else {
                    Log.i("EditWebView", "deleteNotes");
                }
                dialogShowing = false;
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog's context is the application context, not an activity, so its window is made
        // an application overlay to be shown at all.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        dialog.setOnCancelListener(new CancelDismissListener(this));
        dialog.show();
        // Set only after show() returns, so the guard at the top applies once the dialog is up.
        dialogShowing = true;
    }

    /**
     * Static access to the overlay of the most recently constructed manager.
     */
    public static FloatWindowOverlay getPanelController() {
        return panelController;
    }
}
