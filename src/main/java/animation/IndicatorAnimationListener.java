/*
 * Animator update listener that forwards each frame, together with four stored integers and the
 * animator, to a static helper chosen by kind. Kind 0 goes to HnRadioGroup.a and any other kind to
 * HwSubTabViewContainer.SlidingTabStrip.a.
 */
package animation;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup;
import com.hihonor.uikit.hwsubtab.widget.HwSubTabViewContainer;

public final class IndicatorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final LinearLayout layout;
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /**
     * The last argument is the kind; the other four are stored in order and passed through
     * unchanged.
     */
    public IndicatorAnimationListener(LinearLayout linearLayout, int i, int i2, int i3, int i4, int i5) {
        this.kind = i5;
        this.layout = linearLayout;
        this.left = i;
        this.top = i2;
        this.right = i3;
        this.bottom = i4;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The layout must be an instance of the class for its kind, or the cast fails on the first
        // frame.
        switch (this.kind) {
            case 0:
                HnRadioGroup.a((HnRadioGroup) this.layout, this.left, this.top, this.right, this.bottom, valueAnimator);
                return;
            default:
                HwSubTabViewContainer.SlidingTabStrip.a((HwSubTabViewContainer.SlidingTabStrip) this.layout, this.left, this.top, this.right, this.bottom, valueAnimator);
                return;
        }
    }
}
