/*
 * Drives a floating action button's elevation and background with framework facilities. Elevation
 * feedback comes from a StateListAnimator placed on s. The background is a tinted white oval,
 * optionally layered over the drawable returned by c(...), and wrapped in a RippleDrawable. m
 * builds that background and stores the ripple in i and k. l installs i, wrapped in insets when
 * the owning button's compatPadding is set, and f computes padding from e() plus n under the same
 * flag.
 */
package fab.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.c;
import com.google.android.material.internal.VisibilityAwareImageButton;

import app.color.ColorStateUtil;

import drawable.ShadowDelegate;
import drawable.ShadowDrawable;

import widget.ScalableView;

import java.util.ArrayList;

public final class LollipopFabImpl extends c {
    public LollipopFabImpl(
            VisibilityAwareImageButton visibilityAwareImageButton, FloatingActionButton.b_2 b2) {
        super(visibilityAwareImageButton, b2);
    }

    @Override
    public final float e() {
        return s.getElevation();
    }

    @Override
    public final void g() {}

    @Override
    public final void j(int[] iArr) {}

    @Override
    public final void f(Rect rect) {
        // Only with compatPadding is padding reserved: left and right get ceil(e() + n), top and
        // bottom get the ceiling of 1.5 times that; e.g. 6.4 gives 7 and 10.
        if (((FloatingActionButton.b_2) t).this$0.compatPadding) {
            ((FloatingActionButton.b_2) t).this$0.getSizeDimension();
            float elevation = (e() + n);
            int i = ScalableView.DEFAULT_MODE;
            int ceil = (int) Math.ceil(elevation);
            int ceil2 = (int) Math.ceil(elevation * 1.5f);
            rect.set(ceil, ceil2, ceil, ceil2);
            return;
        }
        // Without compatPadding the rect is cleared to zero so no earlier padding is left in it.
        rect.set(0, 0, 0, 0);
    }

    @Override
    public final ShadowDrawable h() {
        return new ShadowDelegate();
    }

    @Override
    public final void i() {
        o();
    }

    @Override
    public final void k(
            float f, float f2, float f3) {
        // StateListAnimator runs the animator of the first state set that matches the view's
        // state, so the order A to F decides precedence: A animates translationZ to f3, B, C and D
        // to f2, and F sets elevation and translationZ to zero.
        StateListAnimator stateListAnimator = new StateListAnimator();
        stateListAnimator.addState(A, createElevationAnimator(f, f3));
        stateListAnimator.addState(B, createElevationAnimator(f, f2));
        stateListAnimator.addState(C, createElevationAnimator(f, f2));
        stateListAnimator.addState(D, createElevationAnimator(f, f2));
        // For state E the base elevation f is applied at once and translationZ then returns to 0
        // over 100 ms, played in sequence rather than together as createElevationAnimator does.
        AnimatorSet animatorSet1 = new AnimatorSet();
        ArrayList arrayList = new ArrayList();
        arrayList.add(ObjectAnimator.ofFloat(s, "elevation", new float[]{f}).setDuration(0L));
        arrayList.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100L));
        animatorSet1.playSequentially((Animator[]) arrayList.toArray(new Animator[0]));
        animatorSet1.setInterpolator(z);
        stateListAnimator.addState(E, animatorSet1);
        stateListAnimator.addState(F, createElevationAnimator(0.0f, 0.0f));
        s.setStateListAnimator(stateListAnimator);
        if (((FloatingActionButton.b_2) t).this$0.compatPadding) {
            o();
        }
    }

    @Override
    public final void l(Rect rect) {
        // With compatPadding the background i is wrapped in an InsetDrawable using the rect's four
        // sides as insets; otherwise i is handed over as is.
        if (((FloatingActionButton.b_2) t).this$0.compatPadding) {
            InsetDrawable insetDrawable = new InsetDrawable(i, rect.left, rect.top, rect.right, rect.bottom);
            FloatingActionButton.access$101(((FloatingActionButton.b_2) t).this$0, insetDrawable);
            return;
        }
        FloatingActionButton.access$101(((FloatingActionButton.b_2) t).this$0, i);
    }

    @Override
    public final void m(
            ColorStateList colorStateList, PorterDuff.Mode mode, ColorStateList colorStateList2, int i) {
        // Shape 1 is GradientDrawable's oval, filled opaque white (-1), so the tint list alone
        // decides the visible colour; the tint mode is only changed when mode is non-null.
        GradientDrawable createShapeDrawable = createShapeDrawable();
        createShapeDrawable.setShape(1);
        createShapeDrawable.setColor(-1);
        h = createShapeDrawable;
        createShapeDrawable.setTintList(colorStateList);
        if (mode != null) {
            h.setTintMode(mode);
        }
        Drawable drawable = h;
        // A positive i stores the drawable from c(colorStateList, i) in j and draws it beneath the
        // oval; otherwise j is cleared, which makes PreDrawRotationListener skip its rotation
        // update.
        if (i > 0) {
            j = c(colorStateList, i);
            drawable = new LayerDrawable(new Drawable[]{j, h});
        } else {
            j = null;
        }
        // The ripple has no mask and takes its colour list from colorStateList2 through
        // ColorStateUtil.createStateList; the parameter i shadows the field, hence this.i.
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateUtil.createStateList(colorStateList2), drawable, null);
        this.i = rippleDrawable;
        k = rippleDrawable;
        FloatingActionButton.access$101(((FloatingActionButton.b_2) t).this$0, rippleDrawable);
    }

    @Override
    public final void n(ColorStateList colorStateList) {
        // The ripple colour can be changed in place only when i is the RippleDrawable made by m;
        // any other background falls back to the superclass handling.
        Drawable drawable = i;
        if (drawable instanceof RippleDrawable) {
            ((RippleDrawable) drawable)
                    .setColor(ColorStateUtil.createStateList(colorStateList));
        } else {
            super.n(colorStateList);
        }
    }

    /**
     * Jumps elevation to f with zero duration while animating translationZ to f1 over 100 ms with
     * interpolator z; k uses it for every state except E.
     */
    public final AnimatorSet createElevationAnimator(float f, float f1) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(
                        ObjectAnimator.ofFloat(s, "elevation", new float[]{f}).setDuration(0L))
                .with(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, new float[]{f1}).setDuration(100L));
        animatorSet.setInterpolator(z);
        return animatorSet;
    }

    public final GradientDrawable createShapeDrawable() {
        return new StatefulGradientDrawable();
    }

    /**
     * Always reports itself stateful, so views and containers that only forward state to stateful
     * drawables pass the button's state to it, even though its fill is a plain colour.
     */
    public static final class StatefulGradientDrawable extends GradientDrawable {
        public StatefulGradientDrawable() {
        }

        @Override
        public final boolean isStateful() {
            return true;
        }
    }
}
