/*
 * Update listener that passes each frame to the owner's outline code. Mode 0 calls
 * slideUpdateOutline, which grows the outline back to full; any other mode calls
 * startUpdateOutline, which shrinks it as the fraction rises.
 */
package app.lanlelia.anim;

import android.animation.ValueAnimator;

public final class OutlineUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final boolean vertical;

    public final LanleLiaAnimator owner;

    public OutlineUpdateListener(LanleLiaAnimator owner, boolean vertical, int mode) {
        this.owner = owner;
        this.vertical = vertical;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0: owner.slideUpdateOutline(animation, vertical); return;
            default: owner.startUpdateOutline(animation, vertical);
        }
    }
}
