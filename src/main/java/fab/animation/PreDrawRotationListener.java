/*
 * Before each frame, keeps the shadow drawable in j counter-rotated against the rotation of s.
 */
package fab.animation;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.c;

import drawable.ShadowDrawable;

public final class PreDrawRotationListener implements ViewTreeObserver.OnPreDrawListener {
    public final c fab;

    public PreDrawRotationListener(c cVar) {
        fab = cVar;
    }

    @Override
    public final boolean onPreDraw() {
        c cVar = fab;
        float rotation = cVar.s.getRotation();
        // Work happens only when the rotation of s differs from the value kept in g; j gets the
        // negated angle (30 gives -30) and is invalidated only if that value changes, and
        // returning true lets drawing proceed.
        if (cVar.g != rotation) {
            cVar.g = rotation;
            ShadowDrawable shadowDrawable = cVar.j;
            if (shadowDrawable != null) {
                float f = -cVar.g;
                if (f != shadowDrawable.rotation) {
                    shadowDrawable.rotation = f;
                    shadowDrawable.invalidateSelf();
                }
            }
        }
        return true;
    }
}
