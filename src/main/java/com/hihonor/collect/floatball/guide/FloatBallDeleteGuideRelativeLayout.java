/*
 * Lays out the delete-guide overlay. After inflation it looks up the text-and-button block and the
 * bucket-and-arrow block by id, and onMeasure measures the text block explicitly. On each layout
 * pass outside full-screen mode, it may move the text block to a computed row above the delete
 * area. The move happens only when the float ball's bottom edge reaches below that row's top.
 * Margins and the delete width come from dimension resources read once in the constructor.
 */
package com.hihonor.collect.floatball.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.hihonor.collect.R;

import config.FloatBallConfig;

import ui.floatball.FloatBallPositionManager;

import app.collect.CollectUtils;
import app.collect.ScreenUtils;

/**
 * 布局位置的重新调整.
 *
 */
public class FloatBallDeleteGuideRelativeLayout extends RelativeLayout {

    /**
     * KeyEventListener.
     *
     */
    public interface KeyEventListener {
        /**
         * KeyEventListener.
         *
         * @return boolean
         */
        boolean handleKeyEvent();
    }

    /**
     * Width of the fast-delete area in pixels; three times this value is taken off the screen
     * height to find the guide's reference top.
     */
    public int fastDeleteWidth;

    /**
     * 文本+前往按钮布局.
     */
    public RelativeLayout textAndButtonView;
    /**
     * 垃圾桶+箭头布局.
     */
    public RelativeLayout bucketAndArrowView;
    /**
     * 左右边距.
     */
    public int screenMargin;

    /**
     * 构造函数.
     *
     * @param context context
     * @param attrs attrs
     */
    public FloatBallDeleteGuideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        screenMargin = getContext().getResources().getDimensionPixelSize(R.dimen.screen_margin);
        fastDeleteWidth = getContext().getResources().getDimensionPixelSize(R.dimen.fast_delete_width);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * setDispatchKeyEventListener.
     *
     * @param dispatchKeyEventListener dispatchKeyEventListener
     */
    public void setDispatchKeyEventListener(KeyEventListener dispatchKeyEventListener) {
    }

    /**
     * 获取getDispatchKeyEventListener.
     *
     * @return KeyEventListener
     */
    public KeyEventListener getDispatchKeyEventListener() {
        return null;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups must succeed before onMeasure and onLayout run, because those dereference
        // textAndButtonView without a null check.
        textAndButtonView = (RelativeLayout) findViewById(R.id.delete_guide_text_button_view);
        bucketAndArrowView = (RelativeLayout) findViewById(R.id.delete_view_and_arrow);
        RelativeLayout nextGuideTextButtonView = (RelativeLayout) findViewById(R.id.next_guide_text_button_view);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boolean isMediumFullScreen = CollectUtils.isFullScreen(getContext());
        // 可视区高度改变时，修正引导文字的位置，保证在节点之上
        if (!isMediumFullScreen) {
            // 文本+按钮的高度
            int guideTextHeight = textAndButtonView.getMeasuredHeight();
            // 实时更新可视区顶部位置
            int safeguardTop = ScreenUtils.getScreenHeight(getContext()) - fastDeleteWidth
                    * 3;
            // Example: screen height 2400, fastDeleteWidth 200 and icon_dis_x 50 give safeguardTop
            // 1800. A 150 px text block then gets guideTop 50 + 1800 - 150 = 1700 and a bottom of
            // 1850.
            int guideTop = getContext().getResources().getDimensionPixelSize(R.dimen.icon_dis_x) + safeguardTop
                    - guideTextHeight;
            final int adjustedY = FloatBallPositionManager.getBallCheckPoint(getContext()).y;
            // The ball's bottom edge is the checkpoint's y plus the configured ball size in
            // pixels.
            final int ballBottom = adjustedY + FloatBallConfig.getBallSize(getContext());
            int deleteViewLLeft = screenMargin;
            int deleteViewLRight = ScreenUtils.getScreenWidth(getContext()) - screenMargin;
            int deleteViewLBottom = guideTop + guideTextHeight;
            // The text block is moved only when the ball reaches below guideTop; otherwise the
            // position from super.onLayout stays. Horizontally the moved block spans the screen
            // width minus screenMargin on each side.
            if (ballBottom > guideTop) {
                textAndButtonView.layout(deleteViewLLeft, guideTop, deleteViewLRight, deleteViewLBottom);
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures the text block with the parent's own specs so its measured height is ready for
        // the guideTop calculation in onLayout.
        measureChild(textAndButtonView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 获取textAndButtonView.
     *
     * @return RelativeLayout
     */
    public RelativeLayout getTextAndButtonView() {
        return textAndButtonView;
    }

    /**
     * 获取bucketAndArrowView.
     *
     * @return RelativeLayout
     */
    public RelativeLayout getBucketAndArrowView() {
        return bucketAndArrowView;
    }
}
