/*
 * Hosts a screen-area selector. When attached to a window, it builds a HighLightBoxView, registers
 * itself as that view's callback, and adds confirm and cancel TextView buttons, which draw above
 * the box. updateButtonAlpha reads the box and its outer bound from the box view, then decides
 * whether the buttons sit below the box's bottom edge or just inside it. It fades them to match
 * and passes the placement to layoutButtons. Attaching collapses the floating panel into its ball
 * form and detaching restores it, while onLayout keeps system edge gestures out of the layout's
 * area.
 */
package com.hihonor.collect.features.area.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.collect.Dependency;
import app.collect.ScreenUtils;
import app.common.CommonUtils;

import androidx.core.content.ContextCompat;

import floatball2.FloatWindowManager;

import highlightbox.HighLightBoxClickHandler;
import highlightbox.HighLightBoxTask;

import app.floatwindow.FloatWindowOverlay;

import video.area.VideoAreaStateManager;

import com.hihonor.collect.R;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import toast.ToastReminderManager;

/**
 * 高亮选框布局
 */
public class HighLightBoxLayout extends FrameLayout implements HighLightBoxView.BoxChangeListener {

    /**
     * Set to 0 in the static block below.
     */
    public static final int DEFAULT_VALUE;
    private static final String TAG = "HighLightBoxLayout";
    public Context context;
    public HighLightBoxView lightBoxView;
    public TextView confirmButton;
    public TextView cancelButton;
    public ClickListener clickListener;
    public int screenHeight;
    public int screenWidth;
    /**
     * These four sizes are written in dp and converted to pixels by the constructor, so after
     * construction they hold pixel values.
     */
    public int buttonMargin = 24;
    public int buttonSpacing = 16;
    public int buttonPaddingHorizontal = 12;
    public int buttonPaddingVertical = 4;
    public WindowManager.LayoutParams windowLayoutParams;
    /**
     * Holds one reusable Rect in a fixed-size list; onLayout mutates that Rect instead of building
     * a new list on each layout pass.
     */
    public final List<Rect> gestureExclusionRects = Collections.singletonList(new Rect());

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * 构造函数
     * @param context context
     */
    public HighLightBoxLayout(Context context) {
        super(context);
        this.context = context;

        // 初始化屏幕尺寸
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Screen size is read once here, so later changes such as rotation are not reflected; in
        // the code shown it is only logged.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        buttonMargin = ScreenUtils.dpToPx(buttonMargin, this.context);
        buttonSpacing = ScreenUtils.dpToPx(buttonSpacing, this.context);
        buttonPaddingHorizontal = ScreenUtils.dpToPx(buttonPaddingHorizontal, this.context);
        buttonPaddingVertical = ScreenUtils.dpToPx(buttonPaddingVertical, this.context);
        CommonUtils.logInfo(TAG, "init :" + screenHeight + " , " + screenWidth);
    }

    // 更新按钮透明度
    public final void updateButtonAlpha() {
        // Without a box view both rects stay empty, so the height check below sees 0 and the
        // buttons end up fully opaque and placed below the box.
        RectF rect = new RectF(); // 边界区域
        if (lightBoxView != null) {
            rect.set(lightBoxView.getMaxScreenRect());
        }
        RectF boxRect = new RectF(); // 选框区域
        if (lightBoxView != null) {
            boxRect.set(lightBoxView.getLightBoxRect());
        }
        if (confirmButton == null || cancelButton == null) {
            return;
        }
        int btnHeight = confirmButton.getHeight(); // 按钮高度
        float distance = rect.bottom - boxRect.bottom; // 选框底部到边界底部的距离
        float totalHeight = buttonMargin + btnHeight; // 按钮高度加间距
        float alpha; // 透明度
        boolean isBelowBoundary = false; // 按钮是否放在选框下方

        // distance is the gap between the box's bottom and the bound's bottom, and totalHeight is
        // the space the buttons need. Example with buttonMargin 72 px and a 96 px button:
        // totalHeight is 168. A gap of 300 takes this branch with alpha 1, a gap of exactly 168
        // gives alpha 0, and a gap of 100 gives 68 / 96 + 0.2, about 0.91.
        if (!(rect.height() > 0 && distance <= totalHeight)) {
            // 选框下方空间足够
            isBelowBoundary = true;
            alpha = 1;
        } else if (distance > totalHeight) {
            isBelowBoundary = true;
            alpha = (distance - totalHeight) / totalHeight;
        } else if (distance == totalHeight) {
            // 下方空间恰好放下按钮
            alpha = (distance - totalHeight) / totalHeight;
        } else {
            // 下方空间不足
            isBelowBoundary = false;
            // If the button has not been laid out yet, its height is 0 and the float division
            // gives positive infinity, which the clamp below turns into 1.
            alpha = (totalHeight - distance) / btnHeight + 0.2f;
        }
        // Clamps to the 0..1 range that setAlpha expects.
        if (alpha < 0) {
            alpha = 0f;
        }
        if (alpha > 1) {
            alpha = 1f;
        }
        confirmButton.setAlpha(alpha);
        cancelButton.setAlpha(alpha);
        // The flag is inverted because layoutButtons treats true as placing the buttons inside the
        // box, above its bottom edge: ample space puts them below the box, while a tight gap pulls
        // them inside.
        layoutButtons(boxRect, !isBelowBoundary);
    }

    public final void layoutButtons(RectF boxRect, boolean isBelowBoundary) {
        // 按钮横纵坐标
        int left, top, right, bottom;
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int confirmWidth = confirmButton.getWidth();
        int cancelWidth = cancelButton.getWidth();
        int btnHeight = confirmButton.getHeight();
        // The buttons are centred as a pair on the box's horizontal centre, confirm on the right
        // and cancel on the left, with buttonSpacing between them. For example, a centre of 540
        // and spacing 48 gives confirm a left edge of 564 and cancel a right edge of 516.
        int startX = (int) boxRect.centerX();
        left = startX + buttonSpacing / 2;
        right = left + confirmWidth;
        int startX1 = (int) boxRect.centerX();
        int right1 = startX1 - buttonSpacing / 2;
        int left1 = right1 - cancelWidth;

        // 按钮高度加间距
        if (isBelowBoundary) {
            // 按钮放在选框底边上方
            bottom = (int) boxRect.bottom - buttonMargin;
            top = bottom - btnHeight;
        } else {
            // 按钮放在选框底边下方
            top = (int) boxRect.bottom + buttonMargin;
            bottom = top + btnHeight;
        }

        // Sizes come from the buttons' current width and height, and both buttons share the same
        // top and bottom.
        confirmButton.layout(left, top, right, bottom);
        confirmButton.measure(widthMeasureSpec, heightMeasureSpec);
        cancelButton.layout(left1, top, right1, bottom);
        cancelButton.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        CommonUtils.logInfo(TAG, "onAttachedToWindow");
        CommonUtils.logInfo(TAG, "addView sIsShowToast:" + VideoAreaStateManager.areaFeatureEnabled);
        // Children are created on every attach; onDetachedFromWindow removes them all, so each
        // attach starts from a fresh box and fresh buttons.
        lightBoxView = new HighLightBoxView(context);
        lightBoxView.setCallback(HighLightBoxLayout.this);
        addView(lightBoxView);
        CommonUtils.logInfo(TAG, "initBtn");
        confirmButton = new TextView(context);
        cancelButton = new TextView(context);
        addView(confirmButton);
        addView(cancelButton);
        // The cast relies on addView having given each button default FrameLayout.LayoutParams, so
        // the buttons must be added before their params are read.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) confirmButton.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        confirmButton.setText(R.string.area_submit);
        confirmButton.setTextColor(context.getColor(R.color.magic_color_fg_inverse));
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(buttonPaddingHorizontal,
            buttonPaddingVertical,
            buttonPaddingHorizontal,
            buttonPaddingVertical);
        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_bg_emphasize));
        confirmButton.setLayoutParams(layoutParams);
        // 确认按钮点击监听
        confirmButton.setOnClickListener(new HighLightBoxClickHandler(this, 0));
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) cancelButton.getLayoutParams();
        layoutParams1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams1.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        cancelButton.setText(R.string.area_cancel);
        cancelButton.setTextColor(context.getColor(R.color.magic_activated));
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setPadding(buttonPaddingHorizontal,
            buttonPaddingVertical,
            buttonPaddingHorizontal,
            buttonPaddingVertical);
        cancelButton.setBackground(ContextCompat.getDrawable(context, R.drawable.circle_bg_normal));
        cancelButton.setLayoutParams(layoutParams1);
        // 取消按钮点击监听
        cancelButton.setOnClickListener(new HighLightBoxClickHandler(this, 1));
        // Posted to run later on the UI thread, after this method returns and the children are in
        // place.
        post(new HighLightBoxTask(this, 0));
        // The provider is looked up twice; the first check guards the requireNonNull on the second
        // lookup.
        if (VideoAreaStateManager.areaFeatureEnabled && Objects.nonNull(Dependency.getProvider(ToastReminderManager.class))) {
            Objects.requireNonNull(Dependency.getProvider(ToastReminderManager.class)).showToast(R.string.area_change_toast);
        }
        // Paired with ballToPanel in onDetachedFromWindow; both calls are skipped when no panel
        // controller is set.
        FloatWindowOverlay panelController = FloatWindowManager.panelController;
        if (panelController != null) {
            panelController.panelToBall();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CommonUtils.logInfo(TAG, "onDetachedFromWindow");
        // Drops the box and both buttons, but the fields keep pointing at the removed views until
        // the next attach replaces them.
        removeAllViews();
        FloatWindowOverlay panelController = FloatWindowManager.panelController;
        if (panelController != null) {
            panelController.ballToPanel();
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Covers the area from the view's local origin to (right, bottom), which is the whole view
        // when it sits at its parent's origin, so system edge gestures do not fire over the
        // selector.
        gestureExclusionRects.get(0).set(0, 0, right, bottom);
        setSystemGestureExclusionRects(gestureExclusionRects);
    }

    /**
     * 设置点击监听器
     * @param clickListener 监听器
     */
    public void setClickListener(HighLightBoxLayout.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 点击监听器
     */
    public interface ClickListener {

    }
}
