/*
 * Abstract FrameLayout for the note canvas background; its constructor hands the superclass a null
 * Context.
 */
package com.hihonor.featurelayer.sharedfeature.note.view;

import android.widget.FrameLayout;

/**
 * 笔记画布背景布局。
 */
public abstract class HnBackgroundView extends FrameLayout {
    protected HnBackgroundView() {
        super(null);
    }
}
