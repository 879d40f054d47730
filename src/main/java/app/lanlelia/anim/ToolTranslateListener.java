/*
 * Update listener that moves the owner's view by the stored deltas on each frame. Mode 0 calls
 * slideAnimationUpdate, easing the offset back to zero; any other mode calls
 * startTranslationUpdate, moving from zero out to the deltas.
 */
package app.lanlelia.anim;

import android.animation.ValueAnimator;

public final class ToolTranslateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final LanleLiaAnimator owner;

    public final float deltaX, deltaY;

    public ToolTranslateListener(LanleLiaAnimator owner, float deltaX, float deltaY, int mode) {
        this.owner = owner ;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.mode = mode;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (mode) {
            case 0: owner.slideAnimationUpdate(animation, deltaX, deltaY); break;
            default: owner.startTranslationUpdate(animation, deltaX, deltaY);
        }
    }
}
