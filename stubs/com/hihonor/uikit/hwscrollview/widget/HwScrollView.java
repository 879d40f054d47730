/*
 * Stand-in for the maker's UI kit widget com.hihonor.uikit.hwscrollview.widget.HwScrollView, which
 * the device's UI kit provides and which can't be had here. It is the platform's ScrollView; the
 * kit's own overscroll and scroll-bar styling are not reproduced.
 */
package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HwScrollView extends ScrollView {
    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
