/*
 * Stand-in for the maker's pen-engine SDK view
 * com.hihonor.android.magicx.app.penengine.view.HnHandWritingView, the engine's drawing surface,
 * which can't be had here. Only the members the app calls. It is a plain FrameLayout that keeps
 * the settings made on it; without the engine it draws no strokes.
 */
package com.hihonor.android.magicx.app.penengine.view;

import android.content.Context;
import android.widget.FrameLayout;

public class HnHandWritingView extends FrameLayout {
    public boolean supportFinger;
    public boolean toolBoxVisible = true;
    public boolean paintScrollable = true;
    public int toolType;
    public int toolSize;
    public int toolColor;

    public HnHandWritingView(Context context) {
        super(context);
    }

    public void setSupportFinger(boolean support) {
        this.supportFinger = support;
    }

    public void setToolBoxVisibility(boolean visible) {
        this.toolBoxVisible = visible;
    }

    public void setPaintScrollable(boolean scrollable) {
        this.paintScrollable = scrollable;
    }

    public void setToolType(int type, int size, int color) {
        this.toolType = type;
        this.toolSize = size;
        this.toolColor = color;
    }

    /**
     * Clears the canvas: nothing is drawn here, so there is nothing to clear.
     */
    public void clear() {
        invalidate();
    }
}
