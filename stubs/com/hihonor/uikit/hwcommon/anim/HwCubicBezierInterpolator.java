/*
 * Stand-in for the maker's UI kit class com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator,
 * which can't be had here. A cubic Bezier curve from (0,0) to (1,1) with the two control points
 * given, which is what the platform PathInterpolator draws.
 */
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

public class HwCubicBezierInterpolator extends PathInterpolator {
    public HwCubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
