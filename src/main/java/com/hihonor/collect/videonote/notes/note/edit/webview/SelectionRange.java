/*
 * Holds a selection rectangle in dp, plus the inner line edges, and converts each edge to pixels
 * on request. Each getter returns 0 when given a null Context and otherwise passes the stored dp
 * value to DeviceUtils.dpToPx. Two checks classify the selection from the raw dp values, without
 * converting them.
 */
package com.hihonor.collect.videonote.notes.note.edit.webview;

import android.content.Context;

import app.device.DeviceUtils;

public class SelectionRange {
    private float bottom;

    private float bottomLineTop;

    private float top;

    private float topLineBottom;

    private float left;

    private float right;

    private boolean isFocusBottom;

    /**
     * SelectionRange
     *
     * @param bottom bottom
     * @param left left
     * @param right right
     * @param top top
     */
    public SelectionRange(float bottom, float left, float right, float top) {
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.top = top;
    }

    /**
     * Leaves every edge at 0, so both isBlockSelection and isMultiSelection return false.
     */
    public SelectionRange() {
    }

    /**
     * A null context gives 0, which is also what a zero edge converts to, so callers cannot tell a
     * missing context from a zero edge.
     */
    public int getBottom(Context context) {
        if (context == null) {
            return 0;
        }
        return DeviceUtils.dpToPx(context, this.bottom);
    }

    public int getBottomLineTop(Context context) {
        if (context == null) {
            return 0;
        }
        return DeviceUtils.dpToPx(context, this.bottomLineTop);
    }

    public int getLeft(Context context) {
        if (context == null) {
            return 0;
        }
        return DeviceUtils.dpToPx(context, this.left);
    }

    public int getRight(Context context) {
        if (context == null) {
            return 0;
        }
        return DeviceUtils.dpToPx(context, this.right);
    }

    public int getTop(Context context) {
        if (context == null) {
            return 0;
        }
        return DeviceUtils.dpToPx(context, this.top);
    }

    public int getTopLineBottom(Context context) {
        if (context == null) {
            return 0;
        }
        return DeviceUtils.dpToPx(context, this.topLineBottom);
    }

    /**
     * 获取是否块选择
     *
     * @return 是否块选择
     */
    public boolean isBlockSelection() {
        // Compares raw floats exactly: with top 10, bottom 30, topLineBottom 30 and bottomLineTop
        // 10 the result is false, and raising bottom to 60 makes it true.
        return this.bottom != this.topLineBottom || this.bottomLineTop != this.top;
    }

    public boolean isFocusBottom() {
        return this.isFocusBottom;
    }

    /**
     * 获取是否多选
     *
     * @return 是否多选
     */
    public boolean isMultiSelection() {
        // Both edges are truncated to int before comparing, so left 12.3 and right 12.9 both
        // become 12 and count as not multi, while left 12.9 and right 13.1 become 12 and 13 and do
        // count.
        return (int) this.left != (int) this.right;
    }
}
