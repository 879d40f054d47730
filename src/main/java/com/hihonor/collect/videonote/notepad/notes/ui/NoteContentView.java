/*
 * Frame layout that hosts note content. It drops all touch input while marked as covered, keeps
 * only the bottom system inset so the content reaches the top and side edges, and turns any
 * exception during key dispatch into an unconsumed event.
 */
package com.hihonor.collect.videonote.notepad.notes.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import app.collect.HnLog;

import app.note.edit.VideoNoteEditor;

public class NoteContentView extends FrameLayout {
    private static final String TAG = "NoteContentView";

    public boolean isCover = false;

    public NoteContentView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /**
     * 被遮盖时拦截触摸事件，否则正常分发.
     *
     * @param ev 触摸屏事件.
     * @return 如果事件已消耗
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCover) {
            HnLog.logError(TAG, "NoteContentView block  dispatch touch event");
            // Returning false without calling super means no child sees the event and the parent
            // treats it as unconsumed.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 应用系统窗口插入时调用，清除左、上、右边距。
     */
    @Override
    public final boolean fitSystemWindows(Rect insets) {
        // Mutates the caller's rect in place before the default handling, so only the bottom inset
        // is applied.
        insets.top = 0;
        insets.left = 0;
        insets.right = 0;
        return super.fitSystemWindows(insets);
    }

    /**
     * 应用窗口插入时调用，仅保留底部系统窗口插入.
     *
     * @param insets 窗口插入.
     * @return 处理后的窗口插入.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        WindowInsets windowInsets = insets;
        if (windowInsets != null) {
            // For example, system insets of (0, 80, 0, 900) become (0, 0, 0, 900).
            windowInsets = windowInsets.replaceSystemWindowInsets(
                    0,
                    0,
                    0,
                    windowInsets.getSystemWindowInsetBottom());
        }
        return super.onApplyWindowInsets(windowInsets);
    }

    /**
     * The listener is accepted and ignored.
     */
    public void setContinueFocusListener(VideoNoteEditor listener) {
        // 空实现
    }

    /**
     * 分发按键事件.
     *
     * @param event 按键事件
     * @return 消费标志
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            // Any exception thrown by children during dispatch is swallowed and reported as not
            // handled.
            return false;
        }
    }

    public void setmIsCover(boolean isCover) {
        this.isCover = isCover;
    }

}
