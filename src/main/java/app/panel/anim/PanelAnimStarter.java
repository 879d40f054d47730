/*
 * Starts one panel animation on a view when SyreNexAnimExecutor.startAnimation finds a creator for
 * the type. It stamps the creator with the type as its priority and with the executor's callback.
 * It then builds the animator for the view, attaches a PanelAnimListener and starts it. When the
 * animator is empty, only a log line is written.
 */
package app.panel.anim;

import android.animation.Animator;
import android.view.View;

import java.util.function.Consumer;

import app.collect.HnLog;
import app.syrenex.animation.PanelAnimCreator;
import app.syrenex.animation.PanelAnimListener;

public final class PanelAnimStarter implements Consumer {

    public final SyreNexAnimExecutor owner;

    public final int animType;

    public final View view;

    @Override
    public final void accept(Object obj) {
        SyreNexAnimExecutor executor = this.owner;
        int i = this.animType;
        View view = this.view;
        PanelAnimCreator animCreator = (PanelAnimCreator) obj;
        executor.getClass();
        animCreator.priority = i;
        // The callback is read when the animation starts, so a callback set on the executor
        // afterwards does not reach this run.
        animCreator.callback = executor.animCreator;
        HnLog.logInfo("AbstractPanelAnimCreator", "animCreator =" + animCreator.getClass().getSimpleName());
        animCreator.animator = animCreator.createAnimator(view);
        if (animCreator.animator.isPresent()) {
            Animator animator = animCreator.animator.get();
            animator.addListener(new PanelAnimListener(animCreator, view));
            animator.start();
            return;
        }
        HnLog.logInfo("AbstractPanelAnimCreator", "animCreator is empty");
    }

    public PanelAnimStarter(SyreNexAnimExecutor executor, int i, View view) {
        this.owner = executor;
        this.animType = i;
        this.view = view;
    }
}
