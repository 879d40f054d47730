/*
 * Bridges Animator events to a PanelAnimCreator. On start it runs the creator's start hook and
 * then notifies its PanelAnimCallback. On end it runs the end hook, notifies the callback, then
 * takes the next task from the shared PanelAnimationQueueManager queue and starts it through
 * SyreNexAnimExecutor, so each finished panel animation triggers the next queued one.
 */
package app.syrenex.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.collect.HnLog;
import app.panel.anim.SyreNexAnimExecutor;
import app.panel.anim.PanelAnimTask;
import app.panel.anim.PanelAnimationQueueManager;

import java.util.Optional;

public final class PanelAnimListener extends AnimatorListenerAdapter {
    public final PanelAnimCreator creator;
    public final View view;

    public PanelAnimListener(PanelAnimCreator creator, View view) {
        this.creator = creator;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // The end hook and callback run before the queue is polled, so they finish before the next
        // animation starts.
        this.creator.getEndCallback(this.view).ifPresent(Runnable::run);
        Optional.ofNullable(this.creator.callback).ifPresent(new PanelCallbackConsumer(this, 0));
        super.onAnimationEnd(animation);
        // Start the next queued panel animation, if any
        HnLog.logDebug("AbstractPanelAnimCreator", "poll next");
        PanelAnimationQueueManager queueManager = PanelAnimationQueueManager.getInstance();
        PanelAnimTask task;
        Optional optional;
        // A null poll result is handled like an empty queue, giving an empty Optional.
        if (!queueManager.queue.isEmpty() && (task = (PanelAnimTask) queueManager.queue.poll()) != null) {
            HnLog.logInfo("PanelAnimationQueueManager",
                    android.support.v4.media.StringHelper.newBuilder("pollNextValidAnimation animType: ").append(task.mType).toString());
            optional = Optional.of(task);
        } else {
            HnLog.logInfo("PanelAnimationQueueManager", "no animation need execute!");
            optional = Optional.empty();
        }
        if (!optional.isPresent()) {
            HnLog.logError("AbstractPanelAnimCreator", "pollNext no data!");
        } else {
            PanelAnimTask nextTask = (PanelAnimTask) optional.get();
            SyreNexAnimExecutor executor = SyreNexAnimExecutor.getInstance();
            View nextView = nextTask.mView;
            // Starts the dequeued task's type on that task's own view, which need not be this
            // listener's view.
            executor.startAnimation(nextTask.mType, nextView);
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // The start hook runs before the callback receives onAnimStart.
        this.creator.getStartCallback(this.view).ifPresent(Runnable::run);
        Optional.ofNullable(this.creator.callback).ifPresent(new PanelCallbackConsumer(this, 1));
        super.onAnimationStart(animation);
    }
}
