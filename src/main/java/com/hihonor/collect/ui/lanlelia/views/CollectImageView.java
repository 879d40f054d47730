/*
 * Image view that keeps its enabled state in its own public field. isEnabled answers from that
 * field only, and setEnabled logs the new value and stores it there without calling the superclass
 * setter.
 */
package com.hihonor.collect.ui.lanlelia.views;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.android.widget.ImageView;

import app.common.CommonUtils;

public class CollectImageView extends ImageView {

    public boolean enabled = true;

    public CollectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        CommonUtils.logError("CollectImageView", "setEnabled enabled: " + enabled);
        this.enabled = enabled;
    }
}
