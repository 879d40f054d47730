/*
 * Stand-in for the maker's pen-engine SDK view
 * com.hihonor.android.magicx.app.penengine.view.HnHandWritingView, the engine's drawing surface,
 * which can't be had here. Only the members the app calls. It is a plain FrameLayout: without the
 * engine the settings made on it have no effect and it draws no strokes.
 */
package com.hihonor.android.magicx.app.penengine.view;

import android.content.Context;
import android.widget.FrameLayout;

public class HnHandWritingView extends FrameLayout {
    public HnHandWritingView(Context context) {
        super(context);
    }

    public void setSupportFinger(boolean support) {
    }

    public void setToolBoxVisibility(boolean visible) {
    }

    public void setPaintScrollable(boolean scrollable) {
    }

    public void setToolType(int type, int size, int color) {
    }

    /**
     * Clears the canvas: nothing is drawn here, so there is nothing to clear.
     */
    public void clear() {
        invalidate();
    }
}
