/*
 * Base for float-ball animation creators: subclasses override createAnimator to build an Animator
 * from a request, and startAnimation runs it inside an AnimatorSet with start and end listeners.
 * When the animation ends, the end callback runs, then the next valid batch is polled from the
 * queue manager and handed to the scheduler, so a finished animation starts the next one. The last
 * created animator is kept in the animator field, which isRunning reads. updateRectData copies a
 * drag layout's current x and y into the position manager.
 */
package animation.creator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Rect;

import com.hihonor.collect.floatball.view.FloatWindowLayout;

import app.collect.HnLog;
import app.task.TaskDispatcher;
import animation.request.AnimBatch;
import animation.request.AnimRequest;
import animation.request.DragAnimRequest;
import animation.scheduler.ActionConsumer;
import animation.scheduler.AnimationQueueManager;
import animation.scheduler.AnimationScheduler;
import ui.floatball.FloatBallPositionManager;
import ui.floatball.FloatBallStateMachine;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public abstract class AbstractAnimCreator {
    static final String TAG = "AbstractAnimCreator";

    /**
     * Holds the result of the latest createAnimator call; each startAnimation replaces it, and it
     * stays empty until the first one.
     */
    public Optional<Animator> animator = Optional.empty();

    /**
     * The default yields no animator, so startAnimation starts an empty set and attaches no
     * listener, and no end callback or queue poll follows.
     */
    public Optional<Animator> createAnimator(AnimRequest request) {
        return Optional.empty();
    }

    /**
     * The default end action wraps the request in a TaskDispatcher with code 5; subclasses may
     * replace it, and returning empty skips it.
     */
    public Optional<Runnable> getEndCallback(AnimRequest request) {
        HnLog.logInfo(TAG, "getEndCallback : " + request.getType());
        return Optional.of(new TaskDispatcher(5, request));
    }

    public Optional getStartCallback() {
        return Optional.empty();
    }

    /**
     * Only drag requests are handled; others are only logged. The x and y values are read back
     * through the layout's animated properties, so they are wherever the last animation left the
     * window.
     */
    public static void updateRectData(AnimRequest request) {
        HnLog.logInfo(TAG, "updateRectData " + request.getType());
        if (request instanceof DragAnimRequest) {
            FloatWindowLayout windowLayout = ((DragAnimRequest) request).floatWindowLayout;
            int yaxis = (Integer) windowLayout.getYaxisAnimProp().get(windowLayout);
            int xaxis = (Integer) windowLayout.getXaxisAnimProp().get(windowLayout);
            Rect ballRect = FloatBallStateMachine.getInstance().getBallRect();

            FloatBallPositionManager.applyPosition(request.getContext(), xaxis, yaxis, ballRect);
        }
    }

    /**
     * False when no animator has been created yet.
     */
    public boolean isRunning() {
        return (Boolean) animator
            .map((e) -> e.isRunning())
            .orElse(Boolean.FALSE);
    }

    public final void startAnimation(AnimRequest request) {
        HnLog.logInfo(TAG, "animCreator =" + getClass().getSimpleName());
        animator = createAnimator(request);
        if (animator.isPresent()) {
            HnLog.logInfo(TAG, "animator is not null");
            Animator ani = animator.get();
            ani.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(Animator animation) {
                    getStartCallback().ifPresent(new ActionConsumer(3));
                    super.onAnimationStart(animation);
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    // The end callback runs before the queue is polled, so any state it sets is in
                    // place for the next batch.
                    getEndCallback(request).ifPresent(new ActionConsumer(4));
                    super.onAnimationEnd(animation);
                    HnLog.logDebug(TAG, "poll next");
                    Optional<AnimBatch> nextAnimation = AnimationQueueManager.getInstance()
                        .pollNextValidAnimation();
                    if (!nextAnimation.isPresent()) {
                        HnLog.logError(TAG, "pollNext no data!");
                    } else {
                        AnimBatch batch = nextAnimation.get();
                        // A drag batch plays only its first request, and an empty drag batch
                        // starts nothing.
                        if (batch.isDrag()) {
                            List<AnimRequest> requests = batch.getBatch();
                            if (!requests.isEmpty()) {
                                AnimationScheduler.playRequest(requests.get(0));
                            }
                        } else {
                            AnimationScheduler.play(batch.getBatch());
                        }
                    }
                }
            });
            ArrayList<Animator> animList = new ArrayList<>();
            animList.add(ani);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(animList);
            animSet.start();
        } else {
            HnLog.logInfo(TAG, "animator is null");
            ArrayList<Animator> animList = new ArrayList<>();
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(animList);
            animSet.start();
        }
    }
}
