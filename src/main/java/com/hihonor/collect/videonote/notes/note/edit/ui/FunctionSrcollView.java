/*
 * Horizontal scroll view whose touch scrolling can be switched on and off with setScroll.
 */
package com.hihonor.collect.videonote.notes.note.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.phone.hwhorizontalscrollview.widget.HwHorizontalScrollView;

public class FunctionSrcollView extends HwHorizontalScrollView {

    /**
     * Starts as false, so every touch is swallowed and nothing scrolls until setScroll(true) is
     * called.
     */
    public boolean scrollEnabled;

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        } else {
            // Consume touches while scrolling is disabled
            return true;
        }
    }

    public void setScroll(boolean enable) {
        this.scrollEnabled = enable;
    }

    protected FunctionSrcollView() {
        super(null);
    }

    public FunctionSrcollView(Context context) {
        super(context);
    }

    public FunctionSrcollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
