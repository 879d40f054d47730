package com.hihonor.uikit.hnbubble.widget;

import android.view.View;

import com.hihonor.collect.R;

/**
 * Bubble interface.
 */
public interface HnBubbleStyle {
    /**
     * Left shadow
     */
    int LEVEL_THIN = 0;

    /**
     * Middle shadow
     */
    int LEVEL_REGULAR = 1;

    /**
     * Right shadow
     */
    int LEVEL_THICK = 2;

    /**
     * Thickest shadow
     */
    int LEVEL_EXTRA_THICK = 3;

    /**
     * Arrow position: automatic positioning depends on the position of the target view
     */
    int ARROW_AUTO = 0;

    /**
     * Arrow position: on the left
     */
    int ARROW_LEFT = 0x00000001;

    /**
     * Arrow position: on the top
     */
    int ARROW_TOP = 0x00000002;

    /**
     * Arrow position: on the right
     */
    int ARROW_RIGHT = 0x00000003;

    /**
     * Arrow position: at the bottom
     */
    int ARROW_BOTTOM = 0x00000004;

    /**
     * Arrow position: at the start
     */
    int ARROW_START = 0x00000005;

    /**
     * Arrow position: at the end
     */
    int ARROW_END = 0x00000006;

    /**
     * Arrow position: none
     */
    int ARROW_NONE = 0x00000007;

    /**
     * Single-row text + cancel bubble, light.
     */
    int TEXT_SINGLE_LINE_CANCEL_BUTTON_PATTERN_LIGHT = 0x00000000;

    /**
     * Single-row text + cancel bubble, dark color.
     */
    int TEXT_SINGLE_LINE_CANCEL_BUTTON_PATTERN_DARK = 0x00000011;

    /**
     * Pure text bubble, light.
     */
    int TEXT_ONLY_PATTERN_LIGHT = 0x00000102;

    /**
     * Pure text bubble, dark color.
     */
    int TEXT_ONLY_PATTERN_DARK = 0x00000113;

    /**
     * Image-text bubble, light color, horizontal layout.
     */
    int IMAGE_TEXT_HORIZONTAL_PATTERN_LIGHT = 0x00000204;

    /**
     * Image-text bubble, dark color, horizontal layout.
     */
    int IMAGE_TEXT_HORIZONTAL_PATTERN_DARK = 0x00000215;

    /**
     * Image-text bubble with cancel button, light color, horizontal layout.
     */
    int IMAGE_TEXT_HORIZONTAL_CANCEL_BUTTON_PATTERN_LIGHT = 0x00000206;

    /**
     * Image-text bubble with cancel button, dark color, horizontal layout.
     */
    int IMAGE_TEXT_HORIZONTAL_CANCEL_BUTTON_PATTERN_DARK = 0x00000217;

    /**
     * Image-text bubble, light color, vertical layout.
     */
    int IMAGE_TEXT_VERTICAL_PATTERN_LIGHT = 0x00000308;

    /**
     * Image-text bubble, dark color, vertical layout.
     */
    int IMAGE_TEXT_VERTICAL_PATTERN_DARK = 0x00000319;

    /**
     * Image-text bubble with cancel button, light color, vertical layout.
     */
    int IMAGE_TEXT_VERTICAL_CANCEL_BUTTON_PATTERN_LIGHT = 0x0000030A;

    /**
     * Image-text bubble with cancel button, dark, vertical layout.
     */
    int IMAGE_TEXT_VERTICAL_CANCEL_BUTTON_PATTERN_DARK = 0x0000031B;

    /**
     * Single-line text + cancel bubble, translucent.
     */
    int TEXT_SINGLE_LINE_CANCEL_BUTTON_PATTERN_TRANSLUCENT = 0x00000020;

    /**
     * Pure text bubble, translucent.
     */
    int TEXT_ONLY_PATTERN_TRANSLUCENT = 0x00000122;

    /**
     * Image-text bubble, translucent, horizontal layout.
     */
    int IMAGE_TEXT_HORIZONTAL_PATTERN_TRANSLUCENT = 0x00000224;

    /**
     * Image-text bubble, translucent, horizontal layout, with cancel button.
     */
    int IMAGE_TEXT_HORIZONTAL_CANCEL_BUTTON_PATTERN_TRANSLUCENT = 0x00000226;

    /**
     * Image-text bubble, translucent, vertical layout.
     */
    int IMAGE_TEXT_VERTICAL_PATTERN_TRANSLUCENT = 0x00000328;

    /**
     * Image-text bubble, translucent, vertical layout with cancel button.
     */
    int IMAGE_TEXT_VERTICAL_CANCEL_BUTTON_PATTERN_TRANSLUCENT = 0X0000032A;

    /**
     * The layout of the default bubbles.
     */
    int[] LAYOUTS = {R.layout.hnbubble_text_single_line_cancel_button_pattern_light, // single-line text and cancel
        // bubble, light color.
        R.layout.hnbubble_text_single_line_cancel_button_pattern_dark, // Single-line text + cancel bubble, dark
        // color.
        R.layout.hnbubble_text_only_pattern_light, // Pure text bubble, light color.
        R.layout.hnbubble_text_only_pattern_dark, // Pure text bubble, dark.
        R.layout.hnbubble_image_text_horizontal_pattern_light, // Image-text bubble, light color, horizontal layout.
        R.layout.hnbubble_image_text_horizontal_pattern_dark, // Image-text bubble, dark, horizontal layout.
        R.layout.hnbubble_image_text_horizontal_cancel_button_pattern_light, // image-text bubble with cancel button,
        // light, horizontal layout.
        R.layout.hnbubble_image_text_horizontal_cancel_button_pattern_dark, // image-text bubble with cancel button,
        // dark color, horizontal layout.
        R.layout.hnbubble_image_text_vertical_pattern_light, // Image-text bubble, light color, vertical layout.
        R.layout.hnbubble_image_text_vertical_pattern_dark, // Image-text bubble, dark, vertical layout.
        R.layout.hnbubble_image_text_vertical_cancel_button_pattern_light, // image-text bubbles with cancel button,
        // light, vertical layout.
        R.layout.hnbubble_image_text_vertical_cancel_button_pattern_dark // image-text bubble with cancel button,
        // dark, vertical layout.
    };

    /**
     * Default blur shadow parameters, 0: start; 1: size; 2: corresponding color of LEVEL
     */
    int[][] BLUR_CONFIG =
        new int[][] {{1, 0x8, R.color.default_shadow_color}, {2, 0xC,
            R.color.default_shadow_color}, {3, 0x10, R.color.default_shadow_color}, {8, 0x18,
            R.color.default_shadow_color},};

    /**
     * Bubbles default solid shadow parameters, 0: start; 1: size; 2: corresponding color of LEVEL
     */
    int[][] SOLID_CONFIG =
        new int[][] {{2, 0x8, R.color.default_shadow_color}, {2, 0xC,
            R.color.light_shadow_color}, {3, 0x10, R.color.light_shadow_color}, {8, 0x18,
            R.color.light_shadow_color},};

    /**
     * Set the horizontal offset of the callout arrow, in dp.
     *
     * @param bubbleOffsetX Define the horizontal offset of the callout arrow.
     * @return -
     */
    HnBubbleStyle setBubbleOffsetX(int bubbleOffsetX);

    /**
     * Set the horizontal offset of the shadow.
     *
     * @param shadowOffsetX Horizontal offset of the effect
     * @return -
     */
    HnBubbleStyle setShadowOffsetX(int shadowOffsetX);

    /**
     * Set the vertical offset of the shadow.
     *
     * @param shadowOffsetY Effect vertical offset
     * @return -
     */
    HnBubbleStyle setShadowOffsetY(int shadowOffsetY);

    /**
     * Set the color of the shadow.
     *
     * @param shadowColor Effect color
     * @return -
     */
    HnBubbleStyle setShadowColor(int shadowColor);

    /**
     * Set whether to display the shadow.
     *
     * @param showShadow Whether to display shadow
     * @return -
     */
    HnBubbleStyle setShowShadow(boolean showShadow);

    /**
     * Shadow size.
     *
     * @param shadowElevation 阴影大小
     * @return -
     */
    HnBubbleStyle setShadowElevation(int shadowElevation);

    /**
     * Set the type of the base color of the shadow.
     *
     * @param shadowBaseType 阴影基础色
     * @return -
     */
    HnBubbleStyle setShadowBaseType(int shadowBaseType);

    /**
     * Set the shadow size level.
     *
     * @param lel level of the size of the shadow
     * @return -
     */
    HnBubbleStyle setShadowLevel(int lel);

    /**
     * Set the vertical offset of the callout arrow, in dp.
     *
     * @param bubbleOffsetY Select the vertical offset of the arrow
     * @return -
     */
    HnBubbleStyle setBubbleOffsetY(int bubbleOffsetY);

    /**
     * Set the arrow offset value, in dp.
     *
     * @param arrowOffset Pixel value of the arrow offset
     * @return -
     */
    HnBubbleStyle setArrowOffset(int arrowOffset);

    /**
     * Set the arrow offset ratio.
     *
     * @param arrowOffsetRatio Scale the arrow offset value
     * @return -
     */
    HnBubbleStyle setArrowOffsetRatio(float arrowOffsetRatio);

    /**
     * Set the default width.
     *
     * @param defaultWidth default width
     * @return -
     */
    HnBubbleStyle setDefaultWidth(int defaultWidth);

    /**
     * Set the background color of the bubble.
     *
     * @param bubbleColor Bubble background color
     * @return -
     */
    HnBubbleStyle setBubbleColor(int bubbleColor);

    /**
     * Set the text color of the bubble.
     *
     * @param messageColor message text color
     * @return -
     */
    HnBubbleStyle setMessageColor(int messageColor);

    /**
     * Set whether to support the RTL function.
     *
     * @param isSupportRTL 是否支持RTL
     * @return -
     */
    HnBubbleStyle setSupportRTL(boolean isSupportRTL);

    /**
     * Set the maximum width of the bubble.
     *
     * @param maxWidth MAX bubble width
     * @return -
     */
    HnBubbleStyle setMaxWidth(int maxWidth);

    /**
     * Set whether to display animation.
     *
     * @param isShowAnim 是否显示动画
     * @return -
     */
    HnBubbleStyle setIsShowAnim(boolean isShowAnim);

    /**
     * Set the position of the callout arrow, which can be left, up, right, down, start, end, and auto.
     *
     * @param arrowDirection Arrow position
     * @return -
     */
    HnBubbleStyle setArrowDirection(ArrowDirection arrowDirection);

    /**
     * Set the anchor coordinates.
     *
     * @param x The x coordinate of the anchor in the Window
     * @param y Y coordinate of the anchor in the Window
     * @return -
     */
    HnBubbleStyle setAnchorLocation(int x, int y);

    /**
     * Set the anchor view.
     *
     * @param anchor The anchor of the display bubble
     * @return -
     */
    HnBubbleStyle setAnchorView(View anchor);

    /**
     * Minimum width of bubbles.
     *
     * @return The minimum width value of the bubble.
     */
    int getMinWidth();

    /**
     * Minimum height of the bubble.
     *
     * @return The minimum height value of the bubble.
     */
    int getMinHeight();

    /**
     * Get the background color of the bubble.
     *
     * @return Bubble background color
     */
    int getBubbleColor();

    /**
     * Get the gap width of the first and second columns.
     *
     * @return 第一列和第二列的间距
     */
    int getColumnSuggestWidth();

    /**
     * Get the horizontal offset of the callout arrow, in dp.
     *
     * @return The horizontal offset of the bubble
     */
    int getBubbleOffsetX();

    /**
     * Get the vertical offset of the callout arrow, in dp.
     *
     * @return Bubble vertical offset
     */
    int getBubbleOffsetY();

    /**
     * Get the radius of the bubble.
     *
     * @return Bubble corner radius
     */
    int getBubbleRadius();

    /**
     * Get the horizontal offset of the shadow.
     *
     * @return Shadow x offset
     */
    int getShadowOffsetX();

    /**
     * Get the vertical offset of the shadow.
     *
     * @return Shadow y offset
     */
    int getShadowOffsetY();

    /**
     * Get the size of the shadow, in dp.
     *
     * @return Shadow size
     */
    int getShadowElevation();

    /**
     * Get whether the shadow is displayed.
     *
     * @return -
     */
    boolean isShowShadow();

    /**
     * Get the arrow offset.
     *
     * @return -
     */
    int getArrowOffset();

    /**
     * Get the position of the callout arrows.
     *
     * @return -
     */
    ArrowDirection getArrowDirection();

    /**
     * Show and hide animation duration.
     *
     * @return Get animation duration
     */
    int getAnimDuration();

    /**
     * Enum for the orientation of the arrow.
     */
    enum ArrowDirection {
        /**
         * Arrow position: automatic positioning depends on the position of the target view
         */
        AUTO(ARROW_AUTO),

        /**
         * Arrow position: on the left
         */
        LEFT(ARROW_LEFT),

        /**
         * Arrow position: on the top
         */
        TOP(ARROW_TOP),

        /**
         * Arrow position: on the right
         */
        RIGHT(ARROW_RIGHT),

        /**
         * Arrow position: at the bottom
         */
        BOTTOM(ARROW_BOTTOM),
        /**
         * Arrow position: none
         */
        NONE(ARROW_NONE),
        /**
         * Arrow position: start
         */
        START(ARROW_START),

        /**
         * Arrow position: end
         */
        END(ARROW_END);

        /**
         * value
         */
        public int mValue;

        /**
         * initialization
         *
         * @param value value
         */
        ArrowDirection(int value) {
            // mValue holds the matching ARROW_* constant, which differs from the ordinal because
            // the declaration order differs. For example, NONE has ordinal 5 but value 7, and
            // START has ordinal 6 but value 5. Code that converts to or from ints must use mValue,
            // not ordinal().
            mValue = value;
        }

        /**
         * Get the arrow orientation enumeration through the integer constant of the arrow orientation.
         *
         * @param arrowDirection Arrow orientation integer constant
         * @return Arrow orientation enumeration
         */
        public static ArrowDirection getDirection(int arrowDirection) {
            // Inverse of mValue: getDirection(d.mValue) returns d for every constant. Any int
            // outside 0 to 7 yields NONE, never null or an exception.
            ArrowDirection direction;
            // Arrow constants share numbers with other groups in this interface, so a constant
            // from the wrong group maps without error. LEVEL_REGULAR (1) gives LEFT, and
            // TEXT_SINGLE_LINE_CANCEL_BUTTON_PATTERN_LIGHT (0) gives AUTO.
            switch (arrowDirection) {
                case ARROW_AUTO:
                    direction = AUTO;
                    break;
                case ARROW_LEFT:
                    direction = LEFT;
                    break;
                case ARROW_TOP:
                    direction = TOP;
                    break;
                case ARROW_RIGHT:
                    direction = RIGHT;
                    break;
                case ARROW_BOTTOM:
                    direction = BOTTOM;
                    break;
                case ARROW_START:
                    direction = START;
                    break;
                case ARROW_END:
                    direction = END;
                    break;
                // ARROW_NONE falls through to default, so an explicit 7 and an unknown value give
                // the same result.
                case ARROW_NONE:
                default:
                    direction = NONE;
                    break;
            }
            return direction;
        }
    }
}
