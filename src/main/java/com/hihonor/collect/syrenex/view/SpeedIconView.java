package com.hihonor.collect.syrenex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Speed Icon View
 *
 */
public class SpeedIconView extends ImageView {
    /**
     * Only stored here; the shown image is not changed by setting it.
     */
    public Drawable nextIcon;

    /**
     * getNextIcon
     *
     * @return getNextIcon
     */
    public Drawable getNextIcon() {
        return nextIcon;
    }

    /**
     * setNextIcon
     *
     * @param nextIcon nextIcon
     */
    public void setNextIcon(Drawable nextIcon) {
        this.nextIcon = nextIcon;
    }

    /**
     * The only constructor, taking no AttributeSet, so this view cannot be inflated from XML.
     */
    protected SpeedIconView(Context context) {
        super(context);
    }
}
