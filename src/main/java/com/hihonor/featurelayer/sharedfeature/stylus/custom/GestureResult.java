/*
 * Holds one recognized stylus gesture: its type, selection path, center point and recognized text.
 * All four are set once by the constructor and read through getters. The type is meant to be
 * compared with the GestureType constants, and toString prints every field for logging.
 */
package com.hihonor.featurelayer.sharedfeature.stylus.custom;

import android.graphics.Path;
import android.graphics.PointF;

public class GestureResult {
    /**
     * 用户调用改函数后识别出的手势类型
     */
    private int type;
    /**
     * Outline of the gesture or selection; it may be null, since the constructor stores whatever
     * it is given.
     */
    private Path path;
    private PointF centerPoint;
    /**
     * Text inside the selection path, returned by getResult.
     */
    private String result;

    /**
     * 构造函数，一般不需要调用
     *
     * @param type         Result type
     * @param pointF       the center point
     * @param path         the SelectPath
     * @param context      the text in the SelectPath
     */
    public GestureResult(int type, PointF pointF, Path path, String context) {
        // The context argument is the recognized text and is stored as result; it is not an
        // Android Context.
        this.type = type;
        this.path = path;
        this.centerPoint = pointF;
        this.result = context;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public Path getPath() {
        return path;
    }

    public String getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GestureResult{" +
            "type=" + type +
            ", path=" + path +
            ", centerPoint=" + centerPoint +
            ", result='" + result + '\'' +
            '}';
    }

    /**
     * 手势类型
     *
     */
    public static class GestureType {
        /**
         * 【不可用】
         */
        public static final int UNKNOWN = 0;
        /**
         * 画矩形使用橡皮
         */
        public static final int ERASER_RECT = 1;
        /**
         * 选圈
         */
        public static final int SELECT_CIRCLE = 2;
        /**
         * 向下划开行空白
         */
        public static final int INSERT_SPACE_LINE_DOWN = 3;
        /**
         * 向上划合行空白
         */
        public static final int INSERT_SPACE_LINE_UP = 4;
        /**
         * 向下划开一行文字空白
         */
        public static final int INSERT_TEXT_LINE_DOWN = 5;
        /**
         * 向上划合一行文字空白
         */
        public static final int INSERT_TEXT_LINE_UP = 6;
        /**
         * 输入回车
         */
        public static final int KEY_ENTER = 7;
        /**
         * 输入tab
         */
        public static final int KEY_TAB = 8;
        /**
         * 选矩形
         */
        public static final int SELECT_RECT = 9;
        /**
         * 【预留】选线
         */
        public static final int SELECT_LINE = 10;
    }
}
