package animation.scheduler;

import android.animation.Animator;

import java.util.Optional;
import java.util.function.Consumer;

import app.syrenex.animation.PanelAnimCreator;
import ballevents.BallTouchListener;

/**
 * One consumer for several Optional.ifPresent calls; the action picks what accept does with its
 * argument: 2, 3, 4, 5, 16, 17 run a Runnable, 6 passes a ball tap to a BallTouchListener,
 * 13 forgets a panel creator's animator and 14 cancels it.
 */
public final class ActionConsumer implements Consumer {
    public final int action;

    public ActionConsumer(int action) {
        this.action = action;
    }

    @Override
    public final void accept(Object obj) {
        switch (action) {
            case 6:
                ((BallTouchListener) obj).onFloatBallClicked();
                return;
            case 13:
                ((PanelAnimCreator) obj).animator = Optional.empty();
                return;
            case 14:
                ((PanelAnimCreator) obj).animator.ifPresent(Animator::cancel);
                return;
            case 2:
            case 3:
            case 4:
            case 5:
            case 16:
            case 17:
            default:
                ((Runnable) obj).run();
                return;
        }
    }
}
