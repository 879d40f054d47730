package app.screenrecord;

import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

/**
 * Holds a target for a callback. As a bubble's dismiss listener it runs its target when that is a
 * Runnable (the tool panel passes its next tip: after the screen-pen tip, the timestamp tip); the
 * NLU clients keep their service client in it and read target back.
 */
public final class CallbackForwarder implements HnBubblePop.OnBubbleDismissListener {
    public final Object target;

    public CallbackForwarder(Object target) {
        this.target = target;
    }

    @Override
    public void onDismiss() {
        if (target instanceof Runnable) {
            ((Runnable) target).run();
        }
    }
}
