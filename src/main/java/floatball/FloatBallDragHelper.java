/*
 * Touch listener that drags the float ball window with the first pointer and lets the user drop it
 * on a delete target. A down records the screen position and the finger's offset from the window
 * origin. Moves add up the travel; past the thresholds they show the delete view, switch its
 * animation case and move the window through WindowManager.updateViewLayout. A lift decides delete
 * or place, stores that in FloatBallConfig.inDeleteArea, and submits a fling whose end runs
 * FloatBallDragFinishTask. layoutParams is changed in place, and pendingSave is set by the finish
 * task and consumed by insertListener.
 */
package floatball;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.collect.HnCollectApplication;
import com.hihonor.collect.R;
import com.hihonor.collect.floatball.view.floatball.FloatBallFastDeleteView;
import com.hihonor.collect.syrenex.view.ReaderWindowLayout;

import animation.scheduler.AnimationScheduler;
import animation.request.DragAnimRequest;
import animation.request.FastDeleteAnimRequest;
import ui.floatball.FloatBallStateMachine;
import app.common.CommonUtils;
import config.FloatBallConfig;
import deletion.FloatBallDeleteTask;
import ballevents.FloatBallEvents;
import floatball2.FloatWindowManager;
import app.floatwindow.FloatBallCallback;
import app.floatwindow.FloatWindowOverlay;
import app.collect.HnLog;
import app.note.edit.VideoNoteEditor;
import app.util.DurationUtils;
import app.util.ReportUtils;
import app.collect.ScreenUtils;
import app.task.TaskDispatcher;
import threadpool.ThreadPool;
import threadpool.TimedRunnable;
import videonote.util.VideoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class FloatBallDragHelper implements View.OnTouchListener {

    public final FloatBallCallback host;

    public final FloatBallFastDeleteView deleteView;
    /**
     * Reset to false on each down and set once the summed travel passes 5 px; it stays true for
     * the rest of the gesture.
     */
    public boolean moved = true;
    public float downX;
    public float downY;
    public final WindowManager.LayoutParams layoutParams;
    /**
     * Finger position minus window origin at down. It is subtracted from later raw positions so
     * the ball keeps the same spot under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float lastX;
    public float lastY;
    /**
     * Integer travel since down, summed from per-move deltas and checked against the 5 px
     * threshold.
     */
    public int offsetX;
    public int offsetY;
    public ContextThemeWrapper dialogContext;
    /**
     * Last case sent to the delete view: 3 outside the delete area, 1 inside it left of screen
     * center, 2 inside it otherwise.
     */
    public int animationCase;

    /**
     * Whether the state machine reported state 2 at the last down.
     */
    public boolean halfHideMode;

    public final ReaderWindowLayout layout;
    public final WindowManager windowManager;
    public final FloatBallEvents overlay;
    public final VelocityTracker velocityTracker;
    /**
     * When false, onTouch ignores every event; it is cleared after a tap with no movement.
     */
    public boolean enabled = true;
    /**
     * Set at down when an animation is running; the moves and lift of that gesture then return
     * false without acting.
     */
    public boolean touchBlocked;
    /**
     * Set by FloatBallDragFinishTask while screen recording, so the save prompt waits for
     * insertListener.
     */
    public boolean pendingSave = false;
    /**
     * Registered with the note editor in the constructor. It clears the flag before showing the
     * dialog, so each pending request shows it once.
     */
    public FloatWindowManager.AnimationEndCallback insertListener = () -> {

        CommonUtils.logInfo("FloatBallDragHelper", "finish insert video");
        if (FloatBallDragHelper.this.pendingSave) {
            FloatBallDragHelper.this.pendingSave = false;
            FloatBallDragHelper.this.showSaveDialog();
        }

    };
    /**
     * Field initializers run before the constructor body, so context is already set when the
     * dialog theme is resolved there.
     */
    public Context context = HnCollectApplication.instance.getApplicationContext();


    public FloatBallDragHelper(FloatWindowOverlay host,
                        FloatBallFastDeleteView deleteView,
                        WindowManager windowManager,
                        FloatWindowOverlay overlay,
                        WindowManager.LayoutParams params) {
        super();
        this.host = host;
        this.windowManager = windowManager;
        this.layout = host.windowLayout;
        this.deleteView = deleteView;
        this.overlay = overlay;
        this.layoutParams = params;
        // One tracker serves every gesture; it is cleared at each down.
        this.velocityTracker = VelocityTracker.obtain();
        host.notePlayer.pendingList.add(insertListener);

        if (this.context != null) {
            // The dialog theme is looked up by name, and getIdentifier yields 0 when no such style
            // exists.
            int themeResId = this.context.getResources().getIdentifier("androidhnext:style/Theme.Magic.Dialog.Alert.Positive", null, null);
            this.dialogContext = new ContextThemeWrapper(this.context, themeResId);
        }


    }

    /**
     * A gesture counts as a drag when the current raw position is more than 10 px from the down
     * point on either axis. For example, down at (100, 100) and now at (105, 112) gives 12 px on
     * y, so the result is true.
     */
    public boolean isDragEvent(MotionEvent event) {
        if (Math.abs(event.getRawX() - this.downX) > (float) 10 || Math.abs(event.getRawY() - this.downY) > (float) 10) {
            return true;
        }

        HnLog.logInfo("FloatBallDragHelper", "isTouchEvent false");
        return false;
    }

    public void showSaveDialog() {

        // The builder uses the themed context, while the strings come from the application
        // context.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.dialogContext);

        builder.setMessage(this.context.getResources().getString(R.string.save_video_excerpt_title));


        builder.setPositiveButton(this.context.getResources().getString(R.string.save), (dialog, which) -> {
            VideoNoteEditor editor = ((FloatWindowOverlay) this.host).notePlayer;
            editor.saveNoteAuto();
        });

        // This branch only recomputes isNewNote from an empty uuid and logs the result.
        builder.setNegativeButton(this.context.getResources().getString(R.string.do_not_save), (dialog, which) -> {
            VideoNoteEditor editor = ((FloatWindowOverlay) this.host).notePlayer;

            editor.isNewNote = TextUtils.isEmpty(editor.noteUuid);
            if (editor.isNewNote) {
                Log.i("EditWebView", "deleteNotes mUuid is null");
            } else {
                Log.i("EditWebView", "deleteNotes");
            }
        });


        AlertDialog dialog = builder.create();

        // The dialog is built from a non-activity context, so its window needs an overlay type
        // before show.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

        dialog.show();
        // Every shown dialog is added to the shared VideoUtils.dialogs list, which is created on
        // first use.
        if (VideoUtils.dialogs == null) {
            VideoUtils.dialogs =new ArrayList<>();
        }
        VideoUtils.dialogs.add(dialog);

    }

    /**
     * Only pointer id 0 is handled; a disabled helper, a null view or event, or any other pointer
     * returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        HnLog.logDebug("FloatBallDragHelper", "isEnabled = " + this.enabled);
        if (!this.enabled) {
            return false;
        } else if (v != null && event != null) {
            if (event.getPointerId(event.getActionIndex()) != 0) {
                return false;
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // touch-down statistics of the float ball
                        HnLog.logInfo("FloatBallOverlay", "onFloatBallTouchDown");
                        // Stopping the weltBall timer reports its duration only when that duration
                        // is positive.
                        long weltDuration = DurationUtils.stopTimer("weltBall");
                        if (weltDuration > 0L) {
                            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                            map.put("type", "weltBall");
                            map.put("duration", weltDuration);
                            ReportUtils.report(991714003, map);
                        }
                        this.moved = false;
                        // A running animation blocks the whole gesture: the down is consumed as a
                        // click and later events are skipped.
                        this.touchBlocked = AnimationScheduler.isRunning();
                        if (this.touchBlocked) { // block if running
                            v.performClick();
                            return true;
                        } else {
                            this.halfHideMode = FloatBallStateMachine.getInstance().state == 2;
                            int id = event.findPointerIndex(0);
                            float x = event.getX(id);
                            // Screen x is pointer 0's view x shifted by rawX minus the index-0 x;
                            // when pointer 0 sits at index 0 this equals getRawX().
                            x = x + event.getRawX() - event.getX();
                            float y = event.getY(id);
                            y = y + event.getRawY() - event.getY();
                            if (!touchBlocked) {
                                HnLog.logInfo("FloatBallDragHelper", "handleActionDown == PREEANGE mIsBallTrack: " + this.ballTracking
                                        + ", isHafHideMode: " + this.halfHideMode);
                                // Cancels any pending half-hide and submits request 19, which a
                                // later drag cancels.
                                layout.cancelHalfHide();
                                AnimationScheduler.submit(
                                        new DragAnimRequest(layout,
                                                19,
                                                null, 0.0F, 0.0F)
                                );
                                // Resetting to 3 makes the first move into the delete area submit
                                // a new delete animation.
                                this.animationCase = 3;
                                this.layout.setAlpha(1.0F);

                                this.velocityTracker.clear();
                                velocityTracker.addMovement(event);
                                // 获取相对软件中悬浮球的位置
                                float windowViewX = x - ((float) this.layoutParams.x);
                                float windowViewY = y - ((float) this.layoutParams.y);
                                this.touchOffsetX = windowViewX;
                                this.touchOffsetY = windowViewY;
                                this.lastX = x;
                                lastY = y;

                                this.downX = x;
                                this.downY = y;
                                this.offsetX = 0;
                                this.offsetY = 0;
                            }
                            // An unblocked down leaves the switch, and onTouch then returns false.
                            break;

                        }


                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (touchBlocked) {
                            return false;
                        }
                        float newX;
                        float newY;
                        velocityTracker.addMovement(event);
                        int id = event.findPointerIndex(0);
                        float x = event.getX(id);
                        newX = x + event.getRawX() - event.getX();  // rawX
                        float y = event.getY(id);
                        newY = y + event.getRawY() - event.getY();  // rawY
                        int offsetX = this.offsetX;
                        // Each delta is truncated to int: lastX 100.0 to newX 107.8 adds 7, while
                        // lastX keeps the float value.
                        int deltaX = (int) (newX - this.lastX);
                        this.offsetX = offsetX + deltaX;
                        int offsetY = this.offsetY;
                        int deltaY = (int) (newY - lastY);
                        this.offsetY = offsetY + deltaY;
                        this.lastX = newX;
                        lastY = newY;
                        if (Math.abs(this.offsetX) > 5 || Math.abs(this.offsetY) > 5) {
                            this.moved = true;
                        }
                        if (this.moved) {
                            // Once moved, a drag beyond 10 px from down shows the delete view and
                            // dims the ball to 0.4 alpha while the finger is inside the delete
                            // area.
                            if (isDragEvent(event)) {
                                deleteView.setVisibility(View.VISIBLE);
                                if (FloatBallStateMachine.getInstance().isInDeleteArea(this.context, event.getRawX(), event.getRawY())) {
                                    this.layout.setAlpha(0.4F);
                                } else {
                                    this.layout.setAlpha(1.0F);
                                }
                                int animationCase;
                                int screenWidth = ScreenUtils.getScreenWidth(this.context);
                                if (!FloatBallStateMachine.getInstance().isInDeleteArea(this.context, event.getRawX(), event.getRawY())) {
                                    animationCase = 3;
                                } else if (screenWidth / 2 > event.getRawX()) {
                                    animationCase = 1;
                                } else {
                                    animationCase = 2;
                                }
                                // The stored case changes only when a request is actually
                                // submitted, so a change blocked by a running animation is tried
                                // again on the next move.
                                if (this.animationCase != animationCase && !AnimationScheduler.isRunning()) {
                                    AnimationScheduler.submit(new FastDeleteAnimRequest(deleteView,
                                            11,
                                        (int) event.getRawX(), (int) event.getRawY())
                                    );
                                    this.animationCase = animationCase;
                                    HnLog.logDebug("FloatBallDragHelper", " handleTipsAction AnimationCase.BUCKET_LID");
                                }
                            }
                            // 计时埋点
                            if (FloatBallStateMachine.getInstance().state == 2) {
                                // startTimer runs on every move event while the state is 2.
                                HnLog.logInfo("FloatBallOverlay", "onFloatBallTouchMove");
                                DurationUtils.startTimer("normalBall");
                            }
                            // 处理拖动事件
                            if (isDragEvent(event) && !this.ballTracking) {
                                // The first drag move sets state 1, cancels requests 19 and 20,
                                // and submits drag request 7 with the delete view; ballTracking
                                // keeps this from repeating.
                                FloatBallStateMachine.getInstance().setState(1);
                                AnimationScheduler.cancel(19);
                                AnimationScheduler.cancel(20);
                                DragAnimRequest dragRequest = new DragAnimRequest(layout, 7,
                                        null, newX, newY);
                                dragRequest.fastDeleteView = deleteView;
                                AnimationScheduler.submit(dragRequest);
                                // 执行悬浮球拖动
                                this.ballTracking = true;
                            }
                            // While tracking, the window origin follows the finger minus the down
                            // offset: newX 500 with offset 30 gives x 470. updateViewLayout runs
                            // only while the layout is attached, since WindowManager rejects views
                            // it does not hold.
                            if (this.ballTracking) {
                                // 记录手指移动时的XY坐标
                                this.layoutParams.x = (int) (newX - this.touchOffsetX);
                                this.layoutParams.y = (int) (newY - this.touchOffsetY);
                                if (layout.isAttachedToWindow()) {
                                    windowManager.updateViewLayout(layout, this.layoutParams);
                                }
                                return false;
                            }
                        }
                        // Every move returns false, tracked or not.
                        return false;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP: {
                        boolean handled = false;
                        if (!touchBlocked) {
                            // A tap with no movement disables this listener and posts
                            // TaskDispatcher 6 after 560 ms.
                            if (!this.moved) {
                                this.enabled = false;
                                v.postDelayed(new TaskDispatcher(6, this), 560L);
                            }
                            // Request 20 is submitted on every unblocked lift.
                            AnimationScheduler.submit(new DragAnimRequest(layout, 20, null, 0.0F, 0.0F));
                            // normalMode reads the state at lift, after any setState(1) done
                            // during the drag.
                            boolean normalMode = FloatBallStateMachine.getInstance().state == 1;
                            HnLog.logInfo("FloatBallDragHelper", "isRealNormalMode is " + normalMode + " , isMove is " + this.moved);
                            // && binds first, so the lift goes on if the ball moved, or if it was
                            // not half-hidden at down and is not in state 1 now. A tap while
                            // half-hidden takes the logging branch.
                            if (!this.halfHideMode && !normalMode || this.moved) {
                                layout.scheduleHalfHide();
                                // Whether the lift is in the delete area is stored in the static
                                // FloatBallConfig.inDeleteArea, which FloatBallDragFinishTask
                                // reads when the fling ends. Inside the area, FloatBallDeleteTask
                                // runs on the thread pool, stamped with the current uptime.
                                boolean inDeleteArea = FloatBallStateMachine.getInstance().isInDeleteArea(this.context, event.getRawX(), event.getRawY());
                                if (inDeleteArea) {
                                    TimedRunnable deleteTask = new FloatBallDeleteTask();
                                    deleteTask.startTime = SystemClock.uptimeMillis();
                                    ThreadPool.INSTANCE.executor.execute(deleteTask);
                                }
                                FloatBallConfig.inDeleteArea = inDeleteArea;
                                velocityTracker.addMovement(event);
                                // Velocity is measured in pixels per 16 ms and capped at 60.
                                velocityTracker.computeCurrentVelocity(16, 60.0F);
                                int id = event.findPointerIndex(0);
                                float x = event.getX(id);
                                float upX = x + event.getRawX() - event.getX();  // rawX
                                float y = event.getY(id);
                                float upY = y + event.getRawY() - event.getY();  // rawY
                                HnLog.logDebug("FloatBallDragHelper", "play fling");
                                // The fling carries the x velocity and the horizontal travel: down
                                // at 100 and up at 340 give 240. Without a fling, the finish task
                                // is not scheduled for this lift.
                                if (this.moved || normalMode) {
                                    DragAnimRequest flingRequest = new DragAnimRequest(layout, 8,
                                            new FloatBallDragFinishTask(this, upX, upY),
                                            velocityTracker.getXVelocity(), upX - this.downX);
                                    flingRequest.fastDeleteView = deleteView;
                                    AnimationScheduler.submit(flingRequest);
                                    HnLog.logDebug("FloatBallDragHelper", "play fling task");
                                }
                                ReaderWindowLayout readerLayout = layout;
                                if (readerLayout instanceof ReaderWindowLayout) {
                                    // The ball's current y is saved as the layout's original y.
                                    readerLayout.setOriginalY(readerLayout.getFloatBallLayoutParams().y);
                                }
                            } else {
                                HnLog.logInfo("FloatBallDragHelper", "is not move");
                            }
                            // A lift returns true only when it ends more than 10 px from the down
                            // point; blocked gestures return false.
                            handled = isDragEvent(event);
                        }
                        return handled;
                    }

                }

            }
            return false;
        }
        return false;
    }

    /**
     * Set when a drag starts moving the window, which blocks another drag request.
     * FloatBallDragFinishTask clears it only after a placement outside the delete area.
     */
    public boolean ballTracking;

}
