/*
 * Stand-in for the maker's UI kit widget com.hihonor.uikit.hweffect.engine.HnShadowLayout, which
 * the device's UI kit provides and which can't be had here. It is a plain FrameLayout: the kit's
 * shadow drawing is not reproduced.
 */
package com.hihonor.uikit.hweffect.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HnShadowLayout extends FrameLayout {
    public HnShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
