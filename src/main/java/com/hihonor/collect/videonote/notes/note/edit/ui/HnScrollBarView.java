/*
 * Scrollbar view that records whether a drag is in progress, exposes it through getIsTouching, and
 * leaves the rest of touch handling to the base class.
 */
package com.hihonor.collect.videonote.notes.note.edit.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

public class HnScrollBarView extends HwScrollbarView {
    public boolean touching = false;

    public HnScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getIsTouching() {
        return touching;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // The values are MotionEvent ACTION_UP (1), ACTION_MOVE (2) and ACTION_CANCEL (3).
        // ACTION_DOWN is not handled, so a tap with no movement never sets touching.
        switch (ev.getAction()) {
            case 1:
                touching = false;
                break;
            case 2:
                touching = true;
                break;
            case 3:
                touching = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
