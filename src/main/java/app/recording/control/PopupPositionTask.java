/*
 * Places the pointer triangle of a tip popup once the popup's content is attached and its text
 * width is known, then reveals the content that showTipPopup left invisible. The triangle is
 * shifted by the amount the text would run past the screen's right edge. A centring offset over
 * the anchor is added, plus 50 px to undo the popup's 50 px left offset.
 */
package app.recording.control;

import android.view.View;
import android.widget.ImageView;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.collect.ScreenUtils;

public final class PopupPositionTask implements Runnable {

    public final HwTextView textView;

    public final View contentView;

    public final int[] anchorLocation;

    public final ImageView triangleView;

    public final View anchorView;

    public PopupPositionTask(HwTextView hwTextView, View view, int[] iArr, ImageView imageView, View view2) {
        this.textView = hwTextView;
        this.contentView = view;
        this.anchorLocation = iArr;
        this.triangleView = imageView;
        this.anchorView = view2;
    }

    @Override
    public final void run() {
        HwTextView hwTextView = this.textView;
        View view = this.contentView;
        if (hwTextView != null && view != null) {
            int width = hwTextView.getWidth();
            int[] iArr = this.anchorLocation;
            // Example: anchor x 900, text width 300 and screen width 1080 give 1150, which is past
            // the edge; at density 3 the shift is 1150 - (1080 - 36) = 106. When it fits, the
            // shift is 0.
            int i = (iArr[0] + width) - 50;
            int i2 = i > ScreenUtils.getScreenWidth(view.getContext()) ? i - ((int) (ScreenUtils.getScreenWidth(view.getContext()) - ScreenUtils.getScreenDensity(view.getContext()) * 12.0f)) : 0;
            ImageView imageView = this.triangleView;
            // Centers the triangle under the anchor view
            int width2 = (this.anchorView.getWidth() - imageView.getWidth()) / 2;
            // Adding 50 matches the -50 x offset that PopupShowTask passes to showAsDropDown.
            imageView.setX(((float) i2 + width2) - (-50.0f));
            view.setVisibility(0);
            view.invalidate();
        }
    }
}
