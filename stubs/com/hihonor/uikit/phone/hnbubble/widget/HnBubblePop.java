/*
 * Stand-in for the maker's UI kit widget com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop, a
 * tip bubble pointing at an anchor view, which the device's UI kit provides and which can't be had
 * here. Only the members the app calls. It shows the message in a PopupWindow above the anchor
 * (below it for ArrowDirection.TOP); the kit's bubble art, arrow and animation are not reproduced,
 * and the style argument is kept only.
 */
package com.hihonor.uikit.phone.hnbubble.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;

public class HnBubblePop {
    /**
     * Told when the bubble goes away.
     */
    public interface OnBubbleDismissListener {
        void onDismiss();
    }

    private final Context context;
    public final int style;
    private View anchorView;
    private HnBubbleStyle.ArrowDirection arrowDirection = HnBubbleStyle.ArrowDirection.AUTO;
    private String message = "";
    private OnBubbleDismissListener dismissListener;
    private PopupWindow popupWindow;

    public HnBubblePop(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setArrowDirection(HnBubbleStyle.ArrowDirection arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Shows the bubble at its anchor; without an attached anchor nothing is shown.
     */
    public void show() {
        if (anchorView == null || anchorView.getWindowToken() == null || isShowing()) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(0xE6333333);
        PopupWindow window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setOnDismissListener(() -> {
            popupWindow = null;
            OnBubbleDismissListener listener = dismissListener;
            if (listener != null) {
                listener.onDismiss();
            }
        });
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int yOffset = arrowDirection == HnBubbleStyle.ArrowDirection.TOP
                ? 0 : -(anchorView.getHeight() + textView.getMeasuredHeight());
        popupWindow = window;
        window.showAsDropDown(anchorView, 0, yOffset);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        PopupWindow window = popupWindow;
        if (window != null) {
            window.dismiss();
        }
    }
}
